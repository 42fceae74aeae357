package lanvimex.barcodescanner;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lanvimex.barcodescanner.utils.DDAlerts;
import lanvimex.barcodescanner.utils.SharedPrefUtils;

import static lanvimex.barcodescanner.utils.InputValidation.isValidEmail;
import static lanvimex.barcodescanner.utils.InputValidation.isValidPassword;
import static lanvimex.barcodescanner.utils.InputValidation.isValidUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SharedRulesTest extends AppTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog shown last, once the looper has run its show listener as it would before a tap. */
    private static AlertDialog latest() {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void inputValidationAcceptsTheSeedAccountsAndRejectsShortOrMalformedInput() {
        assertTrue(isValidUser("driver1"));
        assertTrue(isValidUser("driver1@scanner.example"));
        assertFalse(isValidUser("dr"));
        assertFalse(isValidUser("driver 1"));
        assertTrue(isValidPassword("drive1234"));
        assertFalse(isValidPassword("abc"));
        assertFalse(isValidPassword("ab cd"));
        assertTrue(isValidEmail("warehouse1@scanner.example"));
        assertFalse(isValidEmail("warehouse1"));
        assertFalse(isValidEmail("warehouse1@"));
    }

    @Test
    public void sharedPrefUtilsGivesAnEmptyStringForUnsetKeys() {
        assertEquals("", SharedPrefUtils.getUserId(context));
        assertEquals("", SharedPrefUtils.getUserRole(context));
        assertEquals("", SharedPrefUtils.getBranchCode(context));
        assertEquals("", SharedPrefUtils.getCustomerId(context));
        assertEquals("", SharedPrefUtils.getwarehouselabel(context));
    }

    @Test
    public void ddAlertsReportThePressedButtonIndexAndDismissClosesTheLastDialog() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<String> pressed = new ArrayList<>();

        DDAlerts.showAlert(screen, "Sure?", "Yes", "No", which -> pressed.add("alert " + which));
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        DDAlerts.showAlert(screen, "Sure?", "Yes", "No", which -> pressed.add("alert " + which));
        latest().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        DDAlerts.showAlert2(screen, "Add Notes", "", "submit", "cancel", (button, text) -> pressed.add("notes " + button + " " + text));
        AlertDialog notes = latest();
        ((EditText) ((ViewGroup) shadowOf(notes).getView()).getChildAt(0)).setText("Dock 4");
        notes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        notes.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(notes.isShowing());
        DDAlerts.dismiss();
        assertFalse(notes.isShowing());

        DDAlerts.showPRONumberAlert(screen, "PRO Number", "PRO-1", "2", "40", "Quantity Update", "Both", "fragile",
                (button, pro, kgs, quantity, text) -> pressed.add("pro " + button + " " + pro + " " + kgs + " " + quantity + " " + text));
        AlertDialog pro = latest();
        pro.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertTrue(pro.isShowing());
        pro.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(pro.isShowing());

        assertEquals(List.of("alert 0", "alert 1", "notes 0 Dock 4", "notes 1 Dock 4",
                "pro 2 PRO-1 40 2 fragile", "pro 1 PRO-1 40 2 fragile"), pressed);
    }

    @Test
    public void pickersHandBackThePickedDayAndTimeInTheScreensPatternAndReopenOnThem() {
        session("warehouse1");
        ReceiveActivity screen = Robolectric.buildActivity(ReceiveActivity.class).setup().get();
        TextView day = screen.findViewById(R.id.selectdays);
        TextView start = screen.findViewById(R.id.selectstart_time);

        day.performClick();
        idle();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(2024, Calendar.MARCH, 5);
        datePicker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("03/5/24", day.getText().toString());
        day.performClick();
        idle();
        DatePickerDialog reopened = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2024, reopened.getDatePicker().getYear());
        assertEquals(Calendar.MARCH, reopened.getDatePicker().getMonth());
        assertEquals(5, reopened.getDatePicker().getDayOfMonth());
        reopened.dismiss();

        start.performClick();
        idle();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(9, 5);
        timePicker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("09:05", start.getText().toString());
        start.performClick();
        idle();
        TimePickerDialog reopenedTime = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(9, shadowOf(reopenedTime).getHourOfDay());
        assertEquals(5, shadowOf(reopenedTime).getMinute());
    }
}
