/*
 * Turns a list of dance clips into effects on a video draw pad, choosing what to build from each
 * clip's numeric effect type. applyFrontEffects attaches animations to the video frame layer, adds
 * drawing callbacks to one shared canvas layer, or adds MV layers; applyBackEffects adds
 * ghost-style drawing callbacks on a second canvas layer, adds MV layers and switches on the
 * tracker's frame capture. The shared PixelRegionTracker supplies the mask bitmap and the dancer
 * region that the renderers and MvAnimation follow, while area and scale map that region onto the
 * pad. For type 3, applyBackEffects creates the MvAnimation that applyFrontEffects then looks up,
 * so the back pass must run first.
 */
package com.syriRa.VCore.activity.edit.dance_life;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.CycleInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.syriRa.VCore.entity.DanceLifeBean;
import com.syrira.common.utils.util.FileUtils2;
import com.lansosdk.box.Animation;
import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.CanvasRunnable;
import com.lansosdk.box.Layer;
import com.lansosdk.box.VideoFrameLayer;
import com.lansosdk.videoeditor.DrawPadAllExecute2;

import java.util.HashMap;
import java.util.List;

public class DanceLifeRenderer {
    List<DanceLifeClip> effects;
    PixelRegionTracker tracker;
    /**
     * Factor from tracker bitmap coordinates to pad coordinates; MvAnimation multiplies the
     * region's centre and size by it.
     */
    float scale;
    /**
     * Pad rectangle the effects cover: MV layers are centred on it and stretched to it, and the
     * canvas renderers draw into it.
     */
    RectF area;
    /**
     * Created on the first type 2, 4 or 5 clip and then shared, so one canvas layer carries every
     * such drawing callback.
     */
    CanvasLayer canvasLayer;
    /**
     * Separate canvas layer for the back-pass types 7 and 8, also created once on first need.
     */
    CanvasLayer overlayCanvasLayer;
    /**
     * Links each type 3 clip to its MvAnimation: filled by applyBackEffects and read by
     * applyFrontEffects, so one animation moves both the back and front MV layers.
     */
    HashMap<DanceLifeClip, MvAnimation> mvAnimations;

    public DanceLifeRenderer(List<DanceLifeClip> effects, PixelRegionTracker tracker, RectF area, VideoFrameLayer videoFrameLayer, float scale) {
        this.tracker = tracker;
        this.effects = effects;
        this.area = area;
        this.scale = scale;
        mvAnimations = new HashMap<>();
    }


