/*
 * Holds the settings for one speech request: the text, the voice, the output format, and pitch
 * rate, sample rate, speech rate and volume values. Each setting is read and written through plain
 * accessors that do no checks. The numeric settings are boxed Integer, so an unset one stays null
 * rather than 0. The class implements Serializable and has only String and Integer fields.
 */
package com.valtara.timeline.bean;

import java.io.Serializable;

public class AliyunTTSParams implements Serializable {
    private String format;
    /**
     * Boxed like the other numeric settings, so null can mean the value was never set.
     */
    private Integer pitch_rate;
    private Integer sample_rate;
    private Integer speech_rate;
    private String text;
    private String voice;
    private Integer volume;

    public AliyunTTSParams() {
    }

    public String getFormat() {
        return format;
    }

    public Integer getPitch_rate() {
        return pitch_rate;
    }

    public Integer getSample_rate() {
        return sample_rate;
    }

    public Integer getSpeech_rate() {
        return speech_rate;
    }

    public String getText() {
        return text;
    }

    public String getVoice() {
        return voice;
    }

    public Integer getVolume() {
        return volume;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setPitch_rate(Integer pitch_rate) {
        this.pitch_rate = pitch_rate;
    }

    public void setSample_rate(Integer sample_rate) {
        this.sample_rate = sample_rate;
    }

    public void setSpeech_rate(Integer speech_rate) {
        this.speech_rate = speech_rate;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }
}
