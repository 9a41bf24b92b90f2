/*
 * Connects the search activity's layout to its fields and sends every handled tap to the
 * activity's onViewClicked. It also forwards edits of the input box to afterTextChanged. The
 * constructor finds each required view by id and casts it to the field's type. For each view given
 * a listener it keeps a reference, and it keeps the text watcher so unbind can remove them. unbind
 * clears the fields, listeners and watcher, and a second call throws.
 */
package com.syriRa.VCore.activity.material_square;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.brareto.scribe_image_selector.FlowLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MaterialSquareSearchActivity_ViewBinding implements Unbinder {
  private MaterialSquareSearchActivity target;

  /**
   * These hold the views that get listeners, only so unbind can detach them. The watcher is kept
   * because removeTextChangedListener needs the same object that was added.
   */
  private View viewIvBack;

  private View viewAtInput;

  private View viewIvClear;

  private View viewIvClearHistory;

  private View viewTvSearch;

  private TextWatcher atInputTextWatcher;

  public MaterialSquareSearchActivity_ViewBinding(final MaterialSquareSearchActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string goes into the exception message if the view is missing from the
    // layout or has another type.
    view = Utils.findRequiredView(source, R.id.material_square_search_iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.material_square_search_iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // ButterKnife's debouncing listener ignores taps that come right after one it has just
    // handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.material_square_search_at_input, "field 'atInput' and method 'afterTextChanged'");
    target.atInput = Utils.castView(view, R.id.material_square_search_at_input, "field 'atInput'", AutoCompleteTextView.class);
    viewAtInput = view;
    // Of the three watcher callbacks, only afterTextChanged reaches the activity. The other two
    // are left empty.
    atInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(atInputTextWatcher);
    // These views have no handler, so they are looked up and cast in one step and are not kept for
    // unbind.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.material_square_search_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.material_square_search_refresh, "field 'mRefresh'", SmartRefreshLayout.class);
    target.flTags = Utils.findRequiredViewAsType(source, R.id.material_square_search_fl_tags, "field 'flTags'", FlowLayout.class);
    target.llHistory = Utils.findRequiredViewAsType(source, R.id.material_square_search_ll_history, "field 'llHistory'", LinearLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.material_square_search_tv_empty, "field 'tvEmpty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.material_square_search_iv_clear, "field 'ivClear' and method 'onViewClicked'");
    target.ivClear = Utils.castView(view, R.id.material_square_search_iv_clear, "field 'ivClear'", ImageView.class);
    viewIvClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The clear-history and search views have no field in the activity. They are bound only so
    // their taps reach onViewClicked.
    view = Utils.findRequiredView(source, R.id.material_square_search_iv_clear_history, "method 'onViewClicked'");
    viewIvClearHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
    viewTvSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MaterialSquareSearchActivity target = this.target;
    // Clearing target first makes any later unbind call fail at this check, not at the null
    // references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.atInput = null;
    target.mRecyclerView = null;
    target.mRefresh = null;
    target.flTags = null;
    target.llHistory = null;
    target.tvEmpty = null;
    target.ivClear = null;

    // Detaching the click listeners and the text watcher drops the views' references back to the
    // activity. After this, further edits no longer reach afterTextChanged.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    ((TextView) viewAtInput).removeTextChangedListener(atInputTextWatcher);
    atInputTextWatcher = null;
    viewAtInput = null;
    viewIvClear.setOnClickListener(null);
    viewIvClear = null;
    viewIvClearHistory.setOnClickListener(null);
    viewIvClearHistory = null;
    viewTvSearch.setOnClickListener(null);
    viewTvSearch = null;
  }
}
