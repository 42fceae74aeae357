package lanvimex.barcodescanner

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import lanvimex.barcodescanner.utils.SharedPrefUtils
import lanvimex.barcodescanner.views.MainActivity

class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // After a fixed 3000 ms delay, picks the start screen from stored session data, then
        // finishes so back cannot return to the splash.
        Handler().postDelayed({
            // An empty stored customer id sends the user to the login screen.
            if (SharedPrefUtils.getCustomerId(this@SplashActivity).isEmpty()){
                startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
            } else {
                // Uses the same case-insensitive DD check as after login, so a stored session
                // reopens the same dashboard.
                if (SharedPrefUtils.getUserRole(this).equals("DD", true))
                    startActivity(Intent(this@SplashActivity, DealerDriverDashBoardactivity::class.java))
                else
                    startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            }
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
            finish()
        }, 3000)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
