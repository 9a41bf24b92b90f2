/*
 * Defines a plus sign made of two crossing strokes, one horizontal and one vertical, each 50
 * design units long and meeting at (25, 25). It is placed at the given offsets and painted white,
 * with a stroke width that follows the canvas size.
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

public class PlusSprite extends Shape2 {

    public PlusSprite(FrameRange range, int x, int y) {
        super(range);
        this.offsetX = x;
        this.offsetY = y;
        setPainter(new Decorator() {
            @Override
            public void decorate(Canvas canvas, int frame, Paint paint) {
                boolean isLandscape = AreaUtils.isLandscapeMode(canvas);
                // Stroke width uses the canvas height when isLandscapeMode is true and the width
                // otherwise. On a 1920 by 1080 landscape canvas the x scale becomes 1080 / 1920 =
                // 0.5625 while y stays 1.
                float unit = (float) TimelineScene.frameStep * (isLandscape ? canvas.getHeight() : canvas.getWidth()) / 600.0f;
                if (isLandscape) {
                    setScale(canvas.getHeight() * 1.0f / canvas.getWidth(), 1);
                } else {
                    setScale(1, canvas.getWidth() * 1.0f / canvas.getHeight());
                }
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(unit);
            }
        });
    }

    @Override
    public ArrayList<ShotTransition> createSegments() {
        ArrayList<ShotTransition> list = new ArrayList<ShotTransition>();
        // The horizontal stroke is listed first and the vertical one second.
        ShotTransition sTransition = new ShotTransition(new Point2(0, 25), new Point2(50, 25));
        ShotTransition zvTransition = new ShotTransition(new Point2(25, 0), new Point2(25, 50));
        list.add(sTransition);
        list.add(zvTransition);
        return list;
    }

}
