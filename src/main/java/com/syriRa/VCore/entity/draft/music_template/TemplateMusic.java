/*
 * Keeps the background music of a template draft. The constructor converts a ShortMusic into times
 * in seconds and normalised 3D settings, and getShortMusic rebuilds a ShortMusic from those stored
 * values.
 */
package com.syriRa.VCore.entity.draft.music_template;

import com.syriRa.VCore.entity.ShortMusic;

import java.io.Serializable;

/**
 * 音乐数据结构
 */
public class TemplateMusic implements Serializable {
    public String musicPath;//音乐路径
    public String artistName;//音乐歌手名称
    public String songId;//音乐id
    public String musicName;//音乐名称
    public double beginTime;//音乐开始时间
    public double endTime;//音乐结束时间
    public double totalDuration;//音乐的总长度
    public String iconUrl;//音乐页面显示的icon
    public String musicUrl;//音乐文件下载地址
    public double musicVolume;//音乐背景音的音量

    public boolean isEnable3DMusic;
    public double cycleValue;
    public double radiusValue;

    public TemplateMusic(ShortMusic shortMusic, double musicVolume) {
        this.musicPath = shortMusic.getCut_music();
        this.artistName = shortMusic.getArtist_name();
        this.songId = shortMusic.getId();
        this.musicName = shortMusic.getTitle();
        // Milliseconds become seconds, so 2500 ms is stored as 2.5.
        this.beginTime = shortMusic.getStartMs()/1000.0;
        this.endTime = shortMusic.getEndMs()/1000.0;
        this.totalDuration = shortMusic.getDuration();
        this.iconUrl = shortMusic.getUrl_pic();
        this.musicUrl = shortMusic.getOrigin_url_music();
        this.musicVolume = musicVolume;
        // Only the exact style string "3D" turns the 3D flag on; any other style, or null, leaves
        // it off.
        this.isEnable3DMusic = "3D".equals(shortMusic.getStyle());
        // The 0 to 100 cycle setting maps linearly onto 1 to 9, so 50 gives 5. Below it, radius
        // maps 0 to 100 onto 0.1 to 0.9, so 50 gives 0.5.
        this.cycleValue = shortMusic.getCycle()/100.f*8+1;//[1,9];
        this.radiusValue = shortMusic.getRadius()/100.f*0.8+0.1;//[0.1,0.9];
    }


    public ShortMusic getShortMusic() {
        ShortMusic musicData = new ShortMusic();
        musicData.setArtist_name(artistName);
        musicData.setId(songId);
        musicData.setTitle(musicName);
        musicData.setDuration(Double.toString(totalDuration));
        musicData.setUrl_pic(iconUrl);
        // Both the music URL and the cut music are set to the local musicPath; musicUrl is not
        // written back.
        musicData.setUrl_music(musicPath);
        musicData.setCut_music(musicPath);
        musicData.setStyle(isEnable3DMusic ? "3D" : null);
        // Inverse of the constructor mapping; values are rounded to the nearest int, so cycle 5 gives 50.
        musicData.setCycle((int) Math.round((cycleValue - 1) * 100 / 8));
        // A radius of 0.5 gives 0.4 * 100 / 0.8, which rounds to 50.
        musicData.setRadius((int) Math.round((radiusValue - 0.1)*100 / 0.8f));
        // Seconds are multiplied by 1000 and truncated, so 2.5 gives 2500 ms.
        musicData.setStartMs((long) (beginTime*1000));
        musicData.setEndMs((long) (endTime*1000));
        
        return musicData;
    }
}
