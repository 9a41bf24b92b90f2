/*
 * Draws each word as a star burst. From the scene start, the word grows over scaleFrames with an
 * outlined copy fading in on top. For the rest of the burst window, only the outlined copy is
 * drawn, shrinking from scaleStart toward scaleEnd and fading out. Separately, three blurred white
 * stars per word travel outward and pulse in size. Each word's star positions are created on its
 * first draw with positive percent and stored by word index. prepare builds the single shared star
 * path, so it has to run before drawWord draws any star.
 */
package com.android.anima.scene.text.effect;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StarBurstEffect extends TextEffect {
    private PulseInterpolator pulseInterpolator;
    private Random random;
    private SpreadInterpolator spreadInterpolator;
    private Paint paint;
    private Path starPath;
    /**
     * Length in frames of the growing phase at the start of the burst.
     */
    private float scaleFrames;
    private float scaleEnd;
    /**
     * Used as each star's lifetime in frames and, multiplied by 0.2, as an extra 8.64-frame delay
     * before the star starts.
     */
    private float travelDistance;
    /**
     * Added to the delay to give the end of the word's scale and fade phases.
     */
    private float burstDuration;
    private float scaleStart;
    float starRadius;
    private FixDrawTxtParam borderParam;
    /**
     * Star particles per word, keyed by wordIndex and created lazily in drawWord.
     */
    private SparseArray<StarWordState> starStates;

    // rises to 1 at the midpoint and falls back to 0
    class PulseInterpolator implements Interpolator {
        AccelerateInterpolator accelerator;

        PulseInterpolator() {
            this.accelerator = new AccelerateInterpolator();
        }

        @Override
        public float getInterpolation(float time) {
            if (time <= 0.5f) {
                // With the library's default AccelerateInterpolator (t squared), time 0.25 maps to
                // 0.5 and returns 0.25; time 0.5 returns 1.
                return this.accelerator.getInterpolation(time * 2.0f);
            }
            return this.accelerator.getInterpolation((1.0f - time) * 2.0f);
        }
    }

    /**
     * Maps a star's life progress to its scale. It rises from 0.05 to 0.3 over the first quarter
     * and holds 0.3. Between 0.3 and 0.55 it pulses up to 1.0 around 0.425, then holds 0.3 again
     * to the end.
     */
    class SpreadInterpolator implements Interpolator {
        SpreadInterpolator() {
        }

        @Override
        public float getInterpolation(float time) {
            float offset;
            if (time <= 0.25f) {
                offset = 0.05f;
            } else {
                offset = 0.3f;
                if (time < 0.3f) {
                    return 0.3f;
                }
                if (!(time <= 0.55f)) {
                    return 0.3f;
                }
                // (time − 0.3) × 4 spans 0 to 1 over that interval, so the pulse peaks at 0.7 and
                // adding the offset gives 1.0.
                time = StarBurstEffect.this.pulseInterpolator.getInterpolation((time - 0.3f) * 4.0f) * 0.7f;
            }
            return time + offset;
        }
    }

    /**
     * One star's travel, with start and end positions and frames.
     */
    class StarParticle {
        public float startFrame;
        public float endFrame;
        public float startX;
        public float startY;
        public float endX;
        public float endY;

        StarParticle() {
        }
    }

    class StarWordState {
        public List<StarParticle> particles;

        StarWordState() {
        }

        /**
         * Creates three stars, each starting within ±0.6 word heights of the word center.
         */
        public void init(TxtSpiltHelper.OneWord wordTxt, int line_show_frame, float delay_frame) {
            this.particles = new ArrayList<>();
            RectF word_rect = wordTxt.getWordShowRectF();
            StarBurstEffect.this.random.nextInt(2);
            for (int i = 0; i < 3; i++) {
                StarParticle particle = new StarParticle();
                particle.startX = word_rect.centerX() + ((StarBurstEffect.this.random.nextFloat() - 0.5f) * 1.2f) * word_rect.height();
                particle.startY = word_rect.centerY() + (1.2f * (StarBurstEffect.this.random.nextFloat() - 0.5f)) * word_rect.height();
                // Horizontal travel is up to ±0.7 word heights.
                particle.endX = particle.startX + (1.4f * (StarBurstEffect.this.random.nextFloat() - 0.5f)) * word_rect.height();
                // Vertical travel of 0.1 to 0.7 word heights always points away from the center
                // line: stars below it move down, the others move up.
                if (particle.startY > word_rect.centerY()) {
                    particle.endY = particle.startY + ((StarBurstEffect.this.random.nextFloat() * 0.6f) + 0.1f) * word_rect.height();
                } else {
                    particle.endY = particle.startY - ((StarBurstEffect.this.random.nextFloat() * 0.6f) + 0.1f) * word_rect.height();
                }
                // Start frame is the line show frame, plus a random part of delay_frame, plus 8.64
                // frames.
                particle.startFrame = (((float) line_show_frame) + (StarBurstEffect.this.random.nextFloat() * delay_frame)) + StarBurstEffect.this.travelDistance * 0.2f;
                particle.endFrame = particle.startFrame + StarBurstEffect.this.travelDistance;
                StarBurstEffect.this.random.nextFloat();
                this.particles.add(particle);
            }
        }
    }

    // five-pointed star centered at the origin
    public static Path starPath(float rout, float rin) {
        Path mpath = new Path();
        for (int i = 0; i < 5; i++) {
            // Outer points sit at 18 + 72i degrees and inner points at 54 + 72i, alternating.
            // Negating the sine fits the y-down canvas, so the outer point at 90 degrees (i = 1)
            // points straight up.
            double outerAngle = ((i * 72) + 18) * 3.141592653589793d / 180.0d;
            if (i == 0) {
                mpath.moveTo((float) (Math.cos(outerAngle) * rout), (float) (-Math.sin(outerAngle) * rout));
            } else {
                mpath.lineTo((float) (Math.cos(outerAngle) * rout), (float) (-Math.sin(outerAngle) * rout));
            }
            double innerAngle = ((i * 72) + 54) * 3.141592653589793d / 180.0d;
            mpath.lineTo((float) (Math.cos(innerAngle) * rin), (float) (-Math.sin(innerAngle) * rin));
        }
        return mpath;
    }

    public StarBurstEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo line) {
        super(scene, line);
        // The word grows to 1.36 times its size, then the outlined copy shrinks toward 0.92.
        this.scaleStart = 1.36f;
        this.scaleEnd = 0.92f;
        this.burstDuration = 60.0f;
        this.travelDistance = 43.2f;
        this.scaleFrames = 18.0f;
        this.borderParam = FixDrawTxtParam.builder();
        // Flag value 1 is Paint.ANTI_ALIAS_FLAG.
        this.paint = new Paint(1);
        this.starStates = new SparseArray<>();
        this.random = new Random();
        this.pulseInterpolator = new PulseInterpolator();
        this.spreadInterpolator = new SpreadInterpolator();
    }

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord now_word, TextPaint base_img_paint, int scene_ms_from_start, float percent, int keyframe_ms_from_start, float delay_percent) {
        float moveOut_percent;
        int i;
        float txt_scale;
        TxtSceneDrawer txtSceneDrawer;
        // No star state is created and nothing is drawn until the word's progress is positive.
        if (percent <= 0.0f) {
            return;
        }
        StarWordState wordState = this.starStates.get(now_word.wordIndex);
        if (wordState == null) {
            wordState = new StarWordState();
            wordState.init(now_word, scene_ms_from_start, delay_percent);
            this.starStates.put(now_word.wordIndex, wordState);
        }
        // The word phases last until scene start plus delay plus burstDuration; after that only
        // stars can still be drawn.
        if (percent > 0.0f && ((float) keyframe_ms_from_start) < (((float) scene_ms_from_start) + delay_percent) + this.burstDuration) {
            if (((float) keyframe_ms_from_start) < ((float) scene_ms_from_start) + this.scaleFrames) {
                // grow the word with an outlined copy on top
                moveOut_percent = (((float) (keyframe_ms_from_start - scene_ms_from_start)) + 1.0f) / this.scaleFrames;
                txt_scale = 1.0f + ((this.scaleStart - 1.0f) * moveOut_percent);
                canvas.save();
                canvas.scale(txt_scale, txt_scale, now_word.getWordShowRectF().centerX(), now_word.getWordShowRectF().centerY());
                base_img_paint.setAlpha(255);
                txtSceneDrawer = this.scene;
                txtSceneDrawer.drawWordPlain(canvas, base_img_paint, now_word, this.scene.style4);
                base_img_paint.setAlpha((int) ((155.0f * moveOut_percent) + 50.0f));
                txtSceneDrawer = this.scene;
                txtSceneDrawer.drawWord(canvas, base_img_paint, now_word, this.scene.style4, this.borderParam);
                canvas.restore();
            } else {
                // shrink and fade out the outlined copy
                i = keyframe_ms_from_start - scene_ms_from_start;
                txtSceneDrawer = this.scene;
                // Length of the shrink phase. With delay 0 it is 60 − 18 = 42, so 39 frames in,
                // progress is 21/42 = 0.5, scale is 1.14 and alpha is 127.
                moveOut_percent = (delay_percent + this.burstDuration) - this.scaleFrames;
                moveOut_percent = (((float) i - this.scaleFrames) / moveOut_percent);
                txt_scale = this.scaleStart + ((this.scaleEnd - this.scaleStart) * moveOut_percent);
                canvas.save();
                canvas.scale(txt_scale, txt_scale, now_word.getWordShowRectF().centerX(), now_word.getWordShowRectF().centerY());
                base_img_paint.setAlpha((int) (255.0f * (1.0f - moveOut_percent)));
                txtSceneDrawer.drawWord(canvas, base_img_paint, now_word, this.scene.style4, this.borderParam);
                canvas.restore();
            }
        }
        if (percent > 0.0f) {
            for (StarParticle particle : wordState.particles) {
                if (((float) keyframe_ms_from_start) >= particle.startFrame && ((float) keyframe_ms_from_start) < particle.endFrame) {
                    float local_percent = (((float) keyframe_ms_from_start) - particle.startFrame) / (particle.endFrame - particle.startFrame);
                    float particleX = particle.startX + ((particle.endX - particle.startX) * local_percent);
                    float particleY = particle.startY + ((particle.endY - particle.startY) * local_percent);
                    float particle_scale = this.spreadInterpolator.getInterpolation(local_percent);
                    // The shared paint is reset and rebuilt for every star, so nothing carries
                    // over from other drawing.
                    this.paint.reset();
                    this.paint.setStyle(Paint.Style.FILL);
                    this.paint.setColor(-1);
                    this.paint.setMaskFilter(new BlurMaskFilter(3.0f, BlurMaskFilter.Blur.SOLID));
                    // Over the last quarter of its life, a star's alpha falls from 255 to 35.
                    if (local_percent > 0.75f) {
                        i = (int) (255.0f - ((220.0f * (local_percent - 0.75f)) * 4.0f));
                    } else {
                        i = 255;
                    }
                    this.paint.setAlpha(i);
                    canvas.save();
                    // The star path is centered on the origin, so the canvas is moved to the
                    // star's position first and then scaled about the origin.
                    canvas.translate(particleX, particleY);
                    canvas.scale(particle_scale, particle_scale, 0.0f, 0.0f);
                    canvas.drawPath(this.starPath, this.paint);
                    canvas.restore();
                }
            }
        }
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        // The outer radius is 25 scaled width units; the inner radius is half of that.
        this.starRadius = this.scene.getRealWidth(25.0f);
        this.starPath = starPath(this.starRadius, this.starRadius / 2.0f);
    }
}
