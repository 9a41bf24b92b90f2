/*
 * A ColorSeekBar whose progress, 0 to 100, is the saturation of the hslColor field it uses from
 * ColorSeekBar; hue and lightness are kept as they are. setColor rebuilds the track from grey to
 * full saturation for the new hue.
 */
package com.valtara.avee.view;

import android.content.Context;
import android.util.AttributeSet;

public class VisualAudioSaturationSeekBar extends ColorSeekBar {

    public VisualAudioSaturationSeekBar(Context context) {
        super(context);
    }

    public VisualAudioSaturationSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisualAudioSaturationSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient depends on the model's hue, so it is rebuilt whenever the size changes.
        setProgressDrawable(GradientDrawables.createSaturationDrawable(hslColor, w, h));
        setMax(100);
    }

    @Override
    public float getHue() {
        return hslColor.getHue();
    }

    @Override
    public float getLightness() {
        return hslColor.getLightness();
    }

    @Override
    public float getSaturation() {
        // The model's saturation is overwritten with the bar position before it is read.
        hslColor.setSaturation(getProgress());
        return hslColor.getSaturation();
    }

    @Override
    public int getColor() {
        hslColor.setSaturation(getProgress());
        return hslColor.getColor();
    }

    @Override
    public void setColor(HslColor color) {
        hslColor = color;
        // Before layout, getWidth and getHeight are 0. onSizeChanged rebuilds the track later at
        // the real size.
        setProgressDrawable(GradientDrawables.createSaturationDrawable(hslColor, getWidth(), getHeight()));
    }

    @Override
    public void setColor(int color) {
        hslColor = new HslColor(HslColor.colorToHsl(color));
        setProgressDrawable(GradientDrawables.createSaturationDrawable(hslColor, getWidth(), getHeight()));
    }

    public void applyColor(int color) {
        setColor(color);
        // The cast truncates the saturation; for example, 72.6 becomes progress 72.
        setProgress((int) hslColor.getSaturation());
    }
}
