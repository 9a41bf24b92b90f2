/*
 * Binds the views of a SpeedTxtEditActivity layout to the activity's fields and wires two click
 * handlers. The constructor looks each view up by id and assigns it to the target, failing through
 * Utils if a required view is missing or has the wrong type. The music control view calls
 * clickMusicBtn, and the add-lyric layout calls clickHelp. Both go through
 * DebouncingOnClickListener, which filters out rapid repeated clicks. unbind clears the fields and
 * listeners and may be called only once.
 */
package com.syriRa.VCore.activity.quick_txt;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.edit.EditView;

public class SpeedTxtEditActivity_ViewBinding implements Unbinder {
  private SpeedTxtEditActivity target;

  /**
   * Kept so unbind can detach the click listener it set on this view.
   */
  private View addLyricView;

  private View musicControlView;

  public SpeedTxtEditActivity_ViewBinding(final SpeedTxtEditActivity target, View source) {
    this.target = target;

    View view;
    target.editView = Utils.findRequiredViewAsType(source, R.id.editView, "field 'editView'", EditView.class);
    target.editLayout = Utils.findRequiredViewAsType(source, R.id.ll_edit_layout, "field 'editLayout'", FrameLayout.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'editText'", TextView.class);
    target.tvAddLyric = Utils.findRequiredViewAsType(source, R.id.tv_add_lyric, "field 'tvAddLyric'", TextView.class);
    // Looked up as a plain View first because it receives a listener as well as being cast into
    // the target field.
    view = Utils.findRequiredView(source, R.id.iv_music_control, "field 'ivMusicControl' and method 'clickMusicBtn'");
    target.ivMusicControl = Utils.castView(view, R.id.iv_music_control, "field 'ivMusicControl'", ImageView.class);
    musicControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMusicBtn(p0);
      }
    });
    target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgress'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.layout_add_lyric, "field 'layoutAddLyric' and method 'clickHelp'");
    target.layoutAddLyric = Utils.castView(view, R.id.layout_add_lyric, "field 'layoutAddLyric'", FrameLayout.class);
    addLyricView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHelp();
      }
    });
    target.tvLryGuide = Utils.findRequiredViewAsType(source, R.id.tv_lry_guide, "field 'tvLryGuide'", TextView.class);
  }

  /**
   * Nulls the target reference first, so a second call throws IllegalStateException instead of
   * clearing the bindings twice.
   */
  @Override
  public void unbind() {
    SpeedTxtEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editView = null;
    target.editLayout = null;
    target.editText = null;
    target.tvAddLyric = null;
    target.ivMusicControl = null;
    target.sbProgress = null;
    target.layoutAddLyric = null;
    target.tvLryGuide = null;

    // Removes the listeners so the views no longer hold a reference to the activity through the
    // anonymous click handlers.
    musicControlView.setOnClickListener(null);
    musicControlView = null;
    addLyricView.setOnClickListener(null);
    addLyricView = null;
  }
}
