/*
 * Binds a list of ItemDetails to item_location_row views, one row per entry, filling each row's
 * three text views with the entry's bill form, label and location. setData stores the list itself
 * rather than a copy and redraws all rows.
 */
package lanvimex.barcodescanner.barcode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lanvimex.barcodescanner.R;
import lanvimex.barcodescanner.api.models.ItemDetails;

/**
 * Rows of HistoryActivity's item-location popup: each item's bill form, label and location.
 */
public class ItemLocationAdapter extends RecyclerView.Adapter<ItemLocationAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Null until setData is first called. getItemCount reports 0 in that case, so onBindViewHolder
     * is not reached without a list.
     */
    private List<ItemDetails> itemDetails;

    public ItemLocationAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<ItemDetails> itemDetails) {
        this.itemDetails = itemDetails;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_location_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ItemDetails item = itemDetails.get(position);
        // The bill form comes only from setBillForm, so an entry that never had it set shows an
        // empty field.
        holder.billForm.setText(item.getBillForm());
        holder.label.setText(item.getItem());
        holder.location.setText(item.getLocation());
    }

    @Override
    public int getItemCount() {
        return itemDetails != null ? itemDetails.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView billForm, label, location;

        public ViewHolder(View itemView) {
            super(itemView);
            billForm = itemView.findViewById(R.id.item_bill_form);
            label = itemView.findViewById(R.id.item_label);
            location = itemView.findViewById(R.id.item_location);
        }
    }
}
