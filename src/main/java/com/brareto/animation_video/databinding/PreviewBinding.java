/*
 * Base binding for the preview layout. It holds the engine view's parent frame, the plain and
 * keying widget overlays, the touch view, the back and compose controls, and a watermark frame
 * with its close button. A subclass maps the inflated views and hands them to the protected
 * constructor, and EditorBinding nests it as previewBinding.
 */
package com.brareto.animation_video.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.brareto.animation_video.preview.PreviewKeyingWidgetView;
import com.brareto.animation_video.preview.PreviewTouchView;
import com.brareto.animation_video.preview.PreviewWidgetView;

public abstract class PreviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView closeWaterMarker;

  @NonNull
  public final Button compose;

  @NonNull
  public final FrameLayout engineViewParent;

  @NonNull
  public final PreviewKeyingWidgetView previewKeyingWidget;

  @NonNull
  public final PreviewWidgetView previewWidget;

  @NonNull
  public final PreviewTouchView touchView;

  @NonNull
  public final FrameLayout waterMarker;

  protected PreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView back, ImageView closeWaterMarker, Button compose, FrameLayout engineViewParent,
      PreviewKeyingWidgetView previewKeyingWidget, PreviewWidgetView previewWidget,
      PreviewTouchView touchView, FrameLayout waterMarker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.closeWaterMarker = closeWaterMarker;
    this.compose = compose;
    this.engineViewParent = engineViewParent;
    this.previewKeyingWidget = previewKeyingWidget;
    this.previewWidget = previewWidget;
    this.touchView = touchView;
    this.waterMarker = waterMarker;
  }
}
