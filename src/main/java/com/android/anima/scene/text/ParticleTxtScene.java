/*
 * Draws a particle overlay for one subtitle block: an animated frame sequence ("wing" bitmaps)
 * stretched around the text rectangle, plus ten randomly placed bitmap particles that fade in,
 * grow and fade out. The constructor loads the frame sequence and the particle bitmap, reusing the
 * style's bitmap cache so later instances on the same style skip decoding. initOnce must run
 * before drawParticles, because it sets particleWidth from the scene. drawParticles then picks the
 * wing frame from animation progress and builds the particles on its first call that has a
 * particle bitmap. Both layers fade with the scene's hide timing.
 */
package com.android.anima.scene.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;

import com.android.anima.R;
import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.effect.BurstParticle;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 附着在字幕上的动效--粒子
 */

public class ParticleTxtScene {
    protected TxtSpiltHelper.TxtInfo txtInfo;
    protected TxtSceneDrawer scene;
    /**
     * Frame sequence played over the subtitle's lifetime; drawParticles skips a frame that is
     * null.
     */
    Bitmap[] wingBitmaps;
    Bitmap particleBitmap;
    private ShotTxtAppStyle style;
    /**
     * Frame counts over which each particle's alpha ramps up from 50 and down to 30, set to 9 and
     * 12 in the constructor.
     */
    private float fadeInLength;
    private float fadeOutLength;
    Paint particlePaint;
    Paint bitmapPaint;
    public List<BurstParticle> particles;
    private float particleWidth;
    private Random random;
    private int totalFrames;
    protected LinearInterpolator interpolator;
    private boolean initialized = false;
    /**
     * Particles are built once, on the first drawParticles call that has a particle bitmap, so
     * they keep that frame's showRect and heightScale.
     */
    private boolean pendingParticles = true;

