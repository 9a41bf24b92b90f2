/*
 * Builds closed outline paths as ordered lists of seven ShotTransition segments that start and end
 * at the origin, for Shape2 to animate. Mode 0 traces a rectangle reached through a short offset
 * step at (offsetX2, -offsetY2), mode 2 a rectangle hung below the origin at offsetY2, and modes 1
 * and 3 take those two paths and pass every segment end through flipX or flipY. Any other mode
 * yields null from createSegments.
 */
package com.android.anima.effect;

import com.android.anima.Point2;
import com.android.anima.effects.Shape2;
import com.android.anima.scene.FrameRange;
import com.android.anima.segment.ShotTransition;

import java.util.ArrayList;

public class ShapeSetB extends Shape2 {
    private int offsetX2 = 10;
    private int offsetY2 = 10;
    private int width = 265;
    private int height = 265;
    private int mode2 = 1;

    /**
     * offsetY2 starts equal to offsetX2, then one axis is scaled by ratio: offset 10 with ratio 2
     * gives X 5 and Y 10, with ratio 0.5 gives X 10 and Y 5.
     */
    public ShapeSetB(FrameRange range, int mode, int width, int height, int offsetX2, float ratio) {
        super(range);
        this.mode2 = mode;
        this.width = width;
        this.height = height;
        this.offsetX2 = offsetX2;
        this.offsetY2 = offsetX2;
        if (ratio >= 1.0f) {
            // This uses the constructor parameter, not the field, though both hold the same value
            // here.
            this.offsetX2 = (int) (offsetX2 / ratio);
        } else {
            this.offsetY2 = (int) (offsetX2 * ratio);
        }
    }

    /**
     * Each segment end is flipped through Point2.flipY on the closed path.
     */
    private ArrayList<ShotTransition> buildReversedFrame() {
        ArrayList<ShotTransition> trans = buildClosedFrame();
        for (ShotTransition t : trans) {
            t.start.flipY();
            t.end.flipY();
        }
        return trans;
    }

    /**
     * Each segment gets its own Point2 objects even where ends coincide; a point shared by two
     * segments would be flipped twice by the per-segment loops in buildShiftedFrame and
     * buildReversedFrame. With width and height 265 and offsets 10 the path runs (0,0), (10,-10),
     * (10,-132), (275,-132), (275,132), (10,132), (10,10), back to (0,0).
     */
    private ArrayList<ShotTransition> buildOpenFrame() {
        Point2 p0 = new Point2(0, 0);

        Point2 p1 = new Point2(offsetX2, -offsetY2);
        ShotTransition up0 = new ShotTransition(p0, p1);

        Point2 p2 = new Point2(offsetX2, -offsetY2);
        Point2 p3 = new Point2(offsetX2, -height / 2);
        ShotTransition up1 = new ShotTransition(p2, p3);

        Point2 p4 = new Point2(offsetX2, -height / 2);
        Point2 p5 = new Point2(offsetX2 + width, -height / 2);
        ShotTransition left0 = new ShotTransition(p4, p5);

        Point2 p6 = new Point2(offsetX2 + width, -height / 2);
        Point2 p7 = new Point2(offsetX2 + width, height / 2);
        ShotTransition left1 = new ShotTransition(p6, p7);

        Point2 p8 = new Point2(offsetX2 + width, height / 2);
        Point2 p9 = new Point2(offsetX2, height / 2);
        ShotTransition down0 = new ShotTransition(p8, p9);

        Point2 p10 = new Point2(offsetX2, height / 2);
        Point2 p11 = new Point2(offsetX2, offsetY2);
        ShotTransition down1 = new ShotTransition(p10, p11);

        Point2 p12 = new Point2(offsetX2, offsetY2);
        Point2 p13 = new Point2(0, 0);
        ShotTransition right0 = new ShotTransition(p12, p13);

        ArrayList<ShotTransition> seq = new ArrayList<ShotTransition>();
        seq.add(up0);
        seq.add(up1);
        seq.add(left0);
        seq.add(left1);
        seq.add(down0);
        seq.add(down1);
        seq.add(right0);
        return seq;
    }

    /**
     * Same seven segments as buildOpenFrame, with every start and end passed through Point2.flipX.
     */
    private ArrayList<ShotTransition> buildShiftedFrame() {
        ArrayList<ShotTransition> seg = buildOpenFrame();
        for (ShotTransition t : seg) {
            t.start.flipX();
            t.end.flipX();
        }

        return seg;
    }

    /**
     * With width and height 265 and offsets 10 the path runs (0,0), (10,10), (132,10), (132,275),
     * (-132,275), (-132,10), (-10,10), back to (0,0).
     */
    private ArrayList<ShotTransition> buildClosedFrame() {
        Point2 p0 = new Point2(0, 0);

        Point2 p1 = new Point2(offsetX2, offsetY2);
        ShotTransition up0 = new ShotTransition(p0, p1);

        Point2 p2 = new Point2(offsetX2, offsetY2);
        Point2 p3 = new Point2(width / 2, offsetY2);
        ShotTransition up1 = new ShotTransition(p2, p3);

        Point2 p4 = new Point2(width / 2, offsetY2);
        Point2 p5 = new Point2(width / 2, offsetY2 + height);
        ShotTransition left0 = new ShotTransition(p4, p5);

        Point2 p6 = new Point2(width / 2, offsetY2 + height);
        Point2 p7 = new Point2(-width / 2, offsetY2 + height);
        ShotTransition left1 = new ShotTransition(p6, p7);

        Point2 p8 = new Point2(-width / 2, offsetY2 + height);
        Point2 p9 = new Point2(-width / 2, offsetY2);
        ShotTransition down0 = new ShotTransition(p8, p9);

        Point2 p10 = new Point2(-width / 2, offsetY2);
        Point2 p11 = new Point2(-offsetX2, offsetY2);
        ShotTransition down1 = new ShotTransition(p10, p11);

        Point2 p12 = new Point2(-offsetX2, offsetY2);
        Point2 p13 = new Point2(0, 0);
        ShotTransition right0 = new ShotTransition(p12, p13);

        ArrayList<ShotTransition> seq = new ArrayList<ShotTransition>();
        seq.add(up0);
        seq.add(up1);
        seq.add(left0);
        seq.add(left1);
        seq.add(down0);
        seq.add(down1);
        seq.add(right0);
        return seq;
    }

    @Override
    public ArrayList<ShotTransition> createSegments() {
        if (mode2 == 0) {
            return buildOpenFrame();
        }
        if (mode2 == 1) {
            return buildShiftedFrame();
        }
        if (mode2 == 2) {
            return buildClosedFrame();
        }
        if (mode2 == 3) {
            return buildReversedFrame();
        }
        return null;
    }

}
