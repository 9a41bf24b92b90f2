/*
 * Saves the state of one of four editor screens as a draft, in the order set by whichever screen
 * field a constructor filled. The screen-specific method reads the zoom and pan matrices from its
 * photo views and builds a draft object from those and the activity's state. It stores the JSON
 * under the draft's id in a preferences instance of the same name and appends a VideoDraft entry
 * to the shared draft list. With autosave on, it then deletes the previously autosaved draft and
 * records the new id for next time, before handing off to the UI thread with runOnUiThread.
 */
package com.syriRa.VCore.activity.edit;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.videoedit.LayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.MaskLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.draft.MusicEffectDraft;
import com.syriRa.VCore.entity.draft.MusicEffectPKDraft;
import com.syriRa.VCore.entity.draft.VariousBookDraft;
import com.syriRa.VCore.entity.draft.VideoStoryDraft;
import com.syriRa.VCore.entity.draft.music_template.MusicEffectTemplate;
import com.syriRa.VCore.tools.ViewBoundsHelper;
import com.syrira.common.draft.DraftOptions;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.draft.VideoDraft;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.SpUtils;
import java.util.List;

/**
 * Saves the current edit as a draft: the full state as JSON in per-draft preferences, plus an
 * entry in the draft list. It ends by posting SaveDraftDoneTask (SaveDraftFinishTask for the PK
 * screen) to the UI thread. Each editor screen has its own constructor; run() saves for the
 * screen the task was made with.
 */
class SaveDraftTask implements Runnable {
    /**
     * Music effect screen state; the constructor for this screen sets only these fields and the
     * shared duration and coverPath.
     */
    EditVideoMusicEffectActivity editActivity;
    String videoPath;
    float duration;
    Rect cropRect;
    Rect layoutRect;
    String coverPath;
    /**
     * Read by SaveDraftDoneTask to open the preview instead of showing a toast.
     */
    boolean makePreview;

    /**
     * PK screen state, set only by the PK constructor.
     */
    EditVideoMusicEffectPKActivity pkActivity;
    String draftId;
    Rect canvasRect, previewRect;
    /**
     * Not read in this class; it goes to the finish task along with this object.
     */
    boolean success;

    /**
     * Story screen state; toPreview tells SaveDraftDoneTask to export a preview rather than show a
     * toast.
     */
    EditVideoStoryActivity storyActivity;
    String draftVideoPath;
    String coverImgPath;
    boolean toPreview;

    EditVideoVariousBookActivity bookActivity;

    /**
     * Receives the draft folder from saveDraft. It is only used to construct VariousBookDraft, and
     * the sp writes use bookActivity.draftSpName.
     */
    String spName;

    /**
     * Read by SaveDraftDoneTask: true makes the book screen publish after saving.
     */
    boolean publish;

    /**
     * Each constructor fills only its own screen's fields and leaves the other activity fields
     * null, which is how run chooses a save method.
     */
    SaveDraftTask(EditVideoMusicEffectActivity editActivity, String videoPath,
                  float duration, Rect cropRect, Rect layoutRect, String coverPath, boolean makePreview) {
        this.editActivity = editActivity;
        this.videoPath = videoPath;
        this.duration = duration;
        this.cropRect = cropRect;
        this.layoutRect = layoutRect;
        this.coverPath = coverPath;
        this.makePreview = makePreview;
    }

    /**
     * The activity parameter is named context but is the PK screen.
     */
    SaveDraftTask(EditVideoMusicEffectPKActivity context, String draftId, float duration, Rect canvasRect, Rect previewRect, String coverPath, boolean success) {
        this.pkActivity = context;
        this.draftId = draftId;
        this.duration = duration;
        this.canvasRect = canvasRect;
        this.previewRect = previewRect;
        this.coverPath = coverPath;
        this.success = success;
    }

  SaveDraftTask(EditVideoStoryActivity storyActivity, String draftVideoPath,
                String coverImgPath, boolean toPreview) {
    this.storyActivity = storyActivity;
    this.draftVideoPath = draftVideoPath;
    this.coverImgPath = coverImgPath;
    this.toPreview = toPreview;
  }

    SaveDraftTask(EditVideoVariousBookActivity bookActivity, String spName, String coverPath, boolean publish) {
        this.bookActivity = bookActivity;
        this.spName = spName;
        this.coverPath = coverPath;
        this.publish = publish;
    }

