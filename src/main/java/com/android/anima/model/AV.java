/*
 * Serializable project model holding a slideshow's shots, their text styles, theme and output
 * settings, plus a free-form extras map kept as one JSON string. Shot 0 doubles as the title, and
 * its description supplies the title text. Typed values such as the time counter style and total
 * time are stored in the extras string and read back from it.
 */
package com.android.anima.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AV implements Serializable {
	private String bgImgPath;// 背景图片
	private String customVideoCoverPath;//自定义封面图片路径（如果不为null，则代表自定义了封面）
	private int resolution;// 分辨率
	private int screenSize;// 视频大小
	private List<ShotImageTextStyle> shotImageTextStyleList = new ArrayList<ShotImageTextStyle>();
	private List<ShotImage> shotImages = new ArrayList<ShotImage>();
	private AVTheme theme;
	private boolean isMute;// 是否0静音.true为静音，false为有声音
	private boolean isRemoveTitle;//去掉第一张图
	private String extrasStr;//扩展

	public List<ShotImageTextStyle> getShotImageTextStyleList() {
		return shotImageTextStyleList;
	}

	public void setShotImageTextStyleList(List<ShotImageTextStyle> shotImageTextStyleList) {
		this.shotImageTextStyleList = shotImageTextStyleList;
	}

	public String getBgImgPath() {
		return bgImgPath;
	}

	public void setBgImgPath(String bgImgPath) {
		this.bgImgPath = bgImgPath;
	}

	public int getResolution() {
		return resolution;
	}

	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	public int getScreenSize() {
		return screenSize;
	}

	public void setScreenSize(int screenSize) {
		this.screenSize = screenSize;
	}

	public List<ShotImage> getShotImages() {
		return shotImages;
	}

	public void setShotImages(List<ShotImage> shotImages) {
		this.shotImages = shotImages;
	}

	public AVTheme getTheme() {
		return theme;
	}

	public void setTheme(AVTheme theme) {
		this.theme = theme;
	}

	public boolean isMute() {
		return isMute;
	}

	public void setMute(boolean mute) {
		isMute = mute;
	}

	public boolean isRemoveTitle() {
		return isRemoveTitle;
	}

	public void setRemoveTitle(boolean removeTitle) {
		isRemoveTitle = removeTitle;
	}

	private float totalTimeS = 0;
	/**
	 * Falls back to the key_txt_scene_total_time extra while the stored value is zero or negative;
	 * once positive, the value stays cached until setTotalTimeS changes it.
	 */
	public float getTotalTimeS() {
		if(totalTimeS <= 0) {
			totalTimeS = ShotImage.convertFloatStr(getExtra("key_txt_scene_total_time"));
		}
		return totalTimeS;
	}

	public void setTotalTimeS(float totalTimeS) {
		this.totalTimeS = totalTimeS;
	}

	/**
	 * Hiding the title and isRemoveTitle are one and the same flag.
	 */
	public boolean isHideTitleShot() {
		return isRemoveTitle;
	}

	/**
	 * Reads shot 0's description and throws if the shot list is empty.
	 */
	public String getTitleDesc() {
		return getShotImages().get(0).getPhotoDesc();
	}
	/**
	 * Returns null when the key_video_time extra is absent or empty; for that reason
	 * setTimeCounterStyle(null) stores an empty string.
	 */
	public ShotImageCustStyle getTimeCounterStyle() {
		String str = getExtra("key_video_time");
		if(!TextUtils.isEmpty(str)) {
			return new Gson().fromJson(str, ShotImageCustStyle.class);
		}else{
			return null;
		}
	}

	public void setTimeCounterStyle(ShotImageCustStyle style) {
		if(style==null) {
			putExtra("key_video_time", "");
		}else{
			putExtra("key_video_time", new Gson().toJson(style));
		}
	}
	public String getCustomVideoCoverPath() {
		return customVideoCoverPath;
	}

	public void setCustomVideoCoverPath(String customVideoCoverPath) {
		this.customVideoCoverPath = customVideoCoverPath;
	}

	/**
	 * Returns an empty string when extras are empty, the key is absent or the stored JSON fails to
	 * parse.
	 */
	public String getExtra(String key) {
		String res = "";
		try {
			if(!TextUtils.isEmpty(extrasStr)) {
				JSONObject jsonObject = new JSONObject(extrasStr);
				if(jsonObject.has(key)) {
					res = jsonObject.getString(key);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * Parses afresh on each call, so changes to the returned object are not stored back.
	 */
	public JSONObject getExtraJson() {
		if(!TextUtils.isEmpty(extrasStr))try {
			return new JSONObject(extrasStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}

	/**
	 * Rewrites the whole extras string. If the existing string fails to parse, the error is logged
	 * and nothing changes.
	 */
	public void putExtra(String key, String value) {
		try {
			JSONObject jsonObject = null;
			if(!TextUtils.isEmpty(extrasStr))
				jsonObject = new JSONObject(extrasStr);
			else
				jsonObject = new JSONObject();
			jsonObject.put(key, value);
			extrasStr = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Takes alternating key and value arguments. An odd count throws
	 * ArrayIndexOutOfBoundsException, which is not caught, and extras stay unchanged because the
	 * string is only reassigned after the loop.
	 */
	public void putExtras(String... strs) {
		try {
			JSONObject jsonObject = null;
			if(!TextUtils.isEmpty(extrasStr))
				jsonObject = new JSONObject(extrasStr);
			else
				jsonObject = new JSONObject();
			for(int i=0;i<strs.length;i=i+2){
				jsonObject.put(strs[i], strs[i+1]);
			}
			extrasStr = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
