/*
 * Connects a text-settings fragment to its layout views. The constructor looks up each required
 * view in `source` by id, casts it, and stores it in the matching field of `target`. For clickable
 * views it attaches debounced listeners that forward to `target.onViewClick` or
 * `target.onTextSizeClick`. `unbind()` reverses this: it nulls every view field on the fragment
 * and detaches every listener. Only one `unbind()` call is allowed per instance; a second call
 * throws `IllegalStateException`.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.CircleImageView;

/**
 * Holds only the references needed to undo the bindings later. Each clickable view is kept here
 * separately from the fragment's own fields.
 */
public class NewTextSettingFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by `unbind()`, so it also records whether the bindings have already been cleared.
   */
  private NewTextSettingFragment target;

  /**
   * These eight `view*` fields are the raw clickable views. `unbind()` needs them to remove
   * listeners after the fragment's own fields have been nulled, and for the two size buttons the
   * fragment has no field at all.
   */
  private View viewBold;

  private View viewItalics;

  private View viewUnderline;

  private View viewDeleteLine;

  private View viewMoreColor;

  private View viewCancel;

  private View viewAddSize;

  private View viewSubSize;

  /**
   * Every lookup here is a "required" lookup, so a missing id makes binding fail instead of
   * leaving a null field. The quoted string names the field or method in the failure message.
   */
  public NewTextSettingFragment_ViewBinding(final NewTextSettingFragment target, View source) {
    this.target = target;

    View view;
    target.rbFillColor = Utils.findRequiredViewAsType(source, R.id.rb_fill_color, "field 'rbFillColor'", RadioButton.class);
    target.rbBorderColor = Utils.findRequiredViewAsType(source, R.id.rb_border_color, "field 'rbBorderColor'", RadioButton.class);
    target.rbBackgroundColor = Utils.findRequiredViewAsType(source, R.id.rb_background_color, "field 'rbBackgroundColor'", RadioButton.class);
    target.rgColors = Utils.findRequiredViewAsType(source, R.id.rg_colors, "field 'rgColors'", RadioGroup.class);
    target.recylerviewColor = Utils.findRequiredViewAsType(source, R.id.recylerview_color, "field 'recylerviewColor'", RecyclerView.class);
    target.tvTxtSize = Utils.findRequiredViewAsType(source, R.id.tv_txt_size, "field 'tvTxtSize'", TextView.class);
    target.sbTxtSize = Utils.findRequiredViewAsType(source, R.id.sb_txt_size, "field 'sbTxtSize'", SeekBar.class);
    target.tvBorderSize = Utils.findRequiredViewAsType(source, R.id.tv_border_size, "field 'tvBorderSize'", TextView.class);
    target.sbBorderSize = Utils.findRequiredViewAsType(source, R.id.sb_border_size, "field 'sbBorderSize'", SeekBar.class);
    target.sbTxtSpace = Utils.findRequiredViewAsType(source, R.id.sb_txt_space, "field 'sbTxtSpace'", SeekBar.class);
    target.layoutLineSpace = Utils.findRequiredViewAsType(source, R.id.layout_line_space, "field 'layoutLineSpace'", LinearLayout.class);
    target.layoutTxtSize = Utils.findRequiredViewAsType(source, R.id.layout_txt_size, "field 'layoutTxtSize'", LinearLayout.class);
    target.layoutBorderSize = Utils.findRequiredViewAsType(source, R.id.layout_border_size, "field 'layoutBorderSize'", LinearLayout.class);
    // For views that are both a field and a click target, the view is found first and cast
    // afterwards. The untyped reference can then be saved for `unbind()` and given a listener.
    view = Utils.findRequiredView(source, R.id.iv_bold, "field 'ivBold' and method 'onViewClick'");
    target.ivBold = Utils.castView(view, R.id.iv_bold, "field 'ivBold'", ImageView.class);
    viewBold = view;
    // The debouncing base class suppresses rapid repeat clicks before it calls `doClick`.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six icon buttons reach the same `onViewClick`, so the fragment must tell them apart
        // by `p0`'s id.
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_italics, "field 'ivItalics' and method 'onViewClick'");
    target.ivItalics = Utils.castView(view, R.id.iv_italics, "field 'ivItalics'", ImageView.class);
    viewItalics = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_underline, "field 'ivUnderline' and method 'onViewClick'");
    target.ivUnderline = Utils.castView(view, R.id.iv_underline, "field 'ivUnderline'", ImageView.class);
    viewUnderline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_line, "field 'ivDeleteLine' and method 'onViewClick'");
    target.ivDeleteLine = Utils.castView(view, R.id.iv_delete_line, "field 'ivDeleteLine'", ImageView.class);
    viewDeleteLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.sbTxtLetterSpace = Utils.findRequiredViewAsType(source, R.id.sb_txt_letter_space, "field 'sbTxtLetterSpace'", SeekBar.class);
    target.layoutLetterSpace = Utils.findRequiredViewAsType(source, R.id.layout_letter_space, "field 'layoutLetterSpace'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_more_color, "field 'ivMoreColor' and method 'onViewClick'");
    // Unlike the other icons, this one is cast to `CircleImageView`. A layout view of another type
    // would make the cast fail here.
    target.ivMoreColor = Utils.castView(view, R.id.iv_more_color, "field 'ivMoreColor'", CircleImageView.class);
    viewMoreColor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.llStyles = Utils.findRequiredViewAsType(source, R.id.ll_styles, "field 'llStyles'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method 'onViewClick'");
    target.ivCancel = Utils.castView(view, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.rvColors = Utils.findRequiredViewAsType(source, R.id.rv_colors, "field 'rvColors'", RecyclerView.class);
    target.llColors = Utils.findRequiredViewAsType(source, R.id.ll_colors, "field 'llColors'", LinearLayout.class);
    target.civSelectedColor = Utils.findRequiredViewAsType(source, R.id.civ_selected_color, "field 'civSelectedColor'", CircleImageView.class);
    target.cvColor = Utils.findRequiredViewAsType(source, R.id.cv_color, "field 'cvColor'", CardView.class);
    // The add and subtract size buttons only get a listener and no fragment field. The description
    // therefore names just the method.
    view = Utils.findRequiredView(source, R.id.iv_add_size, "method 'onTextSizeClick'");
    viewAddSize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both size buttons call `onTextSizeClick`; which one was pressed can only be told from
        // the view passed in.
        target.onTextSizeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sub_size, "method 'onTextSizeClick'");
    viewSubSize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextSizeClick(p0);
      }
    });
  }

  /**
   * Clears bindings once, after which the fragment's view fields are null and must not be touched.
   */
  @Override
  public void unbind() {
    // The field is copied and then nulled before any work starts, so a repeated call fails at the
    // null check instead of clearing things twice.
    NewTextSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbFillColor = null;
    target.rbBorderColor = null;
    target.rbBackgroundColor = null;
    target.rgColors = null;
    target.recylerviewColor = null;
    target.tvTxtSize = null;
    target.sbTxtSize = null;
    target.tvBorderSize = null;
    target.sbBorderSize = null;
    target.sbTxtSpace = null;
    target.layoutLineSpace = null;
    target.layoutTxtSize = null;
    target.layoutBorderSize = null;
    target.ivBold = null;
    target.ivItalics = null;
    target.ivUnderline = null;
    target.ivDeleteLine = null;
    target.sbTxtLetterSpace = null;
    target.layoutLetterSpace = null;
    target.ivMoreColor = null;
    target.llStyles = null;
    target.ivCancel = null;
    target.rvColors = null;
    target.llColors = null;
    target.civSelectedColor = null;
    target.cvColor = null;

    // Listeners are removed through the saved views because the fragment's fields were just set to
    // null and the size buttons never had fields.
    viewBold.setOnClickListener(null);
    viewBold = null;
    viewItalics.setOnClickListener(null);
    viewItalics = null;
    viewUnderline.setOnClickListener(null);
    viewUnderline = null;
    viewDeleteLine.setOnClickListener(null);
    viewDeleteLine = null;
    viewMoreColor.setOnClickListener(null);
    viewMoreColor = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewAddSize.setOnClickListener(null);
    viewAddSize = null;
    viewSubSize.setOnClickListener(null);
    viewSubSize = null;
  }
}
