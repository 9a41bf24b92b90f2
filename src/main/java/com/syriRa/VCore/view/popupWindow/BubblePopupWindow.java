/*
 * A popup with a transparent background and a FrameLayout as its content, which setBubbleView
 * fills with one view at a time. Sizes of zero or less become WRAP_CONTENT. show caps the popup at
 * maxWidth and maxHeight, measuring the content when a size is wrapping, and then drops it below
 * the anchor.
 */
package com.syriRa.VCore.view.popupWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A bubble of a given size that holds a view and shows next to an anchor.
 */
public class BubblePopupWindow extends PopupWindow {

    private final FrameLayout container;

    public BubblePopupWindow(Context context, int width, int height) {
        super(context);
        container = new FrameLayout(context);
        setContentView(container);
        // WRAP_CONTENT is negative, and show uses that to tell a wrapping size from a fixed one.
        setWidth(width > 0 ? width : FrameLayout.LayoutParams.WRAP_CONTENT);
        setHeight(height > 0 ? height : FrameLayout.LayoutParams.WRAP_CONTENT);
        // A transparent background, with outside touches and focus enabled, so a tap outside
        // dismisses the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setBubbleView(View view) {
        // Any earlier view is removed first, so the bubble holds one child.
        container.removeAllViews();
        container.addView(view);
    }

    /**
     * Shows the bubble under the anchor, within maxWidth x maxHeight, moved by xOffset; gravity
     * aligns it as in showAsDropDown.
     */
    public void show(View anchor, int maxWidth, int maxHeight, int xOffset, int gravity) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (getWidth() < 0) {
            // The wrapping width is measured without a limit. Only content wider than maxWidth
            // fixes the width at maxWidth, and otherwise it keeps wrapping.
            container.measure(unspecified, unspecified);
            if (container.getMeasuredWidth() > maxWidth) {
                setWidth(maxWidth);
            }
        } else if (getWidth() > maxWidth) {
            setWidth(maxWidth);
        }
        if (getHeight() < 0) {
            // The height is measured at the width the popup will have, so text that wraps at a
            // capped width is counted. Content capped to 300 pixels is measured at exactly 300.
            int widthSpec = getWidth() >= 0
                    ? View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY)
                    : unspecified;
            container.measure(widthSpec, unspecified);
            if (container.getMeasuredHeight() > maxHeight) {
                setHeight(maxHeight);
            }
        } else if (getHeight() > maxHeight) {
            setHeight(maxHeight);
        }
        // With a y offset of 0, the popup's top meets the anchor's bottom.
        showAsDropDown(anchor, xOffset, 0, gravity);
    }
}
