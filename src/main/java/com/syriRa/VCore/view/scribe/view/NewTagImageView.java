/*
 * An ImageView that paints labeled chips over its own content. The top row shows a thumbnail chip
 * for the main material, plus a related chip with a link icon. The second row shows animation tag
 * chips. Each chip is drawn into an offscreen ARGB_4444 bitmap and then copied onto the view
 * canvas. All sizes come from the view height: a chip is height / 3 tall, and the margin is height
 * / 9. Each setter stores its value and calls invalidate, except setLock, which takes effect at
 * the next redraw.
 */
package com.syriRa.VCore.view.scribe.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.syriRa.VCore.R;
import com.syrira.common.utils.util.DensityUtils;

/**
 * 绘制处理标签ImageView
 */
public class NewTagImageView extends AppCompatImageView {

    private Bitmap bitmapImg;

    private Bitmap relatedBmp;

    private Paint paint;
    private String enterAnimType = "";
    private String outAnimType = "";
    private String emphasisAnimType = "";
    /**
     * The default label until setBitmapImg sets a name.
     */
    private String name = "素材";
    private String relatedName;

    // 是否显示锁定
    private boolean lock;

    /**
     * this(context, null) leads to the three-argument constructor, which already calls initView,
     * so on this path the paint is created twice.
     */
    public NewTagImageView(Context context) {
        this(context, null);
        initView();
    }

    public NewTagImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewTagImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void drawImg(Bitmap bitmap, String text, Canvas canvas, int index) {
        // Example: a view height of 90 gives a chip height of 30 and a chip width of 102.
        int bitSize = (int) (getHeight() / 3f);
        int rectWidth = (int) (bitSize * 3.4);

        //索引为0并且是锁定状态
        if (index == 0 && lock) {
            // Lock adds one chip height of width, for the lock icon.
            rectWidth += bitSize;
        }
        //关连的则需要加图标
        Bitmap relatedNext = null;
        int relatedNextHeight = 0;
        int relatedNextWidth = 0;
        // The related chip (index other than 0) gets a link icon, decoded from resources on every
        // draw, and its content moves right by 1.5 times the icon width.
        if (index != 0) {
            relatedNext = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_related_icon);
            relatedNextHeight = relatedNext.getHeight();
            relatedNextWidth = relatedNext.getWidth();
        }
        Bitmap newBit = Bitmap.createBitmap(
                (int) (rectWidth + (index != 0 ? relatedNextWidth * 1.5f : 0 * 1.0f)),
                bitSize, Bitmap.Config.ARGB_4444);

        Canvas tempCanvas = new Canvas(newBit);
        //如果是关联的则绘制一个图标出来
        if (index != 0 && relatedNext != null) {

            tempCanvas.drawBitmap(relatedNext, null,
                    new Rect(0, (bitSize - relatedNextHeight) / 2,
                            relatedNextWidth, (bitSize - relatedNextHeight) / 2 + relatedNextHeight), null);
        }
        Bitmap subTempBit = Bitmap.createBitmap(bitSize, bitSize, Bitmap.Config.ARGB_4444);
        Canvas subTempCanvas = new Canvas(subTempBit);
        // A translucent white square goes behind the thumbnail, which is scaled to fill that
        // square.
        subTempCanvas.drawColor(Color.parseColor("#63FFFFFF"));
        subTempCanvas.drawBitmap(bitmap, null, new Rect(0, 0, subTempBit.getWidth(), subTempBit.getHeight()), null);
        tempCanvas.drawBitmap(subTempBit, (index != 0 ? relatedNextWidth * 1.5f : 0), 0, null);

        // drawTextWithCenterPoint adds twice yMid plus 10 to the offset, so the label starts about
        // 10 px right of the thumbnail.
        drawTextWithCenterPoint(tempCanvas, (int) (index != 0 ? relatedNextWidth * 1.5f : 0), bitSize / 2, text, paint);

