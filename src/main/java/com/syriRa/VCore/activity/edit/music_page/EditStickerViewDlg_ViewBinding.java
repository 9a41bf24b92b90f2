/*
 * Connects EditStickerViewDlg to its layout; ButterKnife.bind constructs it with the dialog and
 * its inflated root. For each of the ten action rows it finds the view, casts it into the matching
 * LinearLayout field and attaches a click listener that calls onViewClicked. The close view gets
 * only a listener, because the dialog has no field for it. Each view is also kept in a private
 * field so that unbind can detach its listener, and unbind clears both the dialog's fields and its
 * own.
 */
package com.syriRa.VCore.activity.edit.music_page;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class EditStickerViewDlg_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which nulls it first as the sign that the bindings
   * are gone.
   */
  private EditStickerViewDlg target;

  private View viewEditTextCopy;

  private View viewEditTextAni;

  private View viewEditTextDelete;

  private View viewEditImgReplace;

  private View viewEditImgAdjust;

  private View viewEditImgFuzzy;

  private View viewEditImgDelete;

  private View viewEditTextEdit;

  private View viewEnterImgAni;

  private View viewEnterImgDelete;

  /**
   * Close is held only here, not on the dialog, so that unbind can remove its listener.
   */
  private View viewClose;

  public EditStickerViewDlg_ViewBinding(EditStickerViewDlg target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.ll_edit_text_copy, "field 'llEditTextCopy' and method 'onViewClicked'");
    // castView throws if the row is not a LinearLayout, so the field type and the layout must
    // agree.
    target.llEditTextCopy = Utils.castView(view, R.id.ll_edit_text_copy, "field 'llEditTextCopy'", LinearLayout.class);
    viewEditTextCopy = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so a double tap
    // reaches onViewClicked once; this matters because each call dismisses the dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Same lookup, cast, listener and saved view as above; the pattern repeats for every row
    // below.
    view = Utils.findRequiredView(source, R.id.ll_edit_text_ani, "field 'llEditTextAni' and method 'onViewClicked'");
    target.llEditTextAni = Utils.castView(view, R.id.ll_edit_text_ani, "field 'llEditTextAni'", LinearLayout.class);
    viewEditTextAni = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit_text_delete, "field 'llEditTextDelete' and method 'onViewClicked'");
    target.llEditTextDelete = Utils.castView(view, R.id.ll_edit_text_delete, "field 'llEditTextDelete'", LinearLayout.class);
    viewEditTextDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit_img_replace, "field 'llEditImgReplace' and method 'onViewClicked'");
    target.llEditImgReplace = Utils.castView(view, R.id.ll_edit_img_replace, "field 'llEditImgReplace'", LinearLayout.class);
    viewEditImgReplace = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit_img_adjust, "field 'llEditImgAdjust' and method 'onViewClicked'");
    target.llEditImgAdjust = Utils.castView(view, R.id.ll_edit_img_adjust, "field 'llEditImgAdjust'", LinearLayout.class);
    viewEditImgAdjust = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit_img_fuzzy, "field 'llEditImgFuzzy' and method 'onViewClicked'");
    target.llEditImgFuzzy = Utils.castView(view, R.id.ll_edit_img_fuzzy, "field 'llEditImgFuzzy'", LinearLayout.class);
    viewEditImgFuzzy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit_img_delete, "field 'llEditImgDelete' and method 'onViewClicked'");
    target.llEditImgDelete = Utils.castView(view, R.id.ll_edit_img_delete, "field 'llEditImgDelete'", LinearLayout.class);
    viewEditImgDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit_text_edit, "field 'llEditTextEdit' and method 'onViewClicked'");
    target.llEditTextEdit = Utils.castView(view, R.id.ll_edit_text_edit, "field 'llEditTextEdit'", LinearLayout.class);
    viewEditTextEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The two enter-image rows are bound like the rest, even though initView sets them visible
    // only in mode 2.
    view = Utils.findRequiredView(source, R.id.ll_enter_img_ani, "field 'llEnterImgAni' and method 'onViewClicked'");
    target.llEnterImgAni = Utils.castView(view, R.id.ll_enter_img_ani, "field 'llEnterImgAni'", LinearLayout.class);
    viewEnterImgAni = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_enter_img_delete, "field 'llEnterImgDelete' and method 'onViewClicked'");
    target.llEnterImgDelete = Utils.castView(view, R.id.ll_enter_img_delete, "field 'llEnterImgDelete'", LinearLayout.class);
    viewEnterImgDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Close is looked up last and has no matching field on the dialog, only the listener.
    view = Utils.findRequiredView(source, R.id.close, "method 'onViewClicked'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    EditStickerViewDlg target = this.target;
    // A second unbind throws here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the dialog's row fields, so code in the dialog must not use them after onDestroyView.
    target.llEditTextCopy = null;
    target.llEditTextAni = null;
    target.llEditTextDelete = null;
    target.llEditImgReplace = null;
    target.llEditImgAdjust = null;
    target.llEditImgFuzzy = null;
    target.llEditImgDelete = null;
    target.llEditTextEdit = null;
    target.llEnterImgAni = null;
    target.llEnterImgDelete = null;

    // Removes each listener before dropping the view, so a view that outlives the binding no
    // longer calls back into the dialog.
    viewEditTextCopy.setOnClickListener(null);
    viewEditTextCopy = null;
    viewEditTextAni.setOnClickListener(null);
    viewEditTextAni = null;
    viewEditTextDelete.setOnClickListener(null);
    viewEditTextDelete = null;
    viewEditImgReplace.setOnClickListener(null);
    viewEditImgReplace = null;
    viewEditImgAdjust.setOnClickListener(null);
    viewEditImgAdjust = null;
    viewEditImgFuzzy.setOnClickListener(null);
    viewEditImgFuzzy = null;
    viewEditImgDelete.setOnClickListener(null);
    viewEditImgDelete = null;
    viewEditTextEdit.setOnClickListener(null);
    viewEditTextEdit = null;
    viewEnterImgAni.setOnClickListener(null);
    viewEnterImgAni = null;
    viewEnterImgDelete.setOnClickListener(null);
    viewEnterImgDelete = null;
    // Close is released last, in the same order in which it was bound.
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
