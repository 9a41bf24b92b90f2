/*
 * Shows a block of wrapped text near the bottom of the frame. The text opens from the middle
 * outward, holds, and then closes from its top and bottom edges toward the middle. Each frame lays
 * the text out again in a 600-unit design space and draws it into an offscreen layer. CLEAR then
 * erases horizontal bands to hide the parts not yet shown or already wiped, and the layer is
 * composited onto the canvas.
 */
package com.android.anima.effect2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextPaint;

import com.android.anima.AnimationStep;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.FrameRange;
import com.android.anima.utils.AreaUtils;
import com.android.anima.utils.TextUtils;

import java.util.ArrayList;

public class TextWipeEffect extends AnimationStep {
    private ShotImageTextStyle style;
    private String text;
    private int revealFrames, holdFrames, wipeFrames;
    private float unit;
    private FrameRange scene;

    public TextWipeEffect(String text, FrameRange scene, ShotImageTextStyle style) {
        super(scene);
        this.scene = scene;
        this.style = style;
        // The range is split into 87 units: 12 to reveal, 69 to hold and 6 to wipe; e.g. 174
        // frames give 24, 138 and 12 frames.
        unit = scene.getLength() * 1.0f / 87f;
        revealFrames = (int)(12 * unit);
        holdFrames = (int)(69 * unit);
        wipeFrames = (int)(6 * unit);
        this.text = text;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int played) {
        if(! mFrameIndexRange.contains(played)) return;

        int frameIndex = mFrameIndexRange.toRelative(played);

        // Drawing into a separate layer stops the CLEAR rectangles from erasing what is already on
        // the canvas; restoreToCount composites the layer through the caller's paint.
        int id = canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint, Canvas.ALL_SAVE_FLAG);

        float max = 600.0f;
        float scaleX = canvas.getWidth() / max;
        float scaleY = canvas.getHeight() / max;

        boolean isLandscape = AreaUtils.isLandscapeMode(canvas);

        TextPaint textPaint = new TextPaint();
        TextUtils.setTextPaint(canvas.getWidth(), textPaint, style, 40);

        int lineSpacing = 12;

        float lineHeight = TextUtils.getBounds(textPaint, text).height() / scaleY;

        float textWidth = TextUtils.getRealLineWidth(textPaint, text) / scaleX + 0.5f;
        if (textWidth > 512) {
            textWidth = 512;
        }

        ArrayList<String> lines = TextUtils.fragmentString(textPaint, text, (int) (textWidth * scaleX));

        int lineNum = lines.size();
        float linesHeight = lineHeight * lineNum + (lineNum - 1) * lineSpacing;

        // The box is 10% taller than the lines and sits 50 design units above the bottom in
        // landscape, 130 otherwise.
        float bgHeight = linesHeight * 1.1f;

        float bgTop = max - bgHeight - (isLandscape ? 50 : 130);
        float middleY = bgTop + bgHeight * 0.5f;

        if(frameIndex < revealFrames) {
            for(int i = 0; i < lineNum; i++) {

                float offsetY = i * (lineHeight + lineSpacing);
                TextUtils.drawTextCenter(canvas, textPaint, lines.get(i), (int) (max/2 * scaleX), (int) ((bgTop + 0.5f * lineHeight + offsetY) * scaleY));
            }

            // The cleared bands cover middleY ± wipeHeight except for a gap around middleY that
            // widens as frameIndex grows. At frame 0 the whole span is cleared. With wipeHeight 30
            // and revealFrames 12, frame 6 leaves middleY ± 15 visible. revealFrames is at least 1
            // here, since frameIndex is below it.
            float wipeHeight = bgHeight * 0.55f;
            float _wipeHeight = wipeHeight * frameIndex;
            float upper = middleY - _wipeHeight / revealFrames;
            float bottom = middleY + _wipeHeight / revealFrames;
            RectF upperRect = new RectF(0 * scaleX, (middleY - wipeHeight) * scaleY, max * scaleX, upper * scaleY);
            RectF bottomRect = new RectF(0 * scaleX, bottom * scaleY, max * scaleX, (middleY + wipeHeight) * scaleY);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawRect(upperRect, paint);
            canvas.drawRect(bottomRect, paint);
            // Resetting the transfer mode puts the caller's paint back to normal drawing.
            paint.setXfermode(null);
        }else {
            int index = frameIndex - revealFrames;
            if(index < holdFrames) {
                for(int i = 0; i < lineNum; i++) {
                    float offsetY = i * (lineHeight + lineSpacing);
                    TextUtils.drawTextCenter(canvas, textPaint, lines.get(i), (int) (max/2 * scaleX), (int) ((bgTop + 0.5f * lineHeight + offsetY) * scaleY));
                }
            }else {
                index -= holdFrames;
                // Once the wipe phase is over no text is drawn, so the empty layer adds nothing to
                // the canvas.
                if(index < wipeFrames) {
                    for(int i = 0; i < lineNum; i++) {
                        float offsetY = i * (lineHeight + lineSpacing);
                        TextUtils.drawTextCenter(canvas, textPaint, lines.get(i), (int) (max/2 * scaleX), (int) ((bgTop + 0.5f * lineHeight + offsetY) * scaleY));
                    }

                    float wipeHeight = bgHeight * 0.55f;
                    // Here the bands grow inward from the outer edges. At index 0 both are empty,
                    // and each frame adds wipeHeight/wipeFrames to each band, so the visible text
                    // closes toward middleY.
                    float start = middleY - wipeHeight;
                    float end = 1.0f * wipeHeight * index;
                    float upper = start + end / wipeFrames;
                    float bottom = middleY + wipeHeight;
                    bottom = bottom - end / wipeFrames;
                    RectF upperRect = new RectF(0 * scaleX, start * scaleY, max * scaleX, upper * scaleY);
                    RectF bottomRect = new RectF(0 * scaleX, bottom * scaleY, max * scaleX, (middleY + wipeHeight) * scaleY);

                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    canvas.drawRect(upperRect, paint);
                    canvas.drawRect(bottomRect, paint);
                    paint.setXfermode(null);

                }
            }
        }

        canvas.restoreToCount(id);
    }
}
