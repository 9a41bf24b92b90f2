/*
 * Builds a draft of a hand-drawn scribe video. The constructor stores ratio, volumes, raster and
 * subsection settings, and pulls each referenced media file into rootPath before keeping the new
 * path. The image, hand picture and cut music go through copyFileOriginalName, while the voice
 * audio, background music and scribe pictures get generated names. The ScribeHand, ShortMusic and
 * each Scribe passed in are modified in place. Apart from setGifControllerInfo, state is exposed
 * only through getters and public fields.
 */
package com.syriRa.VCore.entity.draft;

import android.graphics.Matrix;

import com.android.anima.model.AV;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.entity.ScribeHand;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.view.scribe.bean.Scribe;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syrira.common.utils.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoScribeDraft extends BaseDraft {

    private final int ratio;
    private final String imagePath;
    private final String audioPath;
    private final ScribeHand scribeHand;
    private final float originalVolume;
    private final float musicVolume;

    private final float[] bgMatrixValues;
    private float handScale = 1;
    private ShortMusic bgMusic;
    private List<Scribe> scribeList;
    private ArrayList<TextControllerInfo> mTextControllerInfo;
    private Matrix imageMatrix;
    public AV av;
    public boolean openRaster;
    public int rasterSize;
    public int rasterAlpha;
    public int subsectionType = 0;

    public VideoScribeDraft(int ratio, String rootPath, String audioPath, String imagePath, float[] bgMatrixValues, ScribeHand scribeHand, float handScale, List<Scribe> scribeList, ShortMusic bgMusic, float originalVolume, float musicVolume,
                            ArrayList<TextControllerInfo> mTextControllerInfo, AV av, int subsectionType, boolean openRaster, int rasterAlpha, int rasterSize) {
        saveAv(rootPath,av);
        this.av = av;
        this.ratio = ratio;
        this.imagePath = copyFileOriginalName(rootPath, imagePath);
        this.bgMatrixValues = bgMatrixValues;
        // A null scribeHand is stored as null. Otherwise its content image path is replaced by the
        // result of copyFileOriginalName.
        if (scribeHand != null)
            scribeHand.setContent_img(copyFileOriginalName(rootPath, scribeHand.getContent_img()));
        this.scribeHand = scribeHand;
        this.handScale = handScale;
        this.originalVolume = originalVolume;
        this.musicVolume = musicVolume;
        this.subsectionType = subsectionType;
        this.openRaster = openRaster;
        this.rasterAlpha = rasterAlpha;
        this.rasterSize = rasterSize;

        //处理音频
        String copyFileWAV = rootPath + File.separator + "audio_" + FFmpegUtil.generateFileName() + ".wav";
        copyFile(audioPath, copyFileWAV);
        this.audioPath = copyFileWAV;

        //处理音乐
        if (bgMusic != null) {

            // The source is the music's local path, but the result goes into url_music, replacing
            // the URL it held before.
            String music_local = bgMusic.getMusicLocal();
            String musicExtension = FileUtils2.getFileExtension(music_local);

            String copyFileBGM = rootPath + File.separator + "audio_bg_" + FFmpegUtil.generateFileName() + "." + musicExtension;
            copyFile(music_local, copyFileBGM);

            bgMusic.setUrl_music(copyFileBGM);
            bgMusic.setCut_music(copyFileOriginalName(rootPath, bgMusic.getCut_music()));
            this.bgMusic = bgMusic;
        }
        // Returning here when the scribe list is null or empty skips everything below. In that
        // case scribeList and mTextControllerInfo both stay null, even when text controllers were
        // passed.
        if (scribeList == null || scribeList.size() == 0) {
            return;
        }
        for (int i = 0; i < scribeList.size(); i++) {
            Scribe scribe = scribeList.get(i);
            scribe.setScribeBgPath(copyFileOriginalName(rootPath, scribe.getScribeBgPath()));

            ArrayList<TextControllerInfo> infos = scribe.getTextInfos();
            scribe.setPtsList(null);//清空点的坐标，不存它
            saveControllerInfos(rootPath, infos);

            //图片保存
            List<String> list = scribe.getScribePicList();
            // Each existing picture path is replaced in its own list slot, so order is kept, and
            // missing paths stay as they were. The list is taken from the scribe, so the scribe
            // sees the change.
            for (int j = 0; j < list.size(); j++) {
                String url = list.get(j);
                if (FileUtils2.isFileExists(url)) {
                    // These targets have no prefix, only a generated name and the source
                    // extension. A file already at the target is deleted before the copy.
                    String copyFile = rootPath + File.separator + FFmpegUtil.generateFileName() + "." + FileUtils2.getFileExtension(url);
                    if (FileUtils2.isFileExists(copyFile)) {
                        FileUtils2.delete(copyFile);
                    }
                    FileUtils2.copy(url, copyFile);
                    list.set(j, copyFile);
                }
            }
        }
        this.scribeList = scribeList;
        // The top-level text controllers are saved and stored only after every scribe has been
        // processed.
        saveControllerInfos(rootPath, mTextControllerInfo);
        this.mTextControllerInfo = mTextControllerInfo;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public float[] getBgMatrixValues() {
        return bgMatrixValues;
    }

    public ShortMusic getBgMusic() {
        return bgMusic;
    }

    public ArrayList<TextControllerInfo> getGifControllerInfo() {
        return mTextControllerInfo;
    }

    public float getHandScale() {
        return handScale;
    }

    public Matrix getImageMatrix() {
        return imageMatrix;
    }

    public String getImagePath() {
        return imagePath;
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    public float getOriginalVolume() {
        return originalVolume;
    }

    public int getRatio() {
        return ratio;
    }

    public ScribeHand getScribeHand() {
        return scribeHand;
    }

    public List<Scribe> getScribeList() {
        return scribeList;
    }

    public void setGifControllerInfo(ArrayList<TextControllerInfo> mTextControllerInfo) {
        this.mTextControllerInfo = mTextControllerInfo;
    }
}
