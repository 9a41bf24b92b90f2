/*
 * Builds sound-effect tabs: it requests the first page of up to 100 sound tags, then creates one
 * SoundSelectFragment per tag from the tag's id and name. The tag and fragment lists are shared
 * with the pager adapter, so the response refills both and one notify rebuilds the pages.
 * Visibility hints are passed down to the child pages.
 */
package com.valtara.timeline.adapter2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.TimeListResult1;
import com.valtara.timeline.bean.api.SoundTag;
import com.valtara.timeline.net.ResultJavaObserver;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.util.PostBodyUtils;

import java.util.ArrayList;
import java.util.List;

public class SoundTagFragment extends Fragment {
    private ViewPager viewPager;
    private SoundTagPagerAdapter pagerAdapter;
    private List<SoundTag> soundTags = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the online music layout, so the same tab and pager ids apply.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_online_music_select, null);
        XTabLayout tabLayout = v.findViewById(R.id.tl_online_music_titles);
        viewPager = v.findViewById(R.id.vp_music_list);
        pagerAdapter = new SoundTagPagerAdapter(getChildFragmentManager(), soundTags, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parameter map is static and shared, so it is emptied first to keep keys from earlier
        // requests out of this body.
        PostBodyUtils.pamas.clear();
        PostBodyUtils.pamas.put("pageNum", 1);
        // Page 1 with size 100 asks for the first 100 tags in one request.
        PostBodyUtils.pamas.put("pageSize", 100);
        TimelineApi.getSoundEffectTags(PostBodyUtils.getBody(PostBodyUtils.pamas)).subscribe(new ResultJavaObserver<TimeListResult1<SoundTag>>() {

            @Override
            public void onResult(TimeListResult1<SoundTag> timeListResult) {
                super.onResult(timeListResult);
                if (timeListResult.data != null) {
                    com.brareto.utils_standard.util.LogUtils.debug("data==========" + timeListResult.data);
                    // The lists are replaced rather than appended to, so a repeated load does not
                    // duplicate tabs.
                    soundTags.clear();
                    soundTags.addAll(timeListResult.data);
                    fragments.clear();
                    for (SoundTag tag : soundTags) {
                        // Built in the same loop as soundTags, so titles and pages line up by
                        // index.
                        fragments.add(SoundSelectFragment.newInstance(tag.getId(), tag.getName()));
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
            // Only pages the child manager already holds get the hint; before attach,
            // getChildFragmentManager throws IllegalStateException and the hint is not passed
            // down.
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            for (Fragment childFragment : fragments) {
                childFragment.setUserVisibleHint(isVisibleToUser);
            }
        } catch (IllegalStateException e) {
        }
    }

    private static class SoundTagPagerAdapter extends FragmentStatePagerAdapter {
        private List<SoundTag> soundTags;
        private List<Fragment> fragments;

        public SoundTagPagerAdapter(FragmentManager fm, List<SoundTag> soundTags, List<Fragment> fragments) {
            super(fm);
            this.soundTags = soundTags;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // Zero until the tag response arrives.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A null tag gives an empty title.
            return soundTags.get(position) == null ? "" : soundTags.get(position).getName();
        }
    }
}