    /**
     * The book save is the fallback and has no null check, so a task made by the book constructor
     * must have a non-null bookActivity.
     */
    @Override
    public void run() {
        if (editActivity != null) {
            saveMusicEffectDraft();
        } else if (pkActivity != null) {
            savePkDraft();
        } else if (storyActivity != null) {
            saveStoryDraft();
        } else {
            saveBookDraft();
        }
    }

    private void saveMusicEffectDraft() {
        // getSuppMatrix copies the user's zoom and pan on the PhotoView into the given Matrix, and
        // getValues flattens it into nine floats in row-major order for JSON.
        Matrix matrix = new Matrix();
        editActivity.freePhotoView.getPhotoView().getAttacher().getSuppMatrix(matrix);
        float[] freeMatrix = new float[9];
        matrix.getValues(freeMatrix);

        Matrix matrix1 = new Matrix();
        editActivity.superPhotoView.getPhotoView().getAttacher().getSuppMatrix(matrix1);
        float[] superMatrix = new float[9];
        matrix1.getValues(superMatrix);

        Matrix matrix2 = new Matrix();
        editActivity.iv_bg.getAttacher().getSuppMatrix(matrix2);
        float[] iv_bgMatrix = new float[9];
        matrix2.getValues(iv_bgMatrix);

        // editMode 1 saves a layout, 2 saves a mask layout, and any other mode leaves both null.
        LayoutInfo layoutInfo = null;
        MaskLayoutInfo maskLayoutInfo = null;
        if (editActivity.editMode == 1) {
            layoutInfo = editActivity.getLayoutInfo(1.0f, false);
        } else if (editActivity.editMode == 2) {
            maskLayoutInfo = editActivity.getMaskLayoutInfo(1.0f, false);
        }

        AV av = AVFileEditor.getInstance().getAv();

        // If the activity has no template yet, one is built here so its version and platform can
        // go into the draft; both stay null when no template is available.
        MusicEffectTemplate template = editActivity.musicEffectTemplate;
        if (template == null) {
            template = editActivity.buildMusicEffectTemplate();
        }

        String version = null;
        String platform = null;
        if (template != null) {
            version = template.version;
            platform = template.platform;
        }

        // Arguments are positional and must keep MusicEffectDraft's parameter order; the task's
        // cropRect and editActivity.cropRect are passed as separate arguments.
        MusicEffectDraft musicEffectDraft = new MusicEffectDraft(videoPath, av,
                iv_bgMatrix, editActivity.buildLayoutInfo(), editActivity.partPlayShape, editActivity.backgroundColor,
                editActivity.animateParam2, editActivity.themeId, editActivity.grayVideoUrl,
                editActivity.firstMoveUrl, duration, cropRect, editActivity.defaultValue,
                editActivity.fullRect, editActivity.tv_switch_theme.isSelected(), layoutRect,
                editActivity.timeCountStyle, editActivity.timeCountDownStyle,
                editActivity.flashOpen, editActivity.dazzleOpen, freeMatrix, layoutInfo,
                superMatrix, maskLayoutInfo, editActivity.maskAlpha, editActivity.mTextStickerView.getTextControllerInfos(),
                editActivity.mTextStickerView.getmTextControllers(), editActivity.shortMusic,
                editActivity.musicVolume, editActivity.videoBgVolume, editActivity.canvasSize,
                editActivity.editMode, editActivity.curSelectedParticular, editActivity.maskFilePath,
                editActivity.colorFilePath, editActivity.colorsBorderItem != null ? editActivity.colorsBorderItem.id : null,
                editActivity.borderGrayVideoPath, editActivity.borderColorPath,
                editActivity.borderPreImg, editActivity.cropRect, editActivity.isSelected,
                editActivity.isVisible, editActivity.transVideo, editActivity.ratioType,
                version, platform, editActivity.ktvThemeItem, editActivity.particleTheme);

        musicEffectDraft.setPreviewWidth(editActivity.screenWidth);

        // The preferences instance and the key both use the draft id; the extra options go under
        // the id plus "extraData", so id "abc" gives the key "abcextraData".
        SpUtils.getInstance(editActivity.draftId)
                .put(editActivity.draftId, JsonUtils.toJson(musicEffectDraft));
        SpUtils.getInstance(editActivity.draftId).put(editActivity.draftId + "extraData", JsonUtils.toJson(new DraftOptions(false,false)));
        //保存至草稿箱
        VideoDraft videoDraft = new VideoDraft();
        // The list entry's name is the type description followed by the creation time from
        // DraftUtils.
        videoDraft.setName(VideoDraft.Type.VIDEO_3D.type_desc + DraftUtils.INSTANCE.getCreateTime());
        videoDraft.setSpName(editActivity.draftId);
        // With no music clip selected, the duration is recorded as 0 seconds.
        if (editActivity.musicClip == null) {
            videoDraft.setDurationS(0);
        } else {
            videoDraft.setDurationS(editActivity.musicClip.getDurationS());
        }
        videoDraft.setCoverImgPath(coverPath);
        videoDraft.setType(VideoDraft.Type.VIDEO_3D);
        videoDraft.setCanShare(true);

        // The font is taken from the second text style (index 1), and only when there are at least
        // two styles.
        if (av != null) {
            List<ShotImageTextStyle> shotImageTextStyleList = av.getShotImageTextStyleList();
            if (shotImageTextStyleList != null && shotImageTextStyleList.size() > 1) {
                videoDraft.setUsedFont(shotImageTextStyleList.get(1).getTypeFaceFilePath());
            }
        }

        // The new entry is added before the old autosave is removed, so the list briefly holds
        // both.
        DraftUtils.INSTANCE.addDraft(videoDraft);

        // Here editActivity.coverPath holds the id of the previously autosaved draft and is
        // compared with spName; it is not the cover image path passed to this task.
        if (editActivity.autoSaveDraft == 1) {
            if (!TextUtils.isEmpty(editActivity.coverPath)) {
                List<VideoDraft> drafts = DraftUtils.INSTANCE.getDraftList();
                if (drafts != null && drafts.size() > 0) {
                    // delete the previous draft's files and list entry
                    FileUtils2.delete(DirectoryManager.getInstance().getDraftDir(editActivity.coverPath));
                    FileUtils2.delete(DirectoryManager.getInstance().getSharedPrefsDir() + editActivity.coverPath + ".xml");
                    // Only the first entry whose spName matches is removed; the loop stops there.
                    for (int i = 0; i < drafts.size(); i++) {
                        if (editActivity.coverPath.equals(drafts.get(i).getSpName())) {
                            drafts.remove(i);
                            break;
                        }
                    }
                    DraftUtils.INSTANCE.resetDraft(drafts);
                }
            }

            // Recording the current id means the next autosave deletes this draft.
            editActivity.coverPath = editActivity.draftId;
        }

        // The rest of the work happens in SaveDraftDoneTask on the UI thread, which shows the
        // result and may finish the activity.
        editActivity.runOnUiThread(new SaveDraftDoneTask(this));
    }

