/*
 * Lists the songs of one online tag, whose id travels in the arguments bundle under "tagId". The
 * list is fetched once per view, on the first resume, and shown in an adapter that has an
 * empty-state view. Tapping a row plays it through a player that is stopped when the page is
 * hidden and released when it pauses. A child click passes the row's title and local path to the
 * listener.
 */
package com.brareto.simple_music_selector.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brareto.network.Http;
import com.brareto.network.template.result.SecondSubscribe;
import com.brareto.simple_music_selector.R;
import com.brareto.simple_music_selector.adapter.MusicSelectAdapter;
import com.brareto.simple_music_selector.databinding.LocalMusicSelectBinding;
import com.brareto.simple_music_selector.MusicSelectDialog.OnMusicSelectedListener;
import com.brareto.simple_music_selector.media.MusicPlayer2;
import com.brareto.simple_music_selector.model.MusicSelectorInterface;
import com.brareto.simple_music_selector.model.ResponseMusic;

import java.util.List;

public class MusicByTagFragment extends LazyLoadFragment {

    private LocalMusicSelectBinding binding;
    private MusicSelectAdapter adapter;
    private OnMusicSelectedListener listener;

    public static MusicByTagFragment newInstance(String tagId, OnMusicSelectedListener listener) {
        Bundle args = new Bundle();
        // This key must match the one read back in requestMusicList.
        args.putString("tagId", tagId);
        MusicByTagFragment fragment = new MusicByTagFragment();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated without a parent; it is returned here and attached by the fragment
        // machinery.
        binding = LocalMusicSelectBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding only stops the sound; the player is released in onPause.
            player.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        player.release();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView creates the adapter that loadData fills, and loadData runs only on the first
        // resume, which comes after this.
        initView();
    }

    @Override
    protected void loadData() {
        requestMusicList();
    }

    // 音乐列表一页拉完
    private void requestMusicList() {
        String tagId = getArguments().getString("tagId");
        // The values 1 and 100 are fixed and no further request follows, so the list holds
        // whatever this single response returns.
        Http.create(MusicSelectorInterface.class).getMusicList(tagId, 1, 100).subscribe(new SecondSubscribe<List<ResponseMusic>>() {

            @Override
            protected void onResult(List<ResponseMusic> musicList) {
                // setList replaces any earlier rows; an empty result shows the empty view set in
                // initView.
                adapter.setList(musicList);
            }
        });
    }

    private void initView() {
        adapter = new MusicSelectAdapter(this::playFile);
        // The root serves only for layout parameters, since attachToRoot is false; the adapter
        // shows this view while its list is empty.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.music_selector_empty_local_music, (ViewGroup) binding.getRoot(), false);
        adapter.setEmptyView(emptyView);
        adapter.setOnItemChildClickListener((adapter, view, position) -> onSongClick(adapter, view, position));
        binding.recyclerView.setAdapter(adapter);
    }

    private void onSongClick(BaseQuickAdapter adapter, View view, int position) {
        ResponseMusic item = this.adapter.getItem(position);
        if (listener != null) {
            listener.onSelected(item.title, item.localFilePath);
        }
    }

    /**
     * It is declared below the methods that use it, but as an instance field it is created with
     * the fragment, before any lifecycle call.
     */
    private final MusicPlayer2 player = new MusicPlayer2();

    private void playFile(String file) {
        player.stop();
        player.play(file);
    }
}
