/*
 * Builds a tabbed pager of sound-effect tags, fetched once per view on the first resume through
 * LazyLoadFragment. Each tag becomes a SoundListFragment page keyed by the tag's numeric id. Every
 * page shares this fragment's listener. The request is kept as a Disposable and cancelled when the
 * view goes.
 */
package com.brareto.simple_music_selector.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brareto.network.Http;
import com.brareto.network.template.result.SecondSubscribe;
import com.brareto.simple_music_selector.databinding.OnlineMusicSelectBinding;
import com.brareto.simple_music_selector.MusicSelectDialog.OnMusicSelectedListener;
import com.brareto.simple_music_selector.model.MusicSelectorInterface;
import com.brareto.simple_music_selector.model.ResponseSoundTag;
import com.brareto.ui.adapter.TabPagerAdapter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SoundTagFragment extends LazyLoadFragment {

    private OnlineMusicSelectBinding binding;
    private OnMusicSelectedListener listener;
    /**
     * Set by loadData and disposed in onDestroyView.
     */
    private Disposable tagRequest;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = OnlineMusicSelectBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pages that are already created keep the reference they got from newInstance; only this
        // field is cleared.
        listener = null;
    }

    /**
     * A tag request still running is dropped with the view; the next view loads the tags again on
     * its first resume.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (tagRequest != null) {
            tagRequest.dispose();
        }
    }

    @Override
    protected void loadData() {
        // The values 1 and 100 are fixed; subscribeWith returns the subscriber, so it can be
        // stored and later disposed.
        tagRequest = Http.create(MusicSelectorInterface.class).getSoundTag(1, 100).subscribeWith(new SecondSubscribe<List<ResponseSoundTag>>() {
            @Override
            protected void onResult(List<ResponseSoundTag> list) {
                showSoundTags(list);
            }
        });
    }

    private void showSoundTags(List<ResponseSoundTag> list) {
        List<Pair<String, Fragment>> tabList = new ArrayList<>();
        for (ResponseSoundTag tag : list) {
            // The int id is passed as text, for example 12 becomes "12", to match the string
            // argument SoundListFragment reads.
            tabList.add(Pair.create(tag.name, SoundListFragment.newInstance(Integer.toString(tag.id), listener)));
        }
        // A limit equal to the tab count keeps every page, and any sound it has downloaded and
        // selected, alive while switching tabs.
        binding.viewPager.setOffscreenPageLimit(list.size());
        // The child fragment manager ties the pages to this fragment's lifecycle.
        binding.viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), tabList));
        binding.tabLayout.setupWithViewPager(binding.viewPager);
    }

    public static SoundTagFragment newInstance(OnMusicSelectedListener listener) {
        SoundTagFragment fragment = new SoundTagFragment();
        fragment.listener = listener;
        return fragment;
    }
}
