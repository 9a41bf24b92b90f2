package com.syriRa.VCore.activity.edit;

import android.graphics.Matrix;
import android.text.TextUtils;

import com.android.anima.model.AV;
import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.draft.VideoStoryDraft;
import com.syrira.common.draft.DraftOptions;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.draft.VideoDraft;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.SpUtils;

import java.util.List;

/**
 * Writes the current edit state as a draft and registers it in the draft list, then posts the UI
 * follow-up to the main thread.
 */
class SaveDraftTask implements Runnable {
  final EditVideoStoryActivity activity;
  final String draftVideoPath;
  final String coverImgPath;
  final boolean toPreview;

  SaveDraftTask(EditVideoStoryActivity activity, String draftVideoPath,
                String coverImgPath, boolean toPreview) {
    this.activity = activity;
    this.draftVideoPath = draftVideoPath;
    this.coverImgPath = coverImgPath;
    this.toPreview = toPreview;
  }

  @Override
  public void run() {
    // The PhotoView supplementary matrix holds the user's zoom and pan; its nine values (3x3, row
    // order) are stored in the draft.
    Matrix matrix = new Matrix();
    activity.ivCover.getPhotoView().getAttacher().getSuppMatrix(matrix);
    float[] coverControllerInfo = new float[9];
    matrix.getValues(coverControllerInfo);

    Matrix matrix2 = new Matrix();
    activity.ivBg.getAttacher().getSuppMatrix(matrix2);
    float[] bgControllerInfo = new float[9];
    matrix2.getValues(bgControllerInfo);
    final AV av = AVFileEditor.getInstance().getAv();
    // The second background layout is saved only in multi-screen mode; otherwise null is stored.
    VideoStoryDraft draft = new VideoStoryDraft(draftVideoPath, av,
      bgControllerInfo, activity.buildBgLayoutInfo(), activity.multiScreen ? activity.buildBg2LayoutInfo() : null,
      activity.buildCoverLayoutInfo(), activity.ivCover.getRoundProgress(), coverControllerInfo,
      activity.buildOpeningAnimation(),
      activity.textStickerView.getTextControllerInfos(),
      activity.bgMusic, activity.recorder, activity.orgVolume, activity.musicVolume, activity.subtitleVisible,
      activity.ratioType, activity.maskShapeId, activity.maskAlpha, activity.maskShapePath);
    SpUtils.getInstance(activity.draftId).put(activity.draftId, JsonUtils.toJson(draft));
    // Options use a derived key in the same prefs as the draft JSON: draftId "d1" gives
    // "d1extraData".
    SpUtils.getInstance(activity.draftId).put(activity.draftId + "extraData", JsonUtils.toJson(new DraftOptions(false, false)));
    VideoDraft videoDraft = new VideoDraft();
    videoDraft.setName(VideoDraft.Type.VIDEO_STORY.type_desc + DraftUtils.INSTANCE.getCreateTime());
    videoDraft.setSpName(activity.draftId);
    videoDraft.setDurationS(activity.curVideoDurationS);
    videoDraft.setCoverImgPath(coverImgPath);
    videoDraft.setType(VideoDraft.Type.VIDEO_STORY);
    videoDraft.setCanShare(true);
    if(av!=null){
      List<ShotImageTextStyle> shotImageTextStyleList=av.getShotImageTextStyleList();
      // The used font comes only from the style at index 1, so at least two styles are needed.
      // With a null av or fewer styles, no font is set.
      if(shotImageTextStyleList!=null&&shotImageTextStyleList.size()>1)
      videoDraft.setUsedFont(shotImageTextStyleList.get(1).getTypeFaceFilePath());
    }
    DraftUtils.INSTANCE.addDraft(videoDraft);
    // With auto-save on, pendingText names the previous auto-saved draft. Its folder, its prefs
    // file ("d0" gives "d0.xml") and its list entry are removed, and this draft becomes the next
    // one to replace.
    if (activity.autoSaveDraft == 1) {
      if (!TextUtils.isEmpty(activity.pendingText)) {
        List<VideoDraft> videoDraftList = DraftUtils.INSTANCE.getDraftList();
        if (videoDraftList != null && videoDraftList.size() > 0) {
          FileUtils2.delete(DirectoryManager.getInstance().getDraftDir(activity.pendingText));
          FileUtils2.delete(DirectoryManager.getInstance().getSharedPrefsDir()
            + activity.pendingText + ".xml");
          for (int i = 0; i < videoDraftList.size(); i++) {
            if (activity.pendingText.equals(videoDraftList.get(i).getSpName())) {
              // Only the first matching entry is removed; the rest of the list is written back
              // unchanged.
              videoDraftList.remove(i);
              break;
            }
          }
          DraftUtils.INSTANCE.resetDraft(videoDraftList);
        }
      }
      activity.pendingText = activity.draftId;
    }
    activity.runOnUiThread(new SaveDraftDoneTask(this));
  }
}
