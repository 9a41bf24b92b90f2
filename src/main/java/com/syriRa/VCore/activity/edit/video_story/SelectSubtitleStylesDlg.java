/*
 * Dialog for picking a video story subtitle style. It asks the server for subtitle style tags and
 * builds one tab with one child page per tag. An optional listener is called when the dialog
 * window shows and each time it is dismissed. While its view exists, the dialog is subscribed to
 * EventBus and closes itself on an event with code 321. The content height is measured once, when
 * the view is first created, so callers can read it through getHeight.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.dlg.SubtitleStyleExFragment;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.SubtitleStyleTag;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.view.StopScrollViewPager;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频故事字幕风格选择
 */
public class SelectSubtitleStylesDlg extends BaseDialogFragment {

    /**
     * Callbacks for the caller: onStartView when the dialog window is shown, onDismiss after every
     * dismissal.
     */
    public interface SubtitleStylesListener {
        void onStartView();

        void onDismiss();
    }

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.pb_subtitle_style)
    ProgressBar progress_bar;
    @BindView(R.id.xtl_subtitle_style)
    XTabLayout xtlSubtitleStyle;
    @BindView(R.id.vp_subtitle_style)
    StopScrollViewPager vpSubTitleStyle;
    /**
     * Content height in pixels, measured once in onViewCreated; getHeight returns 0 until that
     * runs.
     */
    private int height;
    /**
     * Set only through showWithListener; the plain show call sets it to null, and then no
     * callbacks fire.
     */
    private SubtitleStylesListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_subtitle_style;
    }

    private void onCloseClick(View view) {
        dismissAllowingStateLoss();
    }

    /**
     * Shows the progress bar, then fills the tabs and pager from the server tag list. A null or
     * empty list leaves the pager without an adapter and the tabs unset. The bar is hidden in
     * onComplete or onError.
     */
    private void loadSubtitleStyles() {
        if (null != progress_bar) {
            progress_bar.setVisibility(View.VISIBLE);
        }
        ApiClient.getSubtitleStyleTags()
                .subscribe(new ResultObserver<ResultList<SubtitleStyleTag>>() {
                    @Override
                    public void onResult(ResultList<SubtitleStyleTag> bean) {
                        List<SubtitleStyleTag> styles = bean.getList();
                        if (styles != null && styles.size() > 0) {
                            SubtitleStylePagerAdapter adapter =
                                    new SubtitleStylePagerAdapter(getChildFragmentManager(), styles);
                            vpSubTitleStyle.setAdapter(adapter);
                            xtlSubtitleStyle.setupWithViewPager(vpSubTitleStyle);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (null != progress_bar) {
                            progress_bar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Reuses onComplete to hide the progress bar, because an error ends the
                        // stream without calling onComplete.
                        onComplete();
                        ToastUtils2.showShort("服务器异常，请稍后重试");
                    }

                    @Override
                    public void onFailed(Result bean) {
                        // The base class handles the failed result first, then the same toast is
                        // shown as for a network error.
                        super.onFailed(bean);
                        ToastUtils2.showShort("服务器异常，请稍后重试");
                    }
                });

    }

    /**
     * Pages are built lazily from the tag list: page i shows the styles of tag i, and tab i takes
     * that tag's name.
     */
    class SubtitleStylePagerAdapter extends FragmentPagerAdapter {

        private final List<SubtitleStyleTag> styles;

        SubtitleStylePagerAdapter(FragmentManager fm, List<SubtitleStyleTag> styles) {
            super(fm);
            this.styles = styles;
        }

        @Override
        public int getCount() {
            return styles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Only the first page gets true as its second argument. For example, position 2 yields
            // the id of the third tag, false, and 2.
            return SubtitleStyleExFragment.newInstance(styles.get(position).id, position == 0, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return styles.get(position).name;
        }

        /**
         * Left empty, so any pager state saved by the base adapter is ignored and pages come from
         * getItem again.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }
    }

    /**
     * Only attached in onViewCreated when a listener is present, so listener is not null here.
     */
    private void onShowStarted(DialogInterface dialog) {
        listener.onStartView();
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Goes through showWithListener so a plain show also commits with state loss allowed and
        // clears any earlier listener.
        showWithListener(fragmentManager, tag, null);
    }

    /**
     * Stores the listener before the show transaction so that onViewCreated can decide whether to
     * hook the show callback.
     */
    public void showWithListener(FragmentManager fragmentManager, String tag,
                                 SubtitleStylesListener listener) {
        this.listener = listener;
        super.showAllowingStateLoss(fragmentManager, tag);
    }

    @Override
    public void onDestroy() {
        // Unregisters only if registered, because EventBus logs a warning when unregistering a
        // subscriber it does not know.
        if (EventBus.getDefault()
                .isRegistered(this)) {
            EventBus.getDefault()
                    .unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional, so dismissing without one is a no-op apart from the base class
        // work.
        if (this.listener != null) {
            this.listener.onDismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Only code 321 is handled; every other NotifyEvent is ignored by this dialog.
        if (event.getCode() == 321) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The show listener is set only when a caller supplied one, because onShowStarted
        // dereferences it without a check.
        if (listener != null) {
            getDialog().setOnShowListener(dialog -> onShowStarted(dialog));
        }
        // The guard stops a double registration, which EventBus rejects with an exception, when
        // the view is created again.
        if (!EventBus.getDefault()
                .isRegistered(this)) {
            EventBus.getDefault()
                    .register(this);
        }
        ivClose.setOnClickListener(this::onCloseClick);
        loadSubtitleStyles();
        // Measures with UNSPECIFIED specs, which gives the natural height of the content. The
        // height field is 0 only before the first measure, so later view creations keep the first
        // value.
        if (height == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = view.getMeasuredHeight();
        }
    }

    public int getHeight() {
        return height;
    }
}
