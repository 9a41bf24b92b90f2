/*
 * Data binding base for the editor screen. It holds non-null typed references to the layout's
 * toolbar, drawer, time ruler, scroll containers, thumbnail list, time text and preview. A
 * concrete subclass maps the inflated views and supplies them through the protected constructor.
 */
package com.brareto.animation_video.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.animation_video.widget.DragHorizontalScrollView;
import com.brareto.animation_video.widget.EditorDrawer;
import com.brareto.animation_video.widget.RuleTimeView;
import com.brareto.animation_video.widget.ScrollableScrollView;
import com.brareto.animation_video.widget.thumbline.ThumbLineGroup;

public abstract class EditorBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final LayerEditBaseBinding toolbar;

  @NonNull
  public final EditorDrawer drawer;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final DragHorizontalScrollView horizontalScroll;

  @NonNull
  public final RuleTimeView ruleTimeView;

  @NonNull
  public final ScrollableScrollView scrollView;

  @NonNull
  public final Space spacer;

  @NonNull
  public final RecyclerView thumbList;

  @NonNull
  public final ImageView thumbIcon;

  @NonNull
  public final ThumbLineGroup thumbLineGroup;

  @NonNull
  public final TextView timeText;

  /**
   * A nested PreviewBinding rather than a view, so the preview's back, compose and widget views
   * are reached through its fields.
   */
  @NonNull
  public final PreviewBinding previewBinding;

  protected EditorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout content, LayerEditBaseBinding toolbar, RelativeLayout toolbarLayout,
      LinearLayout contentLayout, EditorDrawer drawer, RelativeLayout scrollLayout,
      DragHorizontalScrollView horizontalScroll, Space spacer,
      RecyclerView thumbList, ImageView thumbIcon, TextView timeText, PreviewBinding previewBinding,
      RuleTimeView ruleTimeView, ThumbLineGroup thumbLineGroup, ScrollableScrollView scrollView) {
    // The local field count goes to ViewDataBinding, which sizes its tracking of observable fields
    // for this binding from it.
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.toolbar = toolbar;
    this.drawer = drawer;
    // The contentLayout argument is exposed under the name header, while content comes from its
    // own separate LinearLayout parameter.
    this.header = contentLayout;
    this.horizontalScroll = horizontalScroll;
    this.ruleTimeView = ruleTimeView;
    this.scrollView = scrollView;
    this.spacer = spacer;
    this.thumbList = thumbList;
    this.thumbIcon = thumbIcon;
    this.thumbLineGroup = thumbLineGroup;
    this.timeText = timeText;
    this.previewBinding = previewBinding;
  }
}
