/*
 * Base binding for the export settings screen. It exposes the close and create controls, the
 * aspect-ratio radio group, and the resolution, frame-rate, scene-type and role-type spinners,
 * each paired with a text view, plus the scene and role lists. A concrete subclass maps the
 * inflated views and passes them to the protected constructor.
 */
package com.brareto.animation_video.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ExportSettingsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView close;

  @NonNull
  public final Button create;

  @NonNull
  public final Spinner frameRate;

  @NonNull
  public final TextView frameRateText;

  @NonNull
  public final RadioGroup ratioGroup;

  @NonNull
  public final Spinner resolution;

  @NonNull
  public final TextView resolutionText;

  @NonNull
  public final RecyclerView roleList;

  @NonNull
  public final Spinner roleType;

  @NonNull
  public final TextView roleTypeText;

  @NonNull
  public final RecyclerView sceneList;

  @NonNull
  public final Spinner sceneType;

  @NonNull
  public final TextView sceneTypeText;

  protected ExportSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView close, Button create, Spinner frameRate, TextView frameRateText, RadioButton ratio11,
      RadioButton ratio169, RadioButton ratio34, RadioButton ratio43, RadioButton ratio67,
      RadioButton ratio916, RadioGroup ratioGroup, Spinner resolution, TextView resolutionText,
      RecyclerView roleList, Spinner roleType, TextView roleTypeText, RecyclerView sceneList,
      Spinner sceneType, TextView sceneTypeText) {
    // ExportSettingsBindingImpl passes 0 here, so this binding tracks no observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.close = close;
    this.create = create;
    this.frameRate = frameRate;
    this.frameRateText = frameRateText;
    this.ratioGroup = ratioGroup;
    this.resolution = resolution;
    this.resolutionText = resolutionText;
    this.roleList = roleList;
    this.roleType = roleType;
    this.roleTypeText = roleTypeText;
    this.sceneList = sceneList;
    this.sceneType = sceneType;
    this.sceneTypeText = sceneTypeText;
  }
}
