/*
 * Timeline element for an audio track: it holds the file path, the playing length and a
 * ModuleMusiic with cut and volume settings. Its maximum show time is the track length, and its
 * show-in and show-out points go into the runtime info unchanged. createNewObj gives the copy its
 * own ModuleMusiic, filled field by field. The draft methods move sourcePath into a draft folder
 * and restore it from there.
 */
package com.valtara.time3d.bean;

import android.text.TextUtils;

import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.route.bean.ModuleMusiic;
import com.valtara.time3d.ModuleAppUtil;

public class MusicElement extends BaseElement {

    public String sourcePath;
    public int width;
    public int height;
    public int rotation;
    /**
     * Length in seconds; getMaxShowTime returns it as the element's upper show limit.
     */
    public float durationS;
    public ModuleMusiic moduleMusiic;

    public MusicElement() {
        super(103);
        color = 0xFF44D7B6;
    }

    public MusicElement(float durationS) {
        super(103, durationS);
        color = 0xFF44D7B6;
    }

    @Override
    public boolean checkDraftValid() {
        // An unset path skips the disk check; a set path must point to an existing file.
        if (TextUtils.isEmpty(sourcePath)) {
            return super.checkDraftValid();
        }
        return FileUtils2.isFileExists(sourcePath) && super.checkDraftValid();
    }

    /**
     * Only duration, rotation and path are taken from the video info; width and height keep their
     * values.
     */
    public void copyPlayInfo(VideoInfo videoInfo) {
        durationS = videoInfo.durationS;
        rotation = videoInfo.rotation;
        sourcePath = videoInfo.sourcePath;
    }

    @Override
    public BaseElement createNewObj(boolean isCopy) throws CloneNotSupportedException {
        // The base copy is cast back, so it must produce a MusicElement. When moduleMusiic is set,
        // a new instance gets each listed field, so the copy holds its own object.
        MusicElement baseElement = (MusicElement) super.createNewObj(isCopy);
        if (moduleMusiic != null) {
            baseElement.moduleMusiic = new ModuleMusiic();
            baseElement.moduleMusiic.musicCutPath = moduleMusiic.musicCutPath;
            baseElement.moduleMusiic.musicVolume = moduleMusiic.musicVolume;
            baseElement.moduleMusiic.musicName = moduleMusiic.musicName;
            baseElement.moduleMusiic.musicOrgPath = moduleMusiic.musicOrgPath;
            baseElement.moduleMusiic.musicId = moduleMusiic.musicId;
            baseElement.moduleMusiic.supportMaxMills = moduleMusiic.supportMaxMills;
            baseElement.moduleMusiic.cutStartMs = moduleMusiic.cutStartMs;
            baseElement.moduleMusiic.cutEndMs = moduleMusiic.cutEndMs;
        }
        return baseElement;
    }

    @Override
    public String getEleName() {
        // Falls back to a fixed label when no name was set.
        if (TextUtils.isEmpty(super.getEleName())) {
            return "音乐";
        }
        return super.getEleName();
    }

    @Override
    public float getMaxShowTime() {
        return durationS;
    }

    @Override
    public synchronized void calcRealShowTimeInTimeLine() {
        // 直接使用原始的入点和出点,不重新计算
        runtimeInfo().mixedShowInPointS = showInPoint;
        runtimeInfo().mixedShowOutPointS = showOutPoint;
    }


    @Override
    public void restoreDraftPathForIos(String absDirPath) {
        super.restoreDraftPathForIos(absDirPath);
        // sourcePath is always prefixed, so the draft must store it as a path relative to
        // absDirPath.
        this.sourcePath = absDirPath + this.sourcePath;
    }

    @Override
    public void saveDraft(String absDirPath, boolean isEncoderName) {
        super.saveDraft(absDirPath, isEncoderName);
        // The copied file's path replaces sourcePath, and with isEncoderName only its file name is
        // kept.
        this.sourcePath = ModuleAppUtil.copyFileToDir(sourcePath, absDirPath);
        if (isEncoderName) {
            sourcePath = FileUtils2.getFileName(sourcePath);
        }
    }
}
