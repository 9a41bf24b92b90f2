/*
 * Connects a SelectPlayOrder's views to it with ButterKnife. The constructor finds the two
 * TextViews and the close icon in the source view and stores the TextViews on the target. Clicks
 * on all three go to the one onViewClicked handler, which tells them apart by the clicked view,
 * and unbind later reverses every step.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectPlayOrder_ViewBinding implements Unbinder {
  private SelectPlayOrder target;

  private View tvPlaySequenceView;

  private View tvPlaySametimeView;

  private View closeView;

  public SelectPlayOrder_ViewBinding(final SelectPlayOrder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_play_sequence, "field 'tvPlaySequence' and method 'onViewClicked'");
    target.tvPlaySequence = Utils.castView(view, R.id.tv_play_sequence, "field 'tvPlaySequence'", TextView.class);
    tvPlaySequenceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_play_sametime, "field 'tvPlaySametime' and method 'onViewClicked'");
    target.tvPlaySametime = Utils.castView(view, R.id.tv_play_sametime, "field 'tvPlaySametime'", TextView.class);
    tvPlaySametimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The close icon is looked up only to attach its click listener, so no target field is written
    // for it and unbind clears only its listener.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SelectPlayOrder target = this.target;
    // Calling unbind a second time throws here, because the first call nulls target. Clearing the
    // listeners also drops the target that each anonymous listener captured.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPlaySequence = null;
    target.tvPlaySametime = null;

    tvPlaySequenceView.setOnClickListener(null);
    tvPlaySequenceView = null;
    tvPlaySametimeView.setOnClickListener(null);
    tvPlaySametimeView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
