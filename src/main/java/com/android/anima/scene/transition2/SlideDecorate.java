/*
 * Slides the wrapped animation step into or out of the canvas along one of four directions, with
 * an ease-in-out curve. Without page info, the step enters over its appear frames; with page info,
 * it leaves during the frames from durationFrames to durationFrames + frameOffset, in the page's
 * transitionType direction. beforeDraw saves and translates the canvas, and afterDraw restores it
 * under the same frame test, so they must run as a pair around each draw. The travel is the full
 * canvas size plus an extra margin set in initOnce, so the content clears the edge completely.
 */
package com.android.anima.scene.transition2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.config.GrapefruitScene;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * 这里转场配置用 image 的，有 image 时使用其 transitionType 作为方向
 */
public class SlideDecorate extends AniDecorateAdapter {

    private int direction;

    /**
     * Extra travel beyond the canvas edge, 20 units scaled to the canvas along the slide axis;
     * directions outside 0 to 3 leave it at 0.
     */
    private float offsetSize;

    private AccelerateDecelerateInterpolator interpolator;

    private GrapefruitScene.PageInfo imageModel;

    public SlideDecorate(AnimationStep adapter, int direction, GrapefruitScene.PageInfo image) {
        super(adapter);
        this.direction = direction;
        interpolator = new AccelerateDecelerateInterpolator();
        imageModel = image;
        // Page info, when present, overrides the direction passed in and switches the decorator
        // from entering to leaving.
        if (imageModel != null) {
            this.direction = image.transitionType;
        }
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameNo) {
        if (imageModel == null) {
            if (frameNo < aniDrawable.getAppearFrameCount()) {
                canvas.restore();
            }
        } else {
            // Same frame window as in beforeDraw; restoring outside it would unbalance the canvas
            // save stack.
            if (frameNo >= imageModel.durationFrames && frameNo < imageModel.durationFrames + imageModel.frameOffset) {
                canvas.restore();
            }
        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameNo) {
        if (imageModel == null) {
            if (frameNo < aniDrawable.getAppearFrameCount()) {
                //入屏
                float ractio = interpolator.getInterpolation((float) (frameNo + 1) / aniDrawable.getAppearFrameCount());
                //首帧是有画面的。所以会有一个差额。
                // 入屏都是从边边进入
                canvas.save();
                // Direction 0 starts shifted right, 1 left, 2 up and 3 down, each moving back to
                // the origin as the ratio reaches 1.
                switch (direction) {
                    case 0:
                        canvas.translate((canvasWidth + offsetSize) * (1 - ractio), 0);
                        break;
                    case 1:
                        canvas.translate((canvasWidth + offsetSize) * (ractio - 1), 0);
                        break;
                    case 2:
                        canvas.translate(0, (canvasHeight + offsetSize) * (ractio - 1));
                        break;
                    case 3:
                        canvas.translate(0, (canvasHeight + offsetSize) * (1 - ractio));
                        break;
                }
            }
        } else {
            if (frameNo >= imageModel.durationFrames && frameNo < imageModel.durationFrames + imageModel.frameOffset) {
                //出屏
                int offsetFrameNo = frameNo - imageModel.durationFrames;
                // The last exit frame reaches ratio 1, which moves the content a full canvas plus
                // offsetSize away.
                float ractio = interpolator.getInterpolation((float) (offsetFrameNo + 1) / imageModel.frameOffset);
                //首帧是有画面的。所以会有一个差额。
                canvas.save();
                // Exit directions: 0 leaves to the left, 1 to the right, 2 downward and 3 upward.
                switch (direction) {
                    case 0:
                        canvas.translate(-(canvasWidth + offsetSize) * ractio, 0);
                        break;
                    case 1:
                        canvas.translate((canvasWidth + offsetSize) * ractio, 0);
                        break;
                    case 2:
                        canvas.translate(0, (canvasHeight + offsetSize) * ractio);
                        break;
                    case 3:
                        canvas.translate(0, -(canvasHeight + offsetSize) * ractio);
                        break;
                }
            }
        }
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        switch (direction) {
            case 0:
            case 1:
                offsetSize = getRealWidth(20);
                break;
            case 2:
            case 3:
                offsetSize = getRealHeight(20);
                break;
        }
    }
}
