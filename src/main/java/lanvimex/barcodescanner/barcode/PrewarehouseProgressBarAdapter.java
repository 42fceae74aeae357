package lanvimex.barcodescanner.barcode;

import android.content.Context;

import androidx.annotation.NonNull;

import lanvimex.barcodescanner.api.models.PickUpDetails;
import lanvimex.barcodescanner.utils.AppUtils;

/**
 * The pick-up entries of a warehouse-receipt order's labels. Once setData1 is called, the first
 * entry is the whole order: its scanned count of its total count.
 */
public class PrewarehouseProgressBarAdapter extends PickUpProgressBarAdapter {
    private PickUpDetails details;

    public PrewarehouseProgressBarAdapter(Context context, String status) {
        super(context, status);
    }

    @Override
    public void onBindViewHolder(@NonNull CargoProgressBarAdapter.ViewHolder holder, int position) {
        if (details != null) {
            if (position == 0) {
                holder.bind(details.getOrderID(), AppUtils.parseInt(details.getScanedCount()),
                        AppUtils.parseInt(details.getTotalCount()),
                        details.getScanedCount() + " of " + details.getTotalCount());
                return;
            }
            position--;
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return details != null ? super.getItemCount() + 1 : super.getItemCount();
    }

    public void setData1(PickUpDetails details) {
        this.details = details;
        notifyDataSetChanged();
    }
}
