package com.brareto.animation_video.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Loading and retry: a progress layout shown while loading, and a retry view with its button shown on failure.
 */
public abstract class RetryBaseBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final TextView retryButton;

  protected RetryBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout loadingLayout, LinearLayout loadingView, TextView retryButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingLayout = loadingLayout;
    this.loadingView = loadingView;
    this.retryButton = retryButton;
  }
}
