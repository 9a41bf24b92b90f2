/*
 * Builds a width by height rectangle centred on the origin as four ShotTransition segments, in the
 * order left, up, right and down edge, so each segment starts where the previous one ends and the
 * last returns to the first point.
 */
package com.android.anima.effect;

import com.android.anima.Point2;
import com.android.anima.effects.Shape2;
import com.android.anima.scene.FrameRange;
import com.android.anima.segment.ShotTransition;

import java.util.ArrayList;

public class ShapeSetC extends Shape2 {
    private int width = 280;
    private int height = 280;

    public ShapeSetC(FrameRange range, int width, int height) {
        super(range);
        this.width = width;
        this.height = height;
    }

    @Override
    public ArrayList<ShotTransition> createSegments() {
        // Halving truncates toward zero, so an odd width such as 281 puts the corners at -140 and
        // 140, a drawn width of 280.
        Point2 p0 = new Point2(-width / 2, height / 2);
        Point2 p1 = new Point2(-width / 2, -height / 2);
        ShotTransition left = new ShotTransition(p0, p1);

        Point2 p2 = new Point2(-width / 2, -height / 2);
        Point2 p3 = new Point2(width / 2, -height / 2);
        ShotTransition up = new ShotTransition(p2, p3);

        Point2 p4 = new Point2(width / 2, -height / 2);
        Point2 p5 = new Point2(width / 2, height / 2);
        ShotTransition right = new ShotTransition(p4, p5);

        Point2 p6 = new Point2(width / 2, height / 2);
        Point2 p7 = new Point2(-width / 2, height / 2);
        ShotTransition down = new ShotTransition(p6, p7);

        ArrayList<ShotTransition> seg = new ArrayList<ShotTransition>();
        seg.add(left);
        seg.add(up);
        seg.add(right);
        seg.add(down);

        return seg;
    }

}
