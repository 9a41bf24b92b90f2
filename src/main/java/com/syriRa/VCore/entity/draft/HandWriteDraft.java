/*
 * Holds the settings of a handwriting video draft and, while it is built, gathers its media into
 * the draft folder `baseDir`. The constructor first hands the base video model to `saveAv`. It
 * then writes the voice audio under a generated `.wav` name, places the background music under a
 * generated name when there is one, and passes the single and list text-controller infos through
 * `saveControllerInfo` and `saveControllerInfos`. Every other value is stored as given and exposed
 * by plain getters and setters. After construction the voice path and the background music's
 * `url_music` name files under `baseDir` rather than the caller's originals.
 */
package com.syriRa.VCore.entity.draft;

import com.android.anima.model.AV;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.entity.ScribeHand;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.view.textScene.PlaceHolderController;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syrira.common.utils.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;

public class HandWriteDraft extends BaseDraft {
    /**
     * Assigned twice in the constructor: first the caller's path, then the copy target under
     * `baseDir`, so `getAudioPath` returns the draft-local file.
     */
    private String audioPath;

    private String imagePath;
    /**
     * This initializer, like those of `handScale`, `perWordTimeS`, `isSupportKadian`,
     * `particleType` and `isFullText`, is overwritten by the only constructor, so a caller's
     * `null` replaces it too.
     */
    private String bgPicId = "";
    private int bgColorPosition;
    private ScribeHand scribeHand;
    private float handScale = 1f;
    private int ratioType;
    private ShortMusic bgMusic;
    private float musicVolume;
    private ShotImageTextStyle titleStyle;
    private TextControllerInfo controlInfo;
    private PlaceHolderController touchController;
    private int originWidth, originHeight;
    /**
     * Public, unlike the other fields, so it can be changed directly as well as through
     * `setTouchPreviewWidth`.
     */
    public int touchPreviewWidth;
    private int touchPreviewHeight;
    /**
     * 每个字的时间
     */
    private float perWordTimeS = 0.5f;
    private TxtSpiltHelper.TxtInfo txtInfo;
    private float musicDurationS;

    private boolean isSupportKadian = false;
    private String particleType = "1";

    private boolean verticalAlign;
    /**
     * Final and without a setter, but `getControllerInfos` hands out this same list, so its
     * contents can still change after construction.
     */
    private final ArrayList<TextControllerInfo> controllerInfos;
    private boolean isFullText = true;


