/*
 * Backs a RecyclerView of karaoke lyric-mask themes and writes the chosen one into the shared
 * subtitle style held by AVFileEditor. Row 0 holds a switch for the timeline flag, row 1 clears
 * any mask, and a tap on any later row goes through applyTheme. applyTheme either copies the
 * colours at once or first downloads a mask image. Every change reads the style, edits fields,
 * stores it back with setSubtitleStyle and then posts NotifyEvent 357; theme changes also post
 * NotifyEvent 592 with the item or null. selectedIndex is the only selection state, and it drives
 * both the highlight in convert and the stale-download check.
 */
package com.syriRa.VCore.activity.edit.music_effect.SelectAnimation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.android.anima.model.ShotTxtAppStyle;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.KtvThemeItem;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class KtvThemeAdapter extends BaseQuickAdapter<KtvThemeItem, BaseViewHolder> {
  /**
   * Used only to get the application context for the analytics call in applyTheme; downloads and
   * image loading use getContext() instead.
   */
  private final Context context;
  /**
   * Created on the first applyTheme call and reused afterwards; creating it casts getContext() to
   * Activity, so the list must live inside an Activity.
   */
  private MaterialDownloader downloadManager;
  /**
   * Adapter position of the highlighted theme, where -1 means none; row 0 is never highlighted
   * even if this equals 0.
   */
  private int selectedIndex = -1;
  /**
   * Mirrors ktvTimeWordShot in the subtitle style and sets the row-0 switch each time that row is
   * bound.
   */
  private boolean timeWordShot = false;

  public KtvThemeAdapter(Context context, int selectedIndex, boolean timeWordShot) {
    // Starts with a null data list, so no rows are shown until items are set on the base adapter.
    super(R.layout.item_recycler_ktv_theme, null);
    this.context = context;
    this.selectedIndex = selectedIndex;
    this.timeWordShot = timeWordShot;
    setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Row 0 only hosts the switch, which handles its own changes, so a tap on the row itself
        // does nothing.
        if (position == 0) return;

        if (position == 1) {//无歌词遮罩
          KtvThemeAdapter.this.selectedIndex = position;
          ShotTxtAppStyle model = AVFileEditor.getInstance().getSubtitleStyle();
          // Clears the shader path, mask colour and border colour; ktvMaskBorderWidth keeps
          // whatever the last theme set.
          model.ktvMaskShaderPath = null;
          model.ktvMaskColor = "";
          model.ktvMaskBorderColor = "";

          if (!TextUtils.isEmpty(model.particleId)) {//当前有特效
            // With a non-empty particleId the style becomes 4, the same value the particle adapter
            // sets, so clearing the mask keeps a chosen particle; otherwise it becomes 1.
            model.txtAniStyle = 4;
          } else {
            model.txtAniStyle = 1;
          }
          model.ktvThemeSelectedIndex = position;
          // Choosing no mask also turns the timeline flag off in both the style and the adapter
          // field, so the redraw shows the switch unchecked.
          model.ktvTimeWordShot = false;
          KtvThemeAdapter.this.timeWordShot = false;
          AVFileEditor.getInstance().setSubtitleStyle(model);
          EventBus.getDefault().post(new NotifyEvent(357));
          KtvThemeAdapter.this.notifyDataSetChanged();
          // Carries a null ktvItem, whereas applyTheme sends the chosen item.
          EventBus.getDefault().post(new NotifyEvent(592)
              .put("ktvItem", (Serializable) null));
          return;
        }

        //动态下载的theme
        KtvThemeAdapter.this.selectedIndex = position;
        // Passes the field itself, so argument and field are equal when a download starts; a later
        // tap changes only the field.
        applyTheme(KtvThemeAdapter.this.selectedIndex);
        KtvThemeAdapter.this.notifyDataSetChanged();
      }
    });
  }

  /**
   * Binds one row; because views are recycled, both branches set the visibility of the switch area
   * and the image explicitly.
   */
  @Override protected void convert(BaseViewHolder helper, KtvThemeItem item) {
    ImageView imageView = helper.getView(R.id.imageView);
    Switch aniSwitch = helper.getView(R.id.switch_ani);
    View ll_ani_switch = helper.getView(R.id.ll_ani_switch);

    if (helper.getAdapterPosition() == 0) {
      //时间轴显示
      ll_ani_switch.setVisibility(View.VISIBLE);
      imageView.setVisibility(View.INVISIBLE);
      aniSwitch.setChecked(timeWordShot);
      // A new listener is attached on every bind of row 0, and it writes the flag straight into
      // the subtitle style.
      aniSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          ShotTxtAppStyle model = AVFileEditor.getInstance().getSubtitleStyle();
          model.ktvTimeWordShot = isChecked;
          timeWordShot = isChecked;
          AVFileEditor.getInstance().setSubtitleStyle(model);
          // Turning the flag on while nothing is selected picks position 1 and runs applyTheme on
          // it, which posts its own events; every other case only posts event 357.
          if (isChecked && selectedIndex == -1) {
            selectedIndex = 1;
            applyTheme(selectedIndex);
            KtvThemeAdapter.this.notifyDataSetChanged();
          } else {
            EventBus.getDefault().post(new NotifyEvent(357));
          }
        }
      });
    } else {
      ll_ani_switch.setVisibility(View.GONE);
      imageView.setVisibility(View.VISIBLE);
      ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.pre_img, imageView);
    }

    // Example: with selectedIndex 3, row 3 gets the selected background and rows 1, 2 and 4 the
    // plain one; row 0 always gets the plain one.
    if (helper.getAdapterPosition() != selectedIndex || helper.getAdapterPosition() == 0) {
      imageView.setBackgroundResource(R.drawable.btn_trans_normal_unselect);
    } else {
      imageView.setBackgroundResource(R.drawable.btn_shoot_video_trans_normal_select);
    }
  }

  /**
   * The parameter shadows the selectedIndex field; the download callback compares the two to drop
   * results for a theme the user has since moved away from.
   */
  public void applyTheme(int selectedIndex) {
    final KtvThemeItem item = getItem(selectedIndex);
    if (item == null) return;

    // Mask files are named by theme id, so id 12 is saved as ktvTheme_12.png in the trans-video
    // directory, one file per id.
    String dir = DirectoryManager.getInstance().getTransVideoDir();
    final String fileName = "ktvTheme_" + item.id + ".png";
    final String filePath = dir + "/" + fileName;

    // Logged on every call that finds an item and before any download, so a download that never
    // completes is still counted.
    MobclickAgent.onEvent(context.getApplicationContext()
        , "Click_Karaoke_Material", item.id);
    if (downloadManager == null) {
      downloadManager = new MaterialDownloader(((Activity) getContext()));
    }
    // With a mask_img, the style is changed only after the file is on disk; without one, the else
    // branch applies the theme at once.
    if (!TextUtils.isEmpty(item.mask_img)) {
      MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
      task.setUrl(item.mask_img);
      task.setFilePath(filePath);
      downloadManager.download(task,
          new MaterialDownloader.DownloadCallback() {
            @Override public void onComplete() {
              // Example: tap 3 and then 5; when the file for 3 arrives, 3 differs from the field's
              // 5, so nothing is written.
              if (selectedIndex != KtvThemeAdapter.this.selectedIndex) return;
              ShotTxtAppStyle model = AVFileEditor.getInstance().getSubtitleStyle();
              model.noteImgPath = null;
              model.ktvMaskShaderPath = filePath;
              if (!TextUtils.isEmpty(item.getStrokeColor())) {//描边色
                model.ktvMaskBorderColor = item.getStrokeColor();
              }
              if (!TextUtils.isEmpty(item.stroke_width)) {//描边粗细
                // Float.parseFloat throws NumberFormatException for a non-numeric stroke_width,
                // and the style would then not be stored.
                model.ktvMaskBorderWidth = Float.parseFloat(item.stroke_width);
              }
              model.txtAniStyle = 2;
              // The transition and loop styles are reset to 1 unless their mixed flags are set,
              // the same rule the particle adapter uses.
              if (!model.isTxtAniTransMixed) {
                model.txtTransStyle = 1;
              }
              if (!model.isTxtLooperKTVMixed) {
                model.txtLooperStyle = 1;
              }
              // This is the argument captured when the download began, not the field. If a later tap
              // changed the selection, the callback returns above without storing anything.
              model.ktvThemeSelectedIndex = selectedIndex;
              AVFileEditor.getInstance().setSubtitleStyle(model);
              EventBus.getDefault().post(new NotifyEvent(357));
              EventBus.getDefault().post(new NotifyEvent(592)
                  .put("ktvItem", item));
            }
          });
    } else {
      ShotTxtAppStyle model = AVFileEditor.getInstance().getSubtitleStyle();
      model.noteImgPath = null;
      // Only a non-empty mask colour replaces the shader path; with an empty colour, ktvMaskColor
      // and ktvMaskShaderPath keep the previous selection's values.
      if (!TextUtils.isEmpty(item.getMaskColor())) {
        model.ktvMaskColor = item.getMaskColor();
        model.ktvMaskShaderPath = null;
      }
      if (!TextUtils.isEmpty(item.getStrokeColor())) {//描边色
        model.ktvMaskBorderColor = item.getStrokeColor();
      }
      if (!TextUtils.isEmpty(item.stroke_width)) {//描边粗细
        model.ktvMaskBorderWidth = Float.parseFloat(item.stroke_width);
      }
      model.txtAniStyle = 2;
      if (!model.isTxtAniTransMixed) {
        model.txtTransStyle = 1;
      }
      if (!model.isTxtLooperKTVMixed) {
        model.txtLooperStyle = 1;
      }
      // This branch runs synchronously, so it needs no stale-selection check.
      model.ktvThemeSelectedIndex = selectedIndex;
      AVFileEditor.getInstance().setSubtitleStyle(model);
      EventBus.getDefault().post(new NotifyEvent(357));
      EventBus.getDefault().post(new NotifyEvent(592)
          .put("ktvItem", item));
    }
  }

  /**
   * Moves only the highlight; it does not touch the subtitle style or post any event.
   */
  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
    KtvThemeAdapter.this.notifyDataSetChanged();
  }

  /**
   * Only changes what the row-0 switch shows on its next bind; the style's ktvTimeWordShot is not
   * written.
   */
  public void setTimeWordShot(boolean timeWordShot) {
    this.timeWordShot = timeWordShot;
    KtvThemeAdapter.this.notifyDataSetChanged();
  }
}
