/*
 * Base class for the looping text animations. create picks a subclass from
 * owner.style4.txtLooperStyle and returns null for any value outside 201–206. Subclasses override
 * prepare and endPrepare to act once around all words, or beforeWord and endWord to act per word.
 * draw wraps the plain drawing of one word between beforeWord and endWord. setup runs once,
 * lazily, from whichever of prepare or beforeWord is called first.
 */
package com.android.anima.scene.text.effect2;

import android.graphics.Canvas;
import android.text.TextPaint;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

public abstract class TextEffect {

    protected TxtSceneDrawer owner;
    protected int startTime;

    public TextEffect(TxtSceneDrawer owner, TxtSpiltHelper.TxtInfo info, int startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    /**
     * Returns null when the style code matches no case.
     */
    public static TextEffect create(TxtSceneDrawer owner, TxtSpiltHelper.TxtInfo info, int startTime) {
        TextEffect effect = null;
        switch (owner.style4.txtLooperStyle) {
            case 201:
                effect = new WaveEffect(owner,info,startTime);
                break;
            case 202:
                effect = new JitterEffect(owner,info,startTime);
                break;
            case 203:
                effect = new SpinEffect(owner,info,startTime);
                break;
            case 204:
                effect = new PulseEffect(owner,info,startTime);
                break;
            case 205:
                effect = new DriftEffect(owner, info, startTime);
                break;
            case 206:
                effect = new SlideEffect(owner, info, startTime);
                break;

        }
        return effect;
    }

    /**
     * One flag guards both prepare and beforeWord, so setup runs once whichever comes first.
     * Subclasses call super first so that the values set in setup exist before they are used.
     */
    private boolean started = false;

    public void prepare(Canvas canvas, TextPaint paint, int currentTime) {
        if (!started) {
            started = true;
            setup(canvas);
        }
    }
    public abstract void setup(Canvas canvas);

    public void endPrepare(Canvas canvas, TextPaint paint, int currentTime) {}

    /**
     * Final, so every word is drawn between a beforeWord and its endWord; the boolean that
     * beforeWord returns is ignored here.
     */
    public final void draw(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int currentTime) {
        beforeWord(canvas, word, paint, currentTime);
        owner.drawWordPlain(canvas, paint, word, owner.style4);
        endWord(canvas, word, paint, currentTime);
    }

    public boolean beforeWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int currentTime) {
        if (!started) {
            started = true;
            setup(canvas);
        }
        return true;
    }

    public void endWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int currentTime) {}

    /**
     * Always returns true here.
     */
    public boolean isReady() {
        return true;
    }

}
