/*
 * Builds one MediaFragment per tab title, each filtered by the mode at the same index in
 * ModeIds.modes, and shows them in a ViewPager tied to the TabLayout. Each fragment reports
 * selection changes through onTotalNumChangeForActivity, which copies the list and pushes it back
 * into every MediaFragment, so all tabs mark the same picks. The import button follows the
 * selection size. Tapping it turns the picks into VideoInfo entries and either returns them or
 * starts TimelineActivity, then closes.
 */
package com.valtara.timeline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valtara.timeline.R;
import com.valtara.timeline.adapter.FragmentTitleAdapter;
import com.valtara.timeline.bean.draft.PIPDataArrayBean;
import com.valtara.timeline.bean.media.MediaData;
import com.valtara.timeline.config.CanvasConfig;
import com.valtara.timeline.config.ModeIds;
import com.valtara.timeline.listener.TotalNumListener;
import com.valtara.timeline.refactor.TimelineActivity;
import com.valtara.timeline.refactor.bean.VideoInfo;
import com.valtara.timeline.ui.fragment.MediaFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks the photos and videos of the timeline, in tabs of all media, videos and photos that share
 * one selection. By "visitMethod": 1001 opens the editor with them, 1002 returns them as
 * "videoList" (clips to append), 1003 picks one and returns it as "pipData".
 */
public class SelectMediaActivity extends AppCompatActivity implements TotalNumListener {
    /**
     * Replaced by a fresh copy on each report; while empty, the import button stays disabled.
     */
    private List<MediaData> selected = new ArrayList<>();
    private int visitMethod;
    private TextView importButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timeline_act_select_media);
        // Without the extra this falls back to 1001, which starts the editor.
        visitMethod = getIntent().getIntExtra("visitMethod", 1001);
        importButton = findViewById(R.id.startImport);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        importButton.setOnClickListener(this::onImportClicked);

        String[] titles = getResources().getStringArray(R.array.select_media);
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            Bundle args = new Bundle();
            // Tab i filters by ModeIds.modes[i], so the titles array must not be longer than that
            // array, or this index throws.
            args.putInt("media_type", ModeIds.modes[i]);
            // 1003 allows a single pick; the other modes pass -1.
            args.putInt("limitMediaCount", visitMethod == 1003 ? 1 : -1);
            MediaFragment fragment = new MediaFragment();
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        ViewPager viewPager = findViewById(R.id.vp_select_media);
        // Keeps every tab's fragment created, so getFragments in onTotalNumChangeForActivity
        // reaches all of them, not just the visible page and its neighbours.
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.setAdapter(new FragmentTitleAdapter(getSupportFragmentManager(), fragments, Arrays.asList(titles)));
        ((TabLayout) findViewById(R.id.tl_select_media)).setupWithViewPager(viewPager);
        // Sets the disabled state and zero count before any pick arrives.
        updateImportButton();
    }

    @Override
    public void onTotalNumChangeForActivity(List list, Object index) {
        // Copying means later changes to the fragment's own list do not alter this selection until
        // it reports again.
        selected = new ArrayList<>((List<MediaData>) list);
        // Every MediaFragment, including the one that reported, gets the same list; index must be
        // a non-null Integer, or the unboxing cast throws.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MediaFragment) {
                ((MediaFragment) fragment).syncSelection(selected, (int) index);
            }
        }
        updateImportButton();
    }

    private void updateImportButton() {
        importButton.setEnabled(!selected.isEmpty());
        // The string resource is formatted with the pick count as its argument.
        importButton.setText(getString(R.string.timeline_start_import, selected.size()));
    }

    private void onImportClicked(View view) {
        // Guards a tap while nothing is picked, since the list may be empty.
        if (selected.isEmpty()) {
            return;
        }
        ArrayList<VideoInfo> videos = new ArrayList<>();
        for (MediaData item : selected) {
            // The path fills both path arguments of VideoInfo; the duration is MediaData's, in
            // milliseconds.
            videos.add(new VideoInfo(item.getDuration(), item.getPath(), item.getPath()));
        }
        if (visitMethod == 1002) {
            setResult(RESULT_OK, new Intent().putExtra("videoList", videos));
        } else if (visitMethod == 1003) {
            PIPDataArrayBean pipData = new PIPDataArrayBean();
            // Only the first pick is used; this mode limits fragments to one pick.
            pipData.setVideoPath(selected.get(0).getPath());
            setResult(RESULT_OK, new Intent().putExtra("pipData", pipData));
        } else {
            // The first item's shape picks the frame: landscape, portrait or square.
            MediaData first = selected.get(0);
            // A 1920 by 1080 item gives 1, a 1080 by 1920 item gives 4, and equal sides give 2.
            int ratio = first.getWidth() > first.getHeight() ? 1 : first.getWidth() < first.getHeight() ? 4 : 2;
            // The frame's width and height come from CanvasConfig for that ratio code.
            Pair<Integer, Integer> size = CanvasConfig.sizeForRatio(ratio);
            Intent intent = new Intent(this, TimelineActivity.class);
            intent.putExtra(TimelineActivity.ARG_LIST_SER_VIDEOS, videos);
            intent.putExtra(TimelineActivity.ARG_INT_REAL_VIDEO_RATIO, ratio);
            intent.putExtra(TimelineActivity.ARG_INT_RESOLUTION_WIDTH, size.first);
            intent.putExtra(TimelineActivity.ARG_INT_RESOLUTION_HEIGHT, size.second);
            // Passes the caller's "type" extra on, 0 when it is absent.
            intent.putExtra(TimelineActivity.ARG_INT_TYPE, getIntent().getIntExtra("type", 0));
            startActivity(intent);
        }
        // Each non-empty import ends here, after a result is set or the editor is started.
        finish();
    }
}
