/*
 * Holds one text segment's speech settings and two boolean flags; the accessors only read and
 * write fields, with no checks or defaults.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;

public class MultiVoiceResult implements Serializable {

	private String text;
	/**
	 * delay is a primitive float, so unlike the Integer fields it reads as 0 when unset.
	 */
	private float delay;
	/**
	 * pitch_rate, speech_rate, volume and sample_rate are boxed Integers and stay null until set,
	 * so unboxing an unset one into an int throws NullPointerException.
	 */
	private Integer pitch_rate;
	private Integer speech_rate;
	private Integer volume;
	private String voice;
	/**
	 * voice and voiceName are separate strings that are set independently; nothing here keeps them
	 * consistent.
	 */
	private String voiceName;
	private String format;
	private Integer sample_rate;
	private boolean unSelect;
	//是否用户选中了"设置"多音字
	private boolean isShowSet;

	public float getDelay() {
		return delay;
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

	public String getVoiceName() {
		return voiceName;
	}

	public Integer getVolume() {
		return volume;
	}

	public boolean isShowSet() {
		return isShowSet;
	}

	public boolean isUnSelect() {
		return unSelect;
	}

	public void setDelay(float delay) {
		this.delay = delay;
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

	/**
	 * Sets the flag that isShowSet() reads back; like unSelect, it defaults to false.
	 */
	public void setShowSet(boolean isShowSet) {
		this.isShowSet = isShowSet;
	}

	public void setSpeech_rate(Integer speech_rate) {
		this.speech_rate = speech_rate;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUnSelect(boolean unSelect) {
		this.unSelect = unSelect;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public void setVoiceName(String voiceName) {
		this.voiceName = voiceName;
	}

	public void setVolume(Integer volume) {
		this.volume = volume;
	}
	
}