        //锁定图标只绘制在索引为0的图片上
        if (index == 0 && lock) {
            Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_scribe_material_locked);
            // The lock icon is 80% of the chip height, keeps its aspect ratio, has a 10% top
            // inset, and sits in the extra slot that lock added.
            int h = (int) (0.8f * bitSize);
            int w = (int) (bitmap1.getWidth() * h * 1.0f / bitmap1.getHeight());
            int t = (int) (bitSize * 0.1f);
            tempCanvas.drawBitmap(bitmap1, null,
                    new Rect(rectWidth - bitSize, t, rectWidth - bitSize + w, t + h), null);

        }

        int ggw = (int) (getHeight() / 9f);
        //存在锁定则需要单独增加显示一个位置

        int temWidth = lock ? rectWidth + bitSize : rectWidth;
        // temWidth equals the width of the index-0 chip, so the related chip starts right after
        // it. Example: height 90 with no lock gives 102 + 10 = 112 for index 1.
        int ll = temWidth * index + ggw;
        canvas.drawBitmap(newBit, null, new Rect(ll, ggw, ll + newBit.getWidth(), ggw + newBit.getHeight()), null);

    }

    private void drawTag(String type, String value, Canvas canvas, int index) {
        int bitSize = (int) (getHeight() / 3f);
        // A tag chip is four chip heights wide: a square with the tag type at the left, then the
        // value text.
        Bitmap newBit = Bitmap.createBitmap(bitSize * 4, bitSize, Bitmap.Config.ARGB_4444);
        Canvas tempCanvas = new Canvas(newBit);
        drawTextTag(tempCanvas, bitSize, bitSize / 2, type, paint);
        drawTextWithCenterPoint(tempCanvas, 0, bitSize / 2, value, paint);
        int ggw = (int) (getHeight() / 9f);
        // Index 1 sits one chip width to the right; the row's top is at 5 margins, which is 50 for
        // a height of 90.
        int ll = newBit.getWidth() * index + ggw;
        int ll2 = ggw * 5;
        canvas.drawBitmap(newBit, null, new Rect(ll, ll2, ll + newBit.getWidth(), ll2 + newBit.getHeight()), null);
    }

    /**
     * 绘制标签类型
     */
    private void drawTextTag(Canvas canvas, int width, int centerY, String text, Paint paint) {
        Bitmap newBit = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_4444);
        Canvas tempCanvas = new Canvas(newBit);
        float textWidth = paint.measureText(text);
        //文本高度
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // This baseline centers the text's vertical box on centerY.
        float baseLineY = centerY + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        tempCanvas.drawColor(Color.parseColor("#63FFFFFF"));
        tempCanvas.drawText(text, (width - textWidth) / 2f, baseLineY, paint);
        canvas.drawBitmap(newBit, 0, 0, null);
    }

    /**
     * 主要用于绘制一些文本描述信息
     */
    private void drawTextWithCenterPoint(Canvas canvas, int w, int yMid, String text, Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // y坐标是文字基线
        float baseLineY = yMid + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        // The text starts at w + 2 × yMid + 10, which is past the square drawn at the chip's left.
        canvas.drawText(text, w + yMid * 2 + 10, baseLineY, paint);
    }

    private void initView() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(DensityUtils.dp2px(10.0f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The related chip is drawn only when the main image is set.
        if (bitmapImg != null) {
            drawImg(bitmapImg, name, canvas, 0);
            if (relatedBmp != null)
                drawImg(relatedBmp, relatedName, canvas, 1);
        }
        // An emphasis tag is shown alone in slot 0; otherwise the enter tag goes in slot 0 and the
        // out tag in slot 1.
        if (!TextUtils.isEmpty(emphasisAnimType)) {
            drawTag("动", emphasisAnimType, canvas, 0);
        } else {
            if (!TextUtils.isEmpty(enterAnimType)) {
                drawTag("入", enterAnimType, canvas, 0);
            }
            if (!TextUtils.isEmpty(outAnimType)) {
                drawTag("出", outAnimType, canvas, 1);
            }
        }
    }

    public void setBitmapImg(Bitmap bitmapImg, String name) {
        this.bitmapImg = bitmapImg;
        this.name = name;
        invalidate();
    }

    public void setEmphasisAnimType(String emphasisAnimType) {
        this.emphasisAnimType = emphasisAnimType;
        invalidate();
    }

    public void setEnterAnimType(String enterAnimType) {
        this.enterAnimType = enterAnimType;
        invalidate();
    }

    /**
     * No invalidate here, so the view is not redrawn until something else triggers it.
     */
    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setNexRelatedBitmapImg(Bitmap bitmapImg, String relatedName) {
        this.relatedBmp = bitmapImg;
        this.relatedName = relatedName;
        invalidate();
    }

    public void setOutAnimType(String outAnimType) {
        this.outAnimType = outAnimType;
        invalidate();
    }
}
