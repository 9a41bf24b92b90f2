/*
 * Bottom dialog of actions for one draft in a list: rename, delete, replace the video of a story
 * draft, or export the draft for sharing. showDialog passes in the draft list, the selected index,
 * the adapter and a weak reference to the host activity. Edits change that list in place and are
 * saved through DraftUtils.resetDraft. Export packs the draft into a zip on a background thread,
 * then hands the zip and a cover image to DraftExportTask. That task's callbacks later write the
 * share key back into the same list.
 */
package com.syriRa.VCore.fragment.draft;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.EditVideoStoryActivity;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.draft.VideoStoryDraft;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.draft.VideoDraft;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.SpUtils;
import com.syrira.common.utils.util.TextFileUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.ZipUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class SelectEditDraftDialog extends BaseDialogFragment {

  @BindView(R.id.tvRename)
  TextView tvRename;
  @BindView(R.id.tvDelete)
  TextView tvDelete;
  @BindView(R.id.tvCancel)
  TextView tvCancel;
  @BindView(R.id.tvChangeVideo)
  TextView tvChangeVideo;
  @BindView(R.id.tvOutputDraft)
  TextView tvOutputDraft;
  /**
   * The caller's list, also used by ZipUploadListener. The code changes it in place and then
   * notifies the adapter.
   */
  List<VideoDraft> drafts;
  /**
   * Each use first clamps this to the last valid index; for example, 5 with three drafts becomes
   * 2.
   */
  int selectedIndex;
  private DraftListAdapter adapter;
  /**
   * Checked for null before progress is shown or hidden, because the export chain can outlive the
   * activity.
   */
  WeakReference<BaseActivity> activityRef;

  public static void copyToClipboard(Context context, String text) {
    // Null or empty text leaves the clipboard unchanged.
    if (TextUtils.isEmpty(text)) {
      return;
    }

    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clip = ClipData.newPlainText(null, text);
    // Set the clipboard's primary clip.
    clipboard.setPrimaryClip(clip);
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_edit_draft;
  }

  @OnClick({R.id.tvRename, R.id.tvCancel, R.id.tvDelete, R.id.tvChangeVideo, R.id.tvOutputDraft})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tvRename:
        new RenameDraftDialog().show(getContext(), new RenameDraftDialog.RenameDraftListener() {
          @Override
          public void onRename(String draftName) {
            // A null list skips the rename but still closes the dialog; an empty list closes it at
            // once.
            if (drafts != null) {
              if (drafts.size() == 0) {
                dismissAllowingStateLoss();
                return;
              }

              if (selectedIndex >= drafts.size()) {
                selectedIndex = drafts.size() - 1;
              }

              VideoDraft draft = drafts.get(selectedIndex);
              draft.setName(draftName);
              adapter.notifyDataSetChanged();
              // Saves the whole changed list through DraftUtils.
              DraftUtils.INSTANCE.resetDraft(drafts);
              ToastUtils2.showShort("重命名草稿成功");
            }

            dismissAllowingStateLoss();
          }

          @Override
          public void onCancel() {
            dismissAllowingStateLoss();
          }
        });
        break;
      case R.id.tvCancel:
        dismissAllowingStateLoss();
        break;
      case R.id.tvDelete:
        if (drafts != null) {
          if (drafts.size() == 0) {
            dismissAllowingStateLoss();
            return;
          }

          if (selectedIndex >= drafts.size()) {
            selectedIndex = drafts.size() - 1;
          }

          VideoDraft draft = drafts.get(selectedIndex);
          String spName = draft.getSpName();
          // Removes from disk both the draft's resource folder and its SharedPreferences file,
          // each named after spName.
          FileUtils2.delete(DirectoryManager.getInstance().getDraftDir(spName));
          FileUtils2.delete(DirectoryManager.getInstance().getSharedPrefsDir() + spName + ".xml");
          // Every entry with the same spName is removed, not only the one at selectedIndex.
          Iterator<VideoDraft> iterator = drafts.iterator();
          while (iterator.hasNext()) {
            VideoDraft next = iterator.next();
            if (next.getSpName().equals(spName)) {
              iterator.remove();
            }
          }
          adapter.notifyDataSetChanged();
          DraftUtils.INSTANCE.resetDraft(drafts);
          ToastUtils2.showShort("删除草稿成功");
        }
        dismissAllowingStateLoss();
        break;
      case R.id.tvChangeVideo:
        changeVideo();
        break;
      case R.id.tvOutputDraft:
        exportDraft();
        // The dialog closes at once. The export goes on in its own background task, which keeps
        // the captured draft and the activity reference.
        dismissAllowingStateLoss();
        break;
    }
  }

  private void exportDraft() {
    if (drafts == null || drafts.size() == 0) {
      return;
    }

    if (selectedIndex >= drafts.size()) {
      selectedIndex = drafts.size() - 1;
    }
    final VideoDraft draft = drafts.get(selectedIndex);
    MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_Draft_Import_Share", draft.getType().type_desc);

    // A draft that was already uploaded reuses its stored key. The key is copied again and nothing
    // is uploaded.
    if (!TextUtils.isEmpty(draft.getShareUrl())) {
      copyToClipboard(getContext(), draft.getShareUrl());
      ToastUtils2.showShort("草稿箱链接已经复制成功\n快去分享给好友一起创作视频吧~");
      return;
    }

    new AsyncTask<Void, Void, Boolean>() {
      @Override
      protected void onPreExecute() {
        super.onPreExecute();
        if (activityRef.get() != null) {
          activityRef.get().showProgressCancelable(false);
        }
      }

      @Override
      protected Boolean doInBackground(Void... voids) {
        final String spName = draft.getSpName();
        // Each draft gets a fresh staging folder in the cache directory, and any leftover from an
        // earlier export is deleted first.
        final String folderPath = DirectoryManager.getInstance().getFileCacheDir() + "/" + spName;
        if (FileUtils2.isFileExists(folderPath)) {
          FileUtils2.delete(folderPath);
        }

        FileUtils2.createOrExistsDir(folderPath);
        // The list entry is renamed only while it is serialized into draft.json, then its name is restored.
        final String originalName = draft.getName();
        draft.setName("来自【" + UserSession.getUserInfo().getName() + "】的草稿箱");
        final String draftJson = JsonUtils.toJson(draft);
        draft.setName(originalName);
        TextFileUtils.writeFileFromString(folderPath + "/" + "draft.json", draftJson);
        boolean result = false;
        boolean exportFontFileResult = false;//导出字体文件
        // The font is bundled only if its file exists, and only then does exportFontFileResult
        // count toward success.
        boolean hasUsedFont = FileUtils2.isFileExists(draft.getUsedFont());
        if (hasUsedFont) {  //有使用到独特字体，需要将字体一起导出
          exportFontFileResult = FileUtils2.copy(draft.getUsedFont(), folderPath + "/" + FileUtils2.getFileName(draft.getUsedFont()));
        }

        //导出一份 sharedpreference 的 xml 片段
        boolean exportSharedPrefsResult = FileUtils2.copy(DirectoryManager.getInstance().getSharedPrefsDir() + spName + ".xml",
                folderPath + "/" + spName + ".xml"); //导出
        //复制一份草稿目录里面的所有资源文件
        boolean exportExtraFilesResult = FileUtils2.copy(DirectoryManager.getInstance().getDraftDir(spName), folderPath + "/" + spName);

        // The zip sits beside the staging folder; for example, folder ".../cache/abc" gives
        // ".../cache/abc.zip". ZipUploadListener deletes this zip after it is uploaded.
        final String zipFilePath = folderPath + ".zip";
        try {
          if (hasUsedFont) {
            // Success needs every copy and the zip to succeed. Because of the && chain, zipping
            // only happens when all the copies worked.
            result = exportFontFileResult && exportExtraFilesResult
                    && exportSharedPrefsResult && ZipUtils.zipFile(folderPath, zipFilePath);
          } else {
            result = exportExtraFilesResult
                    && exportSharedPrefsResult && ZipUtils.zipFile(folderPath, zipFilePath);
          }
          if (result) {
            // The staging folder is deleted once the zip exists. The cover is rescaled and saved
            // to the cache before the upload chain starts.
            FileUtils2.delete(folderPath);
            Bitmap bitmap = BitmapUtils.loadScaledBitmap(draft.getCoverImgPath());
            String cover = BitmapUtils.saveBitmapToCache(bitmap);
            String typeDesc = draft.getType().type_desc;
            uploadDraft(typeDesc, cover, zipFilePath);
          } else {
            ToastUtils2.showShort("导出失败");
            if (activityRef.get() != null) {
              activityRef.get().dismissProgress();
            }
          }
        } catch (Exception e) {
          ToastUtils2.showShort("导出失败");
          if (activityRef.get() != null) {
            activityRef.get().dismissProgress();
          }
        }

        // No onPostExecute is defined, so this return value is unused. Results are reported here
        // or by DraftExportTask.
        return null;
      }
    }.execute();
  }

  /**
   * True for six draft types. onViewCreated also shows export when the draft itself is flagged as
   * shareable.
   */
  private boolean canShareType(VideoDraft.Type type) {
    boolean canShare = false;
    switch (type) {
      case VIDEO_STORY:
      case VIDEO_3D:
      case VIDEO_BOOK:
      case TIME_3D:
      case VIDEO_SCRIBE:
      case VIDEO_ANIM_VIDEO:
        canShare = true;
        break;
      default:
        break;
    }
    return canShare;
  }

  /**
   * Lets the user pick a video of up to 600 seconds, with pictures excluded, to replace the
   * selected story draft's video. It then opens the story editor on a temporary layout.
   */
  private void changeVideo() {
    SelectMediaActivity.SelectMediaParams params = SelectMediaActivity.SelectMediaParams.builder();
    params.supportPic = false;
    params.mMaxDurationS = 600.f;
    SelectMediaActivity.start(getActivity(), params, new SelectMediaActivity.MediaSelectCallback() {
      @Override
      public void getDataList(Activity act, List<String> list) {
        // Only the first selected path is used.
        String path = list.get(0);
        Log.e("SelectEditDraftDialog", "getDataList: " + path);
        // Replace the video of the selected draft
        if (drafts == null || drafts.size() <= 0) {
          return;
        }
        if (selectedIndex >= drafts.size()) {
          selectedIndex = drafts.size() - 1;
        }

        VideoDraft videoDraft = drafts.get(selectedIndex);
        String spName = videoDraft.getSpName();

        final SpUtils sp = SpUtils.getInstance(spName);
        // The draft JSON lives in a SharedPreferences file named after spName, stored under a key
        // of the same name.
        String draftJson = sp.getString(spName);
        VideoStoryDraft videoStoryDraft = JsonUtils.fromJson(draftJson, VideoStoryDraft.class);
        // If the JSON is missing or cannot be parsed, the draft is left unchanged and nothing is
        // opened.
        if (videoStoryDraft == null) {
          return;
        }

        VideoLayoutInfo topLayoutInfo = videoStoryDraft.topLayoutInfo;
        // The new video keeps the layout rectangle of the current top video. It is stored as
        // tmpLayoutInfo and written back before the editor starts with spName.
        VideoLayoutInfo tmpLayoutInfo = new VideoLayoutInfo(path, topLayoutInfo.getLayoutRect());
        videoStoryDraft.tmpLayoutInfo = tmpLayoutInfo;
        String jsonDraft = JsonUtils.toJson(videoStoryDraft);
        sp.put(spName, jsonDraft);

        EditVideoStoryActivity.startWithTmpDraft(getActivity(), spName);
        dismissAllowingStateLoss();
        // The host activity is closed too.
        getActivity().finish();
      }

      @Override
      public void selectNothingAndFinishActivity() {

      }
    });
  }

  private void uploadDraft(String typeDesc, String coverPath, String zipFilePath) {
    new DraftExportTask(this, zipFilePath, coverPath, typeDesc).execute();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // With a null or empty list, both buttons keep their visibility from the layout.
    if (drafts != null && drafts.size() > 0) {
      if (selectedIndex >= drafts.size()) {
        selectedIndex = drafts.size() - 1;
      }

      VideoDraft draft = drafts.get(selectedIndex);
      VideoDraft.Type type = draft.getType();
      // Changing the video is offered only for VIDEO_STORY drafts, because changeVideo parses the
      // draft as a VideoStoryDraft.
      if (type.equals(VideoDraft.Type.VIDEO_STORY)) {
        tvChangeVideo.setVisibility(View.VISIBLE);
      } else {
        tvChangeVideo.setVisibility(View.GONE);
      }

      if (canShareType(type) || draft.isCanShare()) {
        tvOutputDraft.setVisibility(View.VISIBLE);
      } else {
        tvOutputDraft.setVisibility(View.GONE);
      }
    }
  }

  /**
   * The fields are set after show is called. onViewCreated reads them, which works because the
   * fragment's views are created after this method returns.
   */
  public void showDialog(FragmentManager manager, String tag, BaseActivity context, DraftListAdapter adapter, int index, List<VideoDraft> drafts2) {
    super.show(manager, tag);
    this.selectedIndex = index;
    this.adapter = adapter;
    this.drafts = drafts2;
    activityRef = new WeakReference<>(context);
  }

}