    private void savePkDraft() {
        Matrix matrix = new Matrix();
        // The first photo view's matrix is always saved; the second is read only when that view is
        // visible.
        pkActivity.superPhotoView1.getPhotoView().getAttacher().getSuppMatrix(matrix);
        float[] values = new float[9];
        matrix.getValues(values);

        // When the second view is hidden, values2 is saved as nine zeros.
        float[] values2 = new float[9];
        if (pkActivity.superPhotoView2.getVisibility() == View.VISIBLE) {
            Matrix matrix2 = new Matrix();
            pkActivity.superPhotoView2.getPhotoView().getAttacher().getSuppMatrix(matrix2);
            matrix2.getValues(values2);
        }

        Matrix bgMatrix = new Matrix();
        pkActivity.iv_bg.getAttacher().getSuppMatrix(bgMatrix);
        float[] values3 = new float[9];
        bgMatrix.getValues(values3);

        // The block keeps the bottom view's locals apart from the top view's names below; a mask
        // is saved only when the source is an image or video file.
        MaskLayoutInfo mBottomMask = null;
        {
            String srcPath = pkActivity.superPhotoView1.getSrcPath();
            Rect rect = pkActivity.superPhotoView1.getSrcRect();
            Rect layRect = pkActivity.superPhotoView1.getLayRect();
            if (SelectMediaActivity.isImageFile(srcPath) || SelectMediaActivity.isVideoFile(srcPath)) {
                mBottomMask = new MaskLayoutInfo(srcPath, rect, layRect, pkActivity.maskShapePath, pkActivity.maskAlpha);
            }
        }

        MaskLayoutInfo mTopMask = null;
        // The top mask exists only when the second photo view is visible and its source is an
        // image or video file.
        if (pkActivity.superPhotoView2.getVisibility() == View.VISIBLE) {
            String srcPath = pkActivity.superPhotoView2.getSrcPath();
            Rect rect = pkActivity.superPhotoView2.getSrcRect();
            Rect layRect2 = pkActivity.superPhotoView2.getLayRect();
            if (SelectMediaActivity.isImageFile(srcPath) || SelectMediaActivity.isVideoFile(srcPath)) {
                mTopMask = new MaskLayoutInfo(srcPath, rect, layRect2, pkActivity.maskShapePath, pkActivity.maskAlpha);
            }
        }

        // The two time-count flags are taken from the visibility of their layouts, not from a
        // separate setting.
        MusicEffectPKDraft draft = new MusicEffectPKDraft(draftId, AVFileEditor.getInstance().getAv(), values3,
                pkActivity.buildBackgroundLayerInfo(), pkActivity.transparency, pkActivity.animateParam,
                pkActivity.colorVideoPath, pkActivity.grayVideoPath, pkActivity.firstMoveUrl, duration, canvasRect,
                pkActivity.oldProgress, pkActivity.lanSongRect, pkActivity.tv_switch_theme.isSelected(), previewRect,
                pkActivity.timeStyle, pkActivity.countdownStyle, pkActivity.openPicAnimation, pkActivity.openColorFlash,
                values, mBottomMask, values2, mTopMask, pkActivity.maskAlpha, pkActivity.tv_video_order.isSelected(),
                pkActivity.textStickerView.getTextControllerInfos(), pkActivity.music, pkActivity.audioBackgroundPath,
                pkActivity.audioOriginalPath, pkActivity.audioFromVideo1Path, pkActivity.audioFromVideo2Path,
                pkActivity.orgVolume1, pkActivity.orgVolume2, pkActivity.musicVolume, pkActivity.orgVolumeAll,
                pkActivity.outputWidth, pkActivity.musicEffectThemeType, pkActivity.particularId, pkActivity.particularMaskPath,
                pkActivity.particularColorPath, pkActivity.colorsBorderId, pkActivity.colorsBorderMaskPath,
                pkActivity.colorsBorderColorPath, pkActivity.colorsBorderPreImg, pkActivity.bgCropRect,
                pkActivity.ll_time_count.getVisibility() == View.VISIBLE,
                pkActivity.ll_time_count_down.getVisibility() == View.VISIBLE, pkActivity.transVideo);

        // Stored the same way as the music effect draft: the key is the draft id in the
        // preferences instance of that name, plus an "extraData" key.
        SpUtils.getInstance(pkActivity.draftId).put(pkActivity.draftId, JsonUtils.toJson(draft));

        SpUtils.getInstance(pkActivity.draftId).put(pkActivity.draftId + "extraData", JsonUtils.toJson(new DraftOptions(false, false)));

        VideoDraft videoDraft = new VideoDraft();
        videoDraft.setName(VideoDraft.Type.VIDEO_3D_PK.type_desc + DraftUtils.INSTANCE.getCreateTime());
        videoDraft.setSpName(pkActivity.draftId);
        // maxDurationS is used only when music is set; otherwise the duration is 0.
        if (pkActivity.music == null) {
            videoDraft.setDurationS(0);
        } else {
            videoDraft.setDurationS(pkActivity.maxDurationS);
        }
        videoDraft.setCoverImgPath(coverPath);

        // This entry is typed VIDEO_3D_PK, and setCanShare is not called for it as it is for the
        // other three types.
        videoDraft.setType(VideoDraft.Type.VIDEO_3D_PK);
        DraftUtils.INSTANCE.addDraft(videoDraft);

        /*
         * 检查之前存在的草稿，把之前的草稿删掉，只保留最新的草稿
         */
        if (1 == pkActivity.autoSaveDraft) {
            // With autosave on, the draft named by pendingPath is replaced: its draft folder and
            // prefs XML are deleted, its first matching list entry is removed, and the list is
            // saved back. Nothing is deleted when the list is null or empty.
            if (!TextUtils.isEmpty(pkActivity.pendingPath)) {
                // 先删除SP
                List<VideoDraft> draftList = DraftUtils.INSTANCE.getDraftList();
                if (draftList != null && draftList.size() > 0) {
                    FileUtils2.delete(DirectoryManager.getInstance().getDraftDir(pkActivity.pendingPath));
                    FileUtils2.delete(DirectoryManager.getInstance().getSharedPrefsDir() + pkActivity.pendingPath + ".xml");
                    for (int i = 0; i < draftList.size(); i++) {
                        if (pkActivity.pendingPath.equals(draftList.get(i).getSpName())) {
                            draftList.remove(i);
                            break;
                        }
                    }
                    DraftUtils.INSTANCE.resetDraft(draftList);
                }
            }

            // pendingPath now names this draft, so the next autosave on the PK screen removes it.
            pkActivity.pendingPath = pkActivity.draftId;
        }

        // The PK screen finishes with SaveDraftFinishTask rather than SaveDraftDoneTask.
        pkActivity.runOnUiThread(new SaveDraftFinishTask(this));
    }

