/*
 * Base RecyclerView adapter that holds one list of items and binds each row through a
 * BaseViewHolder2, telling the holder whether its row is the last one. Click and long-click events
 * travel from the holder's view listeners into dispatchItemClick and dispatchItemLongClick, which
 * forward them to listeners set from outside. Subclasses only create holders, while the list, the
 * count and the binding live here.
 */
package com.syriRa.VCore.adapter.topictag;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder2<T>> {
    // 数据
    protected List<T> items;
    // 条目监听器
    private OnItemClickListener2<T> itemClickListener;
    // 条目长按监听器
    private OnItemLongClickListener<T> itemLongClickListener;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setItems is called.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2<T> holder, int position) {
        // The third argument is true only for the final position; for a list of 5 items only
        // position 4 gets true.
        holder.bind(items.get(position), position, position == items.size() - 1);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2<T> holder, int position, List<Object> payloads) {
        // RecyclerView passes an empty payload list for a full rebind, so that case takes the same
        // path as the two-argument overload; otherwise only the partial update hook runs.
        if (payloads.isEmpty()) {
            holder.bind(items.get(position), position, position == items.size() - 1);
        } else {
            holder.bindWithPayloads(items.get(position), position, payloads);
        }
    }

    // 分发条目点击事件到外面去
    void dispatchItemClick(T data, int position) {
        // Without a listener the click is dropped.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(data, position);
        }
    }

    // 分发条目长按事件到外面去
    void dispatchItemLongClick(T data, int position) {
        if (itemLongClickListener != null) {
            itemLongClickListener.onItemLongClick(data, position);
        }
    }

    /**
     * @param data 设置列表的数据
     */
    public void setItems(List<T> data) {
        // The given list itself is stored, not a copy, and every row is redrawn; later changes to
        // that list show only after another notify call.
        this.items = data;
        notifyDataSetChanged();
    }

    /**
     * @param listener 设置监听器，设置后，点击条目时会调用监听器方法
     */
    public void setOnItemClickListener(OnItemClickListener2<T> listener) {
        this.itemClickListener = listener;
    }

    /**
     * @param listener 设置长按监听器，设置后，长按条目时会调用监听器方法
     */
    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * 列表条目点击事件监听器
     *
     * @param <T> 泛型
     */
    public interface OnItemClickListener2<T> {
        /**
         * 调用条目点击事件
         *
         * @param data     列表条目对象
         * @param position 位置
         */
        void onItemClick(T data, int position);
    }

    /**
     * 列表条目长按事件监听器
     *
     * @param <T> 泛型
     */
    public interface OnItemLongClickListener<T> {
        /**
         * 调用条目长按事件
         *
         * @param data     列表条目对象
         * @param position 位置
         */
        void onItemLongClick(T data, int position);
    }
}
