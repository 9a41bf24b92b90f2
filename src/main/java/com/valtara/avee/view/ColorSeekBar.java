package com.valtara.avee.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar that sets one part of an HSL colour; the subclasses say which part and draw the
 * matching gradient as the track.
 */
public abstract class ColorSeekBar extends AppCompatSeekBar {
    /** The colour being edited; it starts as pure red (hue 0, saturation 100, lightness 50). */
    protected HslColor hslColor = new HslColor(0.0F, 100.0F, 50.0F);

    public ColorSeekBar(Context context) {
        super(context);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract float getHue();

    public abstract float getSaturation();

    public abstract float getLightness();

    public abstract int getColor();

    public abstract void setColor(HslColor color);

    public abstract void setColor(int color);
}
