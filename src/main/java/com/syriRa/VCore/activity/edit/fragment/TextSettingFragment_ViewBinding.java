/*
 * Binder that ButterKnife.bind creates for a TextSettingFragment. It looks up the view for each
 * @BindView field in the inflated layout and wires the two @OnClick methods. Each required lookup
 * throws if its id is absent or has another type, and the message names the field. Click handlers
 * are debounced, and the three clicked views are kept so that unbind can detach their listeners;
 * unbind clears every field it set and may run only once.
 */
package com.syriRa.VCore.activity.edit.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class TextSettingFragment_ViewBinding implements Unbinder {
  private TextSettingFragment target;

  /**
   * Retained only so unbind can remove the listener; tv_border_width is both a bound field and a
   * click target.
   */
  private View viewBorderWidth;

  private View viewSubSize;

  private View viewAddSize;

  @UiThread
  public TextSettingFragment_ViewBinding(final TextSettingFragment target, View source) {
    this.target = target;

    View view;
    target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_txt_size, "field 'tv_size'", TextView.class);
    target.recylerview_color = Utils.findRequiredViewAsType(source, R.id.recylerview_color, "field 'recylerview_color'", RecyclerView.class);
    target.tv_font_zh = Utils.findRequiredViewAsType(source, R.id.tv_font_zh, "field 'tv_font_zh'", TextView.class);
    target.tv_font_en = Utils.findRequiredViewAsType(source, R.id.tv_font_en, "field 'tv_font_en'", TextView.class);
    target.rbFillColor = Utils.findRequiredViewAsType(source, R.id.rb_fill_color, "field 'rbFillColor'", RadioButton.class);
    target.rbBorderColor = Utils.findRequiredViewAsType(source, R.id.rb_border_color, "field 'rbBorderColor'", RadioButton.class);
    target.rgColors = Utils.findRequiredViewAsType(source, R.id.rg_colors, "field 'rgColors'", RadioGroup.class);
    // Found once as a plain View and then cast, so a single lookup serves both the field and the
    // click handler.
    view = Utils.findRequiredView(source, R.id.tv_border_width, "field 'tvBrderWidth' and method 'onTxtBolderWidthClick'");
    target.tvBrderWidth = Utils.castView(view, R.id.tv_border_width, "field 'tvBrderWidth'", TextView.class);
    viewBorderWidth = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click has been
    // reset, which guards against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTxtBolderWidthClick(clicked);
      }
    });
    target.sbTxtSize = Utils.findRequiredViewAsType(source, R.id.sb_txt_size, "field 'sbTxtSize'", SeekBar.class);
    target.layout_line_space = Utils.findRequiredViewAsType(source, R.id.layout_line_space, "field 'layout_line_space'", LinearLayout.class);
    target.sb_txt_space = Utils.findRequiredViewAsType(source, R.id.sb_txt_space, "field 'sb_txt_space'", SeekBar.class);
    // Both size buttons call the same method, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.iv_add_size, "method 'onTextSizeClick'");
    viewAddSize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTextSizeClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sub_size, "method 'onTextSizeClick'");
    viewSubSize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTextSizeClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TextSettingFragment target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes the next call fail the check above.
    this.target = null;

    target.tv_size = null;
    target.recylerview_color = null;
    target.tv_font_zh = null;
    target.tv_font_en = null;
    target.rbFillColor = null;
    target.rbBorderColor = null;
    target.rgColors = null;
    target.tvBrderWidth = null;
    target.sbTxtSize = null;
    target.layout_line_space = null;
    target.sb_txt_space = null;

    // Listeners are removed through the retained views because the target fields were nulled
    // above, and two of these views have no field.
    viewBorderWidth.setOnClickListener(null);
    viewBorderWidth = null;
    viewAddSize.setOnClickListener(null);
    viewAddSize = null;
    viewSubSize.setOnClickListener(null);
    viewSubSize = null;
  }
}