    public ParticleTxtScene(TxtSceneDrawer scene, ShotTxtAppStyle style, TxtSpiltHelper.TxtInfo txtInfo) {
        this.style = style;
        this.txtInfo = txtInfo;
        this.scene = scene;
        // Custom frames come from wingPathList; otherwise the 49 bundled drawables are used. Both
        // paths store under the keys particle_subtitle_0, particle_subtitle_1 and so on, so a
        // later instance with the same style reads whichever set was stored first.
        if (style.wingPathList != null && style.wingPathList.size() > 0) {
            wingBitmaps = new Bitmap[style.wingPathList.size()];
            // Presence of key 0 is taken to mean the whole set is cached, and the loop then reads
            // keys 0 to size-1.
            if (style.bmpCacheHm.containsKey("particle_subtitle_" + 0)) {
                for (int i = 0; i < wingBitmaps.length; i++) {
                    wingBitmaps[i] = style.bmpCacheHm.get("particle_subtitle_" + i);
                }
            } else {
                for (int i = 0; i < wingBitmaps.length; i++) {
                    wingBitmaps[i] = ImageUtils.getBitmap(style.wingPathList.get(i));
                    style.bmpCacheHm.put("particle_subtitle_" + i, wingBitmaps[i]);
                }
            }

        } else
        {
            wingBitmaps = new Bitmap[49];
            // Here presence of key 1 is the cache test, and the loop reads keys 0 to 48.
            if (style.bmpCacheHm.containsKey("particle_subtitle_" + 1)) {
                for (int i = 0; i < wingBitmaps.length; i++) {
                    wingBitmaps[i] = style.bmpCacheHm.get("particle_subtitle_" + i);
                }
            } else {
                int[] resIds = new int[]{
                        R.drawable.xulie_00000,
                        R.drawable.xulie_00001,
                        R.drawable.xulie_00002,
                        R.drawable.xulie_00003,
                        R.drawable.xulie_00004,
                        R.drawable.xulie_00005,
                        R.drawable.xulie_00006,
                        R.drawable.xulie_00007,
                        R.drawable.xulie_00008,
                        R.drawable.xulie_00009,
                        R.drawable.xulie_00010,
                        R.drawable.xulie_00011,
                        R.drawable.xulie_00012,
                        R.drawable.xulie_00013,
                        R.drawable.xulie_00014,
                        R.drawable.xulie_00015,
                        R.drawable.xulie_00016,
                        R.drawable.xulie_00017,
                        R.drawable.xulie_00018,
                        R.drawable.xulie_00019,
                        R.drawable.xulie_00020,
                        R.drawable.xulie_00021,
                        R.drawable.xulie_00022,
                        R.drawable.xulie_00023,
                        R.drawable.xulie_00024,
                        R.drawable.xulie_00025,
                        R.drawable.xulie_00026,
                        R.drawable.xulie_00027,
                        R.drawable.xulie_00028,
                        R.drawable.xulie_00029,
                        R.drawable.xulie_00030,
                        R.drawable.xulie_00031,
                        R.drawable.xulie_00032,
                        R.drawable.xulie_00033,
                        R.drawable.xulie_00034,
                        R.drawable.xulie_00035,
                        R.drawable.xulie_00036,
                        R.drawable.xulie_00037,
                        R.drawable.xulie_00038,
                        R.drawable.xulie_00039,
                        R.drawable.xulie_00040,
                        R.drawable.xulie_00041,
                        R.drawable.xulie_00042,
                        R.drawable.xulie_00043,
                        R.drawable.xulie_00044,
                        R.drawable.xulie_00045,
                        R.drawable.xulie_00046,
                        R.drawable.xulie_00047,
                        R.drawable.xulie_00048,
                };
                // resIds has exactly 49 entries, the same as wingBitmaps, so resIds[i] stays in
                // range.
                for (int i = 0; i < wingBitmaps.length; i++) {
                    wingBitmaps[i] = ImageUtils.getBitmap(resIds[i]);
                    style.bmpCacheHm.put("particle_subtitle_" + i, wingBitmaps[i]);
                }
            }
        }
        // The particle bitmap is cached under its own path. A failed load is not cached, so the
        // next instance tries again, and a null bitmap turns off the particle layer in
        // drawParticles.
        if (!TextUtils.isEmpty(style.particlePicPath)) {
            particleBitmap = style.bmpCacheHm.get(style.particlePicPath);
            if (particleBitmap == null) {
                particleBitmap = ImageUtils.getBitmap(style.particlePicPath);
                if (particleBitmap != null) {
                    style.bmpCacheHm.put(style.particlePicPath, particleBitmap);
                }
            }
        }

        fadeInLength = 9;
        fadeOutLength = 12;
        particlePaint = new Paint();
        particlePaint.setStyle(Paint.Style.FILL);
        particlePaint.setAlpha(255);
        bitmapPaint = new Paint();
        random = new Random();
        particles = new ArrayList<>();
        interpolator = new LinearInterpolator();
        // The wing sequence runs over the shown frames plus timeLastShow and timeAdvanceShow;
        // moment in drawParticles reaches 1 after this many frames.
        totalFrames = style.getTimeShowFrame() + style.timeLastShow + style.timeAdvanceShow;
    }

    /**
     * particleWidth is the scene's getRealWidth(10) and sets every particle size, so it must be
     * set before particles are drawn.
     */
    public void initWidth(Canvas canvas) {
        particleWidth = scene.getRealWidth(10);
    }

    /**
     * Runs initWidth on the first call only; the canvas, textPaint and frameIndex arguments are
     * not otherwise used.
     */
    public void initOnce(Canvas canvas, TextPaint textPaint, int frameIndex) {
        if (!initialized) {
            initialized = true;
            initWidth(canvas);
        }
    }

