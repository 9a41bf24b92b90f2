/*
 * Draws an outlined border around the tracker's pixel regions on a Canvas, one frame per call. The
 * constructor turns the clip bean's colour, stroke, blur, dash and shadow settings into up to two
 * stroke paints, outer and center. Each draw call checks that the clip is active, asks the tracker
 * for region outlines, picks a colour for the current period when several colours are set, and
 * passes the merged path to drawShape. drawShape maps tracker bitmap coordinates onto the bounds
 * rectangle. Effect type "5" draws the outline twice, shifted left and right by a third of the
 * bounds width.
 */
package com.syriRa.VCore.activity.edit.dance_life;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.text.TextUtils;

import com.syriRa.VCore.entity.DanceLifeBean;
import com.syrira.common.utils.util.DensityUtils;

public class BorderRenderer {

    PixelRegionTracker animSource;
    RectF bounds;

    /**
     * The constructor replaces this with the parsed bean value, which can be null.
     */
    int[] outerColors = {Color.parseColor("#A020F0"), Color.CYAN, Color.YELLOW, Color.RED, Color.GREEN};

    DanceLifeBean bean;

    Paint outerPaint;
    Paint centerPaint;

    /**
     * Null when the bean has no center colour string; no center paint is then built.
     */
    int[] centerColors;

    /**
     * Length in seconds of one colour step and of the pause cycle in draw; the constructor
     * replaces it with the bean's value.
     */
    float period = 2.0f;


    DanceLifeClip clip;

    /**
     * 是否使用多颜色， 交替出现
     */
    boolean multiColor;

    public BorderRenderer(PixelRegionTracker animSource, RectF bounds, DanceLifeClip clip) {
        this.animSource = animSource;
        this.bounds = bounds;
        this.clip = clip;

        bean = clip.getBean();

        // parseColors returns null for an empty string, so a missing colour string leaves that
        // paint null and that stroke is never drawn.
        outerColors = parseColors(bean.getBorder_outer_color());
        centerColors = parseColors(bean.getBorder_center_color());

        if (outerColors != null) {
            outerPaint = new Paint();
            outerPaint.setStyle(Paint.Style.STROKE);
            // The first colour is the starting colour; in multi-colour mode draw replaces it each
            // period.
            outerPaint.setColor(outerColors[0]);
            outerPaint.setStrokeWidth(bean.getBorder_outer_stroke_width());

            if (bean.getBorder_outer_blur_radius() > 0) {
                outerPaint.setMaskFilter(new BlurMaskFilter(bean.getBorder_outer_blur_radius(), BlurMaskFilter.Blur.NORMAL));
            }
            if (bean.getBorder_is_dash()) {
                outerPaint.setPathEffect(new DashPathEffect(new float[]{DensityUtils.dp2px(3.0f),
                        DensityUtils.dp2px(3.0f)}, 0));
            }
            if (bean.getBorder_outer_shadow_radius() > 0) {
                // The shadow takes the stroke's own colour, so draw resets it whenever it changes
                // the outer colour.
                outerPaint.setShadowLayer(bean.getBorder_outer_shadow_radius(), 0, 0, outerColors[0]);
            }
            // multiColor is shared by both paints: more than one colour in either list turns on
            // colour cycling and the pause for both.
            if (outerColors.length > 1) {
                multiColor = true;
            }
        }
        if (centerColors != null) {
            centerPaint = new Paint();
            centerPaint.setStyle(Paint.Style.STROKE);
            centerPaint.setColor(centerColors[0]);
            centerPaint.setStrokeWidth(bean.getBorder_center_stroke_width());

            if (bean.getBorder_center_blur_radius() > 0) {
                centerPaint.setMaskFilter(new BlurMaskFilter(bean.getBorder_center_blur_radius(), BlurMaskFilter.Blur.NORMAL));
            }
            if (bean.getBorder_is_dash()) {
                centerPaint.setPathEffect(new DashPathEffect(new float[]{DensityUtils.dp2px(3.0f),
                        DensityUtils.dp2px(3.0f)}, 0));
            }
            if (centerColors.length > 1) {
                multiColor = true;
            }
        }


        period = bean.getBorder_period();

    }

