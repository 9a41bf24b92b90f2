package com.syriRa.VCore.activity.edit;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;

import com.android.anima.model.AV;
import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.videoedit.LayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.MaskLayoutInfo;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.draft.MusicEffectDraft;
import com.syriRa.VCore.entity.draft.music_template.MusicEffectTemplate;
import com.syrira.common.draft.DraftOptions;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.draft.VideoDraft;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.SpUtils;

import java.util.List;

/**
 * Saves the current edit as a draft: the full state as JSON in per-draft preferences, plus an
 * entry in the draft list. It ends by posting SaveDraftDoneTask to the UI thread.
 */
class SaveDraftTask implements Runnable {
    final EditVideoMusicEffectActivity editActivity;
    final String videoPath;
    final float duration;
    final Rect cropRect;
    final Rect layoutRect;
    final String coverPath;
    final boolean makePreview;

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

    @Override
    public void run() {
        // Each view's supplementary matrix is flattened to its 9 values so it can be stored in
        // JSON.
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

        LayoutInfo layoutInfo = null;
        MaskLayoutInfo maskLayoutInfo = null;
        // Only mode 1 saves layout info and only mode 2 saves mask layout info. The other one
        // stays null.
        if (editActivity.editMode == 1) {
            layoutInfo = editActivity.getLayoutInfo(1.0f, false);
        } else if (editActivity.editMode == 2) {
            maskLayoutInfo = editActivity.getMaskLayoutInfo(1.0f, false);
        }

        AV av = AVFileEditor.getInstance().getAv();

        MusicEffectTemplate template = editActivity.musicEffectTemplate;
        // Without a chosen template, one is built only to read its version and platform. Both stay
        // null if that also yields null.
        if (template == null) {
            template = editActivity.buildMusicEffectTemplate();
        }

        String version = null;
        String platform = null;
        if (template != null) {
            version = template.version;
            platform = template.platform;
        }

        MusicEffectDraft musicEffectDraft = new MusicEffectDraft(videoPath, av,
                iv_bgMatrix, editActivity.getImagePath(), editActivity.partPlayShape, editActivity.backgroundColor,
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

        // The preferences file and the key are both draftId. The options go under draftId +
        // "extraData" in the same file.
        SpUtils.getInstance(editActivity.draftId)
                .put(editActivity.draftId, JsonUtils.toJson(musicEffectDraft));
        SpUtils.getInstance(editActivity.draftId).put(editActivity.draftId + "extraData", JsonUtils.toJson(new DraftOptions(false,false)));
        //保存至草稿箱
        VideoDraft videoDraft = new VideoDraft();
        videoDraft.setName(VideoDraft.Type.VIDEO_3D.type_desc + DraftUtils.INSTANCE.getCreateTime());
        videoDraft.setSpName(editActivity.draftId);
        // Duration is 0 when there is no music clip.
        if (editActivity.musicClip == null) {
            videoDraft.setDurationS(0);
        } else {
            videoDraft.setDurationS(editActivity.musicClip.getDurationS());
        }
        videoDraft.setCoverImgPath(coverPath);
        videoDraft.setType(VideoDraft.Type.VIDEO_3D);
        videoDraft.setCanShare(true);

        if (av != null) {
            List<ShotImageTextStyle> shotImageTextStyleList = av.getShotImageTextStyleList();
            // The font comes from the second text style, so a list with fewer than two styles
            // leaves it unset.
            if (shotImageTextStyleList != null && shotImageTextStyleList.size() > 1) {
                videoDraft.setUsedFont(shotImageTextStyleList.get(1).getTypeFaceFilePath());
            }
        }

        DraftUtils.INSTANCE.addDraft(videoDraft);

        // With autosave on, coverPath holds the sp name of the previous autosaved draft. That
        // draft's files and list entry are replaced by this one.
        if (editActivity.autoSaveDraft == 1) {
            if (!TextUtils.isEmpty(editActivity.coverPath)) {
                List<VideoDraft> drafts = DraftUtils.INSTANCE.getDraftList();
                if (drafts != null && drafts.size() > 0) {
                    // delete the previous draft's files and list entry
                    FileUtils2.delete(DirectoryManager.getInstance().getDraftDir(editActivity.coverPath));
                    FileUtils2.delete(DirectoryManager.getInstance().getSharedPrefsDir() + editActivity.coverPath + ".xml");
                    // Only the first entry with that sp name is removed.
                    for (int i = 0; i < drafts.size(); i++) {
                        if (editActivity.coverPath.equals(drafts.get(i).getSpName())) {
                            drafts.remove(i);
                            break;
                        }
                    }
                    DraftUtils.INSTANCE.resetDraft(drafts);
                }
            }

            // Stored so the next autosave removes this draft in turn. This runs even when nothing
            // was deleted.
            editActivity.coverPath = editActivity.draftId;
        }

        // Dismissing progress, toasts and finish() happen in the posted task on the UI thread.
        editActivity.runOnUiThread(new SaveDraftDoneTask(this));
    }
}
