/*
 * Animates four fixed line segments in a 600 by 600 design space. Each line grows from its start
 * point to its end point, stays whole, then is wiped away from its start toward its end. The
 * constructor turns step counts on a 69-step design timeline into real frame counts, with one
 * ClipWindow per line. On each draw the frame is made relative to the scene, each ClipWindow cuts
 * its line to the part visible at that frame, and the remaining pieces are scaled to the canvas
 * and stroked in white.
 */
package com.android.anima.effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.android.anima.AnimationStep;
import com.android.anima.LineSegment;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.TimelineScene;

import java.util.ArrayList;

/**
 * Draws four lines that grow in, hold and then wipe out one after another.
 */
public class LineWipeScene extends AnimationStep {

    private FrameRange scene;
    /**
     * Frames per design step: the scene length divided by 69, so a 138-frame scene gives 2.0.
     * Every ClipWindow count is this value times a step count, truncated to int.
     */
    private float unit;
    private LineSegment lineTop;
    private ClipWindow clipTop;
    private LineSegment lineMid;
    private ClipWindow clipMid;
    private LineSegment lineBottom;
    private ClipWindow clipBottom;
    private LineSegment lineRight;
    private ClipWindow clipRight;

    public LineWipeScene(FrameRange scene) {
        super(scene);
        this.scene = scene;

        // timings are given on a 69 frame timeline
        unit = scene.getLength() * 1.0f / 69;

        lineTop = new LineSegment(400, 100, 100, 200);
        // Counts are delay, enter, hold and exit. The top line takes 0 + 9 + 42 + 9 = 60 steps.
        // The middle and bottom lines start 6 steps later and the right one 9 steps later, so the
        // right line ends exactly at step 69.
        clipTop = new ClipWindow((int) (unit * 0), (int)(unit * 0x9), (int) (unit * 0x2A), (int)(unit * 0x9));

        lineMid = new LineSegment(200, 100, 500, 200);
        clipMid = new ClipWindow((int)(unit * 6), (int)(unit * 0x9), (int) (unit * 0x2A), (int)(unit * 0x9));

        lineBottom = new LineSegment(100, 400, 400, 500);
        clipBottom = new ClipWindow((int)(unit * 6), (int)(unit * 0x9), (int) (unit * 0x2A), (int)(unit * 0x9));

        lineRight = new LineSegment(500, 400, 200, 500);
        clipRight = new ClipWindow((int)(unit * 0x9), (int)(unit * 0x9), (int) (unit * 0x2A), (int)(unit * 0x9));
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frame) {
        if (!scene.contains(frame)) {
            return;
        }

        canvas.save();

        // Coordinates are in a 600-unit space on both axes, so a point at 300 lands in the middle
        // of the canvas whatever its size.
        float sx = canvas.getWidth() / 600.0f;
        float sy = canvas.getHeight() / 600.0f;

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(TimelineScene.frameStep * sy);

        // ClipWindow delays count from the scene start, so the absolute frame must be made
        // relative before clipping.
        frame = scene.toRelative(frame);

        ArrayList<LineSegment> oneFrameLines = new ArrayList<LineSegment>();
        LineSegment lst = clipTop.clipLine(lineTop, frame);
        LineSegment lsm = clipMid.clipLine(lineMid, frame);
        LineSegment lsb = clipBottom.clipLine(lineBottom, frame);
        LineSegment lsr = clipRight.clipLine(lineRight, frame);
        // A null from clipLine means the line is not visible yet, or no longer visible, so it is
        // left out of the list.
        if (lst != null) {
            oneFrameLines.add(lst);
        }
        if (lsm != null) {
            oneFrameLines.add(lsm);
        }
        if (lsb != null) {
            oneFrameLines.add(lsb);
        }
        if (lsr != null) {
            oneFrameLines.add(lsr);
        }

        for (LineSegment l : oneFrameLines) {
            canvas.drawLine(sx * l.getStartX(), sy * l.getStartY(), sx * l.getEndX(), sy * l.getEndY(), paint);
        }

        canvas.restore();
    }

    public class ClipWindow {
        private int delay;
        private int enterFrames;
        private int holdFrames;
        private int exitFrames;

        public ClipWindow(int delay,int enter, int hold, int exit) {
            this.delay = delay;
            enterFrames = enter;
            holdFrames = hold;
            exitFrames = exit;
        }

        /**
         * Walks the phases in order, subtracting each phase's length from frame. For example, with
         * enter 9 and frame 4 past the delay, the end point sits 4/9 of the way along. A phase of
         * zero frames is skipped without dividing by it, because frame is never below zero at that
         * test.
         */
        private LineSegment clipLine(LineSegment line, int frame) {
            final float x1 = line.getStartX(), y1 = line.getStartY(), x2 = line.getEndX(), y2 = line.getEndY();
            if (frame < delay) {
                return null;
            }
            frame -= delay;
            if (frame < enterFrames) {
                return new LineSegment(x1, y1, x1 + (x2 - x1) * frame / enterFrames, y1 + (y2 - y1) * frame / enterFrames);
            }
            frame -= enterFrames;
            if (frame < holdFrames) {
                return new LineSegment(x1, y1, x2, y2);
            }
            frame -= holdFrames;
            // During exit the start point moves toward the fixed end point, so the line shrinks
            // from its start side.
            if (frame < exitFrames) {
                return new LineSegment(x1 + (x2 - x1) * frame / exitFrames, y1 + (y2 - y1) * frame / exitFrames, x2, y2);
            }
            return null;
        }
    }
}
