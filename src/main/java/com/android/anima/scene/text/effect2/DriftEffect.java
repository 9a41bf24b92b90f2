/*
 * Moves each word on its own inside a small box around where it would normally be drawn.
 * beforeWord creates one particle per word index on first use. It advances the particle by the
 * time passed since that particle's last update, then translates the canvas by the particle's
 * offset; endWord undoes the translation. A particle reflects off the box edges at ±maxX and ±maxY
 * and picks new random speeds at each bounce. The base beforeWord runs setup before the first
 * particle exists, so the box size is set before any movement.
 */
package com.android.anima.scene.text.effect2;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.Random;

/**
 * 每个字符有一个移动效果
 */
public class DriftEffect extends TextEffect {

    /**
     * Keyed by wordIndex and never cleared, so each word keeps its own path for as long as this
     * effect lives.
     */
    private SparseArray<DriftParticle> drifters = new SparseArray<>();
    private Random random = new Random();
    /**
     * Half-width and half-height of the box the offset stays in; setup sets both to 5, so offsets
     * run from -5 to 5.
     */
    public float maxX;
    public float maxY;
    public DriftEffect(TxtSceneDrawer owner, TxtSpiltHelper.TxtInfo info, int startTime) {
        super(owner, info, startTime);
    }

    @Override
    public boolean beforeWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int currentTime) {
        super.beforeWord(canvas, word, paint, currentTime);
        DriftParticle particle = drifters.get(word.wordIndex);
        if(particle == null) {
            particle = new DriftParticle();
            particle.init(word);
            drifters.put(word.wordIndex,particle);
        }
        // The first update only records the time, so a word's first frame is drawn at offset 0.
        particle.update(currentTime);
        // The save here is matched by the restore in endWord, so beforeWord and endWord must
        // always come in pairs.
        canvas.save();
        canvas.translate(particle.posX, particle.posY);
        return true;
    }

    class DriftParticle {
        public float posX;
        public float posY;
        public float speedX;
        public float speedY;
        public int lastTime;
        /**
         * 0 means moving toward positive values and 1 toward negative; init picks each at random.
         */
        public int dirX = 0;
        public int dirY = 0;

        public void init(TxtSpiltHelper.OneWord word) {
            randomizeSpeed();
            dirX = random.nextInt(2);
            dirY = random.nextInt(2);
        }

        private void randomizeSpeed() {
            // Gives speeds from 0.02 to 0.47 per time unit; for example, nextFloat 0.5 gives
            // 0.245.
            speedX = random.nextFloat() * 0.45f + 0.02f;
            speedY = random.nextFloat() * 0.45f + 0.02f;
        }

        public void update(int currentTime) {
            // A lastTime of 0 means no update has happened yet; while currentTime is 0 the
            // particle stays at its start.
            if(lastTime == 0) {
                this.lastTime = currentTime;
                return;
            }
            float elapsed = currentTime - lastTime;
            float dx = speedX * elapsed;
            float dy = speedY * elapsed;

            //when dirX is 0, the particle is moving to right, else to left
            if(dirX == 0) {
                // Reflects off the edge: with maxX 5, posX 4 and dx 2, the step reaches 6, so posX
                // becomes 5 - (6 - 5) = 4 and the direction flips.
                if(posX + dx > maxX) {
                    dirX = 1;
                    //exceeded the boundary, reflect back
                    posX = maxX - (posX + dx - maxX);
                    // A horizontal bounce also rerolls the vertical direction and both speeds.
                    dirY = random.nextInt(2);
                    randomizeSpeed();
                }else {
                    posX = posX + dx;
                }

            } else {
                if(posX - dx < -maxX) {
                    dirX = 0;
                    // Mirrors the right edge: with posX -4 and dx 2, the step reaches -6 < -5, so
                    // posX becomes -5 + (6 - 5) = -4.
                    posX = (-maxX) + (Math.abs(posX - dx) - maxX);
                    dirY = random.nextInt(2);
                    randomizeSpeed();
                }else {
                    posX = posX - dx;
                }

            }

            // The vertical axis reflects the same way, but a vertical bounce leaves the horizontal
            // direction as it is.
            if(dirY == 0) {
                if(posY + dy > maxY) {
                    dirY = 1;
                    posY = maxY - (posY + dy - maxY);
                    randomizeSpeed();
                }else {
                    posY = posY + dy;
                }

            } else {
                if(posY - dy < -maxY) {
                    dirY = 0;
                    posY =  (-maxY) + (Math.abs(posY - dy) - maxY);
                    randomizeSpeed();
                }else {
                    posY = posY - dy;
                }

            }
            // Stored only after a full step, so the next elapsed time is measured from this frame.
            lastTime = currentTime;
        }
    }

    @Override
    public void setup(Canvas canvas) {
        maxX = 5f;
        maxY = 5f;
    }

    @Override
    public void endWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int currentTime) {
        super.endWord(canvas, word, paint, currentTime);
        // Undoes the translate made in beforeWord.
        canvas.restore();
    }
}
