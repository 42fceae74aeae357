/*
 * Fills its labels from the arguments billPaymentType, billFinalsales, codAmount, item_list and
 * codchecktype, and preselects the matching check type. The listener is held only in a field set
 * through setListener, not in the arguments. Each instance therefore needs it set before the
 * buttons are pressed, or the result is dropped. Both buttons go through onAction, which dismisses
 * the dialog and then reports the choice.
 */
package lanvimex.barcodescanner.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Locale;

import lanvimex.barcodescanner.R;
import lanvimex.barcodescanner.api.models.ItemList;

/**
 * Asks whether the scanned cargo is delivered or rejected. Shows the payment type, final sales,
 * COD amount and bill forms given as arguments, and a choice of check type. Either button tells
 * the listener and closes the dialog.
 */
public class DeliveryRejectDialogFragment extends DialogFragment {

    public interface ActionCompleteListener {
        /**
         * isDelivered is true for the deliver button and false for reject. radioCheck is the
         * chosen button's text.
         */
        void onActionComplete(boolean isDelivered, String radioCheck);
    }

    private ActionCompleteListener listener;
    private RadioGroup checkType;

    public void setListener(ActionCompleteListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delivery_reject, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments an empty Bundle is used, so the labels show "", 0.00 and no bill
        // forms.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        ((TextView) view.findViewById(R.id.payment_type)).setText("Payment type: " + args.getString("billPaymentType", ""));
        ((TextView) view.findViewById(R.id.final_sales)).setText(String.format(Locale.US, "Final sales: %.2f", args.getDouble("billFinalsales")));
        ((TextView) view.findViewById(R.id.cod_amount)).setText(String.format(Locale.US, "COD amount: %.2f", args.getDouble("codAmount")));

        StringBuilder billForms = new StringBuilder();
        ArrayList<ItemList> itemList = args.getParcelableArrayList("item_list");
        if (itemList != null) {
            for (ItemList item : itemList) {
                // A separator goes before every item but the first, so A and B give "A, B" with
                // nothing trailing.
                if (billForms.length() > 0) billForms.append(", ");
                billForms.append(item.getBillFormNO());
            }
        }
        ((TextView) view.findViewById(R.id.bill_forms)).setText("Bill forms: " + billForms);

        checkType = view.findViewById(R.id.check_type);
        // Preselects the check type the bill asks for, when it is one of the choices.
        String codCheckType = args.getString("codchecktype");
        // Every child of the group is cast to RadioButton, so the group must hold only radio
        // buttons. A null codchecktype matches none of them, and nothing is preselected.
        for (int i = 0; i < checkType.getChildCount(); i++) {
            RadioButton button = (RadioButton) checkType.getChildAt(i);
            if (button.getText().toString().equalsIgnoreCase(codCheckType)) {
                checkType.check(button.getId());
            }
        }

        view.findViewById(R.id.deliver).setOnClickListener(v -> onAction(true));
        view.findViewById(R.id.reject).setOnClickListener(v -> onAction(false));
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * radioCheck is the text of the chosen check type, "" when none is chosen.
     */
    private void onAction(boolean isDelivered) {
        // With nothing chosen the id is View.NO_ID, findViewById returns null and radioCheck is
        // "".
        RadioButton checked = checkType.findViewById(checkType.getCheckedRadioButtonId());
        String radioCheck = checked != null ? checked.getText().toString() : "";
        // The dialog is dismissed before the listener runs.
        dismiss();
        if (listener != null) {
            listener.onActionComplete(isDelivered, radioCheck);
        }
    }
}
