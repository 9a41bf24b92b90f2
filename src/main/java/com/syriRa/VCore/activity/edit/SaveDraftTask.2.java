package com.syriRa.VCore.activity.edit;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.videoedit.MaskLayoutInfo;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.draft.MusicEffectPKDraft;
import com.syrira.common.draft.DraftOptions;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.draft.VideoDraft;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.SpUtils;

import java.util.List;

/**
 * Saves the PK draft to SharedPreferences, adds it to the draft list, then hands completion back
 * to the UI thread. The success flag is passed through as given; nothing here changes it.
 */
class SaveDraftTask implements Runnable {

    final EditVideoMusicEffectPKActivity pkActivity;
    final String draftId;
    final float duration;
    final Rect canvasRect, previewRect;
    final String coverPath;
    final boolean success;

    SaveDraftTask(EditVideoMusicEffectPKActivity context, String draftId, float duration, Rect canvasRect, Rect previewRect, String coverPath, boolean success) {
        this.pkActivity = context;
        this.draftId = draftId;
        this.duration = duration;
        this.canvasRect = canvasRect;
        this.previewRect = previewRect;
        this.coverPath = coverPath;
        this.success = success;
    }

    @Override
    public void run() {
        // The supp matrix holds the user's zoom and pan; it is stored as the nine floats in
        // Matrix.getValues order.
        Matrix matrix = new Matrix();
        pkActivity.superPhotoView1.getPhotoView().getAttacher().getSuppMatrix(matrix);
        float[] values = new float[9];
        matrix.getValues(values);

        // When the second view is hidden this stays zero-filled, so the draft gets a zero array
        // rather than null.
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

        MaskLayoutInfo mBottomMask = null;
        {
            String srcPath = pkActivity.superPhotoView1.getSrcPath();
            Rect rect = pkActivity.superPhotoView1.getSrcRect();
            Rect layRect = pkActivity.superPhotoView1.getLayRect();
            // A mask is kept only for an image or video source; any other path leaves it null in
            // the draft.
            if (SelectMediaActivity.isImageFile(srcPath) || SelectMediaActivity.isVideoFile(srcPath)) {
                mBottomMask = new MaskLayoutInfo(srcPath, rect, layRect, pkActivity.previewScale, pkActivity.videoRatio);
            }
        }

        MaskLayoutInfo mTopMask = null;
        if (pkActivity.superPhotoView2.getVisibility() == View.VISIBLE) {
            String srcPath = pkActivity.superPhotoView2.getSrcPath();
            Rect rect = pkActivity.superPhotoView2.getSrcRect();
            Rect layRect2 = pkActivity.superPhotoView2.getLayRect();
            if (SelectMediaActivity.isImageFile(srcPath) || SelectMediaActivity.isVideoFile(srcPath)) {
                mTopMask = new MaskLayoutInfo(srcPath, rect, layRect2, pkActivity.previewScale, pkActivity.videoRatio);
            }
        }

        // Arguments must follow the MusicEffectPKDraft constructor order exactly; many neighbours
        // share a type, so a swap still compiles.
        MusicEffectPKDraft draft = new MusicEffectPKDraft(draftId, AVFileEditor.getInstance().getAv(), values3,
                pkActivity.getBgPath(), pkActivity.musicPath, pkActivity.musicName, pkActivity.musicStartMs, pkActivity.musicEndMs, pkActivity.themeIndex, duration,
                canvasRect, pkActivity.offsetX, pkActivity.offsetY, pkActivity.tv_switch_theme.isSelected(), previewRect,
                pkActivity.borderStyle, pkActivity.borderColor, pkActivity.progressBarStyle, pkActivity.progressBarColor, values, mBottomMask,
                values2, mTopMask, pkActivity.videoRatio, pkActivity.tv_video_order.isSelected(), pkActivity.textStickerView.getTextControllerInfos(), pkActivity.particleType,
                pkActivity.timeCountShown, pkActivity.timeCountX, pkActivity.timeCountY, pkActivity.timeCountDownShown, pkActivity.timeCountDownX,
                pkActivity.timeCountDownY, pkActivity.timeCountTextSize, pkActivity.timeCountTextColor, pkActivity.subtitleInfo, pkActivity.subtitleStyle,
                pkActivity.subtitleFont, pkActivity.subtitleColor, pkActivity.subtitleSize, pkActivity.noteStyle, pkActivity.noteColor,
                pkActivity.verticalSubtitle, pkActivity.iconContainerShown, pkActivity.enterAnimation, pkActivity.music3dOpened, pkActivity.selectedAnimation, pkActivity.effectConfig);

        // The draft JSON is stored under a key equal to the prefs file name; the options go under
        // that name plus "extraData".
        SpUtils.getInstance(pkActivity.spName).put(pkActivity.spName, JsonUtils.toJson(draft));

        SpUtils.getInstance(pkActivity.spName).put(pkActivity.spName + "extraData", JsonUtils.toJson(new DraftOptions(false, false)));

        VideoDraft videoDraft = new VideoDraft();
        videoDraft.setName(VideoDraft.Type.VIDEO_3D_PK.type_desc + DraftUtils.INSTANCE.getCreateTime());
        videoDraft.setSpName(pkActivity.spName);
        // Without music info the listed duration is 0 seconds.
        if (pkActivity.musicInfo == null) {
            videoDraft.setDurationS(0);
        } else {
            videoDraft.setDurationS(pkActivity.durationS);
        }
        videoDraft.setCoverImgPath(coverPath);

        videoDraft.setType(VideoDraft.Type.VIDEO_3D_PK);
        DraftUtils.INSTANCE.addDraft(videoDraft);



        /*
         * 检查之前存在的草稿，把之前的草稿删掉，只保留最新的草稿
         */
        if (1 == pkActivity.enterType) {
            // With enterType 1 the draft named by oldSpName is replaced: its draft folder and
            // prefs XML are deleted, its first matching list entry is removed, and the list is
            // saved back. Nothing is deleted when the list is null or empty.
            if (!TextUtils.isEmpty(pkActivity.oldSpName)) {
                // 先删除SP
                List<VideoDraft> draftList = DraftUtils.INSTANCE.getDraftList();
                if (draftList != null && draftList.size() > 0) {
                    FileUtils2.delete(DirectoryManager.getInstance().getDraftDir(pkActivity.oldSpName));
                    FileUtils2.delete(DirectoryManager.getInstance().getSharedPrefsDir() + pkActivity.oldSpName + ".xml");
                    for (int i = 0; i < draftList.size(); i++) {
                        if (pkActivity.oldSpName.equals(draftList.get(i).getSpName())) {
                            draftList.remove(i);
                            break;
                        }
                    }
                    DraftUtils.INSTANCE.resetDraft(draftList);
                }
            }

            // The draft saved now becomes the one the next save of this kind replaces.
            pkActivity.oldSpName = pkActivity.spName;
        }

        // Completion touches views, so it is posted to the UI thread.
        pkActivity.runOnUiThread(new SaveDraftFinishTask(this));
    }
}
