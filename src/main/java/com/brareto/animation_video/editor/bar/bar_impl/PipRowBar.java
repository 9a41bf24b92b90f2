/*
 * Draws the thumbnails of the item's cells left to right, each fitted into a square of the bar's
 * height minus 2*PADDING, with a white "+" label between neighbours. The constructor copies each
 * cell's thumbnail into a list, and drawContent walks that list by the cells' index. Every image
 * and label translates the canvas by its own width, and SPACING is added on both sides of each
 * "+".
 */
package com.brareto.animation_video.editor.bar.bar_impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brareto.animation_video.editor.bar.data.GroupItem2;
import com.brareto.utils_standard.util.DensityUtil;
import com.brareto.utils_standard.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PipRowBar extends ElementBar<GroupItem2> {
    public static final int PADDING = DensityUtil.dp2px(3.0F);
    public static final int SPACING = DensityUtil.dp2px(4.0F);

    private final Paint strokePaint = new Paint();
    /**
     * Filled from cells in order, so index i pairs with cells.get(i). drawContent relies on cells
     * keeping the size it had at construction.
     */
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    private final Paint textPaint = new Paint();

    public PipRowBar(Context context, GroupItem2 barItem) {
        super(context, barItem);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtil.sp2px(13.0F));

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        strokePaint.setColor(Color.GREEN);

        for (GroupItem2.Cell cell : barItem.cells) {
            bitmaps.add(cell.thumbnail);
        }
    }

    private void drawFittedBitmap(Canvas canvas, Bitmap bitmap){
        if(bitmap==null) {
            LogUtils.log("bitmap can't be null");
            return;
        }

        // For example, a height of 46 with PADDING 3 gives 40. A 300x100 thumbnail then gets r ≈
        // 13.3 and top = (int)(20 - 6.67) = 13.
        int height = getHeight()- PADDING *2;
        // This reduces to width > height. Square images take the else branch and fill the whole
        // side.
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

        // Advances the canvas by the drawn width so the following separator starts right after the
        // image.
        canvas.translate(dstRect.width(),0);
    }

    private void drawLabel(Canvas canvas, String label){
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Baseline offset that puts the middle of the text box on the bar's vertical centre.
        float baseline = (fm.bottom - fm.top) / 2 - fm.bottom;
        canvas.drawText(label, 0, getHeight()/2.0f + baseline, textPaint);

        Rect textRect = new Rect();
        textPaint.getTextBounds(label, 0, label.length(), textRect);

        canvas.translate(textRect.width(), 0);
    }

    @Override
    public void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        for(int i=0;i<data.cells.size();i++){
            drawFittedBitmap(canvas, bitmaps.get(i));

            // The separator is skipped after the last cell. A null thumbnail is logged and takes
            // no width, but it is still followed by its separator.
            if(i< data.cells.size()-1){
                canvas.translate(SPACING, 0);
                drawLabel(canvas, "+");
                canvas.translate(SPACING, 0);
            }
        }
    }
}
