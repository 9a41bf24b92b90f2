/*
 * Draws each frame's levels as bars or a line standing on a shape: for every level the ShapePath
 * slot gives a point and an outward normal, and each Segment slot offsets along that normal by the
 * level's height. Both segments share the shape, the color and the height settings, and draw in
 * turn with the same Paint. Slot types are swapped through createSlotElement when a saved
 * customization names a different type.
 */
package com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Arrays;
import java.util.List;

/**
 * The audio levels drawn along a shape in "color": the "ShapePath" slot ("HorizontalLine",
 * "Circle" or "SidedPolygon") gives the shape, and the "Segment1" and "Segment2" slots ("Bars",
 * "Line", "SharpBars" or "None") how the levels stand on it. A level of 1 reaches "heightScale"
 * quarter units beyond a base of "minHeightScale" units.
 */
public class SpectrumElement extends Element {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpectrumElement() {
        super("Spectrum");
        values.putPropertyInt("color", Color.WHITE);
        values.putPropertyFloat("heightScale", 1.5f);
        values.putPropertyFloat("minHeightScale", 0.05f);
        putSlot("Segment1", new Segment("Bars"));
        putSlot("Segment2", new Segment("None"));
        putSlot("ShapePath", new ShapePath("Circle"));
    }

    @Override
    protected Element createSlotElement(String slot, String type) {
        // Any slot other than ShapePath is a segment slot; an unknown type yields null, which
        // keeps the current slot element.
        if ("ShapePath".equals(slot)) {
            return ShapePath.TYPES.contains(type) ? new ShapePath(type) : null;
        }
        return Segment.TYPES.contains(type) ? new Segment(type) : null;
    }

    @Override
    protected void onRender(Canvas canvas, Frame frame) {
        ShapePath shape = (ShapePath) getSlot("ShapePath");
        paint.setColor(values.getPropertyInt("color", Color.WHITE));
        // Segment2 draws after Segment1, so it lies on top.
        for (String name : new String[]{"Segment1", "Segment2"}) {
            ((Segment) getSlot(name)).draw(canvas, frame, shape, paint,
                    values.getPropertyFloat("heightScale", 1f), values.getPropertyFloat("minHeightScale", 0f));
        }
    }

    /** How the levels stand on the shape: "barWidth" of the spacing, "mirror" for both sides. */
    public static class Segment extends Element {
        static final List<String> TYPES = Arrays.asList("Bars", "Line", "SharpBars", "None");

        public Segment(String type) {
            super(type);
            values.putPropertyFloat("barWidth", 0.5f);
            values.putPropertyBool("mirror", false);
            values.putPropertyBool("useFixedBarHeight", false);
            values.putPropertyFloat("fixedBarHeight", 5f);
            values.putPropertyBool("useFixedLineHeight", false);
            values.putPropertyFloat("fixedLineHeight", 5f);
        }

        void draw(Canvas canvas, Frame frame, ShapePath shape, Paint paint, float heightScale, float minHeightScale) {
            String type = getTypeName();
            if ("None".equals(type)) {
                return;
            }
            boolean line = "Line".equals(type);
            // A fixed height (a fifth of the value set, negative inwards) takes the place of the
            // height scale.
            float scale = heightScale;
            // A fixedBarHeight of 5 gives scale 1, the same as heightScale 1; -5 gives -1.
            if (line ? values.getPropertyBool("useFixedLineHeight", false) : values.getPropertyBool("useFixedBarHeight", false)) {
                scale = values.getPropertyFloat(line ? "fixedLineHeight" : "fixedBarHeight", 0f) / 5f;
            }
            int n = frame.levels.length;
            // A circle of radius 0.5 at unit 100 is 314 px long; over 64 levels that is 4.9 px a
            // slot, so a barWidth of 0.5 gives 2.45 px bars, never below 1 px.
            float spacing = shape.length(frame) / n;
            float width = Math.max(1f, spacing * values.getPropertyFloat("barWidth", 0.5f));
            boolean mirror = values.getPropertyBool("mirror", false);
            float[] at = new float[4];
            // Mirror adds a second pass with the heights negated, on the other side of the shape.
            for (int side = 0; side < (mirror ? 2 : 1); side++) {
                float sign = side == 0 ? 1f : -1f;
                Path path = new Path();
                for (int i = 0; i < n; i++) {
                    // Sampling the slot centres keeps the first and last bars apart where a closed
                    // shape meets itself.
                    shape.locate((i + 0.5f) / n, frame, at);
                    // Unit 100, minHeightScale 0.05, level 1 and scale 1.5 give 100 × (0.05 +
                    // 0.375) = 42.5 px; the base height also flips side with the sign.
                    float h = sign * frame.unit * (minHeightScale + 0.25f * frame.levels[i] * scale);
                    float tipX = at[0] + at[2] * h, tipY = at[1] + at[3] * h;
                    if (line) {
                        if (i == 0) {
                            path.moveTo(tipX, tipY);
                        } else {
                            path.lineTo(tipX, tipY);
                        }
                        continue;
                    }
                    // Half the width across the normal.
                    float wx = -at[3] * width / 2, wy = at[2] * width / 2;
                    // Each bar is its own closed subpath: base, tip on one side, tip on the other,
                    // then base; SharpBars meets in one tip point, making a triangle.
                    path.moveTo(at[0] - wx, at[1] - wy);
                    if ("SharpBars".equals(type)) {
                        path.lineTo(tipX, tipY);
                    } else {
                        path.lineTo(tipX - wx, tipY - wy);
                        path.lineTo(tipX + wx, tipY + wy);
                    }
                    path.lineTo(at[0] + wx, at[1] + wy);
                    path.close();
                }
                // Only closed shapes join the last tip back to the first.
                if (line && shape.closed()) {
                    path.close();
                }
                paint.setStyle(line ? Paint.Style.STROKE : Paint.Style.FILL);
                // The width is at least 2 px and only matters for the stroked line.
                paint.setStrokeWidth(Math.max(2f, frame.unit * 0.01f));
                canvas.drawPath(path, paint);
            }
        }
    }

