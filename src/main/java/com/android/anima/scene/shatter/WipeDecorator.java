/*
 * Wipes a drawable in, or slides it out, along one of four directions. With no SceneMarker, over
 * the drawable's appear frames beforeDraw saves the canvas and offsets the content toward its
 * resting place. afterDraw then restores, erases the part not yet revealed through pathBuilder,
 * and draws a white line on the wipe edge. With a SceneMarker, the direction comes from its
 * moveType, and the content slides out by up to 35% of the canvas over moveDistance frames
 * starting at moveDuration. In both modes afterDraw restores under the same frame test that
 * beforeDraw saved under, keeping the save stack balanced.
 */
package com.android.anima.scene.shatter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.config.ShakeSoulSceneBuilder.SceneMarker;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * 设置一个Path，
 * 然后按照direction，去动画走这个路径的生动画
 **/
public class WipeDecorator extends AniDecorateAdapter {

    private PathEraser pathBuilder;

    /**
     * Fraction of the canvas the content travels on exit; enterRatio below is the starting offset
     * on entry.
     */
    private float exitRatio = 0.35f;

    private float enterRatio = 0.35f;

    /**
     * Values 0 to 3 choose the wipe axis and side; any other value gives no offset, an empty erase
     * path and a zero-length edge line.
     */
    private int direction;

    private SceneMarker linkedStep;

    private LinearInterpolator linearInterpolator;

    private Paint strokePaint= new Paint(Paint.ANTI_ALIAS_FLAG);

