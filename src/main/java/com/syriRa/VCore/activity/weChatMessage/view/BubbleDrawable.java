/*
 * Draws a chat bubble from one closed outline that is computed once, when build() runs. The
 * constructor copies the builder's settings into two paints and calls buildPath, which shrinks the
 * given rectangle on the arrow's side, adds a rounded rectangle and merges a triangle onto it.
 * draw() then fills that outline and, when the border width is above zero, strokes it. The builder
 * holds defaults: 25 for both arrow sizes, corner radius 20, no border, white and no shadow. Any
 * setter left uncalled keeps its default. Bounds given later through setBounds neither move nor
 * resize the shape, because draw uses only the stored path.
 */
package com.syriRa.VCore.activity.weChatMessage.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A chat bubble: a rounded rectangle in one colour with a triangular arrow on one side, pointing
 * at the speaker. The arrow takes arrowWidth (left/right) or arrowHeight (top/bottom) off the
 * rectangle and sits near the start of that side.
 */
public class BubbleDrawable extends Drawable {

    /**
     * Order matters: mapIntToValue matches an integer against ordinal(), so reordering these
     * constants changes which side a given integer selects.
     */
    public enum ArrowLocation {
        LEFT, RIGHT, TOP, BOTTOM;

        /** 0 left, 1 right, 2 top, 3 bottom (the order of the arrowLocation attribute); others give LEFT. */
        public static ArrowLocation mapIntToValue(int value) {
            for (ArrowLocation location : values()) {
                if (location.ordinal() == value) {
                    return location;
                }
            }
            return LEFT;
        }
    }

    public enum BubbleType {
        COLOR
    }

    /**
     * The full area, including the arrow, whose tip lies on this rectangle's edge. It is the
     * builder's own object, not a copy, so changing it after build alters the intrinsic size but
     * not the path already built.
     */
    private final RectF rect;
    /**
     * Body and arrow merged into a single outline, filled in only by buildPath from the
     * constructor.
     */
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Outline stroke drawn over the fill; its width comes from the builder and its colour is fixed
     * below.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float borderWidth;

    private BubbleDrawable(Builder builder) {
        rect = builder.rect;
        borderWidth = builder.borderWidth;
        paint.setColor(builder.bubbleColor);
        if (builder.shadow) {
            // Shadow with blur radius 4, shifted 2 down, set on the fill paint only; the border
            // paint has none.
            paint.setShadowLayer(4f, 0f, 2f, 0x33000000);
        }
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(0x1A000000);
        buildPath(builder.arrowLocation == null ? ArrowLocation.LEFT : builder.arrowLocation,
                builder.arrowWidth, builder.arrowHeight, builder.cornerRadius);
    }

