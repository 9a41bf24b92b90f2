/*
 * Draws a radial-gradient disc, stretched by "1layerScale", that holds "color" solid out to a
 * bass-driven radius and fades to transparent across the blur band.
 */
package com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.valtara.avee.engine.com.aveeopen.Common.Vec2f;

/**
 * A soft light behind the spectrum: an ellipse of "color" at "1layerScale" (in units, growing
 * with the bass) whose edge fades out over "blurRadius".
 */
public class GlowElement extends Element {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GlowElement() {
        super("Glow");
        values.putPropertyInt("color", 0xFF891DA4);
        values.putPropertyVec2f("1layerScale", new Vec2f(1f, 1f));
        values.putPropertyFloat("blurRadius", 2f);
    }

    @Override
    protected void onRender(Canvas canvas, Frame frame) {
        Vec2f scale = values.getPropertyVec2f("1layerScale", Vec2f.zero);
        // A zero or negative axis draws nothing.
        if (scale.x <= 0 || scale.y <= 0) {
            return;
        }
        int color = values.getPropertyInt("color", Color.WHITE);
        // Unit 100 and bass 0.5 give 100 × 0.5 × 1.15 = 57.5 px.
        float radius = frame.unit * 0.5f * (1f + 0.3f * frame.bass);
        // A blurRadius of 2 at unit 100 adds 10 px; negative values count as 0.
        float blur = Math.max(0f, values.getPropertyFloat("blurRadius", 0f)) * frame.unit * 0.05f;
        float outer = radius + blur;
        // 57.5 / 67.5 ≈ 0.85: the color stays full out to that stop, then fades to the same RGB at
        // alpha 0 at the outer edge.
        float solid = radius / outer;
        paint.setShader(new RadialGradient(0, 0, outer, new int[]{color, color, color & 0x00FFFFFF},
                new float[]{0f, solid, 1f}, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.scale(scale.x, scale.y);
        canvas.drawCircle(0, 0, outer, paint);
        canvas.restore();
    }
}
