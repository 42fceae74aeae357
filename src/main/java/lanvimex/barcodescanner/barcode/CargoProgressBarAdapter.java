/*
 * Lists the bill forms of a cargo as progress rows. setData replaces the whole list and redraws
 * every row. onBindViewHolder feeds each ItemList's counts to the shared ViewHolder.bind, which
 * the pick-up adapters reuse with the same progress_item layout.
 */
package lanvimex.barcodescanner.barcode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lanvimex.barcodescanner.R;
import lanvimex.barcodescanner.api.models.ItemList;

/**
 * One progress entry per bill form: its number and how many of its items are scanned.
 */
public class CargoProgressBarAdapter extends RecyclerView.Adapter<CargoProgressBarAdapter.ViewHolder> {
    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 before setData runs. setData keeps the caller's list
     * itself rather than a copy, so later changes to that list show only after another notify.
     */
    private ArrayList<ItemList> itemLists = new ArrayList<>();

    public CargoProgressBarAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.progress_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ItemList itemList = itemLists.get(position);
        // With scanCount 3 and totalCount 5, the bar gets max 5 and progress 3, and the count
        // reads "3 of 5".
        holder.bind(itemList.getBillFormNO(), itemList.getScanCount(), itemList.getTotalCount(),
                itemList.getScanCount() + " of " + itemList.getTotalCount());
    }

    @Override
    public int getItemCount() {
        return itemLists.size();
    }

    public void setData(ArrayList<ItemList> itemLists) {
        this.itemLists = itemLists;
        notifyDataSetChanged();
    }

    /**
     * A row of progress_item: a name, a horizontal progress bar and a count. The pick-up
     * adapters use it too.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ProgressBar progressBar;
        TextView count;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.progress_name);
            progressBar = itemView.findViewById(R.id.progress_bar);
            count = itemView.findViewById(R.id.progress_count);
        }

        /**
         * Sets the maximum before the progress, because ProgressBar clamps progress to the current
         * maximum. A recycled row with max 1 given progress 3 first would otherwise stay at 1.
         */
        void bind(String text, int progress, int max, String countText) {
            name.setText(text);
            progressBar.setMax(max);
            progressBar.setProgress(progress);
            count.setText(countText);
        }
    }
}
