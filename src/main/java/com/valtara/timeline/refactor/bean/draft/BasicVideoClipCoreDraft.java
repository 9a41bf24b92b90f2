/*
 * Captures a video clip's core playback state from an NvsVideoClip and can apply it to another
 * clip: index, blend mode, per-channel volume, opacity, speed, trims and source path. Extra paths
 * for smart-matted and reversal-related files decide which file getFilePath reports, while
 * getRawFilePath always returns the path copied from the clip.
 */
package com.valtara.timeline.refactor.bean.draft;

import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVolume;

public class BasicVideoClipCoreDraft implements Cloneable{
    public int index;

    public int mixMode;
    public float leftVolume;
    public float rightVolume;
    public float alpha;
    public double speed;

    public long trimIn;
    public long trimOut;

    //原始文件路径
    private String filePath;
    public String noSmartMattedFilePath;
    public String noReverseFilePath;
    //智能抠图标记
    public boolean smartMatted;
    //智能抠图生成的文件路径
    public String smartMattedFilePath;

    public boolean reverseVideo;

    public BasicVideoClipCoreDraft(NvsVideoClip video) {
        copyFromClip(video);
    }

    public BasicVideoClipCoreDraft() {
    }

    /**
     * Makes a shallow copy; all fields are primitives or immutable strings.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void copyFromClip(NvsVideoClip video) {
        NvsVolume nvsVolume = video.getVolumeGain();
        // index is recorded here, but pasteToClip does not write it back.
        index = video.getIndex();
        mixMode = video.getBlendingMode();
        leftVolume = nvsVolume.leftVolume;
        rightVolume = nvsVolume.rightVolume;
        alpha = video.getOpacity();
        speed = video.getSpeed();
        trimIn = video.getTrimIn();
        trimOut = video.getTrimOut();
        // Overwrites the raw path with whatever file the clip is playing now.
        this.filePath = video.getFilePath();
    }

    public void pasteToClip(NvsVideoClip clip) {
        clip.setBlendingMode(mixMode);
        clip.setVolumeGain(leftVolume, rightVolume);
        clip.setOpacity(alpha);
        clip.changeSpeed(speed);
        //先设置出点，再设置入点
        clip.changeTrimOutPoint(trimOut, true);
        clip.changeTrimInPoint(trimIn, true);
    }

    /**
     * Chooses a path by priority. When smartMatted is true it returns smartMattedFilePath even if
     * that is null. Otherwise it returns noSmartMattedFilePath, then noReverseFilePath, then the
     * raw path. Example: smartMatted false, noSmartMattedFilePath null and noReverseFilePath "a"
     * gives "a".
     */
    public String getFilePath() {
        if (smartMatted) {
            return smartMattedFilePath;
        }
        if (noSmartMattedFilePath != null) {
            return noSmartMattedFilePath;
        }
        if (noReverseFilePath != null) {
            return noReverseFilePath;
        }
        return filePath;
    }

    /**
     * Ignores the priority rules in getFilePath and returns only the stored raw path.
     */
    public String getRawFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath){
        this.filePath = filePath;
    }

}
