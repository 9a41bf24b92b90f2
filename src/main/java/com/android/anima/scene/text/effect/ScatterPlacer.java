/*
 * Gives a particle its end point and lifetime. scatter registers itself as the particle's
 * trajectory, picks one of seven preset directions at random, offsets the end point from the start
 * by up to 0.8 of the smaller speed, and sets timeLeft from the particle's delay. getMinSize and
 * getMaxSize expose the particle size range.
 */
package com.android.anima.scene.text.effect;

import java.util.Random;

/**
 * 粒子散射
 *
 */
public class ScatterPlacer {
    private float minBound;
    private float minSize;
    private float sizeRange;//尺寸范围
    private Random random;

    /**
     * minBound is the floor for timeLeft in the shortened-lifetime preset 0.
     */
    public ScatterPlacer(float minBound) {
        this.minBound = minBound;
        random = new Random();
        minSize=12;
        sizeRange=6;
    }

    public void scatter(Particle particle) {
        particle.setTrajectory(this);

        final float range = Math.min(particle.speedX, particle.speedY) * 0.8f;
        float randomM = 0;
        float randomY = 0;
        int invert = random.nextInt(2);
        int invertY = random.nextInt(2);
        // Each of the seven direct values overwrites all four values drawn above, so the preset
        // table alone decides the offset.
        int direct = random.nextInt(7);
        randomM = random.nextFloat();
        randomY = random.nextFloat();

        switch (direct) {
            case 0:
                invert = 1;
                invertY = 1;
                randomM = 0.8f;
                randomY = 0.4f;
                break;
            case 1:
                invert = 0;
                invertY = 0;
                randomM = 0.3f;
                randomY = 0.0f;
                break;
            case 2:
                invert = 0;
                invertY = 0;
                randomM = 0.8f;
                randomY = 0.8f;
                break;
            case 3:
                invert = 0;
                invertY = 1;
                randomM = 0.8f;
                randomY = 0.8f;
                break;
            case 4:
                invert = 1;
                invertY = 0;
                randomM = 0.8f;
                randomY = 0.8f;
                break;
            case 5:
                invert = 0;
                invertY = 0;
                randomM = 0;
                randomY = 0.6f;
                break;
            case 6:
                invert = 0;
                invertY = 1;
                randomM = 0;
                randomY = 0.6f;
                break;

        }

        // A set invert halves both offsets and sends X positive. For example, preset 0 with speeds
        // 10 and 20 gives range 8 and an end offset of (+3.2, +1.6).
        if (invert == 1) {//镜像
            randomM = randomM / 2;
            randomY = randomY / 2;
        }

        if (invert == 0) {
            particle.endX = particle.startX - randomM * range;
        } else {
            particle.endX = particle.startX + randomM * range;
        }

        if (invertY == 0) {
            particle.endY = particle.startY - randomY * range;
        } else {
            particle.endY = particle.startY + randomY * range;
        }

        // sizeRange also serves as time jitter. Preset 0 ends 6 to 12 units before delay but not
        // below minBound, preset 1 ends 6 to 12 after, and the others end 0 to 6 after.
        if (direct == 0) {
            particle.timeLeft = particle.delay - sizeRange - random.nextFloat() * sizeRange;
            particle.timeLeft = particle.timeLeft < minBound ? minBound : particle.timeLeft;
        } else if (direct == 1) {
            particle.timeLeft = particle.delay + sizeRange + random.nextFloat() * sizeRange;

        } else {
            particle.timeLeft = particle.delay + random.nextFloat() * sizeRange;
        }
    }

    public float getMinSize() {
        return minSize;
    }

    public float getMaxSize() {
        return minSize + sizeRange;
    }
}