    public void drawParticles(Canvas canvas, Paint drawPaint, int frameIndex) {
        float alphaValue = 1.0f;
        // Fade-out starts at rollHideFrame and falls linearly over rollFadeFrames. For example,
        // with rollFadeFrames 10 the alpha is 0.9 at rollHideFrame and reaches 0 nine frames
        // later; after that it is clamped to 0.
        if (frameIndex >= scene.rollHideFrame) {
            alphaValue = 1.0f - interpolator.getInterpolation((float) (frameIndex - scene.rollHideFrame + 1) / (float) scene.rollFadeFrames);
            if (alphaValue < 0) {
                alphaValue = 0;
            }
        }
        float moment;
        int shotIndex = frameIndex - style.timeAdvanceShow;
        int currentTimestamp = shotIndex;
        // Before timeAdvanceShow frames have passed, the timestamp is pinned to -1, so moment is 0
        // and the first wing frame shows.
        if (currentTimestamp < 0) { // 适配开始时显示
            currentTimestamp = -1;
        }
        // moment is progress through totalFrames; for example, totalFrames 100 at timestamp 49
        // gives 0.5. With isZhiShiDengOpen, timestamp 0 is forced to 0 instead of 1/totalFrames.
        if (!style.isZhiShiDengOpen || currentTimestamp != 0) {
            moment = interpolator.getInterpolation((float) (currentTimestamp + 1) / (float) (totalFrames));
        } else {  // 知识灯开启时的首帧
            moment = 0;
        }
        // shotIndex is reused with a different origin for particles: it adds the delay frames,
        // which matches the startFrame and endFrame range built in initParticles.
        shotIndex = frameIndex + style.getTimeDelayFrame() - style.timeAdvanceShow;
        RectF showRect = txtInfo.getTxtShowRectF();
        // Line mode 3 moves the rectangle up by twoRowLineSpace times the canvas width.
        if (style.showLineMode == 3) {
            showRect = new RectF(txtInfo.getTxtShowRectF().left, txtInfo.getTxtShowRectF().top - (style.twoRowLineSpace * canvas.getWidth()), txtInfo.getTxtShowRectF().right, txtInfo.getTxtShowRectF().bottom - (style.twoRowLineSpace * canvas.getWidth()));
        }
        Bitmap firstWing = wingBitmaps[0];
        // The frame index is moment scaled to the frame count; for example, 49 frames at moment
        // 0.5 gives index 24. The modulo wraps a moment of 1 or more back into the array instead
        // of indexing past its end.
        Bitmap useWing = wingBitmaps[((int) (wingBitmaps.length * moment)) % wingBitmaps.length];
        canvas.save();
        particlePaint.setAlpha((int) (255 * alphaValue));
        float heightScale;
        // particleHeightScale is a decimal string parsed on every frame, and an empty value means
        // 1. A non-numeric value throws NumberFormatException.
        if (!TextUtils.isEmpty(style.particleHeightScale)) {
            heightScale = Float.parseFloat(style.particleHeightScale);
        } else {
            heightScale = 1.0f;
        }
        // 按高度缩放比例计算上下内缩距离
        float verticalInset = (showRect.height() - txtInfo.oneWordHeight) / 2 - txtInfo.oneWordHeight / 2 * (heightScale - 1);
        // The inset makes the drawn wing exactly oneWordHeight × heightScale tall and centred in
        // showRect. For example, height 100, oneWordHeight 40 and scale 1.5 give an inset of 30 −
        // 10 = 20, so the wing is 60 tall. Horizontally it reaches one word width past each side.
        if (useWing != null) {
            canvas.drawBitmap(useWing, null, new RectF(showRect.left - txtInfo.oneWordWidth,
                    showRect.top + verticalInset,
                    showRect.right + txtInfo.oneWordWidth,
                    showRect.bottom - verticalInset), particlePaint);
        }

        canvas.restore();

        // Without a particle bitmap, only the wing layer is drawn.
        if (particleBitmap == null) return;
        if (pendingParticles) {
            initParticles(heightScale, showRect);
            pendingParticles = false;
        }
        RectF rect;
        for (BurstParticle particle : particles) {
            // A particle shows only on frames in [startFrame, endFrame). t is its 0 to 1 progress,
            // computed in float because the frame bounds are floats.
            if (shotIndex >= particle.startFrame && shotIndex < particle.endFrame) {
                float t = (shotIndex - particle.startFrame) / (particle.endFrame - particle.startFrame);
                // Fade-in rises from 50 toward 250 over fadeInLength frames, the last
                // fadeOutLength frames fall from 255 to 30, and frames in between are 255. Each
                // result is then scaled by the scene fade alpha.
                if (shotIndex < particle.startFrame + fadeInLength) {
                    bitmapPaint.setAlpha((int) ((shotIndex - particle.startFrame) * 200 / fadeInLength + 50));
                } else if (shotIndex >= particle.endFrame - fadeOutLength) {
                    bitmapPaint.setAlpha((int) ((1 - ((shotIndex - particle.endFrame + fadeOutLength) / fadeOutLength)) * 225 + 30));
                } else {
                    bitmapPaint.setAlpha(255);
                }
                bitmapPaint.setAlpha((int) (bitmapPaint.getAlpha() * alphaValue));
                rect = new RectF();
                // currentSize grows from a fifth of particleWidth to all of it as t goes from 0 to
                // 1. size blends from the particle's base size toward currentSize, so each
                // particle starts at its base size and ends at particleWidth.
                particle.currentSize = particleWidth / 5 + 4 * particleWidth / 5 * t;
                float size = particle.size + (particle.currentSize - particle.size) * t;
                // endX and endY equal the start, so particles stay in place. The rect is a square
                // of side size centred on (x, y).
                float x = particle.startX + (particle.endX - particle.startX) * t;
                float y = particle.startY + (particle.endY - particle.startY) * t;
                rect.left = x - size / 2;
                rect.right = rect.left + size;
                rect.top = y - size / 2;
                rect.bottom = rect.top + size;
                canvas.drawBitmap(particle.bitmap, null, rect, bitmapPaint);
            }
        }
    }


