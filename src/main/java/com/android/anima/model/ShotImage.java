/*
 * Describes one shot, either a picture or a text item, with its images, descriptions, speed ratio,
 * start and end times, and a free-form extras map stored as a JSON string. Extras are parsed anew
 * on each read and written back as a whole string on each put. Start and end times fall back to
 * the extras keys key_txt_start_time and key_txt_end_time whenever the stored value is not
 * positive. Setting the content image starts face detection for its path.
 */
package com.android.anima.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShotImage implements Serializable{

    public static final int TYPE_SHOT_PIC=0;
    public static final int TYPE_SHOT_TXT=1;

    private int imageFilterType;

    private ShotRoleImageTextStyle roleImageTextStyle;

    private AlbumImage originalImage;

    private AlbumImage contentImage;

    private String roleDesc;

    private String photoDesc;
    private float timeRadio;
    private int shotType=TYPE_SHOT_PIC;
    /**
     * -1 means unset, so the first getter call reads the extras; any value at or below 0 is
     * handled the same way.
     */
    private float startTimeS=-1;
    private float endTimeS=-1;
    private String extrasStr;

    private boolean isAutoUpdateEndTime=false;

    public boolean isAutoUpdateEndTime() {
        return isAutoUpdateEndTime;
    }

    public void setAutoUpdateEndTime(boolean autoUpdateEndTime) {
        isAutoUpdateEndTime = autoUpdateEndTime;
    }

    /**
     * The style and both images start as new objects rather than null, and the ratio starts at 1.
     */
    public ShotImage(){
        roleImageTextStyle=new ShotRoleImageTextStyle();
        originalImage=new AlbumImage();
        contentImage=new AlbumImage();

        this.timeRadio=1f;
    }
    public AlbumImage getContentImage() {
        return contentImage;
    }

    public float getEndTimeS() {
        // A missing key yields 0, which is stored but still fails this check, so the lookup
        // repeats on every call; a non-numeric value throws NumberFormatException.
        if(endTimeS<=0){
            this.endTimeS=convertFloatStr(getExtra("key_txt_end_time"));
        }
        return endTimeS;
    }
    public static float convertFloatStr(String str){
        if(TextUtils.isEmpty(str)){
            return 0;
        }
        return Float.parseFloat(str);
    }
    public String getExtra(String key){
        // Returns an empty string when the extras are empty, malformed or lack the key.
        String str="";
        try {
            if(!TextUtils.isEmpty(extrasStr)) {
                JSONObject jsonObject = new JSONObject(extrasStr);
                if(jsonObject.has(key)){
                    str=jsonObject.getString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }
    /**
     * Returns a freshly parsed object, so edits to it do not reach extrasStr; only putExtra or
     * putExtras change the stored extras.
     */
    public JSONObject getExtraJson() {
        if(!TextUtils.isEmpty(extrasStr)) {
            try {
                JSONObject jsonObject = new JSONObject(extrasStr);
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    public int getImageFilterType() {
        return imageFilterType;
    }

    public AlbumImage getOriginalImage() {
        return originalImage;
    }

    public String getPhotoDesc() {
        return photoDesc;
    }

    public String getRoleDesc() {
        return roleDesc;
    }

    public ShotRoleImageTextStyle getRoleImageTextStyle() {
        return roleImageTextStyle;
    }

    public int getShotType() {
        return shotType;
    }

    public float getStartTimeS() {
        if(startTimeS<=0){
            this.startTimeS=convertFloatStr(getExtra("key_txt_start_time"));
        }
        return startTimeS;
    }

    public float getTimeRadio() {
        // A non-positive ratio is stored back as 1.
        if(timeRadio<=0){
            timeRadio=1;
        }
        return timeRadio;
    }

    public boolean isTxtShot(){
        return shotType==TYPE_SHOT_TXT;
    }
    /**
     * If the existing extras string is malformed, the parse fails and the catch leaves extrasStr
     * unchanged, so the value is dropped.
     */
    public void putExtra(String key,String value){
        try {
            JSONObject jsonObject;
            if(!TextUtils.isEmpty(extrasStr)) {
                jsonObject=new JSONObject(extrasStr);
            }else {
                jsonObject = new JSONObject();
            }
            jsonObject.put(key,value);
            extrasStr=jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putExtras(String... extras) {
        try {
            JSONObject jsonObject;
            if(!TextUtils.isEmpty(extrasStr)) {
                jsonObject=new JSONObject(extrasStr);
            }else {
                jsonObject = new JSONObject();
            }
            // Arguments are read as key, value pairs, so putExtras("a","1","b","2") adds two
            // entries; an odd count throws ArrayIndexOutOfBoundsException before anything is
            // saved.
            for(int i=0;i<extras.length;i+=2){
                jsonObject.put(extras[i],extras[i+1]);
            }
            extrasStr=jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setContentImage(AlbumImage contentImage) {
        // Detection is queued before the field changes, and it runs even if the same image was set
        // before.
        FaceUtil.dectectAsyn(contentImage.getPath());
        this.contentImage = contentImage;
    }

    public void setEndTimeS(float endTimeS) {
        this.endTimeS = endTimeS;
    }

    public void setImageFilterType(int imageFilterType) {
        this.imageFilterType = imageFilterType;
    }

    public void setOriginalImage(AlbumImage originalImage) {
        this.originalImage = originalImage;
    }

    public void setPhotoDesc(String photoDesc) {
        this.photoDesc = photoDesc;
    }

    public void setRoleDesc(String roleDesc) {
        this.roleDesc = roleDesc;
    }

    public void setRoleImageTextStyle(ShotRoleImageTextStyle roleImageTextStyle) {
        this.roleImageTextStyle = roleImageTextStyle;
    }

    public void setShotType(int shotType) {
        this.shotType = shotType;
    }

    public void setStartTimeS(float startTimeS) {
        this.startTimeS = startTimeS;
    }

    public void setTimeRadio(float timeRadio) {
        this.timeRadio = timeRadio;
    }
}
