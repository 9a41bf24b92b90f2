/*
 * Abstract view holder for a crop screen. Subclasses pass in views they have already found, and
 * this class publishes some of them as public final fields for callers to wire up. It inflates
 * nothing and binds no data; it only hands the binding component, the root and the observed-field
 * count to ViewDataBinding.
 */
package com.brareto.animation_video.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.brareto.animation_video.widget.crop.CropImageView;

public abstract class CropBaseBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final CropImageView cropImage;

  @NonNull
  public final ImageView successButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RadioButton freeCropButton;

  @NonNull
  public final RadioGroup cropSizeGroup;

  @NonNull
  public final TextView resetText;

  /**
   * Arguments are matched by position, so a subclass must pass views in exactly this order.
   * Swapping two views of the same type, such as two RadioButtons, still compiles but exposes the
   * wrong widget.
   */
  protected CropBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView cancelButton, CropImageView cropImage, ImageView successButton,
      ProgressBar progressBar, RadioButton cropSize1x1Button, RadioButton cropSize16x9Button,
      RadioButton cropSize3x4Button, RadioButton cropSize4x3Button, RadioButton cropSize9x16Button,
      RadioButton freeCropButton, RadioGroup cropSizeGroup, TextView resetText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.cropImage = cropImage;
    this.successButton = successButton;
    this.progressBar = progressBar;
    this.freeCropButton = freeCropButton;
    this.cropSizeGroup = cropSizeGroup;
    this.resetText = resetText;
  }
}
