/*
 * Thumbnail of one scene group. The view is measured to the given height, with its width taken
 * from the scene's aspect ratio and a matching scale factor. It draws the whole scene at that
 * scale, then an accent frame when selected, then a 1-based index badge in the top-right corner.
 * When the group is marked VIP, it adds a VIP badge in the bottom-right corner. setAssetGroup must
 * be called before anything is drawn or measured; without a group the view measures to zero and
 * draws nothing.
 */
package com.syriRa.VCore.activity.sxve.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.sxve.geometry.Size;
import com.syriRa.VCore.activity.animation.model.SceneManager2;

public class GroupThumbView extends View {
    private final TextPaint textPaint;
    private final Rect numberBounds;
    private final int badgeSize;
    private final Paint badgePaint;
    private final int strokeWidth;
    private final int accentColor;

    private final Rect contentBounds;

    private final Rect vipBounds;

    private SceneManager2 assetGroup;
    private int index = 0;

    private float scale;

    Bitmap vipBitmap;
    boolean vip;

    public GroupThumbView(Context context) {
        this(context, null);
    }

    public GroupThumbView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupThumbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        // 第x幕，文字
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFFFFFFFF);
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, dm);
        textPaint.setTextSize(px);
        numberBounds = new Rect();

        // 角标
        badgeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);
        accentColor = getResources().getColor(R.color.colorAccent);
        badgePaint = new Paint();
        badgePaint.setColor(accentColor);

        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);

        contentBounds = new Rect();
        vipBounds = new Rect();
    }

    /*
    在右上角绘制序号角标
     */
    private void drawIndex(Canvas canvas) {
        String str = String.valueOf(index + 1);
        float width = textPaint.measureText(str);
        // ascent is negative, so this sum is usually negative and centering subtracts it; with a
        // badge 48 high, ascent -33 and descent 9, the baseline is at top + 36 and the glyphs span
        // from 3 to 45.
        float height = textPaint.descent() + textPaint.ascent();
        canvas.drawRect(numberBounds, badgePaint);
        float x = numberBounds.left + (numberBounds.width() - width) / 2;
        float y = numberBounds.top + (numberBounds.height() - height) / 2;
        canvas.drawText(str, x, y, textPaint);
    }

    /*
    在内容框以外填充强调色
     */
    private void drawDimmedOutside(Canvas canvas){
        canvas.save();
            // DIFFERENCE leaves only the band of strokeWidth outside contentBounds, so drawColor
            // paints a frame instead of filling the view.
            canvas.clipRect(contentBounds, Region.Op.DIFFERENCE);
            canvas.drawColor(accentColor);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (assetGroup == null) {
            return;
        }
        canvas.save();
        // Scaling lets the group draw in its own scene coordinates while fitting the measured
        // height.
        canvas.scale(scale, scale);
        assetGroup.drawAll(canvas);
        canvas.restore();

        if (isSelected()) {
            drawDimmedOutside(canvas);
        }
        // Drawn after the scene and frame so the badge stays on top.
        drawIndex(canvas);
        if(vip) {
            if(vipBitmap == null) {
                // Decoded once, on the first VIP draw, and reused on later draws.
                vipBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ve_vip);
            }
            canvas.drawBitmap(vipBitmap, null,  vipBounds, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (assetGroup != null) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            Size size = assetGroup.getSize();
            // 先定height，再根据原始比例计算出width
            int width = height * size.getWidth() / size.getHeight();
            scale = (float) height / size.getHeight();
            setMeasuredDimension(width, height);

            // Both badges are badgeSize squares at the right edge, and contentBounds is the view
            // inset by strokeWidth on all sides.
            numberBounds.set(width - badgeSize, 0, width, badgeSize);
            contentBounds.set(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth);
            vipBounds.set(width - badgeSize, height - badgeSize, width ,height);
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    public void setAssetGroup(SceneManager2 assetGroup, int index) {
        this.index = index;
        this.assetGroup = assetGroup;
        // The VIP flag is read only here, so a later change in the group shows only after
        // setAssetGroup is called again.
        vip = assetGroup.hasVip();
        assetGroup.setBackView(this);
        // invalidate only redraws; the size for the new group is computed in the next measure
        // pass.
        invalidate();
    }
}
