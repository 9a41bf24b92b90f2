/*
 * Binds the dialog's view fields by id and sets up its click handling. The constructor looks up
 * each view in the source view and assigns it to the matching field on the dialog. It also
 * attaches debounced click listeners to the two page buttons, and those listeners forward to
 * onViewClicked. unbind reverses this: it nulls every field and removes both listeners, and it can
 * succeed only once per binding.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class SelectSubtitleStyleAniDlg_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value means the bindings are already
   * gone.
   */
  private SelectSubtitleStyleAniDlg target;

  /**
   * The two clickable views are kept only so that unbind can remove their listeners.
   */
  private View subtitleAnimaView;

  private View subtitleStyleView;

  public SelectSubtitleStyleAniDlg_ViewBinding(final SelectSubtitleStyleAniDlg target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field if the id is absent or the
    // view has another type, so the layout must contain every one of these ids.
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
    target.frameLayout1 = Utils.findRequiredViewAsType(source, R.id.frameLayout1, "field 'frameLayout1'", FrameLayout.class);
    target.frameLayout2 = Utils.findRequiredViewAsType(source, R.id.frameLayout2, "field 'frameLayout2'", FrameLayout.class);
    target.labelTablayout = Utils.findRequiredViewAsType(source, R.id.label_tablayout, "field 'labelTablayout'", XTabLayout.class);
    target.fragmentViewpager = Utils.findRequiredViewAsType(source, R.id.fragment_viewpager, "field 'fragmentViewpager'", ViewPager.class);
    target.rvKtvTheme = Utils.findRequiredViewAsType(source, R.id.rv_ktv_theme, "field 'rvKtvTheme'", RecyclerView.class);
    target.ivNextImg = Utils.findRequiredViewAsType(source, R.id.iv_next_img, "field 'ivNextImg'", ImageView.class);
    target.tvCustomKtvColor = Utils.findRequiredViewAsType(source, R.id.tv_custom_ktv_color, "field 'tvCustomKtvColor'", TextView.class);
    target.rbClearAni = Utils.findRequiredViewAsType(source, R.id.rb_clear_ani, "field 'rbClearAni'", RadioButton.class);
    target.rbTransitionsAni = Utils.findRequiredViewAsType(source, R.id.rb_transitions_ani, "field 'rbTransitionsAni'", RadioButton.class);
    target.rbKtvAni = Utils.findRequiredViewAsType(source, R.id.rb_ktv_ani, "field 'rbKtvAni'", RadioButton.class);
    target.rbNotesAni = Utils.findRequiredViewAsType(source, R.id.rb_notes_ani, "field 'rbNotesAni'", RadioButton.class);
    target.rgMenu = Utils.findRequiredViewAsType(source, R.id.rg_menu, "field 'rgMenu'", RadioGroup.class);
    target.tvClearAni = Utils.findRequiredViewAsType(source, R.id.tv_clear_ani, "field 'tvClearAni'", TextView.class);
    target.tv_current_ani = Utils.findRequiredViewAsType(source, R.id.tv_current_ani, "field 'tv_current_ani'", TextView.class);
    target.rvAni = Utils.findRequiredViewAsType(source, R.id.rv_ani, "field 'rvAni'", RecyclerView.class);
    target.llClear = Utils.findRequiredViewAsType(source, R.id.ll_clear, "field 'llClear'", FrameLayout.class);
    target.llTransitionsAni = Utils.findRequiredViewAsType(source, R.id.ll_transitions_ani, "field 'llTransitionsAni'", LinearLayout.class);
    target.llKtvAni = Utils.findRequiredViewAsType(source, R.id.ll_ktv_ani, "field 'llKtvAni'", LinearLayout.class);
    target.rvNotes = Utils.findRequiredViewAsType(source, R.id.rv_notes, "field 'rvNotes'", RecyclerView.class);
    target.rv_kadian = Utils.findRequiredViewAsType(source, R.id.rv_kadian, "field 'rv_kadian'", RecyclerView.class);
    target.llNotesAni = Utils.findRequiredViewAsType(source, R.id.ll_notes_ani, "field 'llNotesAni'", LinearLayout.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.llKadianAni = Utils.findRequiredViewAsType(source, R.id.ll_kadian_ani, "field 'llKadianAni'", LinearLayout.class);
    // Only the view is needed here, not its type, because it is used just to receive clicks.
    view = Utils.findRequiredView(source, R.id.rb_subtitle_anima, "method 'onViewClicked'");
    subtitleAnimaView = view;
    // DebouncingOnClickListener ignores clicks that arrive too close together, so a fast double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_subtitle_style, "method 'onViewClicked'");
    subtitleStyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SelectSubtitleStyleAniDlg target = this.target;
    // A second call fails rather than silently nulling fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared first, so any later call to unbind takes the failing branch
    // above.
    this.target = null;

    target.progress_bar = null;
    target.frameLayout1 = null;
    target.frameLayout2 = null;
    target.labelTablayout = null;
    target.fragmentViewpager = null;
    target.rvKtvTheme = null;
    target.ivNextImg = null;
    target.tvCustomKtvColor = null;
    target.rbClearAni = null;
    target.rbTransitionsAni = null;
    target.rbKtvAni = null;
    target.rbNotesAni = null;
    target.rgMenu = null;
    target.tvClearAni = null;
    target.tv_current_ani = null;
    target.rvAni = null;
    target.llClear = null;
    target.llTransitionsAni = null;
    target.llKtvAni = null;
    target.rvNotes = null;
    target.rv_kadian = null;
    target.llNotesAni = null;
    target.close = null;
    target.llKadianAni = null;

    // Removing the listeners drops their references to the dialog before the stored views are
    // released.
    subtitleAnimaView.setOnClickListener(null);
    subtitleAnimaView = null;
    subtitleStyleView.setOnClickListener(null);
    subtitleStyleView = null;
  }
}
