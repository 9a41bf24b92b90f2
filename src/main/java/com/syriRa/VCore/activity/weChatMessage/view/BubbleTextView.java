/*
 * Draws a TextView's text on top of a speech-bubble background with an arrow on one side. Size,
 * color and shadow values are read once from XML attributes when the view is built, and the
 * padding on the arrow's side is widened by the arrow's size so the text stays clear of it. Each
 * layout pass and each size change rebuilds the bubble drawable to the view's current bounds, and
 * onDraw paints that drawable before the text.
 */
package com.syriRa.VCore.activity.weChatMessage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.syriRa.VCore.R;

/**
 * Custom view for holding a content and a bubble to that content.
 */
public class BubbleTextView extends AppCompatTextView
{

    /**
     * Rebuilt by createBubble on each layout or size change; it is null until the first of these,
     * which onDraw checks for.
     */
    private BubbleDrawable bubbleDrawable;
    /**
     * Sizes are in pixels, as getDimension returns them; without XML attributes they stay at 0f.
     */
    private float arrowWidth;
    private float arrowHeight;
    private float cornerRadius;
    private float borderWidth;

    private int bubbleColor;
    private BubbleDrawable.ArrowLocation arrowLocation;

    private boolean shadow;

    public BubbleTextView(Context context)
    {
        super(context);
        initAttributes(null);
    }

    public BubbleTextView(Context context, AttributeSet set)
    {
        super(context, set);
        initAttributes(set);
    }

    public BubbleTextView(Context context, AttributeSet set, int defStyle)
    {
        super(context, set, defStyle);
        initAttributes(set);
    }

    /**
     * Every constructor ends here once, so the arrow padding is added exactly once per instance.
     */
    private void initAttributes(AttributeSet attrs)
    {
        if (attrs != null)
        {
            // Values are read by index from the BubbleView styleable, and each one falls back to
            // the builder's default when its attribute is absent.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BubbleView);

            arrowWidth = typedArray.getDimension(5, BubbleDrawable.Builder.DEFAULT_ARROW_WIDTH);
            arrowHeight = typedArray.getDimension(2, BubbleDrawable.Builder.DEFAULT_ARROW_HEIGHT);
            cornerRadius = typedArray.getDimension(0, BubbleDrawable.Builder.DEFAULT_CORNER_RADIUS);
            borderWidth = typedArray.getDimension(4, BubbleDrawable.Builder.DEFAULT_BORDER_WIDTH);

            bubbleColor = typedArray.getColor(6, BubbleDrawable.Builder.DEFAULT_BUBBLE_COLOR);

            arrowLocation = BubbleDrawable.ArrowLocation.mapIntToValue(typedArray.getInt(3, 0));

            shadow = typedArray.getBoolean(1, false);

            // The typed array must be recycled once read; no value is taken from it after this.
            typedArray.recycle();
        }
        else
        {
            // Without attributes the sizes, color and shadow keep Java's zero and false defaults,
            // and the arrow location uses the same mapping of 0 as the XML default.
            arrowLocation = BubbleDrawable.ArrowLocation.mapIntToValue(0);
        }

        // Must run after arrowLocation is set, since applyPadding switches on it.
        applyPadding();
    }

    private void refreshBubble()
    {
        updateBubbleSize(getWidth(), getHeight());
    }

    private void updateBubbleSize(int width, int height)
    {
        createBubble(0, width, 0, height);
    }

    /**
     * RectF takes left, top, right and bottom, so width and height serve as the right and bottom
     * edges. With left and top at 0, as updateBubbleSize passes them, a 200x80 view gives the rect
     * (0,0,200,80), which covers the whole view.
     */
    private void createBubble(int left, int width, int top, int height)
    {
        RectF rectF = new RectF(left, top, width, height);
        BubbleDrawable.Builder bubbleBuilder = new BubbleDrawable.Builder();
        bubbleBuilder.rect(rectF);
        bubbleBuilder.arrowLocation(arrowLocation);
        bubbleBuilder.bubbleType(BubbleDrawable.BubbleType.COLOR);
        bubbleBuilder.cornerRadius(cornerRadius);
        bubbleBuilder.arrowHeight(arrowHeight);
        bubbleBuilder.arrowWidth(arrowWidth);
        bubbleBuilder.bubbleColor(bubbleColor);
        bubbleBuilder.borderWidth(borderWidth);
        bubbleBuilder.shadow(shadow);

        this.bubbleDrawable = bubbleBuilder.build();
    }

    private void applyPadding()
    {
        int pLeft = getPaddingLeft();
        int pRight = getPaddingRight();
        int pTop = getPaddingTop();
        int pBottom = getPaddingBottom();
        // Only the side that carries the arrow grows. The float arrow size is truncated when it is
        // added to the int padding, so a padding of 10 with arrowWidth 8.5 gives 18. Any location
        // not listed leaves the padding as it was.
        switch (arrowLocation)
        {
            case LEFT:
                pLeft += arrowWidth;
                break;
            case RIGHT:
                pRight += arrowWidth;
                break;
            case TOP:
                pTop += arrowHeight;
                break;
            case BOTTOM:
                pBottom += arrowHeight;
                break;
        }

        setPadding(pLeft, pTop, pRight, pBottom);
    }


    /**
     * Rebuilds the bubble after the frame is assigned, so getWidth and getHeight already hold the
     * new size.
     */
    @Override
    public void layout(int l, int t, int r, int b)
    {
        super.layout(l, t, r, b);
        refreshBubble();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Skipped before the first layout, when no drawable exists yet.
        if (bubbleDrawable != null)
        {
            bubbleDrawable.draw(canvas);
        }

        // The text is drawn after the bubble so that it sits on top.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // Passes with a zero size are ignored, because they would give an empty bubble rect.
        if (width > 0 && height > 0)
        {
            updateBubbleSize(width, height);
        }
    }

}
