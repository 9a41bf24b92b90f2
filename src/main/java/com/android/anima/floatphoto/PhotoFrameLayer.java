/*
 * Animates a framed photo card flying into place. The constructor renders the frame, the
 * center-cropped photo and, when text is set, a caption panel into a half-resolution bitmap once,
 * then drops the photo; draw only moves, rotates and stretches that cached bitmap. On each frame,
 * an eased progress over the first animEnd local frames interpolates the position from the clip's
 * enter-motion start point to its end point and the rotation from zero to the full angle. After
 * that, both stay at their end values. Positions use a 600 by 600 virtual grid scaled to the
 * canvas.
 */
package com.android.anima.floatphoto;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import com.android.anima.AnimationStep;
import com.android.anima.R;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.PhotoTimelineScene;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.AreaUtils;
import com.android.anima.utils.TextUtils;

import java.util.ArrayList;

public class PhotoFrameLayer extends AnimationStep {

    /**
     * Supplies the active frame range, local frame conversion and the enter motion.
     */
    private PhotoTimelineScene.TimelineClip frameRange;

    private Bitmap photo;

    /**
     * Start and end of the enter motion in virtual units; draw scales them to pixels before
     * translating.
     */
    private PhotoTimelineScene.Vec2 startPoint;
    private PhotoTimelineScene.Vec2 endPoint;

    private Resources resources;

    /**
     * Built once by getFrameBitmap; draw reads it without a null check.
     */
    private Bitmap cachedBitmap;

    // 动画结束帧
    private int animEnd = 0;

    // 阴影偏移
    private int shadowOffset = 0;

    /**
     * Final rotation in degrees, read from the clip's getOffsetSeconds value and applied
     * counter-clockwise about the canvas center.
     */
    private float rotation;

    private String text;
    private ShotImageTextStyle textStyle;

    public PhotoFrameLayer(Context context, Canvas canvas, PhotoTimelineScene.TimelineClip clip, Bitmap photo, String text, ShotImageTextStyle textStyle, float scale) {
        this.frameRange = clip;

        PhotoTimelineScene.EnterMotion motion = clip.getEnterMotion();
        this.startPoint = motion.getStart();
        this.endPoint = motion.getEnd();

        this.photo = photo;
        this.resources = context.getResources();

        // 阴影位移
        shadowOffset = (int) (scale * 0.76f * 30f);

        // The motion ends shadowOffset frames before the clip does; a 100-frame clip with scale 1
        // gives animEnd 78, leaving 22 frames at rest.
        animEnd = clip.getClipFrames() - shadowOffset;

        rotation = clip.getOffsetSeconds();

        this.text = text;
        this.textStyle = textStyle;

        // The cache must be built here while photo is still set, because drawPhotoFrame draws it;
        // after the field is cleared, the cache is the only image this layer keeps.
        getFrameBitmap(canvas);

        this.photo = null;
    }

    // 加宽文字
    private void drawBroadText(Canvas canvas, Paint paint) {
        // 文字插值，用来计算适应画布的文字大小
        final float scaleX = 1f * canvas.getWidth() / 600;
        final float scaleY = 1f * canvas.getHeight() / 600;

        TextPaint textPaint = new TextPaint();

        TextUtils.setTextPaint(canvas.getWidth(), textPaint, textStyle, 40);

        boolean landscape = AreaUtils.isLandscapeMode(canvas);

        float textSpace = 12;
        float textPadding = 15;

        // In portrait the spacing and padding are multiplied by width/height, so once scaleY
        // converts them to pixels they scale with canvas width.
        if (!landscape) {
            textSpace = canvas.getWidth() * textSpace / canvas.getHeight();
            textPadding = canvas.getWidth() * textPadding / canvas.getHeight();
        }

        // Line height and unwrapped width in virtual units; the width is capped at 500 so text
        // wraps inside the 520-unit-wide panel.
        float textHeight = TextUtils.getRealLineHeight(textPaint) / scaleY;
        float realMaxWidth = TextUtils.getRealLineWidth(textPaint, text) / scaleX + 0.5f;

        if (realMaxWidth > 500) {
            realMaxWidth = 500;
        }

        // 拆分字符串
        ArrayList<String> list = TextUtils.fragmentString(textPaint, text, (int) (realMaxWidth * scaleX));


        // Panel height is the lines plus the gaps plus padding at top and bottom; two lines of
        // height 30 with gap 12 and padding 15 give 60 + 12 + 30 = 102.
        float paddingH = list.size() * textHeight + (list.size() - 1) * textSpace + 2 * textPadding;

        Bitmap broadBg = BitmapFactory.decodeResource(resources, R.drawable.float_photo_broad_text_bg);
        Rect bgRect = new Rect(0, 0, broadBg.getWidth(), broadBg.getHeight());

        float stdBottomHeight = 85;

        if (!landscape) {
            stdBottomHeight = canvas.getWidth() * stdBottomHeight / canvas.getHeight();
        }

        // Enforces a minimum height of stdBottomHeight (85 units in landscape); the negated
        // comparison also replaces a NaN height.
        if (!(paddingH > stdBottomHeight)) {
            paddingH = stdBottomHeight;
        }

        // The panel runs from x = 40 to 560 and sits on the bottom edge of the 600-unit grid; the
        // text is then drawn around the panel's vertical middle at 600 - paddingH / 2.
        RectF bgRectF = new RectF(40 * scaleX, (600 - paddingH) * scaleY, 560 * scaleX, 600 * scaleY);

        canvas.drawBitmap(broadBg, bgRect, bgRectF, paint);

        // 绘画文字
        TextUtils.drawTextCenter(canvas, textPaint, list, textHeight, textSpace, 300, 600 - paddingH * 0.5f);
    }

