/*
 * Draws ten stacked horizontal strokes whose lengths shrink away from the middle row, and slides
 * them across the view by rewriting offsetX in the decorator on every frame.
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

public class Ladder extends Shape2 {
    private int span = 1200;


    public Ladder(FrameRange scene) {
        super(scene);
        decorator = new Decorator() {
            @Override
            public void decorate(Canvas canvas, int relativeFrameIndex, Paint paint) {
                boolean flag = AreaUtils.isLandscapeMode(canvas);
                int w = flag ? canvas.getHeight() : canvas.getWidth();
                paint.setStrokeWidth(1.0f * TimelineScene.frameStep * w / 600);
                // Runs from -span at the first relative frame toward +span at the last; with 100
                // frames, frame 25 gives -1200 + 2400*25/100 = -600.
                offsetX = -span+2 *span * relativeFrameIndex / getFrameCount();
            }
        };
    }

    @Override
    public ArrayList<ShotTransition> createSegments() {
        ArrayList<ShotTransition> painter3s = new ArrayList<>();
        for (int i = -5; i < 5; i++) {
            // Row i spans x..span-x at y = 15i + 300, so i = 0 covers 0..1200 and i = -5 collapses
            // to one point at (600, 225).
            int x = 120 * Math.abs(i);
            int x2 = span - x;
            int y = 15 * i + 300;
            Point2 top = new Point2(x, y);
            Point2 bottom = new Point2(x2, y);
            painter3s.add(new ShotTransition(top, bottom, 0, 0, getFrameCount(), 0));
        }
        return painter3s;
    }
}
