/*
 * Releases droplet images from the pen point that fall (direction 0) or rise (any other value)
 * under constant acceleration, each with its own random image, alpha and size, kept in one list
 * per word index. The first onWordStart runs measure to set speed, gravity and image scale, and
 * this onWordStart creates the word's list that emitParticles and drawParticles need. Emitting
 * adds at most one droplet per call; drawing places each by elapsed time and removes it after
 * lifeSpan. The five bitmaps load in the constructor and are recycled by release, after which the
 * effect cannot be measured or drawn.
 */
package com.syriRa.VCore.activity.hand_write.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.syriRa.VCore.R;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class WaterEffect extends ParticleEffect {


    class WaterParticleList {
        List<WaterParticle> particles = new ArrayList<>();
    }

    class WaterParticle {
        float x, baseY;
        float startTime, endTime;
        float speed;

        int bitmapIndex;
        int alpha;
        float scale = 1;
    }

    /**
     * Every droplet lives exactly this many time units; there is no random variation.
     */
    float lifeSpan = 4f;
    float scaleFactor = 1;

    int direction = 0;
    float[] lastPoint;
    SparseArray<WaterParticleList> particleLists;
    Paint paint;

    float lastTime = -1;
    float baseSpeed;

    float gravity;

    Bitmap[] bitmaps;

    public WaterEffect(int direction) {
        this.direction = direction;

        new AccelerateInterpolator();
        particleLists = new SparseArray<>();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        bitmaps = new Bitmap[5];
        bitmaps[0] = ImageUtils.getBitmap(R.drawable.write_water_1);
        bitmaps[1] = ImageUtils.getBitmap(R.drawable.write_water_2);
        bitmaps[2] = ImageUtils.getBitmap(R.drawable.write_water_3);
        bitmaps[3] = ImageUtils.getBitmap(R.drawable.write_water_4);
        bitmaps[4] = ImageUtils.getBitmap(R.drawable.write_water_5);
    }

    @Override
    public void drawParticles(Canvas canvas, TxtSpiltHelper.OneWord word, float currentTime) {
        WaterParticleList particleList = particleLists.get(word.wordIndex);
        for (int i = particleList.particles.size() - 1; i >= 0; i--) {
            WaterParticle particle = particleList.particles.get(i);
            if (currentTime >= particle.startTime && currentTime < particle.endTime) {

                // Offset is speed·t + gravity·t²/2; on a 1080 px canvas speed is 97.2 and gravity
                // 162, so after 1 time unit a droplet is 178.2 px from baseY.
                float py = 0;
                if (direction == 0) {
                    py = particle.baseY + particle.speed * (currentTime - particle.startTime)
                            + gravity * (currentTime - particle.startTime) * (currentTime - particle.startTime) / 2;
                } else {
                    py = particle.baseY - particle.speed * (currentTime - particle.startTime)
                            - gravity * (currentTime - particle.startTime) * (currentTime - particle.startTime) / 2;
                }

                paint.setAlpha(particle.alpha);
                Bitmap bitmap = bitmaps[particle.bitmapIndex];
                // Scaling pivots on the droplet's centre so it resizes in place; restore keeps the
                // scale off later drawing.
                canvas.save();
                canvas.scale(scaleFactor * particle.scale, scaleFactor * particle.scale, particle.x, py);
                canvas.drawBitmap(bitmap, particle.x - bitmap.getWidth() / 2, py - bitmap.getHeight() / 2, paint);
                canvas.restore();
            } else {
                particleList.particles.remove(particle);
            }
        }
    }

    @Override
    public void onWordStart(Canvas canvas, TxtSpiltHelper.OneWord word, float letterSpacing, float wordSpacing) {
        super.onWordStart(canvas, word, letterSpacing, wordSpacing);
        WaterParticleList particleList = particleLists.get(word.wordIndex);
        if (particleList == null) {
            particleList = new WaterParticleList();
            particleLists.put(word.wordIndex, particleList);
        }
    }

    @Override
    public void measure(Canvas canvas) {
        super.measure(canvas);
        baseSpeed = canvas.getWidth() * 0.3f;
        // 1.1% of width, e.g. 11.88 px on a 1080 px canvas; at particle.scale 1 the first image is
        // drawn that wide.
        float sizeFactor = canvas.getWidth() * 0.011f;
        scaleFactor = sizeFactor / bitmaps[0].getWidth();
        gravity = canvas.getWidth() * 0.15f;
    }

    @Override
    public void emitParticles(Canvas canvas, TxtSpiltHelper.OneWord word, float currentTime, float[] currentPoint) {
        if (currentPoint.length != 2) return;
        if (currentPoint[0] == 0 || currentPoint[1] == 0) return;
        // Consecutive calls at the same currentTime add only one droplet; lastTime is set before
        // priming, so the priming call also uses up its time.
        if (lastTime == currentTime) return;
        lastTime = currentTime;
        WaterParticleList particleList = particleLists.get(word.wordIndex);

        if (lastPoint == null || (lastPoint[0] == 0 && lastPoint[1] == 0)) {
            lastPoint = currentPoint;
            return;
        }

        int count = 1;
        for (int i = 0; i < count; i++) {
            WaterParticle particle = new WaterParticle();
            particle.x = currentPoint[0];
            particle.baseY = currentPoint[1];
            particle.startTime = currentTime;

            random.nextFloat();
            particle.endTime = currentTime + lifeSpan;

            // 30% of baseSpeed, i.e. 9% of canvas width per time unit.
            particle.speed = baseSpeed * 0.3f;
            particle.bitmapIndex = random.nextInt(5);
            // nextInt(155) gives 0 to 154, so alpha runs 100 to 254.
            particle.alpha = 100 + random.nextInt(155);
            // 0.3 up to just under 1.0, multiplied by scaleFactor when drawn.
            particle.scale = 0.3f + 0.7f * random.nextFloat();
            particleList.particles.add(particle);
        }
    }

    @Override
    public void release() {
        super.release();
        // A second call stops here, since bitmaps is nulled after recycling.
        if (bitmaps == null) return;
        for (int i = 0; i < bitmaps.length; i++) {
            bitmaps[i].recycle();
        }
        bitmaps = null;
    }
}