    /**
     * Returns the cached render, building it on the first call at half the canvas width and
     * height; draw stretches it back over the full canvas.
     */
    public Bitmap getFrameBitmap(Canvas canvas) {
        if (cachedBitmap != null) {
            return cachedBitmap;
        }

        Paint paint = new Paint();
        // 画bitmap
        Bitmap frameBitmap = Bitmap.createBitmap(canvas.getWidth() / 2, canvas.getHeight() / 2, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(frameBitmap);
        // Turns on anti-aliasing and bitmap filtering for everything drawn into the cache,
        // whatever flags the paint carries.
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        drawPhotoFrame(c, paint);

        cachedBitmap = frameBitmap;

        return cachedBitmap;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int currentFrame) {
        if (!frameRange.isActiveAt(currentFrame)) {
            return;
        }

        int relativeFrame = frameRange.toLocalFrame(currentFrame);

        canvas.save();
        // 文字插值，用来计算适应画布的文字大小
        final float scaleX = 1f * canvas.getWidth() / 600;
        final float scaleY = 1f * canvas.getHeight() / 600;

        // Eased progress over the motion; it is clamped only from above, at 1.
        float progress = AnimationMath.easeInOutCurve(1.0f * relativeFrame / animEnd);
        if (progress > 1) {
            progress = 1;
        }

        float alpha = progress;

        float currentX = 0, currentY = 0;

        // During the motion the point moves linearly from start to end by the eased value: start
        // (0, 600), end (0, 0) and progress 0.5 give (0, 300), which is translated by 300 * scaleY
        // pixels.
        if (relativeFrame < animEnd) {
            currentX = (startPoint.getX() + (endPoint.getX() - startPoint.getX()) * 1.0f * alpha);
            currentY = (startPoint.getY() + (endPoint.getY() - startPoint.getY()) * 1.0f * alpha);
        } else {
            currentX = endPoint.getX();
            currentY = endPoint.getY();
        }

        // 平移
        canvas.translate(currentX * scaleX, currentY * scaleY);

        // 处理角度
        if (relativeFrame < animEnd) {
            // Rotation grows with the same eased value and is held at the full angle once the
            // motion is over.
            canvas.rotate(-rotation * alpha, canvas.getWidth() / 2, canvas.getHeight() / 2);
        } else {
            canvas.rotate(-rotation, canvas.getWidth() / 2, canvas.getHeight() / 2);
        }
        // 画bitmap
        Bitmap frameBitmap = cachedBitmap;

        Rect rect = new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
        // The half-size cache is stretched over the whole canvas, then moved by the translate and
        // rotate above.
        RectF frameRect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());

        canvas.drawBitmap(frameBitmap, rect, frameRect, paint);

        canvas.restore();
    }

    /**
     * 画相框、照片和文字
     */
    private void drawPhotoFrame(Canvas canvas, Paint paint) {
        // Draws into the cache canvas: the frame image fills the whole 600-unit grid and the photo
        // goes into the 85 to 515 inset.
        canvas.save();
        // 文字插值，用来计算适应画布的文字大小
        final float scaleX = 1f * canvas.getWidth() / 600;
        final float scaleY = 1f * canvas.getHeight() / 600;

        Bitmap frameBitmap = BitmapFactory.decodeResource(resources, R.drawable.photo_frame);
        Rect rect = new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
        RectF frameRect = new RectF(0, 0 * scaleY, 600 * scaleX, 600 * scaleY);

        canvas.drawBitmap(frameBitmap, rect, frameRect, paint);

        // 画布宽高比
        Rect phoRect = AreaUtils.getInCenter(photo, 1.f * canvas.getWidth() / canvas.getHeight());

        // The photo's source rect comes from AreaUtils.getInCenter using this canvas's aspect
        // ratio and is drawn into the 430-unit inset square.
        RectF phoRectF = new RectF(scaleX * 85, 85 * scaleY, 515 * scaleX, 515 * scaleY);

        canvas.drawBitmap(photo, phoRect, phoRectF, paint);

        // isEmpty is true for both null and an empty string, so the caption panel is drawn only
        // when there is real text.
        if (!android.text.TextUtils.isEmpty(text)) {
            drawBroadText(canvas, paint);
        }

        canvas.restore();
    }
}
