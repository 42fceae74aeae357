/*
 * Lists pick-up labels as progress rows, reusing CargoProgressBarAdapter's ViewHolder and
 * progress_item layout. Each row is a one-step bar. It is full and reads "Scanned" when the
 * label's status matches the constructor's status, ignoring case, and otherwise empty with "Not
 * scanned".
 */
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

/**
 * One progress entry per pick-up label, marked done when the label's status is the given status.
 */
public class PickUpProgressBarAdapter extends RecyclerView.Adapter<CargoProgressBarAdapter.ViewHolder> {
    private Context context;
    private String status;
    private List<Item> items = new ArrayList<>();

    public PickUpProgressBarAdapter(Context context, String status) {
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
        Item item = items.get(position);
        // The constructor's status must be non-null, and a label with a null status counts as not
        // scanned. For example, with status "scanned", a label whose status is "SCANNED" gets
        // progress 1 of 1.
        boolean done = status.equalsIgnoreCase(item.getStatus());
        holder.bind(item.getItem(), done ? 1 : 0, 1, done ? "Scanned" : "Not scanned");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setData(List<Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
