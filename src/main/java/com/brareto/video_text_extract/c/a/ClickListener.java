/*
 * Adapts View clicks to a position-aware handler: each instance keeps the item position it was
 * built with and passes it, with the clicked view, to onItemClick.
 */
package com.brareto.video_text_extract.c.a;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
    final ClickHandler listener;
    final int position;

    public ClickListener(ClickHandler listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        listener.onItemClick(position, v);
    }

    public interface ClickHandler {
        void onItemClick(int position, View v);
    }
}