    /**
     * Example: rect (0,0,200,100), LEFT, arrow 25 by 25, radius 20. The body starts at x 25, and
     * centerY is min(50, 20 + 12.5) = 32.5. The triangle's base therefore lies on x 25 from y 20
     * to 45, with its tip at (0, 32.5). Unless the bubble is short, the base starts at top plus
     * radius, which is exactly where the top corner's curve ends.
     */
    private void buildPath(ArrowLocation location, float arrowWidth, float arrowHeight, float radius) {
        // A working copy, so rect keeps the full size used for the arrow's tip and for the
        // intrinsic size.
        RectF body = new RectF(rect);
        switch (location) {
            case LEFT:
                body.left += arrowWidth;
                break;
            case RIGHT:
                body.right -= arrowWidth;
                break;
            case TOP:
                body.top += arrowHeight;
                break;
            case BOTTOM:
                body.bottom -= arrowHeight;
                break;
        }
        path.addRoundRect(body, radius, radius, Path.Direction.CW);
        Path arrow = new Path();
        if (location == ArrowLocation.LEFT || location == ArrowLocation.RIGHT) {
            // The arrow is arrowHeight tall, centred no lower than the middle of the bubble.
            float centerY = body.top + Math.min(body.height() / 2f, radius + arrowHeight / 2f);
            float baseX = location == ArrowLocation.LEFT ? body.left : body.right;
            float tipX = location == ArrowLocation.LEFT ? rect.left : rect.right;
            arrow.moveTo(baseX, centerY - arrowHeight / 2f);
            arrow.lineTo(tipX, centerY);
            arrow.lineTo(baseX, centerY + arrowHeight / 2f);
        } else {
            // For TOP and BOTTOM, arrowWidth is the span along the edge and arrowHeight the depth.
            // The base starts where the left corner's curve ends, or the arrow is centred on a
            // narrow bubble.
            float centerX = body.left + Math.min(body.width() / 2f, radius + arrowWidth / 2f);
            float baseY = location == ArrowLocation.TOP ? body.top : body.bottom;
            float tipY = location == ArrowLocation.TOP ? rect.top : rect.bottom;
            arrow.moveTo(centerX - arrowWidth / 2f, baseY);
            arrow.lineTo(centerX, tipY);
            arrow.lineTo(centerX + arrowWidth / 2f, baseY);
        }
        arrow.close();
        // Merging, rather than drawing two shapes, gives one outline, so the border stroke does
        // not run along the seam between the triangle and the body.
        path.op(arrow, Path.Op.UNION);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
        // Drawn after the fill so it lies on top. With width 0 it is skipped, since a paint with
        // stroke width 0 would still draw a one-pixel hairline.
        if (borderWidth > 0) {
            canvas.drawPath(path, borderPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // The float width is truncated, so 200.7 gives 200; the empty default rect gives 0.
        return (int) rect.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) rect.height();
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the fill takes this alpha; the border keeps its own colour and alpha.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always translucent, since the corners and the space beside the arrow stay transparent.
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        public static final float DEFAULT_ARROW_WIDTH = 25f;
        public static final float DEFAULT_ARROW_HEIGHT = 25f;
        public static final float DEFAULT_CORNER_RADIUS = 20f;
        public static final float DEFAULT_BORDER_WIDTH = 0f;
        public static final int DEFAULT_BUBBLE_COLOR = Color.WHITE;

        /**
         * Empty by default, which gives a zero-size bubble unless rect() is called.
         */
        private RectF rect = new RectF();
        private ArrowLocation arrowLocation = ArrowLocation.LEFT;
        private float arrowWidth = DEFAULT_ARROW_WIDTH;
        private float arrowHeight = DEFAULT_ARROW_HEIGHT;
        private float cornerRadius = DEFAULT_CORNER_RADIUS;
        private float borderWidth = DEFAULT_BORDER_WIDTH;
        private int bubbleColor = DEFAULT_BUBBLE_COLOR;
        private boolean shadow;

        public Builder rect(RectF rect) {
            this.rect = rect;
            return this;
        }

        /**
         * A null location is allowed here and becomes LEFT when the drawable is built.
         */
        public Builder arrowLocation(ArrowLocation arrowLocation) {
            this.arrowLocation = arrowLocation;
            return this;
        }

        public Builder bubbleType(BubbleType bubbleType) {
            return this;
        }

        public Builder cornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder arrowHeight(float arrowHeight) {
            this.arrowHeight = arrowHeight;
            return this;
        }

        public Builder arrowWidth(float arrowWidth) {
            this.arrowWidth = arrowWidth;
            return this;
        }

        public Builder bubbleColor(int bubbleColor) {
            this.bubbleColor = bubbleColor;
            return this;
        }

        public Builder borderWidth(float borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        public Builder shadow(boolean shadow) {
            this.shadow = shadow;
            return this;
        }

        public Builder hasShadow(boolean shadow) {
            return shadow(shadow);
        }

        /**
         * Each call makes a new drawable with its own path, but every drawable built from this
         * builder shares the same rect object.
         */
        public BubbleDrawable build() {
            return new BubbleDrawable(this);
        }
    }
}
