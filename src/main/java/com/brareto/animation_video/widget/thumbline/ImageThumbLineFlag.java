/*
 * A flag whose body shows a bitmap scaled into the body area inset by PADDING on each side. The
 * source rectangle covers the whole bitmap and is set when the bitmap is assigned.
 */
package com.brareto.animation_video.widget.thumbline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.brareto.utils_standard.util.DensityUtil;

public class ImageThumbLineFlag extends ThumbLineFlag {
    public static final int PADDING = DensityUtil.dp2px(3);
    private Bitmap image;
    private final Rect imageBounds = new Rect();
    private final Rect drawBounds = new Rect();

    public ImageThumbLineFlag(Context context) {
        super(context);
    }

    @Override
    protected void drawContent(Canvas canvas, int width, int height) {
        if (image == null) return;
        // width and height describe the body above the tail. Example: a 22dp-wide body leaves a
        // 16dp-wide image area.
        drawBounds.set(PADDING, PADDING, (width - PADDING), (height - PADDING));
        canvas.drawBitmap(image, imageBounds, drawBounds, null);
    }

    public void setImageStream(Bitmap image) {
        // Null clears the image, and drawContent then draws nothing. invalidate shows the change
        // right away.
        this.image = image;
        if (this.image != null)
            imageBounds.set(0, 0, this.image.getWidth(), this.image.getHeight());
        invalidate();
    }
}
