/*
 * Style setters that each dialog shown here calls on its host; every one of them casts its
 * attached Context to this type in onAttach, so that Context must implement it. setFixedHeight
 * also receives a parameter index.
 */
package com.valtara.avee.callback;

public interface StyleListener {

    void setParticleColor(int color);

    void setFrameColor(int color);

    void setSpectrumColor(int color);

    void setTextColor(int color);

    void setParticleCount(int count);

    void setLineStyle(String name, int width);

    void setBaseHeight(float height);

    void setGradientColors(int color0, int color1);

    void setBlurColor(int color);

    void setSpeed(int speed);

    void setFontName(String name);

    void setOpacity(int opacity);

    void setSize(int size);

    void setWaveAmplitude(float amplitude);

    void setWaveformMode(String mode);

    void setFixedHeight(float height, int code);
}
