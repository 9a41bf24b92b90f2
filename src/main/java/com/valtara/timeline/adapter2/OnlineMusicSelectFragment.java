/*
 * Shows online music as one tab per tag: the tags come from TimelineApi.getMusicTags, and each tag
 * gets a LocalMusicSelectFragment in online mode that loads that tag's tracks itself. The tag and
 * fragment lists are shared with the pager adapter, so the callback refills both and one notify
 * rebuilds the tabs. Each page change posts event 259 on the bus. Visibility hints are passed down
 * to the child pages so they can stop their previews.
 */
package com.valtara.timeline.adapter2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.TimeListResult1;
import com.valtara.timeline.bean.api.MusicTag;
import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.net.ResultJavaObserver;
import com.valtara.timeline.net.TimelineApi;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OnlineMusicSelectFragment extends Fragment {
    private ViewPager viewPager;
    private MusicTagPagerAdapter pagerAdapter;
    /**
     * Filled in the same loop as fragments, so index i of each list belongs to the same tab;
     * getPageTitle relies on that.
     */
    private List<MusicTag> tags = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_online_music_select, null);
        XTabLayout tabLayout = v.findViewById(R.id.tl_online_music_titles);
        viewPager = v.findViewById(R.id.vp_music_list);

        // The child manager is used because the pages are nested inside this fragment.
        pagerAdapter = new MusicTagPagerAdapter(getChildFragmentManager(), tags, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // Posted on every page selection, with no payload.
                EventBus.getDefault().post(new NotifyEvent(259));
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
        // Tab titles come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        ImageButton searchButton = v.findViewById(R.id.ib_online_music_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { }
        });

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TimelineApi.getMusicTags().subscribe(new ResultJavaObserver<TimeListResult1<MusicTag>>() {
            @Override
            public void onResult(TimeListResult1<MusicTag> musicTagTimeListResult1) {
                super.onResult(musicTagTimeListResult1);
                if (musicTagTimeListResult1.data != null) {
                    com.brareto.utils_standard.util.LogUtils.debug("data==========" + musicTagTimeListResult1.data);
                    // The lists are replaced rather than appended to, so a second response does
                    // not duplicate tabs.
                    tags.clear();
                    tags.addAll(musicTagTimeListResult1.data);
                    fragments.clear();
                    for (MusicTag tag : tags) {
                        // Type 1 puts each page on the online path, keyed by its tag.
                        fragments.add(LocalMusicSelectFragment.newInstance(1, tag));
                    }
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 将可见状态同步给所有子Fragment
        try {
            // Only pages the child manager already holds receive the hint. getChildFragmentManager
            // throws IllegalStateException before this fragment is attached; in that case the hint
            // is not passed down.
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            for (Fragment childFragment : fragments) {
                childFragment.setUserVisibleHint(isVisibleToUser);
            }
        } catch (IllegalStateException e) {
        }
    }

    private static class MusicTagPagerAdapter extends FragmentStatePagerAdapter {
        private List<MusicTag> tags;
        private List<Fragment> fragments;

        public MusicTagPagerAdapter(FragmentManager fm, List<MusicTag> tags, List<Fragment> fragments) {
            super(fm);
            this.tags = tags;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // The count follows the fragment list, which stays empty until the tags arrive.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position) == null ? "" : tags.get(position).getTagName();
        }
    }
}
