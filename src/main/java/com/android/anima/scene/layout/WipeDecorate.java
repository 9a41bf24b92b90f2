/*
 * Wipes the wrapped step along one of four directions. During the wipe window, a slanted
 * quadrilateral is rebuilt every frame and handed to a PathEraser child. The edge that moves
 * drifts across the canvas until the region has zero area. Separately, draw decides when the step
 * appears and, with the fadeIn flag, fades it out. The constructor derives every frame boundary
 * from time, and initOnce derives the per-frame step from the canvas size.
 */
package com.android.anima.scene.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

public class WipeDecorate extends AniDecorateAdapter {
    private float ratio;
    private int duration;
    private int start;
    private float wipeOffset;
    private float wipeStep;
    private int fadeOutDuration;
    private int fadeOutStart;
    private boolean fadeIn;
    private int alpha;
    private int direction;
    /**
     * 按路径擦除的子装饰，不绑定 drawable
     */
    private PathEraser child;

    /**
     * 擦除效果
     *
     * @param itemDrawable drawable
     * @param time         时长，单位秒
     * @param fadeIn       擦除标记
     * @param direction    方向
     */
    public WipeDecorate(AnimationStep itemDrawable, float time, boolean fadeIn, int direction) {
        super(itemDrawable);
        this.direction = direction;
        // The slant of the moving edge is 10% of the width or height along the wipe axis.
        ratio = 0.1F;
        alpha = 255;
        this.fadeIn = fadeIn;
        // With time 2, the wipe runs from frame 12 for 36 frames. The fade-out runs from frame 33
        // for 27 frames, ending at 60.
        start = (int) (0.2F * time * 30);
        duration = (int) (0.6F * time * 30);
        fadeOutStart = (int) (0.55F * time * 30);
        fadeOutDuration = (int) (0.45F * time * 30);
        // The child has no drawable of its own; it only receives the path and the draw calls.
        child = new PathEraser(null);
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int position) {
        // The child is called only up to start + duration. After that the step draws without it.
        if (position < start + duration) {
            child.beforeDraw(canvas, paint, position);
        }
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int position) {
        if (position < start + duration) {
            Path path = new Path();
            // distance reaches canvas size + wipeOffset on the last wipe frame. Before start it is
            // negative, which makes the region larger than the canvas.
            float distance = (position - start + 1) * wipeStep;
            switch (direction) {
                // Direction 0: the right edge moves left until it lies on the fixed left edge.
                case 0:
                    path.moveTo(-wipeOffset, 0);
                    path.lineTo(0, canvasHeight);
                    path.lineTo(canvasWidth + wipeOffset - distance, canvasHeight);
                    path.lineTo(canvasWidth - distance, 0);
                    path.close();
                    break;
                // Direction 1 mirrors direction 0: the left edge moves right onto the fixed right
                // edge.
                case 1:
                    path.moveTo(canvasWidth + wipeOffset, 0);
                    path.lineTo(canvasWidth, canvasHeight);
                    path.lineTo(-wipeOffset + distance, canvasHeight);
                    path.lineTo(distance, 0);
                    path.close();
                    break;
                // Direction 2: the top edge moves down onto the slanted bottom edge.
                case 2:
                    path.moveTo(0, canvasHeight);
                    path.lineTo(canvasWidth, canvasHeight + wipeOffset);
                    path.lineTo(canvasWidth, distance);
                    path.lineTo(0, -wipeOffset + distance);
                    path.close();
                    break;
                // Direction 3: the bottom edge moves up onto the slanted top edge. Any other
                // direction gives an empty path.
                case 3:
                    path.moveTo(0, 0);
                    path.lineTo(canvasWidth, -wipeOffset);
                    path.lineTo(canvasWidth, canvasHeight - distance);
                    path.lineTo(0, canvasHeight + wipeOffset - distance);
                    path.close();
                    break;
            }
            // The path is replaced before afterDraw, so the child always gets this frame's region.
            child.replacePath(path);
            child.afterDraw(canvas, paint, position);
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int position) {
        //put fade drawable,show and disappear  used for disactive drawable
        if (fadeIn) {
            // With fadeIn, the step shows from start until the fade-out ends and is hidden
            // afterwards.
            if (position >= start && position < fadeOutStart + fadeOutDuration) {
                int afterAlpha = alpha;
                if (position < (fadeOutStart + fadeOutDuration) && position >= fadeOutStart) {
                    // With the time-2 numbers, frame 33 gives 255 - 9 = 246 and frame 59 gives 0.
                    afterAlpha = ((alpha - (position - fadeOutStart + 1) * alpha / fadeOutDuration));
                }
                paint.setAlpha(afterAlpha);
                super.draw(canvas, paint, position);
                paint.setAlpha(255);
            }
        } else {
            // Without fadeIn, the step stays visible from start onward at the caller's alpha.
            if (position >= start) {
                super.draw(canvas, paint, position);
            }
        }
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        switch (direction) {
            case 0:
            case 1:
                wipeOffset = ratio * canvasWidth;
                // The step is sized so that after duration frames the edge has travelled the
                // canvas size plus the slant; for example, a width of 1000 gives 1100 / 36 ≈ 30.6
                // per frame.
                wipeStep = (canvasWidth + wipeOffset) / duration;
                break;
            case 2:
                wipeOffset = ratio * canvasHeight;
                wipeStep = (canvasHeight + wipeOffset) / duration;
                break;
            case 3:
                wipeOffset = ratio * canvasHeight;
                wipeStep = (canvasHeight + wipeOffset) / duration;
                break;
        }
    }
}
