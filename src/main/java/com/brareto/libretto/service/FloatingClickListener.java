/*
 * Click listener that holds a FloatingService together with the title, count, list, container and
 * button views of one panel. On each click it passes all of them to service.showMainPanel, with
 * the clicked view as the last argument. It keeps no other state. The views are fixed at
 * construction, so a different set of views needs a new listener.
 */
package com.brareto.libretto.service;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 点击时转交给 FloatingService.showMainPanel
 */
public final class FloatingClickListener implements View.OnClickListener {
    /**
     * All fields are public and final and are set only by the constructor; their order matches the
     * parameter order of showMainPanel.
     */
    public final FloatingService service;
    public final TextView titleText;
    public final TextView countText;
    public final RecyclerView textList;
    public final LinearLayout textListContainer;
    public final RecyclerView contentList;
    public final LinearLayout contentContainer;
    public final TextView closeText;
    public final TextView applyText;

    public FloatingClickListener(FloatingService service,
                          TextView titleText,
                          TextView countText,
                          RecyclerView textList,
                          LinearLayout textListContainer,
                          RecyclerView contentList,
                          LinearLayout contentContainer,
                          TextView closeText,
                          TextView applyText) {
        this.service = service;
        this.titleText = titleText;
        this.countText = countText;
        this.textList = textList;
        this.textListContainer = textListContainer;
        this.contentList = contentList;
        this.contentContainer = contentContainer;
        this.closeText = closeText;
        this.applyText = applyText;
    }

    /**
     * Arguments go out in field order. Two TextViews swapped in the constructor would still
     * compile but would reach the wrong showMainPanel parameter.
     */
    @Override
    public final void onClick(View view) {
        service.showMainPanel(
                titleText,
                countText,
                textList,
                textListContainer,
                contentList,
                contentContainer,
                closeText,
                applyText,
                view);
    }
}
