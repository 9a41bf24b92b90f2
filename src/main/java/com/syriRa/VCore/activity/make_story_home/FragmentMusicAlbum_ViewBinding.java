/*
 * Connects FragmentMusicAlbum to its layout. The two cover FrameLayouts are stored in the
 * fragment's fields. All twelve clickable views, the covers included, get a listener that forwards
 * to onViewClicked, which switches on the view id. Each wired view is also kept in a field here so
 * unbind can detach its listener; unbind clears the fragment fields and every listener, and throws
 * if called a second time.
 */
package com.syriRa.VCore.activity.make_story_home;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class FragmentMusicAlbum_ViewBinding implements Unbinder {
  private FragmentMusicAlbum target;

  /**
   * These fields hold click-wired views for unbind; only the two covers are also handed to the
   * fragment.
   */
  private View viewCover1080p;

  private View viewCover750p;

  private View viewAlbumRow1;

  private View viewAlbumRow2;

  private View view1x1For1080;

  private View view4x3For1080;

  private View view16x9For1080;

  private View view3x4For1080;

  private View view1x1For750;

  private View view4x3For750;

  private View view16x9For750;

  private View view3x4For750;

  public FragmentMusicAlbum_ViewBinding(final FragmentMusicAlbum target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, with this description in its message, if the layout lacks the id,
    // so a missing view fails at bind time rather than on click.
    view = Utils.findRequiredView(source, R.id.fl_cover_1080p, "field 'fl_cover_1080p' and method 'onViewClicked'");
    // castView checks that the view is a FrameLayout before it is assigned to fl_cover_1080p.
    target.fl_cover_1080p = Utils.castView(view, R.id.fl_cover_1080p, "field 'fl_cover_1080p'", FrameLayout.class);
    viewCover1080p = view;
    // Debouncing drops a click that arrives right after another, so a double tap does not start
    // two animations or two launches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_cover_750p, "field 'fl_cover_750p' and method 'onViewClicked'");
    target.fl_cover_750p = Utils.castView(view, R.id.fl_cover_750p, "field 'fl_cover_750p'", FrameLayout.class);
    viewCover750p = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The album rows and the eight aspect-ratio buttons are only click-wired and are not assigned
    // to fragment fields.
    view = Utils.findRequiredView(source, R.id.albumRow1, "method 'onViewClicked'");
    viewAlbumRow1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.albumRow2, "method 'onViewClicked'");
    viewAlbumRow2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The eight ratio buttons follow the same pattern, 1080p group first and then 750p; the order
    // does not matter, since every listener calls the same method.
    view = Utils.findRequiredView(source, R.id.layout_1_1_1080, "method 'onViewClicked'");
    view1x1For1080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_4_3_1080, "method 'onViewClicked'");
    view4x3For1080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_16_9_1080, "method 'onViewClicked'");
    view16x9For1080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_3_4_1080, "method 'onViewClicked'");
    view3x4For1080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_1_1_750, "method 'onViewClicked'");
    view1x1For750 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_4_3_750, "method 'onViewClicked'");
    view4x3For750 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_16_9_750, "method 'onViewClicked'");
    view16x9For750 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_3_4_750, "method 'onViewClicked'");
    view3x4For750 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentMusicAlbum target = this.target;
    // The first unbind nulls target, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fragment's cover fields so it no longer refers to these views.
    target.fl_cover_1080p = null;
    target.fl_cover_750p = null;

    // Each listener is removed before its field is nulled, dropping the listener's reference to
    // target.
    viewCover1080p.setOnClickListener(null);
    viewCover1080p = null;
    viewCover750p.setOnClickListener(null);
    viewCover750p = null;
    viewAlbumRow1.setOnClickListener(null);
    viewAlbumRow1 = null;
    viewAlbumRow2.setOnClickListener(null);
    viewAlbumRow2 = null;
    view1x1For1080.setOnClickListener(null);
    view1x1For1080 = null;
    view4x3For1080.setOnClickListener(null);
    view4x3For1080 = null;
    view16x9For1080.setOnClickListener(null);
    view16x9For1080 = null;
    view3x4For1080.setOnClickListener(null);
    view3x4For1080 = null;
    view1x1For750.setOnClickListener(null);
    view1x1For750 = null;
    view4x3For750.setOnClickListener(null);
    view4x3For750 = null;
    view16x9For750.setOnClickListener(null);
    view16x9For750 = null;
    view3x4For750.setOnClickListener(null);
    view3x4For750 = null;
  }
}
