/*
 * Connects SelectAndCutMusicDlg to its inflated layout. The constructor looks up six views by id
 * into the dialog's fields and routes clicks on the confirm and music-select views to
 * onViewClicked; unbind undoes all of this.
 */
package com.syriRa.VCore.activity.make_ae;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.CutMusicView;

public class SelectAndCutMusicDlg_ViewBinding implements Unbinder {
  private SelectAndCutMusicDlg target;

  /**
   * Kept so that unbind can detach the click listeners.
   */
  private View confirmView;

  private View musicSelectView;

  /**
   * findRequiredView and findRequiredViewAsType throw when an id is missing or a view has the
   * wrong type, so the layout must contain every id used here.
   */
  public SelectAndCutMusicDlg_ViewBinding(final SelectAndCutMusicDlg target, View source) {
    this.target = target;

    View view;
    target.musicNameTv = Utils.findRequiredViewAsType(source, R.id.music_name_tv, "field 'musicNameTv'", TextView.class);
    target.tvTimeStart = Utils.findRequiredViewAsType(source, R.id.tv_time_start, "field 'tvTimeStart'", TextView.class);
    target.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.tv_time_end, "field 'tvTimeEnd'", TextView.class);
    target.tvTimeCutTotal = Utils.findRequiredViewAsType(source, R.id.tv_time_cut_total, "field 'tvTimeCutTotal'", TextView.class);
    target.cutLayout = Utils.findRequiredViewAsType(source, R.id.cut_layout, "field 'cutLayout'", CutMusicView.class);
    target.layout_content = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layout_content'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onViewClicked'");
    confirmView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on confirm
    // reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_select_tv, "method 'onViewClicked'");
    musicSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Can run only once: target is cleared first, so a second call throws. Afterwards the dialog
   * holds no views, and both click listeners are removed.
   */
  @Override
  public void unbind() {
    SelectAndCutMusicDlg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.musicNameTv = null;
    target.tvTimeStart = null;
    target.tvTimeEnd = null;
    target.tvTimeCutTotal = null;
    target.cutLayout = null;
    target.layout_content = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    musicSelectView.setOnClickListener(null);
    musicSelectView = null;
  }
}
