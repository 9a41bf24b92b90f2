/*
 * ButterKnife binding for the music picker. It assigns the activity's bound views and routes
 * clicks on five views to onViewClick through debouncing listeners. Those views are kept in fields
 * of their own so unbind can detach the listeners as well as clear the activity's references.
 * unbind may run only once; a second call throws.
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

public class SelectVideoMusicActivity_ViewBinding implements Unbinder {
  private SelectVideoMusicActivity target;

  /**
   * Kept only so unbind can remove the click listener; the same holds for the other view fields
   * below.
   */
  private View ivMusicUploadView;

  private View ibBackView;

  private View etContentView;

  private View localMusicTvView;

  private View getMusicFromVideoTvView;

  public SelectVideoMusicActivity_ViewBinding(final SelectVideoMusicActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is missing from the layout, and
    // castView then checks that the view is the expected type.
    view = Utils.findRequiredView(source, R.id.iv_music_upload, "field 'iv_music_upload' and method 'onViewClick'");
    target.iv_music_upload = Utils.castView(view, R.id.iv_music_upload, "field 'iv_music_upload'", ImageView.class);
    ivMusicUploadView = view;
    // DebouncingOnClickListener drops a rapid second tap, so one tap cannot launch the same screen
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.indicator = Utils.findRequiredViewAsType(source, R.id.label_tablayout, "field 'indicator'", TabPageIndicator.class);
    target.mViewPagers = Utils.findRequiredViewAsType(source, R.id.fragment_viewpager, "field 'mViewPagers'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ib_back' and method 'onViewClick'");
    target.ib_back = view;
    ibBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_content, "field 'et_content' and method 'onViewClick'");
    target.et_content = Utils.castView(view, R.id.et_content, "field 'et_content'", EditText.class);
    etContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.localMusicTv, "field 'localMusicTv' and method 'onViewClick'");
    target.localMusicTv = Utils.castView(view, R.id.localMusicTv, "field 'localMusicTv'", TextView.class);
    localMusicTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // This view has only a click binding and no activity field, so only the listener is stored and
    // later cleared.
    view = Utils.findRequiredView(source, R.id.getMusicFromVideoTv, "method 'onViewClick'");
    getMusicFromVideoTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SelectVideoMusicActivity target = this.target;
    // Guards against a second unbind after the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_music_upload = null;
    target.indicator = null;
    target.mViewPagers = null;
    target.ib_back = null;
    target.et_content = null;
    target.localMusicTv = null;

    // Clearing each listener breaks the view's reference to the anonymous listener, which holds
    // the activity.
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
