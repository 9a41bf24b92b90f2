/*
 * Binds the vertical-text editing screen's views into fields of VerticalTextActivity and wires
 * nine clickable views to its single handler onViewClickedText. The constructor looks up every
 * view in the given root, stores the field views on the activity and keeps the click targets in
 * its own fields. unbind() later reverses both halves. It must run only once, because it clears
 * the activity reference that it uses as its "still bound" flag.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.view.CircleImageView;
import com.syriRa.VCore.view.VerticalTextViewArea;
import com.syriRa.VCore.view.drag_rich.MoveHorizontalRichTxt;
import com.syriRa.VCore.view.drag_rich.MoveVerticalRichTxt;

public class VerticalTextActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind(); unbind() reads it to detect a second call.
   */
  private VerticalTextActivity activity;

  /**
   * These click-target references exist only so unbind() can remove their listeners; the activity
   * holds no field for most of them.
   */
  private View subtitlesView;
  private View setColView;
  private View closeView;
  private View previewView;
  private View editSubtitleView;
  private View styleView;
  private View menuSelBgView;
  private View selectThemeView;
  private View selectMusicView;

  public VerticalTextActivity_ViewBinding(VerticalTextActivity activity, View view) {
    this.activity = activity;
    // Utils.findRequiredViewAsType throws IllegalStateException when the id is absent from the
    // layout or the view is not of the given class. The quoted text only names the field in that
    // error message.
    activity.ivBg = Utils.findRequiredViewAsType(view, R.id.iv_bg, "field 'ivBg'", PhotoView.class);
    activity.flPreview = Utils.findRequiredViewAsType(view, R.id.fl_preview, "field 'flPreview'", ConstraintLayout.class);
    activity.llMenuBottom = Utils.findRequiredViewAsType(view, R.id.ll_menu_bottom, "field 'llMenuBottom'", LinearLayout.class);
    // The lookup and the cast are split because this one view is both a bound field and a click
    // target, so the error text names both roles.
    View view2 = Utils.findRequiredView(view, R.id.tvva_subtitles, "field 'tvvaSubtitles' and method 'onViewClickedText'");
    activity.tvvaSubtitles = Utils.castView(view2, R.id.tvva_subtitles, "field 'tvvaSubtitles'", VerticalTextViewArea.class);
    // Without this reference unbind() could not detach the listener from the subtitles view.
    subtitlesView = view2;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap reaches the handler
    // once.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through, so onViewClickedText must tell its nine sources
        // apart by view id.
        activity.onViewClickedText(p0);
      }
    });
    activity.civMusicCover = Utils.findRequiredViewAsType(view, R.id.civ_music_cover, "field 'civMusicCover'", CircleImageView.class);
    activity.layout_title = Utils.findRequiredViewAsType(view, R.id.layout_title, "field 'layout_title'", MoveVerticalRichTxt.class);
    activity.layout_desc = Utils.findRequiredViewAsType(view, R.id.layout_desc, "field 'layout_desc'", MoveHorizontalRichTxt.class);
    // The local view2 is reused for each click-only lookup; the assignment to the matching field
    // must stay directly after the lookup, or that listener is never removed.
    view2 = Utils.findRequiredView(view, R.id.tv_set_col, "method 'onViewClickedText'");
    setColView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClickedText(p0);
      }
    });
    view2 = Utils.findRequiredView(view, R.id.iv_close, "method 'onViewClickedText'");
    closeView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClickedText(p0);
      }
    });
    view2 = Utils.findRequiredView(view, R.id.btn_preview, "method 'onViewClickedText'");
    previewView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClickedText(p0);
      }
    });
    view2 = Utils.findRequiredView(view, R.id.tv_edit_subtitle, "method 'onViewClickedText'");
    editSubtitleView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClickedText(p0);
      }
    });
    view2 = Utils.findRequiredView(view, R.id.tv_style, "method 'onViewClickedText'");
    styleView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClickedText(p0);
      }
    });
    view2 = Utils.findRequiredView(view, R.id.tv_menu_sel_bg, "method 'onViewClickedText'");
    menuSelBgView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClickedText(p0);
      }
    });
    view2 = Utils.findRequiredView(view, R.id.tv_select_theme, "method 'onViewClickedText'");
    selectThemeView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClickedText(p0);
      }
    });
    // The last click target is a layout container rather than a text view; any view type works
    // because only setOnClickListener is used.
    view2 = Utils.findRequiredView(view, R.id.ll_select_music, "method 'onViewClickedText'");
    selectMusicView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClickedText(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The activity is copied to a local so the field can be cleared before the activity's own
    // fields are nulled.
    VerticalTextActivity activity = this.activity;
    if (activity == null) {
      // A second unbind() lands here, because the first one set the field to null.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;
    // Nulling the activity's view fields drops its references to the view tree. Code in the
    // activity that touches these fields after unbind() will see null.
    activity.ivBg = null;
    activity.flPreview = null;
    activity.llMenuBottom = null;
    activity.tvvaSubtitles = null;
    activity.civMusicCover = null;
    activity.layout_title = null;
    activity.layout_desc = null;

    // Removing the listeners breaks the path from each view back to the activity, which every
    // anonymous listener captured. Each field is then cleared.
    subtitlesView.setOnClickListener(null);
    subtitlesView = null;
    setColView.setOnClickListener(null);
    setColView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    previewView.setOnClickListener(null);
    previewView = null;
    editSubtitleView.setOnClickListener(null);
    editSubtitleView = null;
    styleView.setOnClickListener(null);
    styleView = null;
    menuSelBgView.setOnClickListener(null);
    menuSelBgView = null;
    selectThemeView.setOnClickListener(null);
    selectThemeView = null;
    selectMusicView.setOnClickListener(null);
    // After this the binding holds no references, and only the constructor could populate it
    // again.
    selectMusicView = null;
  }
}
