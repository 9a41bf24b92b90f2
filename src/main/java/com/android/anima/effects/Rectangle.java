/*
 * Outlines a width × height rectangle centred on the origin as four line segments. It sets no
 * decorator, so stroke width and colour come from whatever paint the caller passes to draw, and
 * the default mode 0 translates by the offset before rotating.
 */
package com.android.anima.effects;

import com.android.anima.Point2;
import com.android.anima.scene.FrameRange;
import com.android.anima.segment.ShotTransition;

import java.util.ArrayList;

public class Rectangle extends Shape2 {
    private int width, height;


    public Rectangle(FrameRange scene, int width, int height,int rotation,int offsetX,int offsetY) {
        super(scene);
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public ArrayList<ShotTransition> createSegments() {
        // Integer halves: an odd width such as 5 gives left -2 and right 2, one unit narrower than
        // requested.
        int left = -width / 2;
        int top = -height / 2;
        int right = width / 2;
        int bottom = height / 2;

        // Edges go top, right, bottom, left, each starting where the previous ended, so the
        // outline closes back at (left, top).
        Point2 line_1_top = new Point2(left, top);
        Point2 line_1_bottom = new Point2(right, top);

        Point2 line_2_top = new Point2(right, top);
        Point2 line_2_bottom = new Point2(right, bottom);

        Point2 line_3_top = new Point2(right, bottom);
        Point2 line_3_bottom = new Point2(left, bottom);

        Point2 line_4_top = new Point2(left, bottom);
        Point2 line_4_bottom = new Point2(left, top);

        ShotTransition painter3_1 = new ShotTransition(line_1_top, line_1_bottom);
        ShotTransition painter3_2 = new ShotTransition(line_2_top, line_2_bottom);
        ShotTransition painter3_3 = new ShotTransition(line_3_top, line_3_bottom);
        ShotTransition painter3_4 = new ShotTransition(line_4_top, line_4_bottom);


        ArrayList<ShotTransition> painter3s = new ArrayList<>();
        painter3s.add(painter3_1);
        painter3s.add(painter3_2);
        painter3s.add(painter3_3);
        painter3s.add(painter3_4);
        return painter3s;
    }


}
