/*
 * Connects SelectMusicActivity to its layout. The constructor finds each view by id, stores it in
 * the activity's fields and routes clicks on five views to onViewClick. Every lookup is required,
 * so a missing id fails with a message naming the field or method. The clickable views are also
 * kept here so unbind can detach their listeners. unbind clears the activity's fields and may run
 * only once.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.TabPageIndicator;

public class SelectMusicActivity_ViewBinding implements Unbinder {
  private SelectMusicActivity target;

  /**
   * Held only so unbind can remove this view's click listener; the four fields below serve the
   * same purpose.
   */
  private View ivMusicUploadView;

  private View ibBackView;

  private View etContentView;

  private View localMusicTvView;

  private View getMusicFromVideoTvView;

  /**
   * Clicks go through ButterKnife's DebouncingOnClickListener, which suppresses rapid repeated
   * clicks, so a double tap does not launch a sub-screen twice.
   */
  public SelectMusicActivity_ViewBinding(final SelectMusicActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_music_upload, "field 'iv_music_upload' and method 'onViewClick'");
    target.iv_music_upload = Utils.castView(view, R.id.iv_music_upload, "field 'iv_music_upload'", ImageView.class);
    ivMusicUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    // The indicator and pager take no clicks, so they are only looked up and typed, and no view
    // reference is kept for them.
    target.indicator = Utils.findRequiredViewAsType(source, R.id.label_tablayout, "field 'indicator'", TabPageIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_viewpager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ib_back' and method 'onViewClick'");
    target.ib_back = view;
    ibBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_content, "field 'et_content' and method 'onViewClick'");
    target.et_content = Utils.castView(view, R.id.et_content, "field 'et_content'", EditText.class);
    etContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.localMusicTv, "field 'localMusicTv' and method 'onViewClick'");
    target.localMusicTv = Utils.castView(view, R.id.localMusicTv, "field 'localMusicTv'", TextView.class);
    localMusicTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    // This view has no field on the activity; only its click is bound.
    view = Utils.findRequiredView(source, R.id.getMusicFromVideoTv, "method 'onViewClick'");
    getMusicFromVideoTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
  }

  /**
   * Throws on a second call, because the first call clears the target reference.
   */
  @Override
  public void unbind() {
    SelectMusicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_music_upload = null;
    target.indicator = null;
    target.mViewPager = null;
    target.ib_back = null;
    target.et_content = null;
    target.localMusicTv = null;

    // Removing each listener drops its reference to the activity, so the views no longer hold it.
    ivMusicUploadView.setOnClickListener(null);
    ivMusicUploadView = null;
    ibBackView.setOnClickListener(null);
    ibBackView = null;
    etContentView.setOnClickListener(null);
    etContentView = null;
    localMusicTvView.setOnClickListener(null);
    localMusicTvView = null;
    getMusicFromVideoTvView.setOnClickListener(null);
    getMusicFromVideoTvView = null;
  }
}
