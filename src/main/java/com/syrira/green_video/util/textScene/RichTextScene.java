/*
 * Shows styled rich text as a sticker by rendering it into a single bitmap, which the
 * TextSceneBase layout then positions, scales and rotates. The style is copied on construction and
 * in updateStyle, and the text is written into the copy. buildBitmap then measures and renders
 * that text in a square box whose side is canvasWidth2. drawContent and measureContent work from
 * the resulting bitmap, and getInfo writes it to a file along with the layout state.
 */
package com.syrira.green_video.util.textScene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.syrira.green_video.util.BitmapFileUtils;
import com.syrira.green_video.util.textScene.geometry.GeometryUtils;

/**
 * Rich-text bitmap sticker rendered through generated text bitmaps.
 */
public class RichTextScene extends TextSceneBase {

    private ShotImageTextStyle textStyle;
    private String text;
    /**
     * Shown as the handle label through setLabel.
     */
    private String placeholderText = "双击编辑文字";
    private Paint.Align textAlign;
    private Bitmap textBitmap;
    private String bgPath;
    private float scaledDensity;
    /**
     * Canvas width captured at construction; buildBitmap uses it for both sides of the text box.
     */
    private int canvasWidth2;

    public RichTextScene(Context context, int canvasWidth, String text, ShotImageTextStyle style, Paint.Align textAlign, String bgPath) {
        super(context);
        this.canvasWidth2 = canvasWidth;
        this.text = text;
        textStyle = copyStyle(style);
        this.scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Must come before buildBitmap, which measures the text stored in the style.
        textStyle.setPhotoDesc(text);
        this.textAlign = textAlign;
        this.bgPath = bgPath;
        textBitmap = buildBitmap();
        setLabel(placeholderText);
    }

    private ShotImageTextStyle copyStyle(ShotImageTextStyle style) {
        ShotImageTextStyle newStyle = new ShotImageTextStyle();
        newStyle.cloneValue(style, true);
        return newStyle;
    }

    @Override
    public void drawContent(Canvas canvas, Rect rect, Paint paint) {
        // When no bitmap could be built, nothing is drawn.
        if (textBitmap != null && !textBitmap.isRecycled()) {
            canvas.drawBitmap(textBitmap, null, rect, paint);
        }
    }

    @Override
    public void drawWithHandles(Canvas canvas) {
        // Same layout as the base class, except the canvas is rotated before it is scaled. Because
        // both axes share one factor and one pivot, either order gives the same picture.
        measureContent(canvas, contentRect);
        float textScale = scale;
        float rotate = rotateAngle;
        // Example: a 300x100 bitmap centered at (540, 960) is placed at (390, 910, 690, 1010).
        int translateX = layoutX - contentRect.width() / 2;
        int translateY = layoutY - contentRect.height() / 2;
        contentRect.offset(translateX, translateY);
        boxRect.set(contentRect.left - 16, contentRect.top - 16, contentRect.right + 16, contentRect.bottom + 16);
        GeometryUtils.scaleRect(boxRect, scale);
        canvas.save();
        canvas.rotate(rotate, boxRect.centerX(), boxRect.centerY());
        canvas.scale(scale, textScale, boxRect.centerX(), boxRect.centerY());
        drawContent(canvas, contentRect, contentPaint);
        canvas.restore();
    }

    @Override
    public void measureContent(Canvas canvas, Rect rect) {
        if (textBitmap != null && !textBitmap.isRecycled()) {
            rect.set(0, 0, textBitmap.getWidth(), textBitmap.getHeight());
        }
    }

    public void updateStyle(ShotImageTextStyle shotImageTextStyle, Paint.Align textAlign) {
        String text = shotImageTextStyle.getPhotoDesc();
        this.text = text;
        textStyle = copyStyle(shotImageTextStyle);
        textStyle.setPhotoDesc(text);
        this.textAlign = textAlign;
        // The old bitmap is recycled before the new one is built; drawContent and measureContent
        // skip a recycled bitmap.
        if (this.textBitmap != null) {
            textBitmap.recycle();
            textBitmap = null;
        }
        textBitmap = buildBitmap();
    }

    public Bitmap buildBitmap() {
        if (textStyle != null) {
            String align = textStyle.getAlign();
            int txtBoxW = this.canvasWidth2;
            int txtBoxH = this.canvasWidth2;
            float rotate = 0.0f;
            TxtSpiltHelper.TxtInfo txtInfo = TxtSpiltHelper.measureRichWords(textStyle, align, txtBoxW, txtBoxH, rotate);

            float maxW = txtInfo.lineMaxWidth;
            // Null is returned, and no bitmap is made, when no style is set or when the measured
            // widest line or total height is not positive.
            if (!(maxW <= 0.0f)) {
                int height = txtInfo.totalHeight;
                if (!(height <= 0)) {
                    int scaleW = txtBoxW;
                    int scaleH = txtBoxW;
                    // Both target dimensions passed here are the box width.
                    return TxtSpiltHelper.richTxtToBitmap(txtInfo, scaleW, scaleH, (int) maxW, height, textStyle.getVerticalAlign(), textStyle.getAlign());
                }
            }
        }

        return null;
    }

    public String getText() {
        return text;
    }

    public ShotImageTextStyle getTextStyle() {
        return textStyle;
    }

    public Paint.Align getTextAlign() {
        return textAlign;
    }

    @Override
    public TextControllerInfo getInfo() {
        TextControllerInfo info = super.getInfo();
        // Set after the base class fills in the shared layout fields, replacing its default type.
        info.setControllerType(5);
        info.setText(text);
        info.setScaledDensity(scaledDensity);
        info.setTextStyle(textStyle);
        info.setTextAlign(textAlign);
        info.setRichTxtCanvasWidth(canvasWidth2);
        if (textBitmap != null) {
            String path = BitmapFileUtils.saveBitmap(textBitmap, false);
            info.setBitmapPath(path);
        }
        info.setmBgPath(bgPath);
        return info;
    }
}
