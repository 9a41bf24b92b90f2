/*
 * Outlines a size × size square with one corner at the design origin, extending into positive x
 * and y, painted white with a stroke scaled by TimelineScene.frameStep. The inherited getCenterX
 * and getCenterY take the midpoint of the endpoints, so rotation pivots on the square's centre,
 * (size/2, size/2), not on its corner.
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

public class Square extends Shape2 {

    private int size;

    public Square(FrameRange scene, int size,int rotation,int offsetX,int offsetY) {
        super(scene);
        this.size = size;
        this.rotation =rotation;
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        setPainter(new Decorator() {
            @Override
            public void decorate(Canvas canvas, int relativeFrameIndex, Paint paint) {
                boolean flag = AreaUtils.isLandscapeMode(canvas);
                // Uses the canvas height when AreaUtils reports landscape and the width otherwise;
                // a 1920×1080 landscape canvas gives a stroke of frameStep * 1080/600 = frameStep
                // * 1.8.
                float w = flag ? canvas.getHeight() : canvas.getWidth();
                w = 1.0f * TimelineScene.frameStep * w/600;
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth( w);
            }
        });
    }

    @Override
    public ArrayList<ShotTransition> createSegments() {

        // Segments run clockwise on screen, where y grows downward: top, right, bottom, left,
        // ending back at the origin.
        Point2 line_1_top = new Point2(0, 0);
        Point2 line_1_bottom = new Point2(size, 0);

        Point2 line_2_top = new Point2(size, 0);
        Point2 line_2_bottom = new Point2(size, size);

        Point2 line_3_top = new Point2(size, size);
        Point2 line_3_bottom = new Point2(0, size);

        Point2 line_4_top = new Point2(0, size);
        Point2 line_4_bottom = new Point2(0, 0);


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
