/*
 * Base row holder that remembers the item and position it last bound, so a click on the row can be
 * reported to its adapter with that item. The adapter calls bind or bindWithPayloads; each first
 * updates the listeners' stored item and position and then calls a hook that subclasses override
 * to fill their views.
 */
package com.syriRa.VCore.adapter.topictag;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class BaseViewHolder2<T> extends RecyclerView.ViewHolder {
    private final View itemView;
    private ClickListener clickListener;
    private LongClickListener longClickListener;
    public BaseListAdapter<T> adapter;

    // 构造方法
    public BaseViewHolder2(View itemView, BaseListAdapter<T> adapter) {
        super(itemView);
        this.itemView = itemView;
        // With a null adapter no listeners are attached, so the row ignores clicks and bind only
        // calls the hooks.
        if (adapter != null) {
            clickListener = new ClickListener();
            itemView.setOnClickListener(clickListener);
            longClickListener = new LongClickListener();
            itemView.setOnLongClickListener(longClickListener);
            this.adapter = adapter;
        }
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    /**
     * next is true when this row is the adapter's last item.
     */
    public final void bind(T data, int position, boolean next) {
        // Holders are recycled across positions, so the stored item and position must be refreshed
        // on every bind or a click would report the item shown before.
        if (clickListener != null) {
            clickListener.data = data;
            clickListener.position = position;
        }
        if (longClickListener != null) {
            longClickListener.data = data;
            longClickListener.position = position;
        }
        bindData(data, next);
    }

    public final void bindWithPayloads(T data, int position, List<Object> payloads) {
        if (clickListener != null) {
            clickListener.data = data;
            clickListener.position = position;
        }
        if (longClickListener != null) {
            longClickListener.data = data;
            longClickListener.position = position;
        }
        bindPayloads(data, payloads);
    }

    /**
     * The default ignores payloads, so a subclass that does not override it keeps its old content
     * on a partial update.
     */
    protected void bindPayloads(T data, List<Object> payloads) {

    }

    // 添加业务方法
    protected void bindData(T data, boolean next) {

    }

    private class ClickListener implements View.OnClickListener {
        Object data;
        int position;

        @Override
        public void onClick(View v) {
            // data is held as Object and cast back unchecked; it is only ever set from a T in bind
            // or bindWithPayloads.
            adapter.dispatchItemClick((T) data, position);
        }
    }

    private class LongClickListener implements View.OnLongClickListener {
        Object data;
        int position;
        @Override
        public boolean onLongClick(View v) {
            adapter.dispatchItemLongClick((T) data, position);
            // Returning true consumes the long press, so Android does not also deliver a normal
            // click for it.
            return true;
        }
    }
}
