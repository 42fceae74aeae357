package lanvimex.barcodescanner.stickyheaders;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Draws one header above the first row of each group of rows that share a header id. The header
 * of the group at the top of the list stays stuck at the top until the next group's header pushes
 * it up. A tap on a drawn header is reported to the OnHeaderClickListener.
 */
public class StickyHeadersItemDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeadersAdapter<?> headersAdapter;
    private final OnHeaderClickListener headerClickListener;
    private final int touchSlop;

    // One bound header per header id, dropped whenever the rows change.
    private final HashMap<Long, RecyclerView.ViewHolder> headers = new HashMap<>();
    // Where each header was drawn last, for finding the tapped one.
    private final LinkedHashMap<Long, Rect> headerRects = new LinkedHashMap<>();
    private int headersWidth = -1;

    private Long downHeaderId;
    private float downX, downY;

    StickyHeadersItemDecoration(StickyHeadersAdapter<?> headersAdapter, RecyclerView.Adapter<?> adapter,
                                RecyclerView recyclerView, OnHeaderClickListener headerClickListener) {
        this.headersAdapter = headersAdapter;
        this.headerClickListener = headerClickListener;
        this.touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headers.clear();
                headerRects.clear();
            }
        });
        if (headerClickListener != null) {
            recyclerView.addOnItemTouchListener(touchListener);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            outRect.set(0, getHeader(parent, position).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        headerRects.clear();
        int left = parent.getPaddingLeft();
        int stickyTop = parent.getPaddingTop();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            boolean topGroup = headerRects.isEmpty();
            boolean firstInGroup = isFirstInGroup(position);
            // Below the top group, only the first row of a group has a header.
            if (!topGroup && !firstInGroup) {
                continue;
            }
            View header = getHeader(parent, position);
            int top = (int) child.getY() - header.getHeight();
            if (topGroup) {
                if (!firstInGroup || top < stickyTop) {
                    top = stickyTop;
                }
                int nextTop = nextHeaderTop(parent, i + 1);
                if (nextTop < top + header.getHeight()) {
                    top = nextTop - header.getHeight();
                }
            }
            c.save();
            c.translate(left, top);
            header.draw(c);
            c.restore();
            headerRects.put(headersAdapter.getHeaderId(position),
                    new Rect(left, top, left + header.getWidth(), top + header.getHeight()));
        }
    }

    /**
     * The top of the header of the first group that starts at or after child index from, or
     * Integer.MAX_VALUE when no further group starts on screen.
     */
    private int nextHeaderTop(RecyclerView parent, int from) {
        for (int i = from; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
                return (int) child.getY() - getHeader(parent, position).getHeight();
            }
        }
        return Integer.MAX_VALUE;
    }

    private boolean isFirstInGroup(int position) {
        return position == 0 || headersAdapter.getHeaderId(position) != headersAdapter.getHeaderId(position - 1);
    }

    private View getHeader(RecyclerView parent, int position) {
        if (parent.getWidth() != headersWidth) {
            headers.clear();
            headersWidth = parent.getWidth();
        }
        long headerId = headersAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(headerId);
        if (holder == null) {
            holder = createHeader(headersAdapter, parent, position);
            headers.put(headerId, holder);
        }
        return holder.itemView;
    }

    private <VH extends RecyclerView.ViewHolder> VH createHeader(StickyHeadersAdapter<VH> adapter,
                                                                  RecyclerView parent, int position) {
        VH holder = adapter.onCreateViewHolder(parent);
        adapter.onBindViewHolder(holder, position);
        View header = holder.itemView;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
        header.measure(childWidthSpec, childHeightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return holder;
    }

    private Long findHeaderId(float x, float y) {
        for (Map.Entry<Long, Rect> entry : headerRects.entrySet()) {
            if (entry.getValue().contains((int) x, (int) y)) {
                return entry.getKey();
            }
        }
        return null;
    }

    // A tap is a down and an up on the same header without moving further than the touch slop.
    // The up is then taken from the rows, so the row under the header is not clicked too.
    private final RecyclerView.OnItemTouchListener touchListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downHeaderId = findHeaderId(e.getX(), e.getY());
                    downX = e.getX();
                    downY = e.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(e.getX() - downX) > touchSlop || Math.abs(e.getY() - downY) > touchSlop) {
                        downHeaderId = null;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    Long headerId = downHeaderId;
                    downHeaderId = null;
                    if (headerId != null && headerId.equals(findHeaderId(e.getX(), e.getY()))) {
                        RecyclerView.ViewHolder holder = headers.get(headerId);
                        if (holder != null) {
                            headerClickListener.onHeaderClick(holder.itemView, headerId);
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    downHeaderId = null;
                    break;
            }
            return false;
        }
    };
}
