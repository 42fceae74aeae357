/*
 * Login screen that validates a user name and password, then posts them with the stored device
 * token to the server's GetLogin action and routes the user by role. attemptLogin gates loginUser,
 * which opens the blocking progress dialog, and both response callbacks dismiss it before doing
 * anything else. A successful response is unpacked into shared preferences before the next screen
 * starts. The login screen then finishes, so Back does not return to it.
 */
package lanvimex.barcodescanner

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_login.*
import org.json.JSONObject
import lanvimex.barcodescanner.api.ApiRequest
import lanvimex.barcodescanner.api.ApiResponseListener
import lanvimex.barcodescanner.api.PostData
import lanvimex.barcodescanner.api.RequestConstants
import lanvimex.barcodescanner.api.models.LoginResponse
import lanvimex.barcodescanner.utils.DDAlerts
import lanvimex.barcodescanner.utils.InputValidation
import lanvimex.barcodescanner.utils.SharedPrefUtils
import lanvimex.barcodescanner.views.MainActivity

class LoginActivity : BaseActivity(), ApiResponseListener {
    var idrole: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Set up the login form.
        password.setOnEditorActionListener(TextView.OnEditorActionListener { textView, id, keyEvent ->
            if (id == R.id.login_btn || id == EditorInfo.IME_NULL) {
                // Enter (IME_NULL) or the matching action id on the password field submits the
                // same way as tapping login_btn; any other action returns false.
                attemptLogin()
                return@OnEditorActionListener true
            }
            false
        })
        login_btn.setOnClickListener { attemptLogin() }
        forgot_password.setOnClickListener { forgotPassword() }

    }

    private fun loginUser() {
        showProgress()
        // The user name is trimmed before it is sent, but attemptLogin validated the untrimmed
        // text; the password is sent exactly as typed.
        val email = email.text.toString().trim()
        val password = password.text.toString()

        val postData = PostData("GetLogin")
        postData.put("UserName", email)
        postData.put("Password", password)
        postData.put("deviceToken", SharedPrefUtils.getString(applicationContext, "deviceToken", ""))
        Log.e("login token:", "" + postData.get("deviceToken"))

        // REQUEST_LOGIN tags this as the login call; the callbacks here do not branch on it.
        ApiRequest(this, this).request(RequestConstants.REQUEST_LOGIN, postData)

    }

    private fun forgotPassword() {
        startActivity(Intent(this, ForgotPassword::class.java))
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
    }

    private fun attemptLogin() {
        // Reset errors.
        val email = email.text.toString()
        val password = password.text.toString()
        this.email.error = null
        this.password.error = null
        var cancel = false
        var focusView: View? = null
        // A non-empty user name gets the format check, and an empty one gets only the required
        // check below, so at most one of the two sets this field's error.
        if (!TextUtils.isEmpty(email) && !InputValidation.isValidUser(email)) {
            this.email.error = getString(R.string.error_invalid_user)
            focusView = this.email
            cancel = true
        }
        if (TextUtils.isEmpty(email)) {
            this.email.error = getString(R.string.error_field_required)
            focusView = this.email
            cancel = true
        }

        if (!TextUtils.isEmpty(password) && !InputValidation.isValidPassword(password)) {
            this.password.error = getString(R.string.error_invalid_password)
            focusView = this.password
            cancel = true
        }


        if (TextUtils.isEmpty(password)) {
            this.password.error = getString(R.string.error_field_required)
            focusView = this.password
            cancel = true
        }
        if (cancel) {
            // There was an error; don't attempt login and focus the first form field with an error.
            if (focusView != null)
                focusView.requestFocus()
        } else {
            loginUser()
        }
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private fun showProgress(show: Boolean) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Each view is set to its final visibility at once, faded with alpha over the platform
            // short animation time, and set to that visibility again in onAnimationEnd. Example:
            // with show true, login_form goes GONE and fades to 0, while login_progress goes
            // VISIBLE and fades to 1.
            val shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()

            login_form.visibility = if (show) View.GONE else View.VISIBLE
            login_form.animate().setDuration(shortAnimTime).alpha(
                (if (show) 0 else 1).toFloat()
            ).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    login_form.visibility = if (show) View.GONE else View.VISIBLE
                }
            })

            login_progress.visibility = if (show) View.VISIBLE else View.GONE
            login_progress.animate().setDuration(shortAnimTime).alpha(
                (if (show) 1 else 0).toFloat()
            ).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    login_progress.visibility = if (show) View.VISIBLE else View.GONE
                }
            })
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            login_progress.visibility = if (show) View.VISIBLE else View.GONE
            login_form.visibility = if (show) View.GONE else View.VISIBLE
        }
    }


    override fun onResponseSuccess(status: Boolean, jsonObject: JSONObject?, apiRequestCode: Int) {
        dismissProgress()
        if (status) {
            val gson = Gson()
            // A true status needs a non-null jsonObject or the !! throws; its data object is
            // mapped into LoginResponse.
            val response = gson.fromJson(jsonObject!!.optJSONObject("data").toString(), LoginResponse::class.java)

            SharedPrefUtils.putData(this@LoginActivity, "Email", response.getEmail())
            SharedPrefUtils.putData(this@LoginActivity, "branchcode", response.getBranchcode())

            SharedPrefUtils.putData(this@LoginActivity, "CustId", response.getIdcust())

            SharedPrefUtils.putData(this@LoginActivity, "RoleId", response.getIdrole())
            // CustomerId stores the untrimmed text currently in the email field, not a value taken
            // from the response.
            SharedPrefUtils.putData(this@LoginActivity, "CustomerId", this.email.text.toString())
            SharedPrefUtils.putData(this@LoginActivity, "WarehouseReceiptsiD", response.warehouseLabel)

            val picking = response.pickingList
            // A null picking or packing list skips the write, which leaves any value an earlier
            // login stored under that key.
            if (picking != null)
                SharedPrefUtils.putData(this@LoginActivity, "Picking", picking)

            val packing = response.packingList
            if (packing != null)
                SharedPrefUtils.putData(this@LoginActivity, "Packing", packing)


            // The role comparison ignores case, so "dd" also opens the dealer driver dashboard;
            // any other role, and a null one, goes to MainActivity.
            if (response.getIdrole().equals("DD", true))
                startActivity(Intent(this@LoginActivity, DealerDriverDashBoardactivity::class.java))
            else startActivity(Intent(this@LoginActivity, MainActivity::class.java))
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
            finish()
        } else {
            DDAlerts.showResponseError(this, jsonObject, true)
        }
    }

    override fun onResponseFailed(message: String?, apiRequestCode: Int) {
        // This path has no response body, so only the message is shown and the form keeps what the
        // user typed.
        dismissProgress()
        DDAlerts.showAlert(this, message, getString(R.string.ok))
    }
}
