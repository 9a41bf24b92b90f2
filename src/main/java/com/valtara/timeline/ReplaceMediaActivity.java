/*
 * Lets the user pick media in tabbed MediaFragment pages, assigns each pick to a slot in a
 * horizontal replace list, and returns the slot paths to the caller. The extras supply the slots
 * as JSON, a visit mode and a selection limit, and the import button gathers the slots' paths into
 * the result. Fragments report selection changes through onTotalNumChangeForActivity. That method
 * syncs the other tabs and diffs fragment 0's list against the previous snapshot to find the item
 * to hand over. Video picks first pass through a trimming screen and come back in onActivityResult
 * under request code 1.
 */
package com.valtara.timeline;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrira.common.utils.util.FileUtils2;
import com.valtara.timeline.adapter.FragmentTitleAdapter;
import com.valtara.timeline.adapter.ReplaceMediaAdapter;
import com.valtara.timeline.media.adapter.MediaManager;
import com.valtara.timeline.bean.ReplaceMediaItem;
import com.valtara.timeline.bean.media.MediaData;
import com.valtara.timeline.config.ModeIds;
import com.valtara.timeline.listener.TotalNumListener;
import com.valtara.timeline.ui.fragment.MediaFragment;
import com.valtara.timeline.widget.CustomTitleBar;
import com.valtara.timeline.widget.popwindows.CustomPopWindow;
import com.zhihu.matisse.MimeType;

import framework.app.BaseActivity;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@Route(path = "/timeline/replaceMedia")
public class ReplaceMediaActivity extends BaseActivity implements TotalNumListener, CustomPopWindow.OnViewClickListener {

    private CustomTitleBar titleBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private FragmentTitleAdapter pagerAdapter;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private int currentPosition;
    /**
     * Entry mode read from the extras; 1003 shows the import button and forces the selection limit
     * to 1.
     */
    private int visitMethod = 1001;
    /**
     * Selected count per tab, indexed by the tab index the fragments report; it has room for three
     * tabs.
     */
    private final Integer[] mediaCounts = {0, 0, 0};

    private TextView importButton;
    /**
     * -1 when the caller sets no limit; every fragment receives it as its limitMediaCount
     * argument.
     */
    private int limitMediaCount = -1;

    private RecyclerView replaceRecyclerView;
    private ReplaceMediaAdapter mediaAdapter;

    /**
     * Snapshot of fragment 0's media list after the last selection change, used to tell which item
     * was added or removed.
     */
    private final List<MediaData> lastMediaList = new ArrayList<>();

    @Override
    protected void initListener() {

    }

