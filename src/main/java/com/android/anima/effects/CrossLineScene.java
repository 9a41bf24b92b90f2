/*
 * Animates the two crossing diagonals of a size-by-size square, frame by frame. createSegments
 * supplies both full diagonals, and setScale derives each phase's frame count from a scale factor
 * and installs a decorator that rebuilds the painter list on every frame. For each frame, each
 * diagonal goes through four phases: a short 48-unit piece slides in from beyond a corner to the
 * centre, grows to the full diagonal, holds, then shrinks toward its far end. The
 * (0,size)-(size,0) diagonal runs the same phases startFrame frames after the (0,0)-(size,size)
 * one. setScale must run before drawing, because the counts and the decorator come only from it.
 */
package com.android.anima.effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.android.anima.Point2;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.TimelineScene;
import com.android.anima.segment.ShotTransition;
import com.android.anima.utils.AreaUtils;

import java.util.ArrayList;

public class CrossLineScene extends Shape2 {

    /**
     * Side of the square in local units; both diagonals and the centre (size / 2, integer
     * division) are derived from it.
     */
    private int size;
    /**
     * Kept for the decorator, which multiplies the 41- and 49-frame spans by it.
     */
    private float scale;
    /**
     * Delay before the (0,size)-(size,0) diagonal starts; the other diagonal starts at frame 0. It
     * stays 0 until setScale runs.
     */
    int startFrame;
    /**
     * Frame counts of the four phases: slide in, grow, hold, shrink. Their base values 10 + 4 + 14
     * + 13 add up to 41.
     */
    int step1Count;
    int step2Count;
    int step3Count;
    int step4Count;

    /**
     * Only stores placement. No frame counts or decorator exist until setScale is called.
     */
    public CrossLineScene(FrameRange timeline, int size, int offsetX, int offsetY, int rotDegree) {
        super(timeline);
        this.size = size;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.rotation = rotDegree;
    }

    @Override
    public int getCenterX() {
        // Integer division, so size 601 gives 300.
        return size / 2;
    }

    @Override
    public int getCenterY() {
        return size / 2;
    }

    @Override
    public ArrayList<ShotTransition> createSegments() {
        // The two full diagonals. The decorator installed by setScale builds its per-frame pieces
        // of these same two lines.
        ShotTransition segment1 = new ShotTransition(new Point2(0, 0), new Point2(size, size));
        ShotTransition segment2 = new ShotTransition(new Point2(0, size), new Point2(size, 0));

        ArrayList<ShotTransition> segments = new ArrayList<ShotTransition>();
        segments.add(segment1);
        segments.add(segment2);

        return segments;
    }

