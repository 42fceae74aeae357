/*
 * Chainable setters collect the parts, and build passes them to the StickyHeadersItemDecoration
 * constructor. That constructor uses the adapter and the RecyclerView at once, so both must be set
 * before build. The click listener is optional, and a touch listener is added only when it is set.
 * build does not add the decoration to the RecyclerView.
 */
package lanvimex.barcodescanner.stickyheaders;

import androidx.recyclerview.widget.RecyclerView;

public class StickyHeadersBuilder {

    private StickyHeadersAdapter<?> headersAdapter;
    private RecyclerView.Adapter<?> adapter;
    private RecyclerView recyclerView;
    private OnHeaderClickListener headerClickListener;

    public StickyHeadersBuilder setStickyHeadersAdapter(StickyHeadersAdapter<?> headersAdapter) {
        this.headersAdapter = headersAdapter;
        return this;
    }

    /**
     * The adapter of the rows. It must have stable ids.
     */
    public StickyHeadersBuilder setAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
        return this;
    }

    public StickyHeadersBuilder setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public StickyHeadersBuilder setOnHeaderClickListener(OnHeaderClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
        return this;
    }

    public StickyHeadersItemDecoration build() {
        return new StickyHeadersItemDecoration(headersAdapter, adapter, recyclerView, headerClickListener);
    }
}
