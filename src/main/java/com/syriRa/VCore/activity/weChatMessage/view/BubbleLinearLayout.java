/*
 * A LinearLayout that paints its own background as a speech bubble built by BubbleDrawable. Arrow
 * size, border, corner radius, colour, arrow location and shadow are read once from the BubbleView
 * styleable. Without attributes these fields keep Java defaults: zero sizes, colour 0, a null
 * location and no shadow. Each non-empty size change, and each setUpBubbleDrawable call, builds a
 * drawable covering the area inside the padding and sets it as the background.
 */
package com.syriRa.VCore.activity.weChatMessage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syriRa.VCore.R;

public class BubbleLinearLayout extends LinearLayout {
    private float arrowWidth;
    private float borderWidth;
    private float cornerRadius;
    private float arrowHeight;
    private int bubbleColor;
    private BubbleDrawable.ArrowLocation arrowLocation;
    private BubbleDrawable bubbleDrawable;
    private boolean hasShadow;

    public BubbleLinearLayout(Context context) {
        super(context);
        readAttributes(null);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.BubbleView);
            // The indexes are positions in the BubbleView styleable array, so they depend on the
            // order of its attributes; each unset value falls back to the Builder default.
            this.arrowWidth = a.getDimension(5, BubbleDrawable.Builder.DEFAULT_ARROW_WIDTH);
            this.borderWidth = a.getDimension(2, BubbleDrawable.Builder.DEFAULT_BORDER_WIDTH);
            this.cornerRadius = a.getDimension(0, BubbleDrawable.Builder.DEFAULT_CORNER_RADIUS);
            this.arrowHeight = a.getDimension(4, BubbleDrawable.Builder.DEFAULT_ARROW_HEIGHT);
            this.bubbleColor = a.getColor(6, BubbleDrawable.Builder.DEFAULT_BUBBLE_COLOR);
            // The stored integer, 0 if absent, is turned into an arrow location by mapIntToValue.
            this.arrowLocation = BubbleDrawable.ArrowLocation.mapIntToValue(a.getInt(3, 0));
            this.hasShadow = a.getBoolean(1, false);
            // Returns the TypedArray to the system; it must not be read after this.
            a.recycle();
        }

    }

    private void applyBubbleBackground(int measuredWidth, int measuredHeight) {
        // The bubble fills the area inside the padding; for a width of 300 with 10 px left and
        // right padding it spans x from 10 to 290.
        this.buildBubbleDrawable(this.getPaddingLeft(), measuredWidth - this.getPaddingRight(), this.getPaddingTop(), measuredHeight - this.getPaddingBottom());
        // If the build below was skipped, this sets whatever drawable was built last, which is
        // null before the first successful build.
        this.setBackgroundDrawable(this.bubbleDrawable);
    }

    private void buildBubbleDrawable(int myPaddingLeft, int myPaddingRight, int myPaddingTop, int myPaddingBottom) {
        // When the padding is larger than the measured size, the inverted rect is rejected and
        // bubbleDrawable is left unchanged.
        if (myPaddingRight >= myPaddingLeft && myPaddingBottom >= myPaddingTop) {
            RectF bubbleRect = new RectF((float) myPaddingLeft, (float) myPaddingTop, (float) myPaddingRight, (float) myPaddingBottom);

            BubbleDrawable.Builder builder=new BubbleDrawable.Builder();
            builder.rect(bubbleRect);
            builder.arrowLocation(arrowLocation);
            builder.bubbleType(BubbleDrawable.BubbleType.COLOR);
            builder.cornerRadius(cornerRadius);
            builder.borderWidth(borderWidth);
            builder.arrowWidth(arrowWidth);
            builder.arrowHeight(arrowHeight);
            builder.bubbleColor(bubbleColor);
            builder.hasShadow(hasShadow);
            bubbleDrawable=builder.build();
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height, for example before the first layout, builds nothing.
        if (w > 0 && h > 0) {
            this.applyBubbleBackground(w, h);
        }

    }

    public void setUpBubbleDrawable() {
        // The old bubble is removed at once, and the new one is built later when the posted
        // runnable reads the view's size at that time.
        this.setBackgroundDrawable(null);

        this.post(new Runnable() {
            @Override
            public void run() {
                BubbleLinearLayout.this.applyBubbleBackground(BubbleLinearLayout.this.getWidth(), BubbleLinearLayout.this.getHeight());
            }
        });
    }
}
