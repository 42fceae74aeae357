package lanvimex.barcodescanner.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Opens on the input date (today when it is empty or does not parse with the pattern). The
 * listener gets the picked day in that pattern and the input text as it was.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface DateListener {
        void onDateSelected(String date, String other);
    }

    private DateListener listener;
    private boolean futureDateEnable = true;
    private boolean pastDateEnable = true;
    private String inputDate = "";
    private String pattern = "MM/dd/yyyy";

    public void setListener(DateListener listener) {
        this.listener = listener;
    }

    /**
     * false: no day after today can be picked.
     */
    public void setFutureDateEnable(boolean futureDateEnable) {
        this.futureDateEnable = futureDateEnable;
    }

    /**
     * false: no day before today can be picked.
     */
    public void setPastDateEnable(boolean pastDateEnable) {
        this.pastDateEnable = pastDateEnable;
    }

    public void setInputDate(String inputDate, String pattern) {
        this.inputDate = inputDate;
        this.pattern = pattern;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = parse(inputDate, pattern);
        DatePickerDialog dialog = new DatePickerDialog(requireActivity(), this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        long now = System.currentTimeMillis();
        if (!futureDateEnable) {
            dialog.getDatePicker().setMaxDate(now);
        }
        if (!pastDateEnable) {
            dialog.getDatePicker().setMinDate(now);
        }
        return dialog;
    }

    /**
     * The day or time that text gives in the pattern; now when it is empty or does not parse.
     */
    static Calendar parse(String text, String pattern) {
        Calendar calendar = Calendar.getInstance();
        if (text != null && !text.isEmpty()) {
            try {
                calendar.setTime(new SimpleDateFormat(pattern, Locale.US).parse(text));
            } catch (ParseException e) {
                // stays now
            }
        }
        return calendar;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        if (listener != null) {
            listener.onDateSelected(new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime()), inputDate);
        }
    }
}
