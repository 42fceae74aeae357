/*
 * Builds and shows Android alert dialogs: plain messages with one or two buttons, a one-field text
 * prompt and a four-field PRO number form, plus a short toast. Every dialog passes through show(),
 * which stores it in the one static alertDialog field before showing it, so dismiss() reaches only
 * the dialog shown last. The plain alerts use builder button callbacks, which close the dialog on
 * their own. The two form dialogs set View click listeners on their buttons in an OnShowListener,
 * once the buttons exist, and that replaces the automatic closing.
 */
package lanvimex.barcodescanner.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.json.JSONObject;

import lanvimex.barcodescanner.R;

/**
 * Alerts shown with android.app.AlertDialog. Button indexes: 0 is the positive button, 1 the
 * negative one, 2 (PRO number dialog only) the neutral cancel button.
 */
public class DDAlerts {

    /**
     * which is the index set by clickListener: 0 for the positive button, 1 for the negative one.
     */
    public interface AlertListener {
        void onClick(int which);
    }

    /**
     * button is 0 (positive) or 1 (negative); text is what the field holds at the moment of the
     * click.
     */
    public interface CustomAlertListener {
        void onCustomClick(int button, String text);
    }

    /**
     * button is 0, 1 or 2 as in showPRONumberAlert; the four strings are the field texts at the
     * moment of the click.
     */
    public interface CustomAlertListener1 {
        void onCustomClick(int button, String proNumber, String kgs, String quantity, String notes);
    }

    /**
     * The dialog shown last, closed by dismiss().
     */
    private static AlertDialog alertDialog;

    /**
     * One button and nobody is told of the click; the button just closes the alert.
     */
    public static void showAlert(Context context, String msg, String button) {
        showAlert(context, msg, button, null);
    }

    /**
     * Can be closed without a button only when there is no listener to tell.
     */
    public static void showAlert(Context context, String msg, String button, final AlertListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(listener == null)
                .setPositiveButton(button, clickListener(listener, 0));
        show(builder.create());
    }

    /**
     * button0 reports 0 and button1 reports 1, and the dialog closes on either click.
     */
    public static void showAlert(Context context, String msg, String button0, String button1, final AlertListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(listener == null)
                .setPositiveButton(button0, clickListener(listener, 0))
                .setNegativeButton(button1, clickListener(listener, 1));
        show(builder.create());
    }

    /**
     * A dialog with one text field, prefilled with msg. Its buttons do not close it; back does,
     * without telling the listener.
     */
    public static void showAlert1(Context context, String title, String msg, String positive, String negative, CustomAlertListener listener) {
        // negative may be null, which leaves out the second button.
        showTextAlert(context, title, msg, positive, negative, listener);
    }

    /**
     * Same dialog as showAlert1, built by the same call.
     */
    public static void showAlert2(Context context, String title, String msg, String positive, String negative, CustomAlertListener listener) {
        showTextAlert(context, title, msg, positive, negative, listener);
    }

    /**
     * Fields PRO number, kgs, quantity, notes. Buttons: button0 (0), button1 (1), cancel (2). It
     * closes itself before telling 0 or 1; on 2 it stays open until dismiss(). Back does not
     * close it.
     */
    public static void showPRONumberAlert(Context context, String title, String proNumber, String quantityLabel, String kgs,
                                          String button0, String button1, String notes, final CustomAlertListener1 listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Fields stack top to bottom in the order added; quantityLabel is the prefilled text of
        // the quantity field, not a label.
        final EditText proNumberEt = addField(layout, "PRO Number", proNumber, InputType.TYPE_CLASS_TEXT);
        // Kgs takes a decimal number, while quantity takes only whole digits.
        final EditText kgsEt = addField(layout, "Kgs", kgs, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        final EditText quantityEt = addField(layout, "Quantity", quantityLabel, InputType.TYPE_CLASS_NUMBER);
        final EditText notesEt = addField(layout, "Notes", notes, InputType.TYPE_CLASS_TEXT);

        // The button listeners are null here because the real ones are set on the button views
        // once the dialog is shown.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton(button0, null)
                .setNegativeButton(button1, null)
                .setNeutralButton(context.getString(R.string.cancel), null)
                .create();
        // The position in this array is the index passed to the listener: 0 positive, 1 negative,
        // 2 neutral cancel.
        final int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                for (int i = 0; i < buttons.length; i++) {
                    final int index = i;
                    dialog.getButton(buttons[i]).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (index != 2) {
                                dialog.dismiss();
                            }
                            // With a null listener the positive and negative buttons still close
                            // the dialog, and cancel does nothing.
                            if (listener != null) {
                                listener.onCustomClick(index, proNumberEt.getText().toString(), kgsEt.getText().toString(),
                                        quantityEt.getText().toString(), notesEt.getText().toString());
                            }
                        }
                    });
                }
            }
        });
        show(dialog);
    }

    /**
     * Closes the stored dialog if it is still up and forgets it either way, so a second call, or a
     * call after the user closed it, does nothing.
     */
    public static void dismiss() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = null;
    }

    public static void showResponseError(Activity activity, JSONObject response) {
        // optString gives an empty text when the response has no Description, and the alert then
        // shows an empty message.
        showAlert(activity, response.optString("Description"), activity.getString(R.string.ok));
    }

    /**
     * The flag changes nothing: the alert is the same as without it.
     */
    public static void showResponseError(Activity activity, JSONObject response, boolean flag) {
        showResponseError(activity, response);
    }

    public static void showNetworkAlert(Activity activity) {
        showAlert(activity, activity.getString(R.string.no_internet), activity.getString(R.string.ok));
    }

    /**
     * Toasts are not stored, so dismiss() does not touch them.
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    private static void showTextAlert(Context context, String title, String msg, String positive, String negative, final CustomAlertListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText editText = addField(layout, "Notes", msg, InputType.TYPE_CLASS_TEXT);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(positive, null);
        // Without a negative text only the positive button is added.
        if (negative != null) {
            builder.setNegativeButton(negative, null);
        }
        final AlertDialog dialog = builder.create();
        // The buttons are looked up in onShow, when the dialog has created them.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                setTextClick(dialog, AlertDialog.BUTTON_POSITIVE, 0, editText, listener);
                setTextClick(dialog, AlertDialog.BUTTON_NEGATIVE, 1, editText, listener);
            }
        });
        show(dialog);
    }

    /**
     * A View listener on the button replaces the dialog's own handling. A click then reports the
     * index and the current field text but leaves the dialog open, and the caller closes it with
     * dismiss().
     */
    private static void setTextClick(AlertDialog dialog, int whichButton, final int index, final EditText editText, final CustomAlertListener listener) {
        dialog.getButton(whichButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomClick(index, editText.getText().toString());
                }
            }
        });
    }

    /**
     * Each field fills the width of the vertical layout and is prefilled with text; the hint shows
     * only while the field is empty.
     */
    private static EditText addField(LinearLayout layout, String hint, String text, int inputType) {
        EditText editText = new EditText(layout.getContext());
        editText.setHint(hint);
        editText.setInputType(inputType);
        editText.setText(text);
        layout.addView(editText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return editText;
    }

    /**
     * Turns a builder button click into the index 0 or 1 that AlertListener receives, ignoring the
     * framework's own which constant; with a null listener the click only closes the dialog.
     */
    private static DialogInterface.OnClickListener clickListener(final AlertListener listener, final int index) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(index);
                }
            }
        };
    }

    /**
     * Stored before show(); a dialog already stored is replaced in the field without being closed.
     */
    private static void show(AlertDialog dialog) {
        alertDialog = dialog;
        dialog.show();
    }
}
