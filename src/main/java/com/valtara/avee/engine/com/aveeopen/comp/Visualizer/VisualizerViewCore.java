package com.valtara.avee.engine.com.aveeopen.comp.Visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.valtara.avee.engine.com.aveeopen.comp.AppPreferences.AppPreferences;
import com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements.Element;
import com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements.RootElement;

/**
 * Draws the current theme's elements frame after frame from the levels of the audio being played.
 * It draws on the UI thread, so its event queue (queueEvent) is the main looper's: an event runs
 * after the current one, in the order queued.
 */
public class VisualizerViewCore extends View {
    /** About 30 frames a second. */
    private static final long FRAME_MILLIS = 33;
    private final Handler queue = new Handler(Looper.getMainLooper());
    private final Element.Frame frame = new Element.Frame();
    private RootElement theme;
    /** Counts the themes set, so that settings read from one theme are not written to another. */
    private int themeKey;
    private long startTime = -1;
    private long lastFrame;

    public VisualizerViewCore(Context context) {
        super(context);
    }

    public VisualizerViewCore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void queueEvent(Runnable event) {
        queue.post(event);
    }

    public void setThemeElements(RootElement root) {
        theme = root;
        themeKey++;
        invalidate();
    }

    /**
     * Fills the list with the current theme's settings and returns the key to write them back
     * with; -1 (and the list untouched) when there is no theme.
     */
    public int readThemeCustomizationData(Element.CustomizationList out) {
        if (theme == null) {
            return -1;
        }
        theme.readCustomization(out);
        return themeKey;
    }

    /** Applies the settings to the theme they were read from and saves them for that theme. */
    public void setThemeCustomizationData(int key, Element.CustomizationList customization) {
        if (theme == null || key != themeKey || customization == null) {
            return;
        }
        theme.setCustomization(customization);
        AppPreferences.createOrGetInstance().setPrefThemeCustomizationData(theme.getIdentifier(), customization);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        if (startTime < 0) {
            startTime = now;
            lastFrame = now;
        }
        frame.width = getWidth();
        frame.height = getHeight();
        frame.unit = Math.min(frame.width, frame.height) / 2f;
        frame.time = (now - startTime) / 1000f;
        frame.delta = (now - lastFrame) / 1000f;
        lastFrame = now;
        if (theme != null) {
            theme.render(canvas, frame);
        }
        if (isAttachedToWindow()) {
            postInvalidateDelayed(FRAME_MILLIS);
        }
    }
}
