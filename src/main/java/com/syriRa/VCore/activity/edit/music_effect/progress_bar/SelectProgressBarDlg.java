/*
 * Shows a dialog where the user picks a progress-bar style by tag and toggles whether a count and
 * a countdown are shown. showWithOptions stores the two starting flags before the dialog appears.
 * onViewCreated registers on the default EventBus, and initView copies the flags into the toggle
 * views and loads the tag list. Each loaded tag becomes a ViewPager page holding a
 * ProgressBarFragment for that tag, with the tag's name as its title. Toggling posts a NotifyEvent
 * with code 544 or 545 carrying the new state, and an event with code 307 closes the dialog.
 */
package com.syriRa.VCore.activity.edit.music_effect.progress_bar;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.SearchTagStickerTag;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectProgressBarDlg extends BaseDialogFragment {
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.label_tab_layout)
    XTabLayout labelTabLayout;
    @BindView(R.id.fragment_viewpager)
    ViewPager fragmentViewpager;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_countdown)
    TextView tvCountdown;
    @BindView(R.id.tv_count_visible)
    TextView tvCountVisible;
    @BindView(R.id.tv_count_down_visible)
    TextView tvCountDownVisible;
    /**
     * Starting states for the toggles; only showWithOptions sets them, so a plain show leaves both
     * false.
     */
    private boolean showCount = false;
    private boolean showCountdown = false;

    private void initView() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        // The selected state of each pair of views mirrors one flag, and the label offers the
        // opposite action: while shown, it carries the make-invisible text.
        tvCount.setSelected(showCount);
        tvCountdown.setSelected(showCountdown);
        tvCountVisible.setSelected(showCount);
        tvCountVisible.setText(showCount ? getString(R.string.sel_progress_bar_count_click_invisible) : getString(R.string.sel_progress_bar_count_click_visible));
        tvCountDownVisible.setSelected(showCountdown);
        tvCountDownVisible.setText(showCountdown ? getString(R.string.sel_progress_bar_count_click_invisible) : getString(R.string.sel_progress_bar_count_click_visible));
        loadTags();
    }

    private void loadTags() {
        ApiClient.listSearchTagStickers().subscribe(new ResultObserver<ListResult<SearchTagStickerTag>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onResult(ListResult<SearchTagStickerTag> result) {
                super.onResult(result);
                // A null or empty tag list leaves the pager without an adapter, so no pages or
                // tabs appear.
                if (result.list != null && result.list.size() > 0) {
                    // The child fragment manager makes the page fragments belong to this dialog
                    // rather than to its host.
                    TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), result.list);
                    fragmentViewpager.setAdapter(adapter);
                    // setupWithViewPager builds one tab per page and takes each title from
                    // getPageTitle.
                    labelTabLayout.setupWithViewPager(fragmentViewpager);
                }
            }
        });
    }

    /**
     * Runs on the main thread, so the dismiss happens on the UI thread whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 307:
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        initView();
    }

    @OnClick({R.id.tv_count, R.id.tv_countdown})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_count: {
                // The new state is the inverse of the view's current selection, so the views, not
                // showCount or showCountdown, hold the toggle state after the first click.
                boolean selected = !tvCount.isSelected();
                tvCount.setSelected(selected);
                tvCountVisible.setSelected(selected);
                tvCountVisible.setText(selected ? getString(R.string.sel_progress_bar_count_click_invisible) : getString(R.string.sel_progress_bar_count_click_visible));
                // isSelected is read after it was just set, so the posted value equals selected.
                EventBus.getDefault().post(new NotifyEvent(544).put("showCount", tvCount.isSelected()));
                break;
            }
            case R.id.tv_countdown: {
                boolean selected = !tvCountdown.isSelected();
                tvCountdown.setSelected(selected);
                tvCountDownVisible.setSelected(selected);
                tvCountDownVisible.setText(selected ? getString(R.string.sel_progress_bar_count_click_invisible) : getString(R.string.sel_progress_bar_count_click_visible));
                EventBus.getDefault().post(new NotifyEvent(545).put("showCountdown", tvCountdown.isSelected()));
                break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sel_progress_bar;
    }

    /**
     * The flags must be set before show, because initView reads them once the view is created.
     */
    public void showWithOptions(FragmentManager fragmentManager, String tag, boolean showCount, boolean showCountdown) {
        this.showCount = showCount;
        this.showCountdown = showCountdown;
        super.show(fragmentManager, tag);
    }


    /**
     * Keeps a reference to the loaded tag list; page count and titles come from it, and each page
     * is a new ProgressBarFragment built from the tag id at that position.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        List<SearchTagStickerTag> tags;

        public TabPagerAdapter(FragmentManager fm, List<SearchTagStickerTag> tags) {
            super(fm);
            this.tags = tags;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Fragment getItem(int position) {
            return ProgressBarFragment.newInstance(tags.get(position).getId());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).getName();
        }
    }
}
