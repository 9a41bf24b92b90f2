/*
 * Lists the selectable voice effects, each with a display name, icon, filename prefix, and
 * SoundTouch pitch, rate and tempo settings. The constructor takes the three numbers in the order
 * pitchSemi, rateChange, tempoChange, so VT_DASHU means pitch -6, rate -20 and tempo 35.
 * getByTypeName maps a stored prefix back to its constant.
 */
package com.syriRa.VCore.activity.edit.change_voice;

import com.syriRa.VCore.R;

public enum VoiceType{
    VT_NONE("无变声",R.drawable.voice_orign,"_orign_",1f,1.0f,0.0f),
    VT_XIAOXIN("蜡笔小新",R.drawable.vocie_xiao_xin,"_xiaoxin_",-2f,-20f,40f),
    VT_TIANMEI("温柔甜美",R.drawable.voice_tian_mei,"_tianmei_",-5f,30f,-20f),
    VT_XIAOWANZI("樱桃小丸子",R.drawable.voice_xiao_wanzi,"_xiaowanzi_",7f,0f,0f),
    VT_DASHU("大叔",R.drawable.voice_da_shu,"_dashu_",-6f,-20f,35f);

    public String name;
    public String typeFlag;//添加到文件名前的关键字
    public int res;//图标
    public float tempoChange = 1f;//速度变化
    public float pitchSemi = 1f;//高低变化
    public float rateChange = 0f;//播放速率变化

    VoiceType(String name, int res, String typeFlag, float pitchSemi,float rateChange,float tempoChange) {
        this.name = name;
        this.typeFlag = typeFlag;
        this.res = res;
        this.pitchSemi = pitchSemi;
        this.tempoChange = tempoChange;
        this.rateChange = rateChange;
    }
    /**
     * Linear search by typeFlag; a null or unknown flag returns VT_NONE rather than null.
     */
    public static VoiceType getByTypeName(String typeFlag){
        for(VoiceType vt:VoiceType.values()){
            if(vt.typeFlag.equals(typeFlag)){
                return vt;
            }
        }
        return VT_NONE;
    }

    @Override
    public String toString() {
        // The list and any string use show the display name.
        return name;
    }
}
