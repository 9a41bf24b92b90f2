/*
 * Draws each word unchanged and, in restoreAlpha, covers the whole text with a looping bitmap
 * sequence plus ten particle sprites that grow and fade. Sequence frames are turned 90 degrees
 * once at load and cached in style.bmpCacheHm under indexed keys, so other instances reuse them.
 * The sequence's alpha drops after fadeOutStart and its frame index advances across totalFrames
 * once timeAdvanceShow has passed. drawAnimated records the first word's size, which restoreAlpha
 * uses to size the sequence rect and particles, so a drawAnimated call must come first or those
 * sizes stay zero. Particle positions and lifetimes are randomized on the first draw with a
 * particle bitmap and then kept.
 */
package com.android.anima.scene.textfx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;

import com.android.anima.R;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.effect.BurstParticle;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleRotateEffect extends WordEffect {
    Bitmap[] rotateFrames;
    Bitmap particlePic;
    Paint framePaint;
    Paint particlePaint;
    private Random random;
    /**
     * Cleared after the first particle setup, so later frames reuse the same random particles.
     */
    private boolean needInit = true;  // 是否需要锁定一些粒子飞溅动画的参数
    private float particleSize;
    private float wordWidth;
    private float wordHeight;
    /**
     * Cleared once the first word's size is stored; later words do not change it.
     */
    private boolean needWordSize = true;
    public List<BurstParticle> particles;
    private LinearInterpolator interpolator;

    /**
     * Length of the sequence fade-out, counted from fadeOutStart.
     */
    protected int fadeFrames = 21;//文字淡入淡出所需要的帧数
    protected int fadeOutStart;
    /**
     * Frames over which the sequence index goes through one full pass; beyond that the index wraps
     * around.
     */
    private int totalFrames;
    /**
     * Particle fade-in and fade-out lengths, in frames of each particle's own lifetime.
     */
    private float fadeInFrames = 9;
    private float fadeOutFrames = 12;


    public ParticleRotateEffect(VerticalTxtDraw adapter, TxtSpiltHelper.TxtInfo txtInfo) {
        super(adapter, txtInfo);

        if (style.wingPathList != null && style.wingPathList.size() > 0) {
            rotateFrames = new Bitmap[style.wingPathList.size()];
            // Presence of the first frame's key is taken to mean the whole set is cached.
            if (!style.bmpCacheHm.containsKey("particle_rotate_subtitle_" + 0)) {
                for (int i = 0; i < rotateFrames.length; i++) {
                    Bitmap bitmap = ImageUtils.getBitmap(style.wingPathList.get(i));
                    rotateFrames[i]
                            = ImageUtils.rotate(bitmap, 90, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
                    style.bmpCacheHm.put("particle_rotate_subtitle_" + i, rotateFrames[i]);
                }
            } else {
                for (int i = 0; i < rotateFrames.length; i++) {
                    rotateFrames[i] = style.bmpCacheHm.get("particle_rotate_subtitle_" + i);
                }
            }
        } else {
            // Without custom paths the 49 built-in drawables below are used in order.
            rotateFrames = new Bitmap[49];
            if (!style.bmpCacheHm.containsKey("particle_rotate_subtitle_" + 1)) {
                int[] wingResouces = new int[]{R.drawable.xulie_00000, R.drawable.xulie_00001, R.drawable.xulie_00002, R.drawable.xulie_00003, R.drawable.xulie_00004,
                        R.drawable.xulie_00005, R.drawable.xulie_00006, R.drawable.xulie_00007, R.drawable.xulie_00008, R.drawable.xulie_00009,
                        R.drawable.xulie_00010, R.drawable.xulie_00011, R.drawable.xulie_00012, R.drawable.xulie_00013, R.drawable.xulie_00014,
                        R.drawable.xulie_00015, R.drawable.xulie_00016, R.drawable.xulie_00017, R.drawable.xulie_00018, R.drawable.xulie_00019,
                        R.drawable.xulie_00020, R.drawable.xulie_00021, R.drawable.xulie_00022, R.drawable.xulie_00023, R.drawable.xulie_00024,
                        R.drawable.xulie_00025, R.drawable.xulie_00026, R.drawable.xulie_00027, R.drawable.xulie_00028, R.drawable.xulie_00029,
                        R.drawable.xulie_00030, R.drawable.xulie_00031, R.drawable.xulie_00032, R.drawable.xulie_00033, R.drawable.xulie_00034,
                        R.drawable.xulie_00035, R.drawable.xulie_00036, R.drawable.xulie_00037, R.drawable.xulie_00038, R.drawable.xulie_00039,
                        R.drawable.xulie_00040,R.drawable.xulie_00041, R.drawable.xulie_00042, R.drawable.xulie_00043, R.drawable.xulie_00044,
                        R.drawable.xulie_00045, R.drawable.xulie_00046, R.drawable.xulie_00047, R.drawable.xulie_00048
                };
                for (int i = 0; i < rotateFrames.length; i++) {
                    Bitmap bitmap = ImageUtils.getBitmap(wingResouces[i]);
                    rotateFrames[i]
                            = ImageUtils.rotate(bitmap, 90, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
                    style.bmpCacheHm.put("particle_rotate_subtitle_" + i, rotateFrames[i]);
                }
            } else {
                for (int i = 0; i < rotateFrames.length; i++) {
                    rotateFrames[i] = style.bmpCacheHm.get("particle_rotate_subtitle_" + i);
                }
            }
        }

        // An empty particlePicPath leaves particlePic null, and then no particles are drawn; a
        // loaded bitmap is cached under its path.
        if (!TextUtils.isEmpty(style.particlePicPath)) {
            particlePic = style.bmpCacheHm.get(style.particlePicPath);
            if (particlePic == null) {
                particlePic = ImageUtils.getBitmap(style.particlePicPath);
                if (particlePic != null) {
                    style.bmpCacheHm.put(style.particlePicPath, particlePic);
                }
            }
        }
        fadeInFrames = 9;
        fadeOutFrames = 12;

        framePaint = new Paint();
        framePaint.setStyle(Paint.Style.FILL);
        framePaint.setAlpha(255);

        particlePaint = new Paint();
        random = new Random();

        particles = new ArrayList<>();
        interpolator = new LinearInterpolator();
        fadeFrames = 21;

        // Frame, in word-relative time, at which the sequence starts fading out.
        fadeOutStart = (adapter.style6).getTimeAppearFrame()
                + (adapter.style6).timeAdvanceShow
                + (adapter.style6).timeLastShow;

        totalFrames = style.getTimeShowFrame()
                + this.style.timeLastShow
                + this.style.timeAdvanceShow;
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        // Base particle size; particles start at two thirds to all of it and grow toward it.
        particleSize = host.getRealWidth(10);
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord oneWord,
                             TextPaint mPaint, int baseFrame, float progress,
                             int currentFrame, float totalFrames) {
        recordWordSize(oneWord);
        // The word itself gets no animation here; this only captures its size.
        host.drawWord(canvas, mPaint, oneWord);
    }

    public void recordWordSize(TxtSpiltHelper.OneWord oneWord) {
        if (needWordSize) {
            wordWidth = oneWord.txtWidth;
            wordHeight = oneWord.txtHeight;
            needWordSize = false;
        }
    }

    @Override
    public void restoreAlpha(Canvas canvas, TextPaint mPaint, int releativeFrame) {
        super.restoreAlpha(canvas, mPaint, releativeFrame);

        RectF txtRectF = txtInfo.getTxtShowRectF();
        /************************** 计算透明度 **********************************/
        Bitmap bitmap;
        float alpha;
        float percent;

        // Converts the scene-relative frame into the word's frame, counting timeAdvanceShow frames
        // early.
        int currentWordFrame = releativeFrame - style.getTimeDelayFrame() + style.timeAdvanceShow;
        int fadeOutStart = this.fadeOutStart;


        if (currentWordFrame >= fadeOutStart) {
            // Alpha is 1 - (currentWordFrame - fadeOutStart + 1) / 21; ten frames past fadeOutStart
            // gives 1 - 11/21, about 0.48.
            percent = interpolator.getInterpolation(((float) (currentWordFrame - fadeOutStart + 1) / (float) fadeFrames));

            alpha = 1.0f - percent;
            if (alpha < 0.0f) {
                // 最后透明度可能会出现负数的清楚
                alpha = 0.0f;
            }
        } else {
            alpha = 1.0f;
        }
        /************************** 计算透明度 end******************************/


        /************************** 计算翅膀坐标和透明度 **********************************/
        int currentBirdShowFrame = currentWordFrame - style.timeAdvanceShow;
        // Before the sequence starts the frame is held at -1, so percent2 becomes 0 and frame 0
        // shows.
        if (currentBirdShowFrame < 0) {
            currentBirdShowFrame = -1;
        }
        // With totalFrames 100 and 49 frames, show frame 29 gives 30/100 = 0.3 and index 14; show
        // frame 119 gives 1.2 * 49 = 58.8, wrapping to index 9.
        float percent2 = interpolator.getInterpolation(((float) (currentBirdShowFrame + 1) / (float) totalFrames));

        // 指示灯开启时，第一帧停在首张序列帧
        if (style.isZhiShiDengOpen && currentBirdShowFrame == 0) {
            percent2 = 0;
        }
        bitmap = rotateFrames[0];

        // The modulo keeps the index in range once percent2 reaches 1 or more.
        int index = (int) (rotateFrames.length * percent2) % rotateFrames.length;
        bitmap = rotateFrames[index];

        canvas.save();
        framePaint.setAlpha((int) (alpha * 255));

        float guideValue = 1.0f;
        // A non-empty particleHeightScale must be a valid float or parseFloat throws; it scales
        // the rect's width and the particles' vertical spread.
        if (!TextUtils.isEmpty(style.particleHeightScale)) {
            guideValue = Float.parseFloat(style.particleHeightScale);
        }
        float ctrlReduce = guideValue;
        float reduceOffset = wordWidth / 2 * (ctrlReduce - 1);
        // Centres a rect of wordWidth * scale across the text: text width 100, word width 40 and
        // scale 1.5 give reduceOffset 10 and offset 20, so the rect is 60 wide.
        float offset = (txtRectF.width() - wordWidth) / 2 - reduceOffset;
        // Vertically the rect reaches one word height above and below the text.
        RectF rectTarget = new RectF(offset + txtRectF.left, txtRectF.top - wordHeight, txtRectF.right - offset, txtRectF.bottom + wordHeight);

        canvas.drawBitmap(bitmap, null, rectTarget, framePaint);
        canvas.restore();

        /************************** 计算翅膀坐标和透明度  end ****************************/
        if (this.particlePic != null) {

            if (needInit) {
                // Particles are placed from the text rect and scale of this first call and do not
                // follow later changes.
                initParticles(ctrlReduce, txtRectF);
                needInit = false;
            }

            for (BurstParticle particle : particles) {
                int curFrame = releativeFrame;
                // Particle frames are compared with the scene-relative frame, not the word frame;
                // a particle whose end equals its start never draws, so progress never divides by
                // zero.
                if (curFrame >= particle.startFrame && curFrame < particle.endFrame) {
                    float progress = (curFrame - particle.startFrame) / (particle.endFrame - particle.startFrame);
                    // Fade-in takes alpha from 50 up to 250 over the first fadeInFrames; fade-out
                    // takes it from 255 down to 30 over the last fadeOutFrames.
                    if (curFrame < particle.startFrame + fadeInFrames) {
                        float fadeInPercentage = (curFrame - particle.startFrame) / fadeInFrames;
                        float particleAlpha = 50 + fadeInPercentage * 200;
                        particlePaint.setAlpha((int) particleAlpha);
                    } else if (curFrame >= particle.endFrame - fadeOutFrames) {
                        float fadeOutPercentage = ((curFrame - particle.endFrame) + fadeOutFrames) / fadeOutFrames;
                        float particleAlpha = 30 + (1.0f - fadeOutPercentage) * 225;
                        particlePaint.setAlpha((int) particleAlpha);
                    } else {
                        particlePaint.setAlpha(255);
                    }
                    RectF dstPart = new RectF();
                    // The end size grows from a fifth of particleSize to all of it as progress
                    // goes from 0 to 1, and the drawn size is interpolated from startSize toward
                    // it.
                    particle.endSize = particleSize / 5f + particleSize * 4 / 5f * progress;
                    float particleSize = particle.startSize + (particle.endSize - particle.startSize) * progress;


                    // Start and end points are equal, so each particle stays where it was placed.
                    float particleSizeX = particle.startX + (particle.endX - particle.startX) * progress;
                    float particleSizeY = particle.startY + (particle.endY - particle.startY) * progress;

                    dstPart.left = particleSizeX - particleSize / 2;
                    dstPart.right = dstPart.left + particleSize;
                    dstPart.top = particleSizeY - particleSize / 2;
                    dstPart.bottom = dstPart.top + particleSize;

                    canvas.drawBitmap(particle.bitmap, null, dstPart, particlePaint);
                }

            }
        }
    }


    private void initParticles(float ctrlReduce, RectF txtRectF) {
        // Replaces any earlier list with ten new particles.
        particles = new ArrayList<>();

        for (int i = 0; i < 10; i++) {
            BurstParticle burstParticle = new BurstParticle();


            burstParticle.bitmap = particlePic;
            // Spreads x across the text width plus one word width on each side, and y across the
            // text height times ctrlReduce.
            float posX = txtRectF.centerX() + (random.nextFloat() - .5f) * (txtRectF.width() + 2 * txtInfo.oneWordWidth);

            float posY = txtRectF.centerY() + (random.nextFloat() - .5f) * txtRectF.height() * ctrlReduce;
            burstParticle.startX = posX;
            burstParticle.startY = posY;

            burstParticle.endX = posX;
            burstParticle.endY = posY;

            int effectBegin = style.getTimeDelayFrame() - style.timeAdvanceShow;
            int effectEnd = style.getTimeDelayFrame() + style.getTimeAppearFrame() + style.timeLastShow;

            // Start is uniform in [effectBegin, effectEnd) and end uniform between start and
            // effectEnd; with 0 and 60 and two draws of 0.5, the particle lives from frame 30 to
            // 45.
            burstParticle.startFrame = (float) (effectBegin + Math.random() * (effectEnd - effectBegin));
            burstParticle.endFrame = (float) (burstParticle.startFrame + Math.random() * (effectEnd - burstParticle.startFrame));

            burstParticle.startSize = particleSize * 2 / 3f + particleSize / 3f * random.nextFloat();
            particles.add(burstParticle);
        }
    }
}
