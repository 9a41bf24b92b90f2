/*
 * Builds a rhombus outline as four line segments centred on the origin. Before each frame it also
 * prepares paint and canvas through a decorator that Shape2.draw calls after canvas.save and
 * before its offset, rotation and scale steps, so any field or canvas change made here applies to
 * that same frame.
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

/**
 * 菱形
 */
public class Diamond extends Shape2 {

    /**
     * Full diagonal length in design units; each vertex sits size/2 from the origin with integer
     * division, so size 101 puts vertices at ±50.
     */
    private int size;

    public Diamond(FrameRange scene, int size, int rotation, int offsetX, int offsetY) {
        super(scene);
        this.size = size;
        this.rotation = rotation;
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        setPainter(new Decorator() {
            @Override
            public void decorate(Canvas canvas, int relativeFrameIndex, Paint paint) {
                boolean flag = AreaUtils.isLandscapeMode(canvas);
                float w;
                if (flag) {
                    w = canvas.getHeight();
                    w = 1.0f * TimelineScene.frameStep * w / 600;
                } else {
                    // Mode -1 makes draw skip both the offset translation and the rotation;
                    // nothing here sets it back, so later landscape frames keep -1 too.
                    mode = -1;
                    w = 1.0f * TimelineScene.frameStep * canvas.getWidth()/600;
                    // Stretches y by width/height; a 1080×1920 canvas gets a scale of (1, 0.5625).
                    setScale(1.0f,1.0f*canvas.getWidth()/canvas.getHeight());
                    canvas.translate(canvas.getWidth()/2,canvas.getHeight()/2);
                }
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth( w);
            }
        });
    }

    @Override
    public ArrayList<ShotTransition> createSegments() {

        // Edges run left vertex, bottom-on-screen (0, size/2), right vertex, (0, -size/2), then
        // back to the left vertex, each starting where the last ended.
        Point2 line_1_top = new Point2(-size / 2, 0);
        Point2 line_1_bottom = new Point2(0, size / 2);

        Point2 line_2_top = new Point2(0, size / 2);
        Point2 line_2_bottom = new Point2(size / 2, 0);

        Point2 line_3_top = new Point2(size / 2, 0);
        Point2 line_3_bottom = new Point2(0, -size / 2);

        Point2 line_4_top = new Point2(0, -size / 2);
        Point2 line_4_bottom = new Point2(-size / 2, 0);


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
