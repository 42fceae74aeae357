/*
 * Screen that takes an email address and submits it to the server's GetPassword action. The
 * keyboard action and the submit button both go through one validation path, and only an address
 * that passes is sent, with this activity receiving the result. On success the returned account
 * fields are written to shared preferences and the screen closes, returning to whichever screen
 * opened it. On failure an alert is shown and the user stays on the form.
 */
package lanvimex.barcodescanner

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_forgot_password.*
import org.json.JSONObject
import lanvimex.barcodescanner.api.ApiRequest
import lanvimex.barcodescanner.api.ApiResponseListener
import lanvimex.barcodescanner.api.PostData
import lanvimex.barcodescanner.api.RequestConstants
import lanvimex.barcodescanner.api.models.LoginResponse
import lanvimex.barcodescanner.utils.DDAlerts
import lanvimex.barcodescanner.utils.InputValidation
import lanvimex.barcodescanner.utils.SharedPrefUtils

class ForgotPassword : BaseActivity(), ApiResponseListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)

        email_address.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, id: Int, event: KeyEvent?): Boolean {
                // Either the matching action id or IME_NULL, which the platform passes for an
                // Enter key press, triggers submission; any other action returns false so the
                // keyboard handles it as usual.
                if (id == R.id.home || id == EditorInfo.IME_NULL) {
                    submitEmail()
                    return true
                }
                return false
            }
        })
        submit.setOnClickListener { submitEmail() }
    }

    private fun submitEmail() {
        val email = email_address.text.toString()
        var cancel = false
        var focusView: View? = null

        // The two checks cannot both fire: an empty field gets only the required error, while
        // non-empty text that isValidEmail rejects gets only the invalid error.
        if (TextUtils.isEmpty(email)) {
            email_address.error = getString(R.string.error_field_required)
            focusView = email_address
            cancel = true
        }

        if (!TextUtils.isEmpty(email) && !InputValidation.isValidEmail(email)) {
            email_address.error = getString(R.string.error_invalid_email)
            focusView = email_address
            cancel = true
        }

        if (cancel) {
            // There was an error; don't submit and focus the form field with an error.
            focusView?.requestFocus()
        } else {

            val postData = PostData("GetPassword")
            postData.put("email", email)

            // REQUEST_FORGOT_PASSWORD tags this call; the callbacks below do not branch on
            // apiRequestCode.
            ApiRequest(this, this).request(RequestConstants.REQUEST_FORGOT_PASSWORD, postData)
        }
    }

    override fun onResponseSuccess(status: Boolean, jsonObject: JSONObject?, apiRequestCode: Int) {
        if (status) {
            val gson = Gson()
            // With status true, jsonObject must be non-null or the !! throws; its nested data
            // object is mapped into LoginResponse before the four preference keys are written.
            val response = gson.fromJson(jsonObject!!.optJSONObject("data").toString(), LoginResponse::class.java)

            SharedPrefUtils.putData(this@ForgotPassword, "Email", response.getEmail())
            SharedPrefUtils.putData(this@ForgotPassword, "branchcode", response.getBranchcode())

            SharedPrefUtils.putData(this@ForgotPassword, "CustId", response.getIdcust())

            SharedPrefUtils.putData(this@ForgotPassword, "RoleId", response.getIdrole())


            // finish with the slide animation closes this screen and goes back to the previous one
            // rather than starting a new screen.
            finish()
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        } else {
            // A false status leaves the form as it is and shows the server's error from the
            // response body.
            DDAlerts.showResponseError(this, jsonObject)
        }
    }

    override fun onResponseFailed(message: String?, apiRequestCode: Int) {
        DDAlerts.showAlert(this, message, getString(R.string.ok))
    }
}
