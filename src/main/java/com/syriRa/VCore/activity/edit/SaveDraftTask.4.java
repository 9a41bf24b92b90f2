package com.syriRa.VCore.activity.edit;

import android.graphics.Matrix;
import android.text.TextUtils;

import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.draft.VariousBookDraft;
import com.syriRa.VCore.tools.ViewBoundsHelper;
import com.syrira.common.draft.DraftOptions;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.draft.VideoDraft;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.SpUtils;

import java.util.List;

/**
 * Builds and stores the regular draft from the activity's fields and views, then posts
 * SaveDraftDoneTask to the UI thread.
 */
class SaveDraftTask implements Runnable {
    final EditVideoVariousBookActivity activity;

    /**
     * Receives the draft folder from saveDraft. It is only used to construct VariousBookDraft, and
     * the sp writes use activity.draftSpName.
     */
    final String spName;

    final String coverPath;

    final boolean publish;

    SaveDraftTask(EditVideoVariousBookActivity activity, String spName, String coverPath, boolean publish) {
        super();
        this.activity = activity;
        this.spName = spName;
        this.coverPath = coverPath;
        this.publish = publish;
    }

    @Override
    public void run() {
        // Captured at save time, but stored only when a background path is set.
        Matrix matrix = new Matrix();
        activity.pv_bg.getAttacher().getSuppMatrix(matrix);
        float[] value = new float[9];
        matrix.getValues(value);

        VariousBookDraft variousBookDraft = new VariousBookDraft(spName);
        if (activity.music != null) {
            variousBookDraft.setMusicVol(activity.musicVolume);
            variousBookDraft.setShortMusic(activity.music);
        }
        variousBookDraft.setTextControllerInfos(activity.textStickerView.getTextControllerInfos());
        if (!TextUtils.isEmpty(activity.picBgPath)) {
            PicLayoutInfo picLayoutInfo = new PicLayoutInfo(activity.picBgPath, new ViewBoundsHelper().getBounds(activity.pv_bg), null);
            picLayoutInfo.setTransparency(activity.bgTransparency);
            variousBookDraft.setPicLayoutInfo(picLayoutInfo);
            variousBookDraft.setBgMatrix(value);
        } else if (!TextUtils.isEmpty(activity.videoBgPath)) {
            VideoLayoutInfo videoLayoutInfo = new VideoLayoutInfo(activity.videoBgPath, new ViewBoundsHelper().getBounds(activity.pv_bg), null);
            videoLayoutInfo.setTransparency(activity.bgTransparency);
            variousBookDraft.setVideoLayoutInfo(videoLayoutInfo);
            variousBookDraft.setBgMatrix(value);
        }

        // Both the sp file and the key are draftSpName, which matches what loadDraft reads.
        SpUtils.getInstance(activity.draftSpName).put(activity.draftSpName, JsonUtils.toJson(variousBookDraft));

        SpUtils.getInstance(activity.draftName)
                .put(activity.draftName + "extraData", JsonUtils.toJson(new DraftOptions(false, false)));

        VideoDraft draft = new VideoDraft();
        draft.setName(VideoDraft.Type.VIDEO_BOOK.type_desc + DraftUtils.INSTANCE.getCreateTime());
        draft.setSpName(activity.draftSpName);
        // Seconds as a float. For example 30000 ms gives 30.0.
        draft.setDurationS(activity.musicDurationMs / 1000f);
        draft.setCoverImgPath(coverPath);
        draft.setType(VideoDraft.Type.VIDEO_BOOK);
        draft.setCanShare(true);
        DraftUtils.INSTANCE.addDraft(draft);

        //自动保存草稿功能生效时，删除之前生成的草稿文件
        if (activity.autoSaveDraft == 1) {
            if (!TextUtils.isEmpty(activity.lastDraftSpName)) {
                List<VideoDraft> draftList = DraftUtils.INSTANCE.getDraftList();
                if (draftList != null && draftList.size() > 0) {
                    //删除上一次自动生成草稿的文件夹
                    FileUtils2.delete(DirectoryManager.getInstance().getDraftDir(activity.lastDraftSpName));
                    //删除上一次自动生成草稿的sp文件
                    FileUtils2.delete(DirectoryManager.getInstance().getSharedPrefsDir() + activity.lastDraftSpName + ".xml");
                    //移除草稿列表中文件夹索引
                    for (int i = 0; i < draftList.size(); i++) {
                        if (activity.lastDraftSpName.equals(draftList.get(i).getSpName())) {
                            draftList.remove(i);
                            break;
                        }
                    }
                    //更新草稿列表
                    DraftUtils.INSTANCE.resetDraft(draftList);
                }
            }
            // The draft just written becomes the one the next auto-save will replace.
            activity.lastDraftSpName = activity.draftSpName;
        }

        activity.runOnUiThread(new SaveDraftDoneTask(this));
    }
}
