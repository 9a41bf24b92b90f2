/*
 * Draws one image for each entry of the item's texts, fitted into a square of the bar's height
 * minus padding, with a white "+" between neighbours. Each entry is passed to
 * ElementBar.loadBitmap once in the constructor and cached by that string, so drawContent only
 * performs map lookups. Each drawn piece translates the canvas right, so pieces follow one another
 * from the left edge.
 */
package com.brareto.animation_video.editor.bar.bar_impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brareto.animation_video.editor.bar.data.TextItem;
import com.brareto.utils_standard.util.DensityUtil;
import com.brareto.utils_standard.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Suppresses the lint warning raised for a view subclass that only has this custom constructor.
 */
@SuppressLint("ViewConstructor")
public class RichTextBar extends ElementBar<TextItem> {
    public static final int PADDING = DensityUtil.dp2px(3.0F);
    public static final int SPACING = DensityUtil.dp2px(4.0F);

    private final Paint strokePaint = new Paint();
    /**
     * Keyed by the text entry; repeated entries share one bitmap, and each repeated position draws
     * that same bitmap.
     */
    private final Map<String, Bitmap> bitmapCache3 = new HashMap<>();
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    private final Paint textPaint = new Paint();

    public RichTextBar(Context context, TextItem barItem) {
        super(context, barItem);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtil.sp2px(13.0F));

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        strokePaint.setColor(Color.GREEN);

        for (String path : barItem.getTexts()) {
            bitmapCache3.put(path, ElementBar.loadBitmap(path));
        }
    }

    private void drawFittedBitmap(Canvas canvas, Bitmap bitmap){
        if(bitmap==null) {
            LogUtils.log("bitmap can't be null");
            return;
        }

        // Square side; for example, height 50 with PADDING 3 gives 44.
        int height = getHeight()- PADDING *2;
        // Same divisor on both sides, so only width against height decides the branch. A 100x300
        // image at side 44 gets r ≈ 14.7 and left = (int)(22 - 7.33) = 14.
        if (bitmap.getWidth() *1.0f/height > bitmap.getHeight()*1.0f/height) {
            float r = (bitmap.getHeight()*1.0f/bitmap.getWidth())*height;
            dstRect.left = 0;
            dstRect.top = (int) (height/2 - r /2);
            dstRect.right = height;
            dstRect.bottom = (int) (dstRect.top + r);
        } else {
            float r = (bitmap.getWidth() *1.0f/bitmap.getHeight())*height;
            dstRect.left = (int) (height/2 - r /2);
            dstRect.top = 0;
            dstRect.right = (int) (dstRect.left + r);
            dstRect.bottom = height;
        }
        dstRect.offset(0,PADDING);
        srcRect.set(0,0,bitmap.getWidth(),bitmap.getHeight());

        canvas.drawBitmap(bitmap, srcRect, dstRect,null);

        // The shift carries into the next loop step, so the spacing and "+" begin at the image's
        // right edge.
        canvas.translate(dstRect.width(),0);
    }

    private void drawLabel(Canvas canvas, String label){
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // With a top of -14 and a bottom of 4 this is 5, so the text box is centred on
        // getHeight()/2.
        float baseline = (fm.bottom - fm.top) / 2 - fm.bottom;
        canvas.drawText(label, 0, getHeight()/2.0f + baseline, textPaint);

        Rect textRect = new Rect();
        textPaint.getTextBounds(label, 0, label.length(), textRect);

        // Moves past the label's measured bounds so the SPACING that follows starts after the
        // glyph.
        canvas.translate(textRect.width(), 0);
    }

    @Override
    public void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        for(int i=0;i<data.getTexts().size();i++){
            String text = data.getTexts().get(i);

            drawFittedBitmap(canvas, bitmapCache3.get(text));

            // There is no "+" after the final entry. A null bitmap is logged and skipped, yet its
            // separators remain.
            if(i<data.getTexts().size()-1){
                canvas.translate(SPACING, 0);
                drawLabel(canvas, "+");
                canvas.translate(SPACING, 0);
            }
        }
    }
}
