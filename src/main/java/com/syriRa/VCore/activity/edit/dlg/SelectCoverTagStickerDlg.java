/*
 * Shows a dialog whose tabs and pages come from a list of sticker tags fetched once from the
 * server when the view is created. Each tag becomes one page, a CoverTagStickerFragment keyed by
 * the tag id, built by TagStickerPagerAdapter, and the tab strip follows the pager. The dialog
 * listens on EventBus between onViewCreated and onDestroyView and dismisses itself on a
 * NotifyEvent with code 307.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.SearchTagStickerTag;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.RxSchedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectCoverTagStickerDlg  extends BaseDialogFragment {
    @BindView(R.id.label_tablayout)
    XTabLayout labelTablayout;
    @BindView(R.id.fragment_viewpager)
    ViewPager fragmentViewpager;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        switch (notifyEvent.getCode()) {
            case 307:
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        EventBus.getDefault().register(this);

        ApiClient.getInstance().getApiServiceInstance()
                .listKt2Tags("aestore", "sfTagList", 1).compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new ResultObserver<ListResult<SearchTagStickerTag>>() {
                    @Override
                    public void onResult(ListResult<SearchTagStickerTag> searchTagListStickerListResult) {
                        super.onResult(searchTagListStickerListResult);
                        // With a null or empty list no adapter is set, so the pager and tabs stay
                        // empty.
                        if (searchTagListStickerListResult.list != null
                                && searchTagListStickerListResult.list.size() > 0) {

                            // The pages are fragments nested inside this dialog fragment, so they
                            // go through the child fragment manager.
                            TagStickerPagerAdapter adapter = new TagStickerPagerAdapter(getChildFragmentManager(), searchTagListStickerListResult.list);
                            fragmentViewpager.setAdapter(adapter);
                            // Called after setAdapter so the tabs can be built from the adapter's
                            // page titles.
                            labelTablayout.setupWithViewPager(fragmentViewpager);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sel_cover_tag_sticker;
    }


    /**
     * Serves one page per tag in list order, using the tag name as the tab title; the list it gets
     * is never empty.
     */
    class TagStickerPagerAdapter extends FragmentPagerAdapter {

        List<SearchTagStickerTag> tags;

        public TagStickerPagerAdapter(FragmentManager fm, List<SearchTagStickerTag> tags) {
            super(fm);
            this.tags = tags;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Fragment getItem(int i) {
            // Only the page for the first tag is created with true as the second argument.
            return CoverTagStickerFragment.newInstance(tags.get(i).getId(), i == 0 ? true : false);
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return tags.get(i).getName();
        }
    }
}