    public HandWriteDraft(String baseDir, AV av, String audioPath, String imagePath, String bgPicId, int bgColorPosition, ScribeHand scribeHand,
                          float handScale, int ratioType, ShortMusic bgMusic, float musicVolume, ShotImageTextStyle titleStyle, TextControllerInfo controlInfo,
                          PlaceHolderController touchController, int originWidth, int originHeight, int touchPreviewWidth, int touchPreviewHeight,
                          float perWordTimeS, TxtSpiltHelper.TxtInfo txtInfo, float musicDurationS,
                          boolean isSupportKadian, String particleType, boolean verticalAlign, ArrayList<TextControllerInfo> controllerInfos, boolean isFullText) {
        // Runs before any field is assigned; `av` goes only to `saveAv` and is not kept in a field
        // of this class.
        saveAv(baseDir, av);
        this.audioPath = audioPath;
        this.imagePath = imagePath;
        this.bgPicId = bgPicId;
        this.bgColorPosition = bgColorPosition;
        this.scribeHand = scribeHand;
        this.handScale = handScale;
        this.ratioType = ratioType;
        this.bgMusic = bgMusic;
        this.musicVolume = musicVolume;
        this.titleStyle = titleStyle;
        this.controlInfo = controlInfo;

        this.originWidth = originWidth;
        this.originHeight = originHeight;
        this.touchPreviewWidth = touchPreviewWidth;
        this.touchPreviewHeight = touchPreviewHeight;
        this.perWordTimeS = perWordTimeS;
        this.txtInfo = txtInfo;
        this.musicDurationS = musicDurationS;
        this.isSupportKadian = isSupportKadian;
        this.particleType = particleType;
        this.verticalAlign = verticalAlign;

        // The extension is fixed to `.wav` whatever the source format; with `baseDir` "/drafts/a"
        // and a generated name "X" the target is "/drafts/a/audio_X.wav".
        String audioName = "audio_" + FFmpegUtil.generateFileName() + ".wav";
        String audio_file = baseDir + File.separator + audioName;
        copyFile(audioPath, audio_file);
        // Replaces the caller's path stored above, so the draft refers to the target file from
        // here on.
        this.audioPath = audio_file;

        // With no background music the field keeps the `null` assigned earlier and no music file
        // is handled.
        if (bgMusic != null) {
            // Unlike the voice track, the source extension is kept: for a local "song.mp3" and
            // `getFileExtension` returning "mp3", the target is
            // `baseDir`/audio_bg_<generated>.mp3.
            String bgSuffix = FileUtils2.getFileExtension(bgMusic.getMusicLocal());
            String bgAudioFile = baseDir + File.separator + "audio_bg_" + FFmpegUtil.generateFileName() + "." + bgSuffix;
            copyFile(bgMusic.getMusicLocal(), bgAudioFile);
            // Changes the caller's `ShortMusic` in place: the source was read from
            // `getMusicLocal`, but the new path is written to `url_music`, and `cut_music` takes
            // whatever `copyFileOriginalName` returns.
            bgMusic.setUrl_music(bgAudioFile);
            bgMusic.setCut_music(copyFileOriginalName(baseDir, bgMusic.getCut_music()));
            this.bgMusic = bgMusic;
        }

        // `controlInfo` was already stored in the field, so the field and the object given to
        // `saveControllerInfo` are the same instance.
        saveControllerInfo(baseDir, controlInfo);

        // The list is handed to `saveControllerInfos` before it is stored, and the field then
        // holds that same list object.
        saveControllerInfos(baseDir,controllerInfos);
        this.controllerInfos=controllerInfos;
        this.isFullText=isFullText;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public int getBgColorPosition() {
        return bgColorPosition;
    }

    public ShortMusic getBgMusic() {
        return bgMusic;
    }

    public String getBgPicId() {
        return bgPicId;
    }

    public TextControllerInfo getControlInfo() {
        return controlInfo;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change the draft.
     */
    public ArrayList<TextControllerInfo> getControllerInfos() {
        return controllerInfos;
    }

    public float getHandScale() {
        return handScale;
    }

    public String getImagePath() {
        return imagePath;
    }

    public float getMusicDurationS() {
        return musicDurationS;
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    public int getOriginHeight() {
        return originHeight;
    }

    public int getOriginWidth() {
        return originWidth;
    }

    public String getParticleType() {
        return particleType;
    }

    public float getPerWordTimeS() {
        return perWordTimeS;
    }

    public int getRatioType() {
        return ratioType;
    }

    public ScribeHand getScribeHand() {
        return scribeHand;
    }

    public ShotImageTextStyle getTitleStyle() {
        return titleStyle;
    }

    public PlaceHolderController getTouchController() {
        return touchController;
    }

    public int getTouchPreviewHeight() {
        return touchPreviewHeight;
    }

    public int getTouchPreviewWidth() {
        return touchPreviewWidth;
    }

    public TxtSpiltHelper.TxtInfo getTxtInfo() {
        return txtInfo;
    }

    public boolean isFullText() {
        return isFullText;
    }

    public boolean isSupportKadian() {
        return isSupportKadian;
    }

    public boolean isVerticalAlign() {
        return verticalAlign;
    }

    /**
     * Stores the path as given, without the copy into the draft folder that the constructor
     * performs.
     */
    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setBgColorPosition(int bgColorPosition) {
        this.bgColorPosition = bgColorPosition;
    }
    /**
     * Stores the object as given; its paths are not moved into the draft folder as they are in the
     * constructor.
     */
    public void setBgMusic(ShortMusic bgMusic) {
        this.bgMusic = bgMusic;
    }

    public void setBgPicId(String bgPicId) {
        this.bgPicId = bgPicId;
    }

    public void setControlInfo(TextControllerInfo controlInfo) {
        this.controlInfo = controlInfo;
    }

    public void setHandScale(float handScale) {
        this.handScale = handScale;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setMusicDurationS(float musicDurationS) {
        this.musicDurationS = musicDurationS;
    }

    public void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
    }

    public void setOriginHeight(int originHeight) {
        this.originHeight = originHeight;
    }

    public void setOriginWidth(int originWidth) {
        this.originWidth = originWidth;
    }

    public void setParticleType(String particleType) {
        this.particleType = particleType;
    }

    public void setPerWordTimeS(float perWordTimeS) {
        this.perWordTimeS = perWordTimeS;
    }

    public void setRatioType(int ratioType) {
        this.ratioType = ratioType;
    }

    public void setScribeHand(ScribeHand scribeHand) {
        this.scribeHand = scribeHand;
    }

    public void setSupportKadian(boolean supportKadian) {
        isSupportKadian = supportKadian;
    }

    public void setTitleStyle(ShotImageTextStyle titleStyle) {
        this.titleStyle = titleStyle;
    }

    public void setTouchController(PlaceHolderController touchController) {
        this.touchController = touchController;
    }

    public void setTouchPreviewHeight(int touchPreviewHeight) {
        this.touchPreviewHeight = touchPreviewHeight;
    }

    public void setTouchPreviewWidth(int touchPreviewWidth) {
        this.touchPreviewWidth = touchPreviewWidth;
    }

    public void setTxtInfo(TxtSpiltHelper.TxtInfo txtInfo) {
        this.txtInfo = txtInfo;
    }

    public void setVerticalAlign(boolean verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    /**
     * Lists all 24 fields; string fields are wrapped in single quotes and nested objects rely on
     * their own `toString`.
     */
    @Override
    public String toString() {
        return "HandWriteDraft{" +
            "audioPath='" + audioPath + '\'' +
            ", imagePath='" + imagePath + '\'' +
            ", bgPicId='" + bgPicId + '\'' +
            ", bgColorPosition=" + bgColorPosition +
            ", scribeHand=" + scribeHand +
            ", handScale=" + handScale +
            ", ratioType=" + ratioType +
            ", bgMusic=" + bgMusic +
            ", musicVolume=" + musicVolume +
            ", titleStyle=" + titleStyle +
            ", controlInfo=" + controlInfo +
            ", touchController=" + touchController +
            ", originWidth=" + originWidth +
            ", originHeight=" + originHeight +
            ", touchPreviewWidth=" + touchPreviewWidth +
            ", touchPreviewHeight=" + touchPreviewHeight +
            ", perWordTimeS=" + perWordTimeS +
            ", txtInfo=" + txtInfo +
            ", musicDurationS=" + musicDurationS +
            ", isSupportKadian=" + isSupportKadian +
            ", particleType='" + particleType + '\'' +
            ", verticalAlign=" + verticalAlign +
            ", controllerInfos=" + controllerInfos +
            ", isFullText=" + isFullText +
            '}';
    }
}
