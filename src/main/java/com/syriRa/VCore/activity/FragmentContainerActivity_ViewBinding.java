/*
 * Generated ButterKnife binder for FragmentContainerActivity. It fills the title text and title
 * bar fields and sends clicks on the close icon to onViewClicked through a debouncing listener.
 * unbind clears the fields and the listener, and throws if called a second time.
 */
package com.syriRa.VCore.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class FragmentContainerActivity_ViewBinding implements Unbinder {
  private FragmentContainerActivity target;

  private View closeView;

  public FragmentContainerActivity_ViewBinding(final FragmentContainerActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type.
    target.tvFragmentTitle = Utils.findRequiredViewAsType(source, R.id.tv_fragment_title, "field 'tvFragmentTitle'", TextView.class);
    target.rlFragmentTitle = Utils.findRequiredViewAsType(source, R.id.rl_fragment_title, "field 'rlFragmentTitle'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentContainerActivity target = this.target;
    // Nulling target first marks the binder as cleared, so any later unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFragmentTitle = null;
    target.rlFragmentTitle = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