    private void saveStoryDraft() {
    Matrix matrix = new Matrix();
    // The cover and background zoom and pan matrices are each saved as nine floats, as in the
    // other saves.
    storyActivity.ivCover.getPhotoView().getAttacher().getSuppMatrix(matrix);
    float[] coverControllerInfo = new float[9];
    matrix.getValues(coverControllerInfo);

    Matrix matrix2 = new Matrix();
    storyActivity.ivBg.getAttacher().getSuppMatrix(matrix2);
    float[] bgControllerInfo = new float[9];
    matrix2.getValues(bgControllerInfo);
    final AV av = AVFileEditor.getInstance().getAv();
    // The second background layout is built only in multi-screen mode and is saved as null
    // otherwise.
    VideoStoryDraft draft = new VideoStoryDraft(draftVideoPath, av,
      bgControllerInfo, storyActivity.getBgLayoutInfo(), storyActivity.multiScreen ? storyActivity.buildBg2LayoutInfo() : null,
      storyActivity.buildCoverLayoutInfo(), storyActivity.ivCover.getRoundProgress(), coverControllerInfo,
      storyActivity.buildOpeningAnimation(),
      storyActivity.textStickerView.getTextControllerInfos(),
      storyActivity.bgMusic, storyActivity.recorder, storyActivity.orgVolume, storyActivity.musicVolume, storyActivity.subtitleVisible,
      storyActivity.ratioType, storyActivity.maskShapeId, storyActivity.maskAlpha, storyActivity.maskShapePath);
    SpUtils.getInstance(storyActivity.draftId).put(storyActivity.draftId, JsonUtils.toJson(draft));
    SpUtils.getInstance(storyActivity.draftId).put(storyActivity.draftId + "extraData", JsonUtils.toJson(new DraftOptions(false, false)));
    VideoDraft videoDraft = new VideoDraft();
    videoDraft.setName(VideoDraft.Type.VIDEO_STORY.type_desc + DraftUtils.INSTANCE.getCreateTime());
    videoDraft.setSpName(storyActivity.draftId);
    // The duration is the story's current video length in seconds, with no music check.
    videoDraft.setDurationS(storyActivity.curVideoDurationS);
    videoDraft.setCoverImgPath(coverImgPath);
    videoDraft.setType(VideoDraft.Type.VIDEO_STORY);
    videoDraft.setCanShare(true);
    // The same font rule as the music effect save: the second style's typeface, when at least two
    // styles exist.
    if(av!=null){
      List<ShotImageTextStyle> shotImageTextStyleList=av.getShotImageTextStyleList();
      if(shotImageTextStyleList!=null&&shotImageTextStyleList.size()>1)
      videoDraft.setUsedFont(shotImageTextStyleList.get(1).getTypeFaceFilePath());
    }
    DraftUtils.INSTANCE.addDraft(videoDraft);
    // pendingText holds the previous autosaved draft id for the story screen and is replaced with
    // this draft's id afterwards.
    if (storyActivity.autoSaveDraft == 1) {
      if (!TextUtils.isEmpty(storyActivity.pendingText)) {
        List<VideoDraft> videoDraftList = DraftUtils.INSTANCE.getDraftList();
        if (videoDraftList != null && videoDraftList.size() > 0) {
          FileUtils2.delete(DirectoryManager.getInstance().getDraftDir(storyActivity.pendingText));
          FileUtils2.delete(DirectoryManager.getInstance().getSharedPrefsDir()
            + storyActivity.pendingText + ".xml");
          for (int i = 0; i < videoDraftList.size(); i++) {
            if (storyActivity.pendingText.equals(videoDraftList.get(i).getSpName())) {
              videoDraftList.remove(i);
              break;
            }
          }
          DraftUtils.INSTANCE.resetDraft(videoDraftList);
        }
      }
      storyActivity.pendingText = storyActivity.draftId;
    }
    storyActivity.runOnUiThread(new SaveDraftDoneTask(this));
  }

