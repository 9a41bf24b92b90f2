/*
 * Wraps a horizontal RecyclerView in a FrameLayout and turns its scrolling into a seek fraction.
 * onScrolled adds each dx to scrolledDistance and divides it by contentWidth, which is read from
 * the adapter's getTotalWidth on the first scroll, then reports the result to the SeekListener
 * with autoSeek true; when scrolling settles, one more report follows with autoSeek false. A
 * vertical line is drawn over the list at the horizontal center. setAdapter installs the adapter
 * and listener together, and releaseAdapter clears both along with the scroll state.
 */
package com.syriRa.VCore.activity.edit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class VideoCoverSeekLayout<T> extends FrameLayout {
    private final int lineColor = Color.parseColor("#F50D87");
    private Paint paint;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SeekListener seekListener;

    /**
     * Denominator of every fraction; zero means not yet read, which is how onScrolled knows to ask
     * the adapter.
     */
    private int contentWidth = 0;
    /**
     * Sum of every dx seen since the last release, in pixels; it is never re-read from the
     * RecyclerView, so it only tracks scrolls that pass through onScrolled or scrollToEnd.
     */
    private int scrolledDistance = 0;

    private boolean skipNextScroll = false;

    public VideoCoverSeekLayout(Context context) {
        super(context);
        initViews();
    }

    public VideoCoverSeekLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoCoverSeekLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setWillNotDraw(false);
        initPaint();
        initRecyclerView();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(lineColor);
        paint.setStrokeWidth(8f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void initRecyclerView() {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Uses the accumulated distance rather than re-measuring; e.g. 500 px scrolled
                    // over a content width of 2000 gives 0.25, reported as the settled position.
                    float percent = scrolledDistance * 1.0f / contentWidth;
                    if (seekListener != null) seekListener.onSeek(percent, false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The width is taken here, on the first scroll, not in setAdapter, so the
                // adapter's value at that moment is what counts; releaseAdapter resets it to 0 so
                // the next adapter is asked again.
                if (contentWidth == 0) {
                    SeekAdapter adapter = (SeekAdapter) recyclerView.getAdapter();
                    contentWidth = adapter.getTotalWidth();
                }
                if (skipNextScroll) {
                    skipNextScroll = false;
                    return;
                }

                // e.g. dx of 300 and then 200 with contentWidth 2000 reports 0.15 and then 0.25.
                scrolledDistance += dx;
                float p = scrolledDistance * 1.0f / contentWidth;
                if (seekListener != null) seekListener.onSeek(p, true);
            }
        });
        this.addView(recyclerView);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super.dispatchDraw puts the line on top of the list items, not under them.
        super.dispatchDraw(canvas);

        // vertical indicator line through the horizontal center
        int w = getWidth();
        int h = getHeight();
        // The integer division happens before the float add, so an odd width such as 1081 puts the
        // line at 540.0.
        float sw = w / 2 + 0f;
        canvas.drawLine(sw, 0, sw, h, paint);
    }

    public void scrollToEnd() {
        if (recyclerView != null) {
            layoutManager.scrollToPositionWithOffset(recyclerView.getAdapter().getItemCount() - 1, Integer.MIN_VALUE);
            // The distance is set straight to the full width, so a fraction computed right after
            // this reads 1.0.
            scrolledDistance = contentWidth;
        }
    }

    /**
     * contentWidth and scrolledDistance are not reset here, so switching adapters needs
     * releaseAdapter first or the old totals carry over.
     */
    public void setAdapter(SeekAdapter<T> adapter, SeekListener seekListener) {
        this.seekListener = seekListener;
        recyclerView.setAdapter(adapter);
    }

    public void releaseAdapter() {
        if (this.seekListener != null) this.seekListener = null;
        // contentWidth and scrolledDistance are reset, so a later adapter starts from zero.
        contentWidth = 0;
        scrolledDistance = 0;
        recyclerView.setAdapter(null);
    }

    public abstract static class SeekListener {
        /**
         * percent is scrolledDistance divided by contentWidth; autoSeek is true for each scroll
         * step and false once the list comes to rest.
         */
        public abstract void onSeek(float percent, boolean autoSeek);
    }

    /**
     * Subclasses supply item binding and the total pixel width used as the denominator of every
     * seek fraction; the base class handles item count, inflation and edge margins.
     */
    public abstract static class SeekAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {
        private final Context context;
        private final int layoutRes;
        private final int itemSpacing;

        private List<T> items;

        public SeekAdapter(Context context, int layoutRes, List<T> items, int itemSpacing) {
            this.context = context;
            this.layoutRes = layoutRes;
            this.items = items;
            this.itemSpacing = itemSpacing;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public abstract void bindItem(ItemViewHolder holder, int position, T item);

        public abstract int getTotalWidth();

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            if (items != null) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // Views are inflated without a parent, so they may have no layout params yet;
                // WRAP_CONTENT ones are created here.
                if (layoutParams == null) {
                    layoutParams = new RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.WRAP_CONTENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT
                    );
                }

                // half the spacing before the first and after the last item
                if (position == 0) {
                    // Every branch sets both margins because recycled views keep the margins of
                    // their previous position; e.g. with itemSpacing 20 the first item gets a 10
                    // px left margin and the last a 10 px right margin. With a single item only
                    // this first branch runs, so it gets no right margin.
                    layoutParams.leftMargin = itemSpacing / 2;
                    layoutParams.rightMargin = 0;
                } else if (position == items.size() - 1) {
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = itemSpacing / 2;
                } else {
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                }
                holder.itemView.setLayoutParams(layoutParams);

                bindItem(holder, position, items.get(position));
            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null root drops the XML root's layout attributes, which is why
            // onBindViewHolder falls back to WRAP_CONTENT.
            View view = LayoutInflater.from(context).inflate(layoutRes, null);
            return new ItemViewHolder(view);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

}
