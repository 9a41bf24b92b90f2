/*
 * Shows a tab bar over a ViewPager for choosing a story background, in picture or video mode as
 * set by the arguments. onViewCreated builds the pager, then loads either text-scene tags or
 * video-background tags from ApiClient. setupPages rebuilds the pages in both the success and
 * failure case: a "最近" page and a "模糊" page always come first, followed by one page per loaded
 * tag. When the background is being changed, the tab whose name matches the most recently saved
 * scene is selected. The "all backgrounds" button opens the full picture or video library, and its
 * result is posted on EventBus as a file path (event 360 for an image, 310 for a video).
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.NewCutVideoActivity;
import com.syriRa.VCore.activity.edit.SelectThemeActivity;
import com.syriRa.VCore.activity.edit.dynamic_background.VideoBgActivity;
import com.syriRa.VCore.activity.edit.dynamic_background.VideoBgTag;
import com.syriRa.VCore.adapter.FragmentListStatePagerAdapter;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.TextScene;
import com.syriRa.VCore.entity.TextSenseMaterialTag;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.tools.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewVideoStoryBgContentSelectFragment extends BaseCompatFragment {
    @BindView(R.id.tb_story_background_tag)
    XTabLayout tbTag;
    @BindView(R.id.vp_story_background_content)
    ViewPager vpContent;

    /**
     * Kept in the reverse of the server order; see loadVideoBgTags.
     */
    private final List<VideoBgTag> videoBgTags = new ArrayList<>();
    private final List<TextSenseMaterialTag> senseTags = new ArrayList<>();
    /**
     * The pager adapter is built around this same list, and setupPages refills it before each
     * updateFragments call.
     */
    private final List<BaseCompatFragment> fragments = new ArrayList<>();

    private FragmentListStatePagerAdapter pagerAdapter;
    /**
     * When true, setupPages animates to the tab of currentScene, or to the first tag page if none
     * matches.
     */
    private boolean isChangedBg;

    /**
     * Replaced from the arguments whenever arguments exist; it chooses the tag source and the
     * library that the button opens.
     */
    private boolean isPic = true;
    private String selectedPath;
    /**
     * Passed to the video library as its maximum length in milliseconds.
     */
    private float videoDurationS;
    Intent launchIntent;
    /**
     * The first saved recent scene, set only when changing the background; its tag name picks the
     * starting tab.
     */
    private TextScene currentScene;

    public static NewVideoStoryBgContentSelectFragment newInstance(float curVideoDurationS,boolean isChangedBg ,boolean isPic) {
        NewVideoStoryBgContentSelectFragment fragment = new NewVideoStoryBgContentSelectFragment();
        Bundle args = new Bundle();
        args.putFloat("curVideoDurationS", curVideoDurationS);
        args.putBoolean("isChangedBg", isChangedBg);
        args.putBoolean("isPic", isPic);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * On failure the pages are still built from whatever senseTags already holds (empty on a first
     * load), so the two fixed pages always appear.
     */
    private void loadSenseTags() {
        ApiClient.listTextSenseTagsByTag()
                .subscribe(new ResultObserver<ListResult<TextSenseMaterialTag>>() {
                    @Override
                    public void onResult(ListResult<TextSenseMaterialTag> materialTagListResult) {
                        senseTags.clear();
                        senseTags.addAll(materialTagListResult.list);
                        setupPages(true);
                    }

                    @Override
                    public void onFailed(Result result) {
                        setupPages(true);
                    }
                });
    }

    private void loadVideoBgTags() {
        ApiClient.listVideoBgTags()
                .subscribe(new ResultObserver<ListResult<VideoBgTag>>() {
                    @Override
                    public void onResult(ListResult<VideoBgTag> materialTagListResult) {
                        videoBgTags.clear();
                        videoBgTags.addAll(materialTagListResult.list);
                        // Reversed so the tabs list the tags in the opposite order from the
                        // response.
                        Collections.reverse(videoBgTags);
                        setupPages(false);
                    }

                    @Override
                    public void onFailed(Result result) {
                        setupPages(false);
                    }
                });
    }

    /**
     * isSense selects which tag list turns into pages. currentItem is the matching tag's index
     * within that list, or -1, and it does not count the two fixed pages.
     */
    private void setupPages(boolean isSense) {
        fragments.clear();
        int currentItem = -1;
        BaseCompatFragment recentFragment = NewVideoStoryBgRecordFragment.newInstance();
        recentFragment.setTitle2("最近");
        BaseCompatFragment blurFragment = NewVideoStoryBlurSelectFragment.newInstance();
        blurFragment.setTitle2("模糊");
        fragments.add(recentFragment);
        fragments.add(blurFragment);
        if (isSense) {
            for (TextSenseMaterialTag tag : senseTags) {
                if (currentScene!=null&&tag.getName().equals(currentScene.getTag_name())){
                    currentItem = senseTags.indexOf(tag);
                }
                BaseCompatFragment fragment = NewVideoStoryBgSelectFragment.newInstance();
                fragment.setTitle2(tag.getName());
                fragments.add(fragment);
            }
        } else {
            for (VideoBgTag tag : videoBgTags) {
                if (currentScene!=null&&tag.name.equals(currentScene.getTag_name())){
                    currentItem = videoBgTags.indexOf(tag);
                }
                // Video tag pages also carry the tag id as their subtitle, unlike picture pages.
                BaseCompatFragment fragment = NewWebVideoStoryBgFragment.newInstance(getActivity());
                fragment.setTitle2(tag.name);
                fragment.setSubtitle(tag.id);
                fragments.add(fragment);
            }
        }
        pagerAdapter.updateFragments(fragments);
        // The +2 skips the fixed pages. A matching tag at index 3 opens page 5; no match opens
        // page 2, the first tag page. Outside a background change, page 2 is shown without
        // animation.
        if (isChangedBg) {
            if (currentItem==-1){
                vpContent.setCurrentItem(2,true);
            }else {
            vpContent.setCurrentItem(2+currentItem,true);}
        }else{
            vpContent.setCurrentItem(2);
        }

    }

    private void initView() {
        pagerAdapter = new FragmentListStatePagerAdapter(getChildFragmentManager(), fragments);
        vpContent.setAdapter(pagerAdapter);
        tbTag.setupWithViewPager(vpContent);
        // Keeps three pages on each side alive, so switching between nearby tabs does not rebuild
        // them.
        vpContent.setOffscreenPageLimit(3);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_video_story_bg_content;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            isChangedBg = getArguments().getBoolean("isChangedBg");
            isPic = getArguments().getBoolean("isPic");
            videoDurationS = getArguments().getFloat("curVideoDurationS");
        }
        initView();
        // Read before loading so currentScene is ready by the time setupPages runs in the network
        // callback.
        List<TextScene> textScenes = AppPreferences2.getInstance().getTextScenes(true);
        if (isChangedBg){
            if (textScenes!=null&&textScenes.size()>0) {
                currentScene = textScenes.get(0);
            }
        }
        if (isPic) {
            loadSenseTags();
        } else {
            loadVideoBgTags();
        }
    }

    /**
     * Only RESULT_OK with data is handled. 1004 comes from the picture library and 1005 from the
     * video library; any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (requestCode == 1004) {
                    TextScene scene = (TextScene) data.getSerializableExtra("text_scene");
                    // The scene's 9:16 image is loaded asynchronously, saved to a cache file, and
                    // that file path is posted with event 360.
                    ImageLoader.loadBitmapDefault(getContext(), scene.getBg_img_9_16(), new VipPermissions.Callback2<Bitmap>() {
                        @Override
                        public void call(Bitmap o) {
                            selectedPath = BitmapUtils.saveBitmapToCacheFile(o, false);
                            EventBus.getDefault().post(new NotifyEvent(360).put("path", selectedPath));
                        }
                    });
                }else if(requestCode == 1005){
                    // The video library returns a ready path under "video_material", which is
                    // posted unchanged with event 310.
                    selectedPath = data.getStringExtra("video_material");
                    EventBus.getDefault().post(new NotifyEvent(310).put("path", selectedPath));
                }
            }
        }
    }

    @OnClick({R.id.tv_story_all_bg})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_story_all_bg) {
            if (isPic) {
                MobclickAgent.onEvent(getContext(), "Click_Story_Routine_Background", "图片库");
                launchIntent = new Intent(getActivity(), SelectThemeActivity.class);
                launchIntent.putExtra("is_short_video", true);
                // Started from the fragment itself so that the result comes back to this
                // fragment's onActivityResult.
                this.startActivityForResult(launchIntent, 1004);
            } else {

                MobclickAgent.onEvent(getContext(), "Click_Story_Routine_Background", "视频库");
                launchIntent = new Intent(getActivity(), VideoBgActivity.class);
                // Seconds become milliseconds, so 12.5 s gives 12500; -1 is passed as the minimum.
                launchIntent.putExtra(NewCutVideoActivity.EXTRA_TIME_MAX_MS, (long) (videoDurationS * 1000));
                launchIntent.putExtra(NewCutVideoActivity.EXTRA_TIME_MIN_MS, -1L);
                this.startActivityForResult(launchIntent, 1005);
            }
        }
    }
}
