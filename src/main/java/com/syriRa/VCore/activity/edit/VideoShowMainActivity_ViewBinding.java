/*
 * Binds the video-show screen's views into VideoShowMainActivity and attaches click handlers to
 * three icons: change voice, text animation and theme. It parallels the text-animation binding,
 * but it does not keep the theme icon as an activity field. Instead it wires that icon to
 * clickThemmStyle, and it uses musicScaleView and musicNameText as the field names. The
 * constructor must run after the layout is set, and unbind() may run only once.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.scale.HorizontalScaleScrollView;

public class VideoShowMainActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind(); a null value means the bindings are already
   * cleared.
   */
  private VideoShowMainActivity activity;

  /**
   * All three references exist only so unbind() can remove the click listeners; the activity does
   * not get these views.
   */
  private View changeVoiceView;
  private View txtAniView;
  private View themeView;

  public VideoShowMainActivity_ViewBinding(VideoShowMainActivity activity,
      View view) {
    this.activity = activity;
    // findRequiredViewAsType throws IllegalStateException when the id is not in the layout or the
    // view has the wrong class. The quoted text feeds only that error message.
    activity.mBtnOK = Utils.findRequiredViewAsType(view, R.id.iv_ok, "field 'mBtnOK'", ImageView.class);
    activity.mBtnMusicSelect = Utils.findRequiredViewAsType(view, R.id.iv_video_show_music_select, "field 'mBtnMusicSelect'", ImageView.class);
    activity.mBtnBg = Utils.findRequiredViewAsType(view, R.id.iv_video_show_background, "field 'mBtnBg'", ImageView.class);
    activity.mBtnCover = Utils.findRequiredViewAsType(view, R.id.iv_video_show_cover, "field 'mBtnCover'", ImageView.class);
    activity.mBtnMusicEdit = Utils.findRequiredViewAsType(view, R.id.iv_video_show_music_edit, "field 'mBtnMusicEdit'", ImageView.class);
    activity.mBtnVolume = Utils.findRequiredViewAsType(view, R.id.iv_video_show_volume, "field 'mBtnVolume'", ImageView.class);
    activity.mBtnEdit = Utils.findRequiredViewAsType(view, R.id.iv_video_show_edit, "field 'mBtnEdit'", ImageView.class);
    activity.mLayoutBackgroundMusic = Utils.findRequiredViewAsType(view, R.id.ll_background_music, "field 'mLayoutBackgroundMusic'", LinearLayout.class);
    activity.mLayoutVolume = Utils.findRequiredViewAsType(view, R.id.ll_volume, "field 'mLayoutVolume'", LinearLayout.class);
    // The scale view and music name view are stored as musicScaleView and musicNameText on this
    // activity, so code shared with the text-animation screen cannot assume identical field names.
    activity.musicScaleView = Utils.findRequiredViewAsType(view, R.id.music_scale_view, "field 'musicScaleView'", HorizontalScaleScrollView.class);
    activity.musicNameText = Utils.findRequiredViewAsType(view, R.id.music_name_tv, "field 'musicNameText'", TextView.class);
    activity.musicSelectText = Utils.findRequiredViewAsType(view, R.id.music_select_tv, "field 'musicSelectText'", TextView.class);
    activity.originalLayout = Utils.findRequiredViewAsType(view, R.id.ll_original_layout, "field 'originalLayout'", LinearLayout.class);
    activity.musicLayout = Utils.findRequiredViewAsType(view, R.id.ll_music_layout, "field 'musicLayout'", LinearLayout.class);
    activity.sbOriginalVolume = Utils.findRequiredViewAsType(view, R.id.sb_original_volume, "field 'sbOriginalVolume'", SeekBar.class);
    activity.sbMusicVolume = Utils.findRequiredViewAsType(view, R.id.sb_music_volume, "field 'sbMusicVolume'", SeekBar.class);
    activity.layout_alpha = Utils.findRequiredViewAsType(view, R.id.layout_alpha, "field 'layout_alpha'", RelativeLayout.class);
    activity.layout_background = Utils.findRequiredViewAsType(view, R.id.layout_background, "field 'layout_background'", RelativeLayout.class);
    // This is the last field binding; every lookup after it is for click handling only.
    activity.sb_alpha = Utils.findRequiredViewAsType(view, R.id.sb_alpha, "field 'sb_alpha'", SeekBar.class);
    // The description string names the target method, so a missing icon reports which handler
    // could not be wired.
    View view2 = Utils.findRequiredView(view, R.id.iv_change_voice, "method 'clickChangeVoice'");
    changeVoiceView = view2;
    // Debouncing drops a rapid repeat click, so a double tap opens the voice changer once.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.clickChangeVoice();
      }
    });
    // view2 is reused for each click target; each lookup is paired with its field assignment
    // directly after it.
    view2 = Utils.findRequiredView(view, R.id.iv_txt_ani, "method 'clickTxtAni'");
    txtAniView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.clickTxtAni();
      }
    });
    // The theme icon, which the text-animation screen binds as the mBtnTheme field, is only a
    // click target here. Because of this, the activity cannot change its appearance through a
    // field.
    view2 = Utils.findRequiredView(view, R.id.iv_video_show_theme, "method 'clickThemmStyle'");
    themeView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Like the other handlers it takes no view argument, so each icon needs a separate
        // listener.
        activity.clickThemmStyle();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy lets the field be cleared first while the activity's own fields are still
    // reachable.
    VideoShowMainActivity activity = this.activity;
    if (activity == null) {
      // A second unbind() ends here because the first one nulled the field.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;
    // Nulling the activity's fields releases the view tree; any later use of them in the activity
    // sees null.
    activity.mBtnOK = null;
    activity.mBtnMusicSelect = null;
    activity.mBtnBg = null;
    activity.mBtnCover = null;
    activity.mBtnMusicEdit = null;
    activity.mBtnVolume = null;
    activity.mBtnEdit = null;
    activity.mLayoutBackgroundMusic = null;
    activity.mLayoutVolume = null;
    activity.musicScaleView = null;
    activity.musicNameText = null;
    activity.musicSelectText = null;
    activity.originalLayout = null;
    activity.musicLayout = null;
    activity.sbOriginalVolume = null;
    activity.sbMusicVolume = null;
    activity.layout_alpha = null;
    activity.layout_background = null;
    activity.sb_alpha = null;

    // Each anonymous listener captured the activity, so the listeners are removed before the
    // references are dropped.
    changeVoiceView.setOnClickListener(null);
    changeVoiceView = null;
    txtAniView.setOnClickListener(null);
    txtAniView = null;
    themeView.setOnClickListener(null);
    // After this the binding holds nothing and cannot be reused.
    themeView = null;
  }
}
