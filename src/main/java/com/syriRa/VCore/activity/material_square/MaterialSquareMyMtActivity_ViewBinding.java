/*
 * Connects the my-materials activity's layout to its fields and sends taps on back, save and
 * create to the activity's single onViewClicked handler. The constructor finds each required view
 * by id and casts it to the field's type. For each tappable view it also keeps a reference so
 * unbind can detach that listener. unbind clears the activity's fields and the listeners, and a
 * second call throws.
 */
package com.syriRa.VCore.activity.material_square;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MaterialSquareMyMtActivity_ViewBinding implements Unbinder {
  private MaterialSquareMyMtActivity target;

  /**
   * The clickable views are held here only so unbind can remove their listeners.
   */
  private View viewIvBack;

  private View viewBtnSave;

  private View viewBtnCreate;

  public MaterialSquareMyMtActivity_ViewBinding(final MaterialSquareMyMtActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string goes into the exception message if the view is missing from the
    // layout or has another type.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // ButterKnife's debouncing listener ignores taps that come right after one it has just
    // handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views have no click handler, so they are looked up and cast in one step and not kept
    // here.
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_create, "field 'btnCreate' and method 'onViewClicked'");
    target.btnCreate = Utils.castView(view, R.id.btn_create, "field 'btnCreate'", Button.class);
    viewBtnCreate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.srlContent = Utils.findRequiredViewAsType(source, R.id.srl_content, "field 'srlContent'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MaterialSquareMyMtActivity target = this.target;
    // Clearing target first makes any later unbind call fail at this check, not at the null view
    // references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.btnSave = null;
    target.llEmpty = null;
    target.btnCreate = null;
    target.rvContent = null;
    target.srlContent = null;

    // Removing the listeners drops the views' references back to the activity through the
    // anonymous click handlers.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewBtnCreate.setOnClickListener(null);
    viewBtnCreate = null;
  }
}