    public WipeDecorator(AnimationStep light,
                         SceneMarker sceneMarker,
                         int inDirection) {
        super(light);

        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(Color.WHITE);

        this.direction = inDirection;

        this.linkedStep = sceneMarker;

        // A marker replaces inDirection with its moveType and switches both draw callbacks to exit
        // mode.
        if (this.linkedStep != null) {

            direction = sceneMarker.moveType;
        }

        linearInterpolator = new LinearInterpolator();
        new AccelerateDecelerateInterpolator();

        pathBuilder = new PathEraser(null);
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int currentFrame) {
        if (linkedStep == null) {
            if (currentFrame < aniDrawable.getAppearFrameCount()) {
                // Ends the translated save from beforeDraw, so the erase path and edge line use
                // untranslated canvas coordinates.
                canvas.restore();
                // Linear progress with +1 so the last appear frame reaches 1; with 20 appear
                // frames, frame 9 gives 0.5.
                float newProgress = linearInterpolator.getInterpolation((currentFrame + 1) / ((float) aniDrawable.getAppearFrameCount()));

                Path path = new Path();

                float lineStartX,lineStartY,lineEndX,lineEndY;

                lineStartX = lineStartY = lineEndX = lineEndY = 0;

                // The path is the still-hidden region to erase, and it shrinks as progress rises.
                // Direction 0 erases 0..W(1 - p), revealing from the right edge leftward; 1 erases
                // W*p..W, revealing from the left; 2 erases below H*p, revealing from the top
                // down; 3 erases above H(1 - p), revealing from the bottom up. At p = 0.5 with
                // direction 0, the left half is erased and the line sits at x = W / 2.
                switch (direction) {
                    case 0:

                        path.moveTo(0, 0);
                        path.lineTo(0, canvasHeight);
                        path.lineTo(canvasWidth * (1 - newProgress), canvasHeight);
                        path.lineTo(canvasWidth * (1 - newProgress), 0);

                        lineStartX = lineEndX = canvasWidth * (1 - newProgress);

                        lineEndY = canvasHeight;

                        break;
                    case 1:

                        path.moveTo(canvasWidth, 0);
                        path.lineTo(canvasWidth, canvasHeight);
                        path.lineTo(canvasWidth * newProgress, canvasHeight);
                        path.lineTo(canvasWidth * newProgress, 0);

                        lineStartX = lineEndX = canvasWidth * newProgress;

                        lineEndY = canvasHeight;

                        break;
                    case 2:
                        path.moveTo(0, canvasHeight);
                        path.lineTo(canvasWidth, canvasHeight);
                        path.lineTo(canvasWidth, canvasHeight * newProgress);
                        path.lineTo(0, canvasHeight * newProgress);

                        lineStartY = lineEndY = canvasHeight * newProgress;

                        lineEndX = canvasWidth;

                        break;
                    case 3:
                        path.moveTo(0, 0);
                        path.lineTo(canvasWidth, 0);
                        path.lineTo(canvasWidth, canvasHeight * (1 - newProgress));
                        path.lineTo(0, canvasHeight * (1 - newProgress));

                        lineStartY = lineEndY = canvasHeight * (1 - newProgress);

                        lineEndX = canvasWidth;

                        break;

                }

                path.close();
                pathBuilder.addErasePath(path);

                pathBuilder.afterDraw(canvas, paint, currentFrame);

                // The edge line lies on the boundary between the erased and revealed areas: full
                // height for directions 0 and 1, full width for 2 and 3.
                canvas.drawLine(lineStartX,lineStartY,lineEndX,lineEndY,strokePaint);
            }


        } else {

            // Same window as beforeDraw's save in exit mode, so this restore runs only when a save
            // was pushed.
            if (currentFrame >= linkedStep.moveDuration && currentFrame < linkedStep.moveDuration + linkedStep.moveDistance) {

                canvas.restore();

            }

        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int currentFrame) {
        if (linkedStep == null) {
            if (currentFrame < aniDrawable.getAppearFrameCount()) {

                // The offset runs from enterRatio down to 0 as 0.35 * (1 - p). With 20 appear
                // frames, frame 9 gives 0.175 of the canvas and the last frame gives 0, so the
                // content ends at rest.
                float newProgress = enterRatio * linearInterpolator.getInterpolation((currentFrame + 1) / ((float) aniDrawable.getAppearFrameCount()));

                newProgress = enterRatio - newProgress;

                // 首先得把背景擦除掉

                pathBuilder.beforeDraw(canvas, paint, currentFrame);

                // Saved even for an unknown direction so afterDraw's restore always has a match.
                canvas.save();

                // The content starts displaced toward the side the reveal begins from (right for
                // 0, left for 1, up for 2, down for 3) and slides back as the offset shrinks.
                switch (direction) {
                    case 0:
                        canvas.translate(canvasWidth * newProgress, 0);
                        break;
                    case 1:
                        canvas.translate(canvasWidth * -newProgress, 0);
                        break;
                    case 2:
                        canvas.translate(0, canvasHeight * -newProgress);
                        break;
                    case 3:
                        canvas.translate(0, canvasHeight * newProgress);
                        break;

                }

            }

        } else {
            // In exit mode, moveDuration serves as the start frame and moveDistance as the number
            // of frames.
            if (currentFrame >= linkedStep.moveDuration) {

                if (currentFrame < linkedStep.moveDuration + linkedStep.moveDistance) {

                    int moveFrame = currentFrame - linkedStep.moveDuration;

                    // The offset grows from 0 to exitRatio; for example, moveDistance 10 and
                    // moveFrame 4 give 0.35 * 0.5 = 0.175 of the canvas.
                    float newProgress = exitRatio * linearInterpolator.getInterpolation((moveFrame + 1) / ((float) linkedStep.moveDistance));


                    canvas.save();

                    // Exit offsets point opposite to the entry offsets: left for 0, right for 1,
                    // down for 2, up for 3.
                    switch (direction) {
                        case 0:
                            canvas.translate(canvasWidth * -newProgress, 0);
                            break;
                        case 1:
                            canvas.translate(canvasWidth * newProgress, 0);
                            break;
                        case 2:
                            canvas.translate(0, canvasHeight * newProgress);
                            break;
                        case 3:
                            canvas.translate(0, canvasHeight * -newProgress);
                            break;

                    }

                }

            }

        }

    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);

        // The edge line width comes from the base helper getMinSideWidth with 3.
        this.strokePaint.setStrokeWidth(getMinSideWidth(3));
    }
}
