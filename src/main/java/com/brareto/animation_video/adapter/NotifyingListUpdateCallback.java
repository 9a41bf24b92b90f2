/*
 * Turns each fine-grained update reported by a differ into a full notifyDataSetChanged on the
 * wrapped adapter, ignoring positions, counts and payloads, so every change rebinds all rows and
 * no item animations run.
 */
package com.brareto.animation_video.adapter;

import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

public final class NotifyingListUpdateCallback implements ListUpdateCallback {


    private final RecyclerView.Adapter adapter;

    public NotifyingListUpdateCallback(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInserted(int position, int count) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRemoved(int position, int count) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        adapter.notifyDataSetChanged();
    }
}