    /** The shape the levels stand on, "radius" units wide; a polygon has "sides" corners. */
    public static class ShapePath extends Element {
        static final List<String> TYPES = Arrays.asList("HorizontalLine", "Circle", "SidedPolygon");

        public ShapePath(String type) {
            super(type);
            values.putPropertyFloat("radius", 0.5f);
            values.putPropertyInt("sides", 5);
        }

        boolean closed() {
            return !"HorizontalLine".equals(getTypeName());
        }

        private float radius(Frame frame) {
            // The radius is never below 0.1 units.
            return Math.max(values.getPropertyFloat("radius", 0.5f), 0.1f) * frame.unit;
        }

        private int sides() {
            // Fewer than 3 sides counts as 3.
            return Math.max(3, values.getPropertyInt("sides", 3));
        }

        float length(Frame frame) {
            switch (getTypeName()) {
                case "HorizontalLine":
                    return frame.width * 0.9f;
                case "SidedPolygon":
                    // The perimeter is the number of sides times the chord 2r·sin(π/sides): 5
                    // sides at r 50 px give about 294 px.
                    return (float) (sides() * 2 * radius(frame) * Math.sin(Math.PI / sides()));
                default:
                    return (float) (2 * Math.PI * radius(frame));
            }
        }

        /** Point and outward normal at t (0..1) along the shape: {x, y, nx, ny}. */
        void locate(float t, Frame frame, float[] out) {
            if ("HorizontalLine".equals(getTypeName())) {
                // The line spans 90% of the width, centred on the origin, with every normal
                // pointing up (negative y).
                out[0] = (t - 0.5f) * frame.width * 0.9f;
                out[1] = 0;
                out[2] = 0;
                out[3] = -1;
                return;
            }
            float r = radius(frame);
            if ("SidedPolygon".equals(getTypeName())) {
                int sides = sides();
                // A t of 0.5 on 5 sides gives edge 2.5: k is 2 and f is 0.5, the middle of the
                // third edge; the min keeps t 1 on the last edge.
                float edge = t * sides;
                int k = Math.min((int) edge, sides - 1);
                // Vertex angles start at -π/2, so the first corner is at the top.
                double a0 = 2 * Math.PI * k / sides - Math.PI / 2, a1 = 2 * Math.PI * (k + 1) / sides - Math.PI / 2;
                float f = edge - k;
                float x0 = (float) Math.cos(a0) * r, y0 = (float) Math.sin(a0) * r;
                float x1 = (float) Math.cos(a1) * r, y1 = (float) Math.sin(a1) * r;
                double mid = (a0 + a1) / 2;
                out[0] = x0 + (x1 - x0) * f;
                out[1] = y0 + (y1 - y0) * f;
                // The normal points through the edge's midpoint and stays the same along the edge,
                // so the bars on one edge are parallel.
                out[2] = (float) Math.cos(mid);
                out[3] = (float) Math.sin(mid);
                return;
            }
            // Starts at the top and, with y pointing down, runs clockwise.
            double a = 2 * Math.PI * t - Math.PI / 2;
            out[2] = (float) Math.cos(a);
            out[3] = (float) Math.sin(a);
            out[0] = out[2] * r;
            out[1] = out[3] * r;
        }
    }
}
