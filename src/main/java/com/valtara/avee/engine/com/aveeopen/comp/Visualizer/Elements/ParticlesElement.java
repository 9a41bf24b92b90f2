/*
 * Keeps a list of particles that age, move and are dropped each frame, then tops it up from an
 * accumulated spawn timer and draws every survivor as a fading circle around the current origin.
 */
package com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Dots of "color" that start around the middle every "spawnTime" seconds and drift outwards,
 * faster with the bass, fading as they go; "scale" sets their size.
 */
public class ParticlesElement extends Element {
    /**
     * Seconds a particle lives; its alpha falls linearly to 0 over this time.
     */
    private static final float LIFE = 3f;
    /**
     * Once this many particles are alive, spawning pauses.
     */
    private static final int MAX = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final List<float[]> particles = new ArrayList<>(); // x, y, dx, dy, age (units, seconds)
    private float sinceSpawn;

    public ParticlesElement() {
        super("Particles");
        values.putPropertyInt("color", Color.WHITE);
        values.putPropertyFloat("scale", 1f);
        values.putPropertyFloat("spawnTime", 0.5f);
    }

    @Override
    protected void onRender(Canvas canvas, Frame frame) {
        // A bass of 0.5 makes the particles move 2.5 times as fast.
        float speedUp = 1f + 3f * frame.bass;
        for (Iterator<float[]> it = particles.iterator(); it.hasNext(); ) {
            float[] p = it.next();
            p[4] += frame.delta;
            // A particle is removed before it moves, so none is drawn past LIFE.
            if (p[4] > LIFE) {
                it.remove();
                continue;
            }
            p[0] += p[2] * frame.delta * speedUp;
            p[1] += p[3] * frame.delta * speedUp;
        }
        // A spawn time of 0 or less gives one particle a frame.
        float every = Math.max(values.getPropertyFloat("spawnTime", 1f), 0f);
        sinceSpawn += frame.delta;
        // Catches up on missed spawns: a 0.25 s frame with spawnTime 0.1 adds two particles and
        // leaves 0.05 s.
        while (sinceSpawn >= every && particles.size() < MAX) {
            double angle = random.nextDouble() * Math.PI * 2;
            float speed = 0.2f + random.nextFloat() * 0.3f;
            float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
            // Starts 0.4 units out along a random direction, moving outwards at 0.2 to 0.5 units a
            // second.
            particles.add(new float[]{cos * 0.4f, sin * 0.4f, cos * speed, sin * speed, 0f});
            sinceSpawn -= every;
            // With every at 0 the subtraction never lowers sinceSpawn, so the loop must stop here.
            if (every <= 0f) {
                sinceSpawn = 0f;
                break;
            }
        }
        // Drops the backlog so that freed room does not fill up in one burst.
        if (particles.size() >= MAX) {
            sinceSpawn = 0f;
        }
        int color = values.getPropertyInt("color", Color.WHITE);
        float size = Math.max(values.getPropertyFloat("scale", 1f), 0f) * frame.unit * 0.01f;
        for (float[] p : particles) {
            paint.setColor(color);
            // A color alpha of 255 at age 1.5 s gives 127.
            paint.setAlpha((int) (Color.alpha(color) * (1f - p[4] / LIFE)));
            canvas.drawCircle(p[0] * frame.unit, p[1] * frame.unit, size, paint);
        }
    }
}
