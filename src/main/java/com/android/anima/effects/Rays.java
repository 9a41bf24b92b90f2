/*
 * Draws ten parallel strokes of equal length, staggered left and downward, rotated -10 degrees
 * before translating (mode 1) and moved along the tilted x axis as offsetX grows each frame.
 */
package com.android.anima.effects;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.Point2;
import com.android.anima.scene.FrameRange;
import com.android.anima.scene.TimelineScene;
import com.android.anima.segment.ShotTransition;
import com.android.anima.utils.AreaUtils;

import java.util.ArrayList;

public class Rays extends Shape2 {
    private int duration = 1800;
    private int spacing = 120;



    public Rays(FrameRange scene) {
        super(scene);
        rotation = -10;
        offsetY = 200;
        mode = 1;
        decorator = new Decorator() {
            @Override
            public void decorate(Canvas canvas, int relativeFrameIndex, Paint paint) {
                boolean flag = AreaUtils.isLandscapeMode(canvas);
                int w = flag ? canvas.getHeight() : canvas.getWidth();
                paint.setStrokeWidth(1.0f * TimelineScene.frameStep * w / 600);
                // 600 + 1800 + 120*9 = 3480, enough to carry the leftmost start point, -120*9 -
                // 1800 = -2880, to x = 600 by the last frame.
                int offset= 600 + duration+  spacing * 9;
                offsetX = offset * relativeFrameIndex / getFrameCount();
            }
        };
    }

    @Override
    public ArrayList<ShotTransition> createSegments() {
        ArrayList<ShotTransition> painter3s = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Each stroke ends at x = -120i and starts duration units before that, so every stroke
            // begins left of x = 0.
            int x = -spacing * i-duration;
            int y = 15 * i;
            Point2 top = new Point2(x, y );
            Point2 bottom = new Point2(x + duration, y );
            painter3s.add(new ShotTransition(top, bottom, 0, 0, getFrameCount(), 0));
        }
        return painter3s;
    }

    @Override
    public int getCenterX() {
        return 0;
    }

    @Override
    public int getCenterY() {
        return 0;
    }
}
