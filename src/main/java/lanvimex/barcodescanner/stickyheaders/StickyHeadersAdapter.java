package lanvimex.barcodescanner.stickyheaders;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Creates and binds the header views that StickyHeadersItemDecoration draws. Positions are the
 * positions of the rows in the RecyclerView's adapter; rows with the same header id share one
 * header.
 */
public interface StickyHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    VH onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(VH holder, int position);

    long getHeaderId(int position);
}