    public void setScale(float scale) {
        this.scale = scale;
        // Each count is truncated, so scale 1.5 gives 15, 6, 21 and 19 (19.5 truncated), and a
        // start delay of 12.
        step1Count = (int) (10 * scale);
        step2Count = (int) (4 * scale);
        step3Count = (int) (14 * scale);
        step4Count = (int) (13 * scale);
        startFrame = (int) (8 * scale);

        // Every call replaces the decorator. The decorator reads the count fields and scale at
        // draw time.
        setPainter(new Decorator() {
            @Override
            public void decorate(Canvas canvas, int i, Paint paint) {
                // Line width follows the 600-unit design width, or the height in landscape. The
                // two-argument setScale is a separate overload, not a recursive call into this
                // method.
                float finalScale = canvas.getWidth() * 1.0f / 600;
                if (AreaUtils.isLandscapeMode(canvas)) {
                    finalScale = canvas.getHeight() * 1.0F / 600;
                    setScale(1f * canvas.getHeight() / canvas.getWidth(), 1f);
                } else {
                    setScale(1f, 1f * canvas.getWidth() / canvas.getHeight());
                }
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(TimelineScene.frameStep * finalScale);
                // Frames since the delayed diagonal started; this is negative before startFrame,
                // and then that line is skipped. Each test below subtracts the previous phase's
                // count from step in place, even when the test fails, so each later test sees only
                // the frames left after the earlier phases.
                int step = i - startFrame;

                ShotTransition segment1 = null;
                ShotTransition segment2 = null;
                if (i >= startFrame) {

                    // segment1
                    if (step < step1Count) {
                        // Phase 1: a 48-by-48 piece slides from (-16, size+16) until its midpoint
                        // reaches the centre. defDeltaY reduces to 8 - size/2, so for size 600 the
                        // piece moves from (-16,616)-(32,568) toward (276,324)-(324,276).
                        float defStartX = -16.0f;
                        float defStartY = size + 16.0f;
                        float defDeltaX = size / 2 - 8.0f;
                        float defDeltaY = size / 2 - (defStartY - 48.0f
                                + defStartY) / 2;
                        // step < step1Count guarantees that step1Count is at least 1 here, so this
                        // never divides by zero.
                        float dx = defDeltaX * step / step1Count + defStartX;
                        float dy = defDeltaY * step / step1Count + defStartY;
                        Point2 start = new Point2((int) dx, (int) dy);
                        Point2 end = new Point2((int) (dx + 48.0f), (int) (dy
                                - 48.0f));
                        segment1 = new ShotTransition(start, end);
                    } else
                        // segment2
                        if ((step -= step1Count) < step2Count) {
                            float circleSize = 48.0f;
                            float cX = size / 2;
                            float cY = size / 2;
                            // Phase 2: the piece grows from 48 to size around the centre. For size
                            // 600 and step2Count 4, step 2 gives width 48 + 552*2/4 = 324, so the
                            // piece runs from (138,462) to (462,138).
                            float width = circleSize + (size - 48.0f) * step / step2Count;
                            float dX = width * 0.5f;
                            float dY = width * 0.5f;
                            float startX = cX - dX;
                            float startY = cY + dY;
                            Point2 start = new Point2((int) startX, (int) startY);
                            Point2 end = new Point2((int) (startX + width), (int) (startY - width));
                            segment1 = new ShotTransition(start, end);
                        } else {
                            // segment3
                            if ((step -= step2Count) < step3Count) {
                                float cX = size / 2;
                                float cY = size / 2;
                                // Phase 3 holds the full diagonal, which is (0,size)-(size,0) for
                                // an even size.
                                float width = size;
                                float dX = width * 0.5f;
                                float dY = width * 0.5f;
                                float startX = cX - dX;
                                float startY = cY + dY;
                                Point2 start = new Point2((int) startX, (int) startY);
                                Point2 end = new Point2((int) (startX + width), (int) (startY - width));
                                segment1 = new ShotTransition(start, end);
                            } else {
                                // segment4
                                if ((step -= step3Count) < step4Count) {
                                    // Phase 4: step*size/step4Count is integer arithmetic, so the
                                    // start moves in whole units. For size 600, step4Count 13 and
                                    // step 1, remaining is 600 - 46 = 554, which gives a start of
                                    // (46,554). After this phase segment1 stays null and is not
                                    // added.
                                    float width = size;
                                    // remaining length shrinks towards the end point
                                    float remaining = size - step * size / step4Count;
                                    float startX = width - remaining;
                                    float startY = remaining + 0;
                                    Point2 start = new Point2((int) startX, (int) startY);
                                    Point2 end = new Point2(size, 0);
                                    segment1 = new ShotTransition(start, end);
                                }
                            }
                        }
                }

                // This diagonal uses the raw frame index with no delay, so it leads the other one
                // by startFrame frames. i is reduced in place by the cascade below, so nothing
                // after it may rely on the original frame index.
                if (i < step1Count) {
                    // from start to end
                    float defStartX = -16.0f;
                    float defStartY = -16.0f;
                    float defDeltaX = size / 2 - 8.0f;
                    float defDeltaY = size / 2 - 8.0f;
                    float dx = defDeltaX * i / step1Count + defStartX;
                    float dy = defDeltaY * i / step1Count + defStartY;
                    Point2 start = new Point2((int) dx, (int) dy);
                    Point2 end = new Point2((int) (dx + 48.0f), (int) (dy + 48.0f));
                    segment2 = new ShotTransition(start, end);
                } else
                    // segment2, from center
                    if ((i -= step1Count) < step2Count) {
                        float circleSize = 48.0f;
                        float cX = size / 2;
                        float cY = size / 2;
                        float width = circleSize + (size - 48.0f) * i / step2Count;
                        float dX = width * 0.5f;
                        float dY = width * 0.5f;
                        float startX = cX - dX;
                        float startY = cY - dY;
                        Point2 start = new Point2((int) startX, (int) startY);
                        Point2 end = new Point2((int) (startX + width), (int) (startY + width));
                        segment2 = new ShotTransition(start, end);
                    } else {
                        // segment3
                        if ((i -= step2Count) < step3Count) {
                            float cX = size / 2;
                            float cY = size / 2;
                            float width = size;
                            float dX = width * 0.5f;
                            float dY = width * 0.5f;
                            float startX = cX - dX;
                            float startY = cY - dY;
                            Point2 start = new Point2((int) startX, (int) startY);
                            Point2 end = new Point2((int) (startX + width), (int) (startY + width));
                            segment2 = new ShotTransition(start, end);
                        } else {
                            // segment4
                            if ((i -= step3Count) < step4Count) {
                                // Same integer shrink as the other diagonal, but here the start
                                // moves along the main diagonal toward (size,size).
                                float width = size;
                                // remaining length shrinks towards the end point
                                float remaining = size - i * size / step4Count;
                                float startX = width - remaining;
                                float startY = width - remaining;
                                Point2 start = new Point2((int) startX, (int) startY);
                                Point2 end = new Point2(size, size);
                                segment2 = new ShotTransition(start, end);
                            }
                        }
                    }
                // Created once and cleared on every frame, so the list holds only this frame's
                // pieces: none, one or two.
                painter = painter==null ? new ArrayList<ShotTransition>() : painter;
                painter.clear();
                if (segment2 != null) {
                    painter.add(segment2);
                    // Spans use the same scale factor. 41 equals the four base phase counts added
                    // up, and 49 adds the other diagonal's 8-frame base delay.
                    segment2.setFrameCountPerStep(0, 0, (int) (41 * CrossLineScene.this.scale), 0);
                }
                if (segment1 != null) {
                    painter.add(segment1);
                    segment1.setFrameCountPerStep(0, 0, (int) (49 * CrossLineScene.this.scale), 0);
                }
            }
        });
    }

}
