/*
 * Draws a caption strip over the image. Each draw renders the current animation-type text,
 * centred, into a 150 by 30 bitmap filled with the transparent_50 colour resource. It then
 * stretches that bitmap across the bottom third of the view. setAnimType stores the text and
 * invalidates, so the next onDraw shows it; until then the text is empty.
 */
package com.syriRa.VCore.view.scribe.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.syriRa.VCore.R;

//标签的初始化动画显示类
public class TagImageView extends AppCompatImageView {
    private Paint paint;
    private Bitmap bitmapTag;
    private String AnimType = "";

    /**
     * Centres text on (cx, cy). x starts half the measured width left of cx. The baseline is moved
     * down by half the font box height minus its descent: with top -20 and bottom 5 the offset is
     * 12.5 - 5 = 7.5, so the baseline sits at cy + 7.5.
     */
    private void drawTextWithCenterPoint(Canvas canvas, int cx, int cy, String text, Paint p) {
        float xPos;
        float txtLength = p.measureText(text);
        Paint.FontMetrics fm = p.getFontMetrics();
        // 计算绘制时文字所需的垂直偏移量
        float offset = (fm.bottom - fm.top) / 2 - fm.bottom;
        xPos = cx - (txtLength / 2.0f);
        // 在指定位置绘制文字
        canvas.drawText(text, xPos, cy + offset, p);
    }


    public TagImageView(Context context) {
        // Goes through the two-argument constructor to the three-argument one, which creates the
        // paint.
        this(context, null);
        initView();
    }


    public TagImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TagImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(20);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new bitmap is allocated on every draw, and its 150 by 30 size sets the coordinate
        // space, so the centre passed below is (75, 15).
        bitmapTag = Bitmap.createBitmap(150, 30, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bitmapTag);
        c.drawColor(getResources().getColor(R.color.transparent_50));
        drawTextWithCenterPoint(c, 75, 15, AnimType, paint);
        // A null source rect means the whole bitmap is drawn, scaled to fit the destination.
        Rect src = null;
        // Integer division happens first, so a 100-pixel-tall view gives 100 / 3 * 2 = 66 as the
        // top; the width stays the bitmap's 150.
        Rect dect = new Rect(0, getHeight() / 3 * 2, bitmapTag.getWidth(), getHeight());
        canvas.drawBitmap(bitmapTag, src, dect, null);
    }

    public void setAnimType(String type) {
        this.AnimType = type;
        invalidate();
    }

}
