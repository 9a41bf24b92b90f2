/*
 * Connects a TxtTimeLineActivity to its inflated layout. The constructor looks up each view by id
 * and casts it into the matching activity field. For six of those views it also installs a click
 * listener that forwards to an activity method. unbind reverses this by clearing the fields and
 * removing the listeners, and it may run only once per binding.
 */
package com.syriRa.VCore.activity.quick_txt;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class TxtTimeLineActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind so the binding knows which activity to clear; unbind sets it to null to mark
   * the binding as used up.
   */
  private TxtTimeLineActivity target;

  /**
   * Each click-wired view is kept apart from the activity field, so unbind can still detach its
   * listener after the activity fields have been nulled.
   */
  private View viewMusicControl;

  private View viewEndEdit;

  private View viewAddLyric;

  private View viewKadianWord;

  private View viewEditSubtitle;

  private View viewAddText;

  /**
   * If an id is absent from source or the view has the wrong type, each required lookup throws an
   * exception that quotes the field description string. A layout change therefore fails here at
   * bind time instead of surfacing later as a null.
   */
  public TxtTimeLineActivity_ViewBinding(final TxtTimeLineActivity target, View source) {
    this.target = target;

    View view;
    target.ivTitleLeft = Utils.findRequiredViewAsType(source, R.id.titlebar_iv_left, "field 'ivTitleLeft'", ImageView.class);
    target.ivLryGuide = Utils.findRequiredViewAsType(source, R.id.iv_lry_guide, "field 'ivLryGuide'", ImageView.class);
    target.ivTitleRight = Utils.findRequiredViewAsType(source, R.id.titlebar_iv_right, "field 'ivTitleRight'", ImageView.class);
    target.editView = Utils.findRequiredViewAsType(source, R.id.editView, "field 'editView'", TimeEditView.class);
    // Lookup and cast are split so the same view instance can be both stored in the field and kept
    // for listener removal.
    view = Utils.findRequiredView(source, R.id.iv_music_control, "field 'ivMusicControl' and method 'clickMusicBtn'");
    target.ivMusicControl = Utils.castView(view, R.id.iv_music_control, "field 'ivMusicControl'", ImageView.class);
    viewMusicControl = view;
    // The debouncing listener ignores any debounced click that arrives before the previous one's
    // reset has run on the main thread, so a double tap calls clickMusicBtn once. This is the only
    // handler that is passed the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMusicBtn(v);
      }
    });
    target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgress'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.layout_end_edit, "field 'layout_end_edit' and method 'clickEndEdit'");
    target.layout_end_edit = Utils.castView(view, R.id.layout_end_edit, "field 'layout_end_edit'", FrameLayout.class);
    viewEndEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEndEdit();
      }
    });
    target.layout_opts = Utils.findRequiredViewAsType(source, R.id.layout_opts, "field 'layout_opts'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_add_lyric, "field 'tv_add_lyric' and method 'clickAddLyric'");
    target.tv_add_lyric = Utils.castView(view, R.id.tv_add_lyric, "field 'tv_add_lyric'", TextView.class);
    viewAddLyric = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddLyric();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_kadian_word, "field 'tv_kadian_word' and method 'clickKadian'");
    target.tv_kadian_word = Utils.castView(view, R.id.tv_kadian_word, "field 'tv_kadian_word'", TextView.class);
    viewKadianWord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickKadian();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit_subtitle, "field 'tv_edit_subtitle' and method 'clickEditSubtitle'");
    target.tv_edit_subtitle = Utils.castView(view, R.id.tv_edit_subtitle, "field 'tv_edit_subtitle'", TextView.class);
    viewEditSubtitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEditSubtitle();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_text, "field 'tv_add_text' and method 'clickAdd'");
    target.tv_add_text = Utils.castView(view, R.id.tv_add_text, "field 'tv_add_text'", TextView.class);
    viewAddText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAdd();
      }
    });
    // These two text views get no listeners, so unbind only nulls them.
    target.tv_cur_time = Utils.findRequiredViewAsType(source, R.id.tv_cur_time, "field 'tv_cur_time'", TextView.class);
    target.tv_total_time = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tv_total_time'", TextView.class);
  }

  @Override
  public void unbind() {
    TxtTimeLineActivity target = this.target;
    // The field is read into a local and nulled first, so a second unbind throws instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTitleLeft = null;
    target.ivLryGuide = null;
    target.ivTitleRight = null;
    target.editView = null;
    target.ivMusicControl = null;
    target.sbProgress = null;
    target.layout_end_edit = null;
    target.layout_opts = null;
    target.tv_add_lyric = null;
    target.tv_kadian_word = null;
    target.tv_edit_subtitle = null;
    target.tv_add_text = null;
    target.tv_cur_time = null;
    target.tv_total_time = null;

    // Removing the listeners drops their hold on the activity, which each anonymous listener
    // captured as the final target parameter.
    viewMusicControl.setOnClickListener(null);
    viewMusicControl = null;
    viewEndEdit.setOnClickListener(null);
    viewEndEdit = null;
    viewAddLyric.setOnClickListener(null);
    viewAddLyric = null;
    viewKadianWord.setOnClickListener(null);
    viewKadianWord = null;
    viewEditSubtitle.setOnClickListener(null);
    viewEditSubtitle = null;
    viewAddText.setOnClickListener(null);
    viewAddText = null;
  }
}