    public static ParticleTxtScene create(TxtSceneDrawer scene, ShotTxtAppStyle style, TxtSpiltHelper.TxtInfo txtInfo) {
        return new ParticleTxtScene(scene, style, txtInfo);
    }

    /**
     * Replaces the list with ten particles. X is spread across showRect widened by one word width
     * on each side, and Y across the showRect height times heightScale, both centred on the
     * rectangle.
     */
    private void initParticles(float heightScale, RectF showRect) {
        particles = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            BurstParticle particle = new BurstParticle();
            particle.bitmap = particleBitmap;
            particle.startX = showRect.centerX() + (random.nextFloat() - 0.5f) * (showRect.width() + txtInfo.oneWordWidth * 2);
            particle.startY = showRect.centerY() + (random.nextFloat() - 0.5f) * showRect.height() * heightScale;
            particle.endX = particle.startX;
            particle.endY = particle.startY;
            // Frames use the same origin as shotIndex in drawParticles. startFrame is uniform
            // between delay − advance and delay + appear + lastShow, and endFrame falls between
            // startFrame and that upper bound. For example, delay 0, advance 10, appear 20 and
            // lastShow 30 give a range of −10 to 50, and a lifetime can be very short.
            int startShotTextLeftExitFrame = style.getTimeDelayFrame() - style.timeAdvanceShow;
            int callTextStaySecsFrames = style.getTimeDelayFrame() + style.getTimeAppearFrame() + style.timeLastShow;
            particle.startFrame = (float) (startShotTextLeftExitFrame + Math.random() * (callTextStaySecsFrames - startShotTextLeftExitFrame));
            particle.endFrame = (float) (particle.startFrame + Math.random() * (callTextStaySecsFrames - particle.startFrame));
            // The base size is between two thirds of particleWidth and the full width.
            particle.size = 2 * particleWidth / 3 + particleWidth / 3 * random.nextFloat();
            particles.add(particle);
        }
    }

}