    /**
     * Walks the clips once and builds each front effect; types not handled here are skipped, and a
     * null or empty list does nothing.
     */
    public void applyFrontEffects(DrawPadAllExecute2 padExecute, VideoFrameLayer videoFrameLayer) {
        if (effects == null || effects.size() == 0)
            return;

        for (DanceLifeClip clip : effects) {

            DanceLifeBean bean = clip.getBean();
            // The type is stored as a string, so a non-numeric value makes Integer.parseInt throw
            // and ends the whole pass.
            switch (Integer.parseInt(clip.getBean().getEffect_type())) {
                case 1:
                    // Types 1, 9 and 10 animate the video frame layer itself through its
                    // sub-layers instead of adding a new layer.
                    videoFrameLayer.addAnimationOLD(new VideoFrameAnimation(videoFrameLayer, clip));
                    break;
                case 9:
                    videoFrameLayer.addAnimationOLD(new PulseAnimation(videoFrameLayer, clip));
                    break;
                case 10:
                    videoFrameLayer.addAnimationOLD(new FlickerAnimation(tracker, videoFrameLayer, clip));
                    break;
                case 2:
                    if (canvasLayer == null) {
                        canvasLayer = padExecute.addCanvasLayer();
                    }
                    canvasLayer.addCanvasRunnable(new CanvasRunnable() {
                        EffectRenderer effectRenderer;
                        @Override
                        public void onDrawCanvas(CanvasLayer canvasLayer, Canvas canvas, long presentationTimeUs) {
                            // The renderer is built on the first draw callback rather than here,
                            // and reused for every later frame.
                            if (effectRenderer == null) {
                                effectRenderer = new EffectRenderer(tracker, area, clip);
                            }
                            // Presentation time arrives in microseconds; dividing by 1e6 gives
                            // seconds, e.g. 2500000 becomes 2.5.
                            effectRenderer.draw(canvas, presentationTimeUs / 1e6f);
                        }
                    });
                    break;
                case 4:
                case 5:
                    if (canvasLayer == null) {
                        canvasLayer = padExecute.addCanvasLayer();
                    }
                    canvasLayer.addCanvasRunnable(new CanvasRunnable() {
                        BorderRenderer borderRenderer;
                        @Override
                        public void onDrawCanvas(CanvasLayer canvasLayer, Canvas canvas, long presentationTimeUs) {
                            if (borderRenderer == null) {
                                borderRenderer = new BorderRenderer(tracker, area, clip);
                            }
                            borderRenderer.draw(canvas, presentationTimeUs / 1e6f);
                        }
                    });
                    break;
                case 11:
                    // Both the colour and the mask video must exist on disk; if either is missing
                    // the clip is dropped without error.
                    if (FileUtils2.isFileExists(bean.getLocal_front_mv_mask()) && FileUtils2.isFileExists(bean.getLocal_front_mv_color())) {
                        Layer layer = padExecute.addMVLayer(bean.getLocal_front_mv_color(), bean.getLocal_front_mv_mask());
                        layer.setPosition(area.centerX(), area.centerY());
                        layer.setScaledValue(area.width(), area.height());
                        // The layer is present for the whole video, and VisibilityAnimation shows
                        // it only inside the clip's time window.
                        layer.addAnimationOLD(new VisibilityAnimation(clip));
                    }
                    break;
                case 3:
                    if (FileUtils2.isFileExists(bean.getLocal_front_mv_mask()) && FileUtils2.isFileExists(bean.getLocal_front_mv_color())) {
                        // Relies on applyBackEffects having stored this clip's animation before
                        // this pass.
                        MvAnimation animation = mvAnimations.get(clip);
                        Layer layer = padExecute.addMVLayer(bean.getLocal_front_mv_color(), bean.getLocal_front_mv_mask());
                        layer.setPosition(area.centerX(), area.centerY());
                        layer.setScaledValue(area.width(), area.height());
                        animation.setFrontLayer(layer);
                        // the animation is already driven by the back layer when one was added
                        if (animation.getBackLayer() == null) {
                            layer.addAnimationOLD(animation);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Builds the back effects in one pass over the clips; it has to run before applyFrontEffects
     * so type 3 clips have their MvAnimation ready.
     */
    public void applyBackEffects(DrawPadAllExecute2 padExecute) {
        if (effects == null || effects.size() == 0)
            return;
        for (DanceLifeClip clip : effects) {
            DanceLifeBean bean = clip.getBean();
            switch (Integer.parseInt(clip.getBean().getEffect_type())) {
                case 7:
                    // Ghost trails need past frames, so capture in the tracker is switched on and
                    // capped at 14 frames; a type 8 clip sets 25 instead, and whichever is set
                    // last wins.
                    tracker.setEnabled(true);
                    tracker.setMaxFrames(14);
                    if (overlayCanvasLayer == null) {
                        overlayCanvasLayer = padExecute.addCanvasLayer();
                    }
                    overlayCanvasLayer.addCanvasRunnable(new CanvasRunnable() {
                        GhostTrailRenderer ghostTrailRenderer;
                        @Override
                        public void onDrawCanvas(CanvasLayer canvasLayer, Canvas canvas, long presentationTimeUs) {
                            if (ghostTrailRenderer == null) {
                                ghostTrailRenderer = new GhostTrailRenderer(tracker, area, clip);
                            }
                            ghostTrailRenderer.draw(canvas, presentationTimeUs / 1e6f);
                        }
                    });
                    break;
                case 11:
                    if (FileUtils2.isFileExists(bean.getLocal_back_mv_color()) && FileUtils2.isFileExists(bean.getLocal_back_mv_mask())) {
                        Layer layer = padExecute.addMVLayer(bean.getLocal_back_mv_color(), bean.getLocal_back_mv_mask());
                        layer.setPosition(area.centerX(), area.centerY());
                        layer.setScaledValue(area.width(), area.height());
                        layer.addAnimationOLD(new VisibilityAnimation(clip));
                    }
                    break;
                case 3:
                    // The animation is registered before the file check so the front pass can find
                    // it even when the back MV files are missing; it then has no back layer and
                    // the front layer drives it.
                    MvAnimation animation = new MvAnimation(clip);
                    mvAnimations.put(clip, animation);

                    if (FileUtils2.isFileExists(bean.getLocal_back_mv_color()) && FileUtils2.isFileExists(bean.getLocal_back_mv_mask())) {
                        Layer layer = padExecute.addMVLayer(bean.getLocal_back_mv_color(), bean.getLocal_back_mv_mask());
                        layer.setPosition(area.centerX(), area.centerY());
                        layer.setScaledValue(area.width(), area.height());
                        animation.setBackLayer(layer);
                        // With a back layer present, this layer runs the animation each frame and
                        // the animation also positions the front layer.
                        layer.addAnimationOLD(animation);
                    }
                    break;
                case 8:
                    tracker.setEnabled(true);
                    tracker.setMaxFrames(25);
                    if (overlayCanvasLayer == null) {
                        overlayCanvasLayer = padExecute.addCanvasLayer();
                    }
                    overlayCanvasLayer.addCanvasRunnable(new CanvasRunnable() {
                        DualGhostRenderer dualGhostRenderer;
                        @Override
                        public void onDrawCanvas(CanvasLayer canvasLayer, Canvas canvas, long presentationTimeUs) {
                            if (dualGhostRenderer == null)
                                dualGhostRenderer = new DualGhostRenderer(tracker, area, clip);
                            dualGhostRenderer.draw(canvas, presentationTimeUs / 1e6f);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Shows its layer only while the clip is active at the frame time and hides it otherwise.
     */
    class VisibilityAnimation extends Animation {
        DanceLifeClip effect;

        public VisibilityAnimation(DanceLifeClip effect) {
            this.effect = effect;
        }

        @Override
        public void run(Layer layer, long presentationTimeUs) {
            // Multiplying by 1f makes the division floating point, so 1234567 microseconds gives
            // 1.234567 seconds.
            if (!effect.isActiveAt(presentationTimeUs * 1f / 1e6f)) {
                layer.setVisibility(View.INVISIBLE);
                return;
            }
            layer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the MV layers follow the tracked dancer: each frame it reads the smoothed region,
     * scales it by scaleRatio and the pad scale, and gives front and back layer the same centre
     * and size, so one animation attached to either layer moves both.
     */
    class MvAnimation extends Animation {
        /**
         * Default only; the constructor replaces it with the bean's ratio.
         */
        float scaleRatio = 1.3f;
        float offsetRatio = 0f;
        DanceLifeClip effect;
        private Layer frontLayer;
        private Layer backLayer;

        public MvAnimation(DanceLifeClip effect) {
            this.effect = effect;
            scaleRatio = effect.getBean().getMv_scale_ratio();
            // An empty offset string leaves the vertical offset at 0; a non-numeric one makes
            // Float.parseFloat throw.
            if (!TextUtils.isEmpty(effect.getBean().getMv_offset_h_ratio())) {
                offsetRatio = Float.parseFloat(effect.getBean().getMv_offset_h_ratio());
            }
        }

        public Layer getBackLayer() {
            return backLayer;
        }

        public void setBackLayer(Layer backLayer) {
            this.backLayer = backLayer;
        }

        public void setFrontLayer(Layer frontLayer) {
            this.frontLayer = frontLayer;
        }

        @Override
        public void run(Layer layer, long presentationTimeUs) {
            if (!effect.isActiveAt(presentationTimeUs * 1f / 1e6f)) {
                if (frontLayer != null) {
                    frontLayer.setVisibility(View.INVISIBLE);
                }
                if (backLayer != null) {
                    backLayer.setVisibility(View.INVISIBLE);
                }
                return;
            }
            // Detection is cached in the tracker, so reading it every frame redoes the work only
            // after a new bitmap is set.
            PixelRegionTracker.ComputedResult result = tracker.computeRegion();
            if (result != null && result.region != null) {
                // Example: scaleRatio 1.3, region width 100 and scale 2 give w = 260.
                float w = scaleRatio * result.region.width() * scale;
                float h = scaleRatio * result.region.height() * scale;
                if (frontLayer != null) {
                    frontLayer.setVisibility(View.VISIBLE);
                    // The vertical offset is a fraction of the scaled height: offsetRatio 0.1, h
                    // 260 and region centre y 50 at scale 2 give y = 100 + 26 = 126.
                    frontLayer.setPosition(result.region.centerX() * scale, offsetRatio * h + result.region.centerY() * scale);
                    frontLayer.setScaledValue(w, h);
                }
                if (backLayer != null) {
                    backLayer.setVisibility(View.VISIBLE);
                    backLayer.setPosition(result.region.centerX() * scale, offsetRatio * h + result.region.centerY() * scale);
                    backLayer.setScaledValue(w, h);
                }
                return;
            }
            // No region this frame means no dancer to follow, so both layers are hidden instead of
            // left at their last position.
            if (frontLayer != null) {
                frontLayer.setVisibility(View.INVISIBLE);
            }
            if (backLayer != null) {
                backLayer.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Fills the area with a flashing colour cut to the tracked mask, so only the dancer's shape
     * lights up; the colour changes every period and fades in and out within it.
     */
    class EffectRenderer {
        PixelRegionTracker tracker;
        RectF area;
        Paint paint;
        DanceLifeBean bean;
        DanceLifeClip effect;
        float period = 0.6f;
        /**
         * Defaults only; the constructor swaps in the bean's colours and period, and draw skips
         * frames when the parsed colours are null.
         */
        int[] colors = {Color.WHITE, Color.CYAN, Color.YELLOW, Color.RED, Color.GREEN};
        CycleInterpolator cycle;

        public EffectRenderer(PixelRegionTracker tracker, RectF area, DanceLifeClip effect) {
            this.tracker = tracker;
            this.area = area;
            this.effect = effect;
            bean = effect.getBean();
            this.colors = BorderRenderer.parseColors(bean.getFill_colors());
            this.period = bean.getFill_period();
            // With one cycle, getInterpolation(x) is sin(2πx), which draw uses for the fade.
            cycle = new CycleInterpolator(1);
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
        }

        public void draw(final Canvas canvas, float timeInSeconds) {
            if (!effect.isActiveAt(timeInSeconds)) {
                // Nothing is drawn outside the clip's window, so other effects on the shared
                // canvas are kept.
                return;
            }
            if (colors == null || tracker == null || tracker.getBitmap() == null || tracker.getBitmap().isRecycled())
                return;

            // Number of whole periods elapsed, which picks the colour; e.g. t = 1.5 s with period
            // 0.6 gives index 2.
            int index = (int) (timeInSeconds / period);
            // The phase in the period is halved, so the input runs 0 to 0.5 and sin(2πx) rises to
            // 1 at mid-period and falls back to 0; for t = 1.5 s the input is 0.25 and alpha is 1.
            float alpha = cycle.getInterpolation((timeInSeconds - index * period) / period / 2f);

            // Draw into an offscreen layer so DST_IN only masks this fill, not the shared canvas.
            canvas.saveLayer(area, null);

            // The colour index wraps around the list, and the pulse scales the colour's own alpha
            // (0 to 255) instead of replacing it.
            paint.setColor(TxtSpiltHelper.changeAlpha(colors[index % colors.length], alpha * Color.alpha(colors[index % colors.length])));
            canvas.drawRect(area, paint);

            // keep the fill color only where the tracked bitmap is opaque
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // The whole mask bitmap is stretched onto area, the same rectangle as the fill, so
            // mask and fill line up.
            canvas.drawBitmap(tracker.getBitmap(), null, area, paint);
            canvas.restore();

            // The xfermode is cleared so the next frame's fill draws normally.
            paint.setXfermode(null);
        }
    }
}
