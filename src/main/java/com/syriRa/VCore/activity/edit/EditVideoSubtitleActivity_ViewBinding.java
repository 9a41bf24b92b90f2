/*
 * Connects EditVideoSubtitleActivity's layout views to its fields and click handling through
 * ButterKnife. The constructor finds each view by id under source, casts it into the activity's
 * field and attaches debouncing listeners to ten of them. Eight of those call onViewClick with the
 * clicked view. preview_image and ll_subtitles instead call previewImageOnClick with no argument.
 * unbind, allowed once, nulls every field and removes every listener.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.player.MovieEditPlayer;
import com.syriRa.VCore.view.CircleImageView;
import com.syriRa.VCore.view.scale.HorizontalScaleScrollView;

/**
 * Keeps the activity and each clickable view from construction until unbind, which needs them to
 * undo the bindings.
 */
public class EditVideoSubtitleActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private EditVideoSubtitleActivity target;

  /**
   * This field and the other view fields below exist only so unbind can clear the listener it set.
   */
  private View viewPreviewImage;

  private View viewIvClose;

  private View viewLlEditMusic;

  private View viewLlSelectFilter;

  private View viewLlSelectCover;

  private View viewLlSelectMusic;

  private View viewLlSubtitles;

  private View viewMusicSelectTv;

  private View viewBtnConfirm;

  private View viewBtnNext;

  /**
   * Binding stops at the first id absent from source or of the wrong class, with an
   * IllegalStateException that names the field or method description. The activity's fields are
   * then left partly assigned.
   */
  public EditVideoSubtitleActivity_ViewBinding(final EditVideoSubtitleActivity target,
      View source) {
    this.target = target;

    View view;
    // Cast to the app's MovieEditPlayer. A layout that puts any other view class at preview_player
    // fails here.
    target.mPreviewPlayer = Utils.findRequiredViewAsType(source, R.id.preview_player, "field 'mPreviewPlayer'", MovieEditPlayer.class);
    view = Utils.findRequiredView(source, R.id.preview_image, "field 'preview_image' and method 'previewImageOnClick'");
    target.preview_image = Utils.castView(view, R.id.preview_image, "field 'preview_image'", ImageView.class);
    viewPreviewImage = view;
    // Calls previewImageOnClick without the view, unlike the onViewClick listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.previewImageOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'close' and method 'onViewClick'");
    target.close = Utils.castView(view, R.id.iv_close, "field 'close'", ImageView.class);
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit_music, "field 'editMusic' and method 'onViewClick'");
    target.editMusic = Utils.castView(view, R.id.ll_edit_music, "field 'editMusic'", LinearLayout.class);
    viewLlEditMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_filter, "field 'selectFilter' and method 'onViewClick'");
    target.selectFilter = Utils.castView(view, R.id.ll_select_filter, "field 'selectFilter'", LinearLayout.class);
    viewLlSelectFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_cover, "field 'selectCover' and method 'onViewClick'");
    target.selectCover = Utils.castView(view, R.id.ll_select_cover, "field 'selectCover'", LinearLayout.class);
    viewLlSelectCover = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_music, "field 'selectMusic' and method 'onViewClick'");
    target.selectMusic = Utils.castView(view, R.id.ll_select_music, "field 'selectMusic'", LinearLayout.class);
    viewLlSelectMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // Routed to previewImageOnClick, not onViewClick. Tapping ll_subtitles behaves like tapping
    // preview_image, and because no view is passed the handler cannot tell the two apart.
    view = Utils.findRequiredView(source, R.id.ll_subtitles, "field 'subtitles' and method 'previewImageOnClick'");
    target.subtitles = Utils.castView(view, R.id.ll_subtitles, "field 'subtitles'", LinearLayout.class);
    viewLlSubtitles = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.previewImageOnClick();
      }
    });
    // These layouts, the scale view, text, checkbox and seek bars are bound for field access only.
    // No listener is attached to them here.
    target.backgroundMusicLayout = Utils.findRequiredViewAsType(source, R.id.ll_background_music, "field 'backgroundMusicLayout'", LinearLayout.class);
    target.volumeLayout = Utils.findRequiredViewAsType(source, R.id.ll_volume, "field 'volumeLayout'", LinearLayout.class);
    target.filterLayout = Utils.findRequiredViewAsType(source, R.id.ll_filter, "field 'filterLayout'", LinearLayout.class);
    target.musicScaleView = Utils.findRequiredViewAsType(source, R.id.music_scale_view, "field 'musicScaleView'", HorizontalScaleScrollView.class);
    target.musicNameText = Utils.findRequiredViewAsType(source, R.id.music_name_tv, "field 'musicNameText'", TextView.class);
    target.mute = Utils.findRequiredViewAsType(source, R.id.cb_mute, "field 'mute'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.music_select_tv, "field 'musicSelectText' and method 'onViewClick'");
    target.musicSelectText = Utils.castView(view, R.id.music_select_tv, "field 'musicSelectText'", TextView.class);
    viewMusicSelectTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.menuTop = Utils.findRequiredViewAsType(source, R.id.rl_menu_top, "field 'menuTop'", RelativeLayout.class);
    target.menuBottom = Utils.findRequiredViewAsType(source, R.id.rl_menu_bottom, "field 'menuBottom'", RelativeLayout.class);
    target.musicCover = Utils.findRequiredViewAsType(source, R.id.civ_music_cover, "field 'musicCover'", CircleImageView.class);
    target.sbOriginalVolume = Utils.findRequiredViewAsType(source, R.id.sb_original_volume, "field 'sbOriginalVolume'", SeekBar.class);
    target.sbMusicVolume = Utils.findRequiredViewAsType(source, R.id.sb_music_volume, "field 'sbMusicVolume'", SeekBar.class);
    // Kept as plain View with no type check, so any view class at that id is accepted.
    target.originalVolAdjustLayout = Utils.findRequiredView(source, R.id.original_vol_adjust_layout, "field 'originalVolAdjustLayout'");
    target.musicVolAdjustLayout = Utils.findRequiredView(source, R.id.music_vol_adjust_layout, "field 'musicVolAdjustLayout'");
    // The field name differs from its id iat_text. Renaming either requires updating this lookup.
    target.mResultText = Utils.findRequiredViewAsType(source, R.id.iat_text, "field 'mResultText'", EditText.class);
    // btn_confirm and btn_next have no field on the activity. They are reachable only through
    // viewBtnConfirm and viewBtnNext.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onViewClick'");
    viewBtnConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClick'");
    viewBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Takes a local copy and clears the field first. A second call then throws instead of touching
    // the already-cleared fields.
    EditVideoSubtitleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view references so they do not keep the torn-down layout alive.
    target.mPreviewPlayer = null;
    target.preview_image = null;
    target.close = null;
    target.editMusic = null;
    target.selectFilter = null;
    target.selectCover = null;
    target.selectMusic = null;
    target.subtitles = null;
    target.backgroundMusicLayout = null;
    target.volumeLayout = null;
    target.filterLayout = null;
    target.musicScaleView = null;
    target.musicNameText = null;
    target.mute = null;
    target.musicSelectText = null;
    target.menuTop = null;
    target.menuBottom = null;
    target.musicCover = null;
    target.sbOriginalVolume = null;
    target.sbMusicVolume = null;
    target.originalVolAdjustLayout = null;
    target.musicVolAdjustLayout = null;
    target.mResultText = null;

    // Each listener closes over the final target. Removing the listeners means the views no longer
    // hold the activity after unbind.
    viewPreviewImage.setOnClickListener(null);
    viewPreviewImage = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewLlEditMusic.setOnClickListener(null);
    viewLlEditMusic = null;
    viewLlSelectFilter.setOnClickListener(null);
    viewLlSelectFilter = null;
    viewLlSelectCover.setOnClickListener(null);
    viewLlSelectCover = null;
    viewLlSelectMusic.setOnClickListener(null);
    viewLlSelectMusic = null;
    viewLlSubtitles.setOnClickListener(null);
    viewLlSubtitles = null;
    viewMusicSelectTv.setOnClickListener(null);
    viewMusicSelectTv = null;
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
  }
}