    private void saveBookDraft() {
        Matrix matrix = new Matrix();
        // The background matrix is read every time but goes into the draft only when a picture or
        // video background exists.
        bookActivity.pv_bg.getAttacher().getSuppMatrix(matrix);
        float[] value = new float[9];
        matrix.getValues(value);

        // spName only names the draft object; the preferences writes below use
        // bookActivity.draftSpName.
        VariousBookDraft variousBookDraft = new VariousBookDraft(spName);
        // Music volume and music are saved only when music is selected, so a draft without music
        // keeps the draft's defaults.
        if (bookActivity.music != null) {
            variousBookDraft.musicVol = bookActivity.musicVolume;
            variousBookDraft.setShortMusic(bookActivity.music);
        }
        variousBookDraft.setTextControllerInfos(bookActivity.textStickerView.getTextControllerInfos());
        // A picture background takes precedence: the video background is saved only when there is
        // no picture path.
        if (!TextUtils.isEmpty(bookActivity.picBgPath)) {
            PicLayoutInfo picLayoutInfo = new PicLayoutInfo(bookActivity.picBgPath, new ViewBoundsHelper().getBounds(bookActivity.pv_bg), null);
            picLayoutInfo.setTransparency(bookActivity.bgTransparency);
            variousBookDraft.setPicLayoutInfo(picLayoutInfo);
            variousBookDraft.bgMatrix = value;
        } else if (!TextUtils.isEmpty(bookActivity.videoBgPath)) {
            VideoLayoutInfo videoLayoutInfo = new VideoLayoutInfo(bookActivity.videoBgPath, new ViewBoundsHelper().getBounds(bookActivity.pv_bg), null);
            videoLayoutInfo.setTransparency(bookActivity.bgTransparency);
            variousBookDraft.setVideoLayoutInfo(videoLayoutInfo);
            variousBookDraft.bgMatrix = value;
        }

        // The JSON and the "extraData" options go into the preferences instance named by
        // draftSpName, under that same name.
        SpUtils.getInstance(bookActivity.draftSpName).put(bookActivity.draftSpName, JsonUtils.toJson(variousBookDraft));

        SpUtils.getInstance(bookActivity.draftSpName)
                .put(bookActivity.draftSpName + "extraData", JsonUtils.toJson(new DraftOptions(false, false)));

        VideoDraft draft = new VideoDraft();
        draft.setName(VideoDraft.Type.VIDEO_BOOK.type_desc + DraftUtils.INSTANCE.getCreateTime());
        draft.setSpName(bookActivity.draftSpName);
        // The duration is converted from milliseconds to seconds, e.g. 90500 ms becomes 90.5.
        draft.setDurationS(bookActivity.musicDurationMs / 1000f);
        draft.setCoverImgPath(coverPath);
        draft.setType(VideoDraft.Type.VIDEO_BOOK);
        draft.setCanShare(true);
        DraftUtils.INSTANCE.addDraft(draft);

        //自动保存草稿功能生效时，删除之前生成的草稿文件
        if (bookActivity.autoSaveDraft == 1) {
            if (!TextUtils.isEmpty(bookActivity.lastDraftSpName)) {
                List<VideoDraft> draftList = DraftUtils.INSTANCE.getDraftList();
                if (draftList != null && draftList.size() > 0) {
                    //删除上一次自动生成草稿的文件夹
                    FileUtils2.delete(DirectoryManager.getInstance().getDraftDir(bookActivity.lastDraftSpName));
                    //删除上一次自动生成草稿的sp文件
                    FileUtils2.delete(DirectoryManager.getInstance().getSharedPrefsDir() + bookActivity.lastDraftSpName + ".xml");
                    //移除草稿列表中文件夹索引
                    for (int i = 0; i < draftList.size(); i++) {
                        if (bookActivity.lastDraftSpName.equals(draftList.get(i).getSpName())) {
                            draftList.remove(i);
                            break;
                        }
                    }
                    //更新草稿列表
                    DraftUtils.INSTANCE.resetDraft(draftList);
                }
            }
            // lastDraftSpName now points at this draft, so the next autosave on the book screen
            // deletes it.
            bookActivity.lastDraftSpName = bookActivity.draftSpName;
        }

        // SaveDraftDoneTask reaches the book branch because bookActivity is the only screen field
        // this constructor set.
        bookActivity.runOnUiThread(new SaveDraftDoneTask(this));
    }
}
