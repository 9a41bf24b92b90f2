/*
 * Builds a tabbed pager of online music tags. As soon as a view exists, it requests the tag list.
 * The reply creates one MusicByTagFragment per tag, and each page shares this fragment's listener.
 * The request is kept as a Disposable so that destroying the view cancels a reply that would
 * otherwise reach the binding of a view that is gone.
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
import com.brareto.simple_music_selector.model.ResponseMusicTag;
import com.brareto.ui.adapter.TabPagerAdapter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MusicTagFragment extends Fragment {

    private OnlineMusicSelectBinding binding;
    private OnMusicSelectedListener listener;
    /**
     * Set by requestMusicTags and disposed in onDestroyView.
     */
    private Disposable tagRequest;

    public static MusicTagFragment newInstance(OnMusicSelectedListener listener) {
        MusicTagFragment musicTagFragment = new MusicTagFragment();
        musicTagFragment.listener = listener;
        return musicTagFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    /**
     * A tag request still running is dropped with the view; the next view requests the tags again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (tagRequest != null) {
            tagRequest.dispose();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = OnlineMusicSelectBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unlike the lazy pages, the tags are requested again for every new view, not on resume.
        requestMusicTags();
    }

    private void requestMusicTags() {
        // subscribeWith returns the subscriber itself, which is why it can be stored as the
        // Disposable.
        tagRequest = Http.create(MusicSelectorInterface.class).getMusicTag().subscribeWith(new SecondSubscribe<List<ResponseMusicTag>>() {
            @Override
            protected void onResult(List<ResponseMusicTag> list) {
                showTags(list);
            }
        });
    }

    private void showTags(List<ResponseMusicTag> tags) {
        List<Pair<String, Fragment>> tabList = new ArrayList<>();
        for (ResponseMusicTag tag : tags) {
            // The tag's tagName becomes the tab title, and its tag value becomes the id given to
            // the page.
            tabList.add(Pair.create(tag.tagName, MusicByTagFragment.newInstance(tag.tag, listener)));
        }
        // The child fragment manager ties the pages to this fragment's lifecycle.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabList);
        // A limit equal to the tag count keeps every page alive once it is made, so a page keeps
        // its loaded list while the user moves between tabs.
        binding.viewPager.setOffscreenPageLimit(tags.size());
        binding.viewPager.setAdapter(pagerAdapter);
        // The tab titles come from the pager adapter built from tabList.
        binding.tabLayout.setupWithViewPager(binding.viewPager);
    }
}
