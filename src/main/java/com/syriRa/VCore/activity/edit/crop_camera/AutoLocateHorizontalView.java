package com.syriRa.VCore.activity.edit.crop_camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal list that always settles with one item in its centre: that item is the selection,
 * reported to the adapter (an AutoLocateAdapter). A head view can come before the items; the
 * positions given to the adapter do not count it.
 */
public class AutoLocateHorizontalView extends RecyclerView {

    /** The adapter side: hears which item settled in the centre. */
    public interface AutoLocateAdapter {
        void onViewSelected(boolean isDragging, int selectedPosition, ViewHolder holder, int itemWidth);

        View getItemView();
    }

    private View headView;
    private int itemCount = 5;
    private int initPos;
    private int selectedPos;
    private boolean dragged;
    private Adapter innerAdapter;
    private WrapAdapter wrapAdapter;

    public AutoLocateHorizontalView(Context context) {
        this(context, null);
    }

    public AutoLocateHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setClipToPadding(false);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_DRAGGING) {
                    dragged = true;
                } else if (newState == SCROLL_STATE_IDLE) {
                    settle();
                }
            }
        });
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    /** How many items fit across the view. */
    public void setItemCount(int itemCount) {
        this.itemCount = Math.max(1, itemCount);
    }

    public void setInitPos(int initPos) {
        this.initPos = initPos;
        this.selectedPos = initPos;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        innerAdapter = adapter;
        wrapAdapter = new WrapAdapter();
        super.setAdapter(wrapAdapter);
        post(() -> moveToPosition(initPos));
    }

    /** The adapter set on the view itself, with the head view in front. */
    public Adapter getWrapAdapter() {
        return wrapAdapter;
    }

    private int itemWidth() {
        return Math.max(1, getWidth() / itemCount);
    }

    private int headCount() {
        return headView == null ? 0 : 1;
    }

    /** Scrolls the item at a position (not counting the head view) to the centre and selects it. */
    public void moveToPosition(int position) {
        int side = (getWidth() - itemWidth()) / 2;
        setPadding(side, getPaddingTop(), side, getPaddingBottom());
        selectedPos = position;
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position + headCount(), 0);
        post(this::settle);
    }

    /** Centres the item nearest the middle and tells the adapter. */
    private void settle() {
        int center = getWidth() / 2;
        View nearest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childCenter = (child.getLeft() + child.getRight()) / 2;
            if (Math.abs(childCenter - center) < best && getChildAdapterPosition(child) >= headCount()) {
                best = Math.abs(childCenter - center);
                nearest = child;
            }
        }
        if (nearest == null) {
            return;
        }
        int offset = (nearest.getLeft() + nearest.getRight()) / 2 - center;
        if (offset != 0) {
            smoothScrollBy(offset, 0);
            return;
        }
        selectedPos = getChildAdapterPosition(nearest) - headCount();
        if (innerAdapter instanceof AutoLocateAdapter) {
            ((AutoLocateAdapter) innerAdapter).onViewSelected(dragged, selectedPos, getChildViewHolder(nearest), itemWidth());
        }
        dragged = false;
    }

    /** Puts the head view in front of the inner adapter's items and sizes every item. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private static final int TYPE_HEAD = -1000;

        WrapAdapter() {
            innerAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headCount()) {
                return TYPE_HEAD;
            }
            return innerAdapter.getItemViewType(position - headCount());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEAD) {
                return new ViewHolder(headView) {
                };
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(itemWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
            }
            lp.width = itemWidth();
            holder.itemView.setLayoutParams(lp);
            if (position >= headCount()) {
                innerAdapter.onBindViewHolder(holder, position - headCount());
            }
        }

        @Override
        public int getItemCount() {
            return innerAdapter.getItemCount() + headCount();
        }

        /** The inner adapter (a BRVAH adapter reads its context from the list) hears the attach too. */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            innerAdapter.onAttachedToRecyclerView(recyclerView);
        }
    }
}