    @Override
    protected void initTitle() {
        titleBar.setTextCenter("一键替换");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.music_effect_act_replace_media;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        tabLayout = findViewById(R.id.tl_select_media);
        viewPager = findViewById(R.id.vp_select_media);
        importButton = findViewById(R.id.startImport);
        replaceRecyclerView = findViewById(R.id.replaceList);
        // The slots scroll sideways in a single row.
        replaceRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mediaAdapter = new ReplaceMediaAdapter();
        replaceRecyclerView.setAdapter(mediaAdapter);
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void initData() {

        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                visitMethod = extras.getInt("visitMethod", 1001);
                limitMediaCount = extras.getInt("limitMediaCount", -1);

                // JSON array of ReplaceMediaItem; Gson turns it into the list that fills the slot
                // adapter.
                String replaceItems = extras.getString("replaceItemListJson");
                Type listType = new TypeToken<List<ReplaceMediaItem>>() {
                }.getType();
                List<ReplaceMediaItem> replaceMediaItems = new Gson().fromJson(replaceItems, listType);
                mediaAdapter.setNewData(replaceMediaItems);
            }
        }
        if (visitMethod == 1003) {
            importButton.setVisibility(View.VISIBLE);
            importButton.setText(R.string.select_one_video);
            importButton.setTextColor(Color.parseColor("#ffa3a3a3"));
            // Overrides any limit from the extras, so only one item is chosen at a time in this
            // mode.
            limitMediaCount = 1;
        }
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so repeated taps do not run this handler again before finish
                // takes effect.
                v.setEnabled(false);
                List<ReplaceMediaItem> data = mediaAdapter.getData();
                // One entry per slot, in adapter order, taken from each item's path field.
                ArrayList<String> finalTabs = new ArrayList<>();
                for (ReplaceMediaItem replaceMediaItem : data) {
                    finalTabs.add(replaceMediaItem.path);
                }
                Intent intent = new Intent();
                intent.putExtra("videoFinalPath", finalTabs);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        String[] sTitles = getResources().getStringArray(R.array.select_media);
        //tab的数目变了就重新创建
        if (getSupportFragmentManager().getFragments().size() != sTitles.length) {
            fragments.clear();
            titles.clear();
        }
        // Each tab gets a MediaFragment whose media_type comes from ModeIds.modes at the same
        // index, so that array needs at least as many entries as there are titles.
        if (fragments.size() == 0) {
            for (int i = 0; i < sTitles.length; i++) {
                Fragment mediaFragment = new MediaFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("showSelectAll", false);
                bundle.putBoolean("showSelected", false);
                bundle.putInt("media_type", ModeIds.modes[i]);
                bundle.putInt("limitMediaCount", limitMediaCount);
                bundle.putInt("clickType", 1);
                mediaFragment.setArguments(bundle);
                fragments.add(mediaFragment);
            }
        }
        titles.addAll(Arrays.asList(sTitles));
        // Keeps up to three pages on each side alive, so swiping between tabs does not destroy
        // their fragments.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new FragmentTitleAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                if (fragments == null) {
                    finish();
                    return;
                }
                for (int i = 0; i < fragments.size(); i++) {
                    MediaFragment fragment = (MediaFragment) fragments.get(i);
                    // Every tab is shown the largest count reported by any tab; for example,
                    // counts {2, 0, 1} send 2 to each fragment.
                    List<Integer> max = Arrays.asList(mediaCounts);
                    if (!max.isEmpty()) {
                        fragment.updateSelectedCount(Collections.max(max));
                    }
                }
                // Then copies selection positions from fragment 0's list into the newly shown tab.
                refreshFragmentMedia(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the trim screen started in handleSelectedMedia; the first path it
        // returns goes to the slot adapter.
        if (resultCode == RESULT_OK && requestCode == 1) {
            List<String> videoFinalPath = data.getStringArrayListExtra("videoFinalPath");
            mediaAdapter.assignPath(videoFinalPath.get(0));
        }
    }

    /**
     * Videos go to the trim route with a maximum length taken from the maxLengthMs extra, or 5000
     * ms if that is absent. Any other path goes straight to the adapter, including a path that no
     * longer exists on disk.
     */
    private void handleSelectedMedia(String mediaPath) {
        if (isVideoFile(mediaPath)) {
            ArrayList<Uri> uriList = new ArrayList<>();
            uriList.add(Uri.fromFile(new File(mediaPath)));
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/app/cutVideo")
                    .withString("videoType", "TYPE_RETURN_DIRECT")
                    .withParcelableArrayList("urls", uriList)
                    .withLong("maxMs", getIntent().getLongExtra("maxLengthMs", 5000L))
                    .navigation(this, 1);
        } else {
            mediaAdapter.assignPath(mediaPath);
        }
    }

    /**
     * For each item in the tab's list, takes the position of an item in fragment 0's list that has
     * the same path and the same state. If several items match, the last one wins, and unmatched
     * items keep their own position. The tab's list objects are changed in place and then
     * returned.
     */
    private List<MediaData> mergeSelectedPositions(MediaFragment mediaFragment) {
        List<MediaData> newMediaList = mediaFragment.getMediaManager().getMediaList();
        List<MediaData> oldMediaList = getCurrentMediaList();
        for (MediaData mediaData : newMediaList) {
            for (MediaData oldMediaData : oldMediaList) {
                if (oldMediaData.getPath().equals(mediaData.getPath()) && oldMediaData.isState() == mediaData.isState()) {
                    mediaData.setPosition(oldMediaData.getPosition());
                }
            }
        }
        return newMediaList;
    }

    /**
     * Fragment 0's list serves as the reference selection; this returns an empty list while its
     * manager is null.
     */
    public List<MediaData> getCurrentMediaList() {
        MediaFragment mediaFragment = (MediaFragment) fragments.get(0);
        if (mediaFragment != null) {
            MediaManager manager = mediaFragment.getMediaManager();
            if (manager != null) {
                return manager.getMediaList();
            }
        }
        return new ArrayList<>();
    }

    /**
     * True only for an existing file whose lowercased extension belongs to one of Matisse's video
     * MIME types; empty paths and missing files give false.
     */
    private static boolean isVideoFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        String ext = FileUtils2.getFileExtension(path).toLowerCase();
        if (ext == null) {
            return false;
        }
        Set<MimeType> videoSets = MimeType.ofVideo();
        for (MimeType vm : videoSets) {
            Set<String> exts = vm.mExtensions;
            if (exts.contains(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing for a tab whose manager is still null.
     */
    private void refreshFragmentMedia(int index) {
        MediaFragment mediaFragment = (MediaFragment) fragments.get(index);
        if (mediaFragment.getMediaManager() == null) {
            return;
        }
        List<MediaData> data = mergeSelectedPositions(mediaFragment);
        mediaFragment.getMediaManager().setMediaList(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to every tab fragment.
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onTotalNumChangeForActivity(List list, Object obj) {
        // obj is the reporting tab's index and must be 0, 1 or 2 to fit mediaCounts.
        int index = (int) obj;
        mediaCounts[index] = list.size();
        for (int i = 0; i < fragments.size(); i++) {
            if (i != index) {
                MediaFragment fragment = (MediaFragment) fragments.get(i);
                // Every other tab mirrors the reporting tab's selection.
                fragment.syncSelection(list, index);
            }
        }
        // Hand over the newly selected item, or else the first one that was deselected
        List<MediaData> currentMediaList = getCurrentMediaList();
        // Each current item is removed from the snapshot, and the first one not found there is new
        // and handled at once. For example, snapshot [A, B] and current [A, B, C] hands over C.
        for (MediaData mediaData : currentMediaList) {
            if (!lastMediaList.remove(mediaData)){
                handleSelectedMedia(mediaData.getPath());
                lastMediaList.clear();
                break;
            }
        }
        // Any snapshot items left over were deselected. With snapshot [A, B] and current [A], B
        // remains and is handed over.
        if (!lastMediaList.isEmpty()) {
            MediaData mediaData = lastMediaList.get(0);
            handleSelectedMedia(mediaData.getPath());
        }
        lastMediaList.clear();
        // The snapshot is refreshed on every call, so the next change is diffed against this one.
        lastMediaList.addAll(currentMediaList);
    }

    @Override
    public void onViewClick(CustomPopWindow window, View view) {
    }
}
