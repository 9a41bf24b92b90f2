/*
 * Backs a RecyclerView of particle effects for the subtitle and writes the chosen effect into the
 * shared subtitle style held by AVFileEditor. Row 0 cancels the effect at once. Any other row goes
 * through downloadParticle, which fetches a zip and an optional particle image and unzips the zip.
 * Only after that does it fill the style and post NotifyEvent 357 and 594. The highlighted row is
 * found by matching item ids against selectedId, not by position.
 */
package com.syriRa.VCore.activity.edit.music_effect.SelectAnimation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.anima.model.ShotTxtAppStyle;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ParticleThemeItem;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.tools.ZipUtils;
import com.syrira.common.utils.util.FileUtils2;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ParticleThemeAdapter extends BaseQuickAdapter<ParticleThemeItem, BaseViewHolder> {
  /**
   * Created on the first download and reused; creating it casts getContext() to Activity.
   */
  private MaterialDownloader downloadManager;
  /**
   * Id of the highlighted effect; an empty value also matches an item whose id is null or empty.
   */
  private String selectedId = "";

  public ParticleThemeAdapter(Context context, String selectedId) {
    super(R.layout.item_recycler_ktv_theme, null);
    this.selectedId = selectedId;
    setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (position == 0) {//取消
          ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
          subtitleStyle.particleId = "";
          subtitleStyle.particleHeightScale = "1";
          subtitleStyle.particlePicPath = "";
          subtitleStyle.particlePicUrl = "";
          int txtAniStyle = subtitleStyle.txtAniStyle;
          //2、3保持不变
          if (txtAniStyle != 2 &&
              txtAniStyle != 3) {
            // Any other style, including the 4 set when a particle was applied, falls back to 1.
            subtitleStyle.txtAniStyle = 1;
          }
          AVFileEditor.getInstance().setSubtitleStyle(subtitleStyle);
          EventBus.getDefault().post(new NotifyEvent(357));
          ParticleThemeAdapter.this.notifyDataSetChanged();
          // Sends a null particleItem, whereas a finished download sends the item.
          EventBus.getDefault().post(new NotifyEvent(594)
              .put("particleItem", (Serializable) null));
        } else {
          // selectedId changes only inside the download callback, after this redraw has already
          // run.
          downloadParticle(position);
          ParticleThemeAdapter.this.notifyDataSetChanged();
        }
      }
    });
  }

  /**
   * Reuses the karaoke row layout with the switch area hidden and the preview always shown.
   */
  @Override protected void convert(BaseViewHolder helper, ParticleThemeItem item) {
    ImageView imageView = helper.getView(R.id.imageView);
    View ll_ani_switch = helper.getView(R.id.ll_ani_switch);
    ll_ani_switch.setVisibility(View.GONE);
    imageView.setVisibility(View.VISIBLE);
    ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.getPre_img(), imageView);
    // Example: selectedId "" highlights an item whose id is null or "", and selectedId "7"
    // highlights only the item with id "7".
    if (TextUtils.equals(item.getId(), selectedId) || (TextUtils.isEmpty(item.getId())
        && TextUtils.isEmpty(selectedId))) {
      imageView.setBackgroundResource(R.drawable.btn_shoot_video_trans_normal_select);
    } else {
      imageView.setBackgroundResource(R.drawable.btn_trans_normal_unselect);
    }
  }

  /**
   * Applies the effect only if unzipping succeeds; a null item or an empty content_url returns
   * without downloading anything.
   */
  public void downloadParticle(int selectedIndex) {
    final ParticleThemeItem item = getItem(selectedIndex);
    if (item == null || TextUtils.isEmpty(item.getContent_url())) {
      return;
    }
    String dir = DirectoryManager.getInstance().getTransVideoDir();
    // Example: if getFileName gives wing.zip, the archive is saved as particleTheme_wing.zip, and
    // if getFileNameNoExtension strips .zip it is unpacked into particleTheme_wing in the same
    // directory.
    final String fileName = "particleTheme_" + FileUtils2.getFileName(item.getContent_url());
    final String filePath = dir + "/" + fileName;
    final String unzipDir = dir + "/" + FileUtils2.getFileNameNoExtension(fileName);

    // Built even when point_img is empty; in that case it only feeds the file-exists check in the
    // callback.
    String pointPicFilename = "particlePic_" + FileUtils2.getFileName(item.getPoint_img());
    final String pointPicFilepath = dir + "/" + pointPicFilename;

    if (downloadManager == null) {
      downloadManager = new MaterialDownloader(((Activity) getContext()));
    }
    ArrayList<MaterialDownloader.DownloadTask> tasks = new ArrayList<>();
    MaterialDownloader.DownloadTask task1 = new MaterialDownloader.DownloadTask();
    task1.setUrl(item.getContent_url());
    task1.setFilePath(filePath);
    tasks.add(task1);
    if (!TextUtils.isEmpty(item.getPoint_img())) {//下载粒子图片
      MaterialDownloader.DownloadTask task2 = new MaterialDownloader.DownloadTask();
      task2.setUrl(item.getPoint_img());
      task2.setFilePath(pointPicFilepath);
      tasks.add(task2);
    }
    // One callback covers the whole task list, with the zip first and the optional image second.
    downloadManager.downloadAllWithProgress(tasks, new MaterialDownloader.DownloadCallback() {
      @Override public void onComplete() {
        // A failed unzip leaves the style, selectedId and event listeners untouched.
        boolean unzipRes = ZipUtils.unzipFile(filePath, unzipDir);
        if (unzipRes) {
          selectedId = item.getId();
          ShotTxtAppStyle model = AVFileEditor.getInstance().getSubtitleStyle();
          model.wingContentImage = item.getContent_url();
          model.particleHeightScale = item.getHeight();
          // Decides by whether the image file is on disk; if it is not, both particlePicUrl and
          // particlePicPath are cleared.
          if (FileUtils2.isFileExists(pointPicFilepath)) {
            model.particlePicUrl = item.getPoint_img();
            model.particlePicPath = pointPicFilepath;
          } else {
            model.particlePicUrl = "";
            model.particlePicPath = "";
          }

          model.particleId = item.getId();

          // wingPathList gets the full path of each unpacked file in the order orderByName
          // returns; if the folder is missing, the list stays empty.
          File wingFile = new File(unzipDir);
          ArrayList<String> list = new ArrayList<>();
          ArrayList<String> fileNames = FileUtils2.orderByName(unzipDir);
          if (wingFile.exists()) {
            for (int i = 0; i < fileNames.size(); i++) {
              list.add(unzipDir + "/" + fileNames.get(i));
            }
          }
          model.wingPathList = list;
          int txtAniStyle = model.txtAniStyle;
          //2、3保持不变
          if (txtAniStyle != 2 &&
              txtAniStyle != 3
              ) {
            // Styles 1 and 4, and any value other than 2 or 3, become 4.
            model.txtAniStyle = 4;
          }
          // Same reset rule as the karaoke adapter: the transition and loop styles become 1 unless
          // their mixed flags are set.
          if (!model.isTxtAniTransMixed) {
            model.txtTransStyle = 1;
          }
          if (!model.isTxtLooperKTVMixed) {
            model.txtLooperStyle = 1;
          }
          AVFileEditor.getInstance().setSubtitleStyle(model);
          EventBus.getDefault().post(new NotifyEvent(357));
          EventBus.getDefault().post(new NotifyEvent(594)
              .put("particleItem", item));
        }
      }
    });
  }

  /**
   * An empty or null id also clears the particle fields in the style; unlike the cancel row, it
   * leaves txtAniStyle as it is and posts no event.
   */
  public void setSelectedId(String selectedId) {
    this.selectedId = selectedId;
    if (TextUtils.isEmpty(selectedId)) {
      ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
      subtitleStyle.particleId = "";
      subtitleStyle.particleHeightScale = "1";
      subtitleStyle.particlePicPath = "";
      subtitleStyle.particlePicUrl = "";
      AVFileEditor.getInstance().setSubtitleStyle(subtitleStyle);
    }
    ParticleThemeAdapter.this.notifyDataSetChanged();
  }
}
