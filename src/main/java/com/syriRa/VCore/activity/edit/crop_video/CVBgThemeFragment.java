/*
 * Hosts the crop-video background theme picker. It requests a tag list from ApiClient.listKxTags
 * and builds one CVBgThemeItemFragment page per tag in a StopScrollViewPager linked to an
 * XTabLayout. Refresh and preview calls are forwarded to the first page. Two buttons let the user
 * pick a background from local media or from the material square; either way the chosen path is
 * wrapped in a CropImgTheme and posted on EventBus as NotifyEvent code 358 under the key "theme".
 * pagerAdapter stays null until the tag request succeeds, so refreshTheme records a pending flag
 * that the result callback replays.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.material_square.MaterialSquareActivity;
import com.syriRa.VCore.activity.material_square.SearchState;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.CropImgTheme;
import com.syriRa.VCore.entity.MusicTag;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.view.StopScrollViewPager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CVBgThemeFragment extends BaseCompatFragment {

    /**
     * Null until the tag list arrives with at least one tag, so every forwarding method checks it
     * for null first.
     */
    ThemePagerAdapter pagerAdapter;

    @BindView(R.id.xTabLayout)
    XTabLayout xTabLayout;

    @BindView(R.id.viewPager)
    StopScrollViewPager viewPager;

    /**
     * Set when refreshTheme runs before the adapter or its first page exists; the tag callback in
     * onViewCreated calls refreshTheme again when it finds this set.
     */
    private boolean pendingRefresh = false;

    public static CVBgThemeFragment newInstance(){
        return new CVBgThemeFragment();
    }
    /**
     * 刷新主题的选中状态
     */
    public void refreshTheme() {
        // getCurrentFragment only ever returns the position-0 page, so the refresh always goes to
        // the first tag's page, whichever tab is showing.
        if (pagerAdapter != null && pagerAdapter.getCurrentFragment() != null) {
            pendingRefresh = false;
            pagerAdapter.getCurrentFragment().refreshSelection();
        } else {
            // 适配器还没就绪，标记待刷新
            pendingRefresh = true;
        }
    }

    public void updatePreview(String pre_img){
        // Unlike refreshTheme, this keeps no pending flag, so a call made before the first page
        // exists is simply dropped.
        if (pagerAdapter != null && pagerAdapter.getCurrentFragment()!=null) {
            pagerAdapter.getCurrentFragment().updatePreview(pre_img);
        }
    }

    @OnClick(R.id.ivLocalBg)
    public void clickLocalBg(){
        SelectMediaActivity.start(getContext(), SelectMediaActivity.SelectMediaParams.builder(), new SelectMediaActivity.MediaSelectCallback() {
            @Override
            public void getDataList(Activity activity, List<String> list) {
                // Only the first selected path is used, and an empty list posts nothing.
                if (list.size()>0){
                    // Only bg_img is set on this theme; no id is assigned here.
                    CropImgTheme theme = new CropImgTheme();
                    theme.setBg_img(list.get(0));
                    EventBus.getDefault().post(new NotifyEvent(358).put("theme",theme));
                }
            }

            @Override
            public void selectNothingAndFinishActivity() {

            }
        });
    }

    @OnClick(R.id.iv_material_square)
    public void clickMaterialSquareBg(){
        // SearchState is a shared singleton. The flag and the callback are set before
        // MaterialSquareActivity starts, and the callback calls SearchState.reset after posting
        // its event.
        SearchState searchState = SearchState.getInstance();
        searchState.setFlag(true);
        searchState.setCallback(new SearchState.Callback2() {
            @Override
            public void onSelected(String localPath) {
                CropImgTheme theme = new CropImgTheme();
                theme.setBg_img(localPath);
                EventBus.getDefault().post(new NotifyEvent(358).put("theme", theme));
                SearchState.reset();
            }
        });
        // activity is not declared in this class and comes from BaseCompatFragment.
        Intent intent = new Intent(activity, MaterialSquareActivity.class);
        startActivity(intent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tag request starts each time the view is created. Pages are built only for a
        // non-null, non-empty list, so an empty result leaves the pager with no adapter.
        ApiClient.listKxTags().subscribeWith(new ResultObserver2<ResultList<MusicTag>>(){
            @Override
            public void onResult(ResultList<MusicTag> musicTagResultList) {
                super.onResult(musicTagResultList);
                if (musicTagResultList.getList()!=null && musicTagResultList.getList().size()>0){
                    xTabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);
                    pagerAdapter = new ThemePagerAdapter(getChildFragmentManager(),musicTagResultList.getList());
                    viewPager.setAdapter(pagerAdapter);
                    // Keeps up to five pages on each side of the visible one attached, so nearby
                    // tag pages are not destroyed while the user swipes.
                    viewPager.setOffscreenPageLimit(5);
                    xTabLayout.setupWithViewPager(viewPager);

                    // Replays a refresh that was requested before the adapter existed. It only
                    // reaches a page if position 0 has already been instantiated; otherwise
                    // refreshTheme just sets the flag again.
                    if (pendingRefresh) {
                        refreshTheme();
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.crop_video_layout_theme_bg;
    }


    /**
     * Gives one page per MusicTag, titled with the tag name, and keeps the position-0 page as its
     * current fragment.
     */
    class ThemePagerAdapter extends FragmentPagerAdapter {

        List<MusicTag> tags;
        CVBgThemeItemFragment currentFragment;

        public ThemePagerAdapter(FragmentManager fm, List<MusicTag> tags) {
            super(fm);
            this.tags = tags;
        }


        public CVBgThemeItemFragment getCurrentFragment(){
            return currentFragment;
        }

        @Override
        public int getCount() {
            // The tag list was checked to be non-empty before this adapter was built, so the count
            // is at least 1.
            return tags.size();
        }

        @Override
        public Fragment getItem(int position) {
            // instantiateItem keeps position 0 as currentFragment, for new and restored pages.
            return CVBgThemeItemFragment.newInstance(tags.get(position),position==0);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter returns the fragment the FragmentManager already holds for this
            // position and calls getItem only when there is none.
            Object item = super.instantiateItem(container, position);
            if (position==0){
                currentFragment = (CVBgThemeItemFragment) item;
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).getName();
        }
    }
}
