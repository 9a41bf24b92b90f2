package com.syrira.flowpic;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.syrira.flowpic.glview.GlImageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

/**
 * Flow picture: the painted protect area becomes pin points, and the flow and pin points are
 * joined into a mesh of triangles that covers them all (the shape the flow is drawn on).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlowMeshTest {

    @Test
    public void pinsTheProtectedAreaAndMeshesAllPoints() {
        Bitmap mask = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 80; x++) {
                mask.setPixel(x, y, Color.RED);
            }
        }
        PointF[] pins = GlImageHelper.findMaskPoints(mask);
        assertEquals(4, pins.length);

        PointF[] points = {new PointF(150, 150), new PointF(190, 100), pins[0], pins[1], pins[2], pins[3]};
        int[] indices = GlImageHelper.buildMesh(200, 200, points).indices;
        assertEquals(0, indices.length % 3);
        Set<Integer> used = new HashSet<>();
        for (int index : indices) {
            used.add(index);
        }
        assertEquals(points.length, used.size());
        // n points, h of them on the hull: 2n - 2 - h triangles
        assertEquals(2 * 6 - 2 - 5, indices.length / 3);
    }
}
