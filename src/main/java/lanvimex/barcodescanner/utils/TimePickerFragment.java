package lanvimex.barcodescanner.utils;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A 24-hour picker that opens on the input time (now when it is empty or does not parse with the
 * pattern). The listener gets the picked time in that pattern and the input text as it was.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    public interface TimeListener {
        void onTimeSelected(String time, String other);
    }

    private TimeListener listener;
    private String inputTime = "";
    private String pattern = "HH:mm";

    public void setListener(TimeListener listener) {
        this.listener = listener;
    }

    public void setInputTime(String inputTime, String pattern) {
        this.inputTime = inputTime;
        this.pattern = pattern;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = DatePickerFragment.parse(inputTime, pattern);
        return new TimePickerDialog(requireActivity(), this,
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        if (listener != null) {
            listener.onTimeSelected(new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime()), inputTime);
        }
    }
}
