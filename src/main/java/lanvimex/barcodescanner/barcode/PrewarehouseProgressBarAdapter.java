package lanvimex.barcodescanner.barcode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import lanvimex.barcodescanner.R;
import lanvimex.barcodescanner.api.models.Item;
import lanvimex.barcodescanner.api.models.PickUpDetails;
import lanvimex.barcodescanner.utils.AppUtils;

/**
 * One progress entry per label of a warehouse-receipt order, marked done when the label's status
 * is the given status. Once setData1 is called, the first entry is the whole order: its scanned
 * count of its total count.
 */
public class PrewarehouseProgressBarAdapter extends RecyclerView.Adapter<CargoProgressBarAdapter.ViewHolder> {
    private Context context;
    private String status;
    private List<Item> items = new ArrayList<>();
    private PickUpDetails details;

    public PrewarehouseProgressBarAdapter(Context context, String status) {
        this.context = context;
        this.status = status;
    }

    @NonNull
    @Override
    public CargoProgressBarAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.progress_item, parent, false);
        return new CargoProgressBarAdapter.ViewHolder(view);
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
        Item item = items.get(position);
        boolean done = status.equalsIgnoreCase(item.getStatus());
        holder.bind(item.getItem(), done ? 1 : 0, 1, done ? "Scanned" : "Not scanned");
    }

    @Override
    public int getItemCount() {
        return details != null ? items.size() + 1 : items.size();
    }

    public void setData(List<Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setData1(PickUpDetails details) {
        this.details = details;
        notifyDataSetChanged();
    }
}
