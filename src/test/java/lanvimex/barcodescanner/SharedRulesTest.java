/*
 * Checks the day and start-time pickers on ReceiveActivity: a picked value is written into its
 * text view in the screen's format, and opening the picker again starts from the shown value. Each
 * picker is found as the latest dialog after its click, so the reopened date dialog is dismissed
 * before the time picker is opened.
 */
package lanvimex.barcodescanner;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SharedRulesTest extends AppTest {

    @Test
    public void pickersHandBackThePickedDayAndTimeInTheScreensPatternAndReopenOnThem() {
        session("warehouse1");
        ReceiveActivity screen = Robolectric.buildActivity(ReceiveActivity.class).setup().get();
        TextView day = screen.findViewById(R.id.selectdays);
        TextView start = screen.findViewById(R.id.selectstart_time);

        day.performClick();
        idle();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based in DatePicker, so March is 2; the result "03/5/24" shows the month
        // padded to two digits, the day unpadded and a two-digit year.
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
        // Hour 9 and minute 5 come back as "09:05", both padded to two digits.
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
