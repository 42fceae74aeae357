/*
 * Gives every screen that extends it a shared blocking progress dialog: showProgress creates and
 * shows a non-cancelable one, and dismissProgress closes whichever dialog was last stored.
 */
package lanvimex.barcodescanner

import android.app.ProgressDialog
import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {
    var dialog: ProgressDialog? = null

    fun showProgress() {
        dialog = ProgressDialog(this)
        dialog!!.setMessage("Please wait...")
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.show()
    }

    fun dismissProgress() {
        if (dialog != null) {
            dialog!!.cancel()
            dialog!!.dismiss()
        }
    }
}