    /**
     * Scales the tracker bitmap's coordinate space uniformly about the bounds centre, then moves
     * the bitmap's centre onto the bounds centre, so paths given in bitmap pixels land inside the
     * bounds. Example: bitmap 360 wide and bounds 720 wide give sx = sy = 2.
     */
    private void drawShape(Canvas canvas, PixelRegionTracker.ComputedResult result, float offset) {

        int bw = animSource.getBitmap().getWidth();
        int bh = animSource.getBitmap().getHeight();

        float sx = bounds.width() / bw;

        // Height uses the width factor so the outline keeps the bitmap's aspect ratio.
        float sy = sx;


        // The save/restore pair keeps the translate and scale from affecting later draws on the
        // same canvas.
        canvas.save();

        if (offset != 0) {
            // Applied before scaling, so the offset is in canvas units rather than bitmap pixels.
            canvas.translate(offset ,0);
        }

        canvas.scale(sx, sy, bounds.centerX(), bounds.centerY());
        // 平移到包围盒中心
        canvas.translate(bounds.centerX() - bw / 2.0f, bounds.centerY() - bh / 2.0f);


        Path path = new Path();

        // All samples are merged into one path so each paint issues a single drawPath.
        for (PixelRegionTracker.PathSample sample : result.samples) {
            path.addPath(sample.path);
        }


        if (outerPaint != null) {
            canvas.drawPath(path, outerPaint);
        }
        // The center stroke is drawn after the outer one so it sits on top of it.
        if (centerPaint != null) {
            canvas.drawPath(path, centerPaint);
        }
        canvas.restore();
    }

    /**
     * Splits a comma-separated list and accepts "#RRGGBB", "0xRRGGBB" or bare hex entries, for
     * example "0xFF0000,00FF00" becomes "#FF0000" and "#00FF00". Returns null for null or empty
     * input. Color.parseColor throws IllegalArgumentException for an entry it cannot read.
     */
    public static int[] parseColors(String colorsStr) {
        if (TextUtils.isEmpty(colorsStr)) {
            return null;
        }
        String[] parts = colorsStr.split(",");
        int[] colors = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (part.contains("0x")) {
                part = part.replace("0x", "#");
            }
            if (!part.contains("#")) {
                part = "#" + part;
            }
            colors[i] = Color.parseColor(part);
        }
        return colors;
    }

    public void draw(Canvas canvas, float time) {

        if (!clip.isActiveAt(time)) {
            // Outside the clip's ranges the whole canvas is cleared to transparent, so a border
            // from an earlier frame does not remain.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            return;
        }

        if (centerPaint == null && outerPaint == null) {
            return;
        }

        // Number of whole periods elapsed: with period 2 and time 5.1, index is 2.
        int index = (int) (time / period);

        /**
         * 处理时间 暂停
         */
        if ((time - index * period) / period > 0.7f && multiColor) {
            // In multi-colour mode nothing is drawn in the last 30% of each period. With period 2
            // the gap runs from 1.4 s to 2 s into each period, while time 5.1 (fraction 0.55) is
            // drawn.
            return;
        }


        // Only called once drawing is certain, after the inactive and pause checks.
        PixelRegionTracker.ComputedResult result = animSource.computeRegion();

        if (result == null || result.samples.size() <= 0) {
            return;
        }

        if (outerPaint != null && multiColor) {
            // The colour steps through the list by period. With 3 colours and index 4, colour 1 is
            // used.
            int currentColor = outerColors[index % outerColors.length];
            outerPaint.setColor(currentColor);
            if (bean.getBorder_outer_shadow_radius() > 0) {
                outerPaint.setShadowLayer(bean.getBorder_outer_shadow_radius(), 0, 0, currentColor);
            }
        }
        if (centerPaint != null && multiColor) {
            int currentColor = centerColors[index % centerColors.length];
            centerPaint.setColor(currentColor);
        }

        // Shift for the mirrored pair, in canvas units: a third of the bounds width.
        float offset = bounds.width() / 3;
        RectF bRect;

        // Effect type "5" draws two copies at plus and minus the offset; other types draw one
        // unshifted copy.
        if ("5".equals(bean.getEffect_type())) {
            bRect = result.region;

            drawShape(canvas, result, offset);
            drawShape(canvas, result, -offset);
        } else {
            drawShape(canvas, result, 0);
        }
    }
}
