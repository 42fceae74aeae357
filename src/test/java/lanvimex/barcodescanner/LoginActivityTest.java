/*
 * Drives the login and forgot-password screens through Robolectric by typing into their fields and
 * clicking. Each test then checks the next started screen, the values kept through
 * SharedPrefUtils, and any field errors or alert text. Successful runs wait until the activity is
 * finishing before reading the started intent, since the answer comes back later. The input-check
 * tests turn the network off first, so a missing alert shows that nothing was sent. Forgot
 * password is reached by clicking the link on a fresh login screen and building that screen from
 * the intent the click started.
 */
package lanvimex.barcodescanner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import lanvimex.barcodescanner.utils.SharedPrefUtils;
import lanvimex.barcodescanner.views.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    /**
     * Builds and sets up a fresh login screen on each call, fills both fields and clicks login. It
     * does not wait, so each caller chooses what to wait for.
     */
    private LoginActivity logIn(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((Button) login.findViewById(R.id.login_btn)).performClick();
        return login;
    }

    /**
     * With no network any request shows the no-internet alert at once: no alert means nothing was
     * sent. Returns the network to put back.
     */
    private NetworkInfo networkOff() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Read before clearing: once the network is set to null this value is gone, and a test
        // that later needs the server can only get it back from here.
        NetworkInfo on = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        return on;
    }

    @Test
    public void aDriverLoginStoresTheSessionAndOpensTheDriverDashboard() {
        // The user id D1 and role DD are what the backend answers for driver1, while the stored
        // customer id equals the typed user name.
        LoginActivity login = logIn("driver1", "drive1234");

        await(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DealerDriverDashBoardactivity.class.getName(), next.getComponent().getClassName());
        assertEquals("D1", SharedPrefUtils.getUserId(login));
        assertEquals("DD", SharedPrefUtils.getUserRole(login));
        assertEquals("driver1", SharedPrefUtils.getCustomerId(login));
    }

    @Test
    public void aWarehouseLoginOpensTheWarehouseHome() {
        LoginActivity login = logIn("warehouse1", "ware1234");

        await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("WH", SharedPrefUtils.getUserRole(login));
    }

    @Test
    public void emptyOrMalformedFieldsShowTheirErrorsAndSendNothing() {
        // The returned network is dropped here because no step of this test is meant to reach the
        // server.
        networkOff();
        LoginActivity login = logIn("", "");
        EditText email = login.findViewById(R.id.email);
        EditText password = login.findViewById(R.id.password);
        assertEquals(login.getString(R.string.error_field_required), String.valueOf(email.getError()));
        assertEquals(login.getString(R.string.error_field_required), String.valueOf(password.getError()));

        // Two and three characters are not empty, so these clicks reach the format checks and show
        // the invalid-user and invalid-password errors rather than the required-field ones.
        email.setText("dr");
        password.setText("abc");
        ((Button) login.findViewById(R.id.login_btn)).performClick();
        assertEquals(login.getString(R.string.error_invalid_user), String.valueOf(email.getError()));
        assertEquals(login.getString(R.string.error_invalid_password), String.valueOf(password.getError()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aWrongPasswordShowsTheServersDescriptionAndStoresNothing() {
        LoginActivity login = logIn("driver1", "wrong-pass");

        // The alert text is the server's description, not a string from the app's resources.
        AlertDialog alert = awaitAlert(null);
        assertEquals("Invalid user name or password", message(alert));
        assertFalse(login.isFinishing());
        // An empty customer id shows that the refused login stored nothing.
        assertEquals("", SharedPrefUtils.getCustomerId(login));
    }

    /**
     * Goes through the login screen's link rather than building ForgotPassword directly, so each
     * test also checks which screen the link starts and passes along that same intent.
     */
    private ForgotPassword openForgotPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_password).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPassword.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ForgotPassword.class, intent).setup().get();
    }

    private static void submit(ForgotPassword forgot, String email) {
        ((EditText) forgot.findViewById(R.id.email_address)).setText(email);
        forgot.findViewById(R.id.submit).performClick();
    }

    @Test
    public void aKnownEmailStoresWhatComesBackAndClosesForgotPassword() {
        ForgotPassword forgot = openForgotPassword();
        submit(forgot, "warehouse1@scanner.example");

        await(forgot::isFinishing);
        // Besides the user id and role, a known address stores the branch code and the address
        // itself under the key Email.
        assertEquals("W1", SharedPrefUtils.getUserId(forgot));
        assertEquals("WH", SharedPrefUtils.getUserRole(forgot));
        assertEquals("BR-01", SharedPrefUtils.getBranchCode(forgot));
        assertEquals("warehouse1@scanner.example", SharedPrefUtils.getString(forgot, "Email", ""));
    }

    @Test
    public void forgotPasswordRejectsEmptyAndMalformedAddressesAndShowsTheServersErrorForAnUnknownOne() {
        // The active network is kept so it can be put back after the offline checks.
        NetworkInfo on = networkOff();
        ForgotPassword forgot = openForgotPassword();
        EditText email = forgot.findViewById(R.id.email_address);
        submit(forgot, "");
        assertEquals(forgot.getString(R.string.error_field_required), String.valueOf(email.getError()));
        submit(forgot, "warehouse1");
        assertEquals(forgot.getString(R.string.error_invalid_email), String.valueOf(email.getError()));
        // No alert while offline shows that the empty and malformed addresses were refused before
        // any request.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Restores the network taken away above, so the unknown address does reach the server and
        // its error alert can be checked.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on);
        submit(forgot, "nobody@scanner.example");
        assertEquals("No user is registered with the e-mail nobody@scanner.example", message(awaitAlert(null)));
        assertFalse(forgot.isFinishing());
    }
}
