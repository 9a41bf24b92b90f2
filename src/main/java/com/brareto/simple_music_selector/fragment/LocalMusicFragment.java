/*
 * Shows the songs found on the device in a plain vertical list. The list is loaded from the
 * content resolver the first time the page resumes with a view. Tapping a row plays its file
 * through one MusicPlayer2, which is stopped before each new file and released whenever the page
 * pauses. A child click on a row hands the row's title and local path to the listener given to
 * newInstance. addExtractedItem puts a new entry at the top and uses the adapter and list view, so
 * it works only after onViewCreated.
 */
package com.brareto.simple_music_selector.fragment;

import android.content.ContentResolver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brareto.simple_music_selector.adapter.MusicSelectAdapter;
import com.brareto.simple_music_selector.MusicSelectDialog.OnMusicSelectedListener;
import com.brareto.simple_music_selector.media.LocalMusicLoader2;
import com.brareto.simple_music_selector.media.MusicPlayer2;
import com.brareto.simple_music_selector.model.MusicInfo;
import com.brareto.simple_music_selector.model.ResponseMusic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class LocalMusicFragment extends LazyLoadFragment {

    private RecyclerView recyclerView;
    private MusicSelectAdapter adapter;
    private OnMusicSelectedListener listener;
    /**
     * One player serves every row of this page; playFile stops it before each play, so only one
     * file sounds at a time.
     */
    private MusicPlayer2 player = new MusicPlayer2();

    /**
     * The listener is kept in a field, not in the arguments bundle.
     */
    public static LocalMusicFragment newInstance(OnMusicSelectedListener listener) {
        LocalMusicFragment fragment = new LocalMusicFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a context no view is made, and onViewCreated is not called for a null view.
        if (getContext() == null) return null;
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        return recyclerView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the listener cleared, onSongClick does nothing for any click that arrives after
        // destroy.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback does not go on while the page is paused.
        player.release();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created here, before the first resume, so loadData always finds it ready
        // to fill; rows call playFile with their path.
        adapter = new MusicSelectAdapter(this::playFile);
        adapter.setOnItemChildClickListener((adapter, view1, position) -> onSongClick(adapter, view1, position));
        recyclerView.setAdapter(adapter);
    }

    private void onSongClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter passed to the callback is ignored; the item is read from this fragment's
        // adapter by position.
        ResponseMusic item = this.adapter.getItem(position);
        if (listener != null) {
            listener.onSelected(item.title, item.localFilePath);
        }
    }

    @Override
    protected void loadData() {

        // requireNonNull throws if the fragment has no context when the load runs.
        ContentResolver contentResolver = Objects.requireNonNull(getContext()).getContentResolver();

        LocalMusicLoader2 localMusicLoader2 = new LocalMusicLoader2(contentResolver);

        List<MusicInfo> musicList = localMusicLoader2.getMusicList();

        List<ResponseMusic> localFiles = new ArrayList<>();

        // Each MusicInfo is copied into a ResponseMusic so local rows use the same row type as the
        // online lists; an empty scan gives an empty list.
        for (MusicInfo info : musicList) {
            ResponseMusic music = new ResponseMusic();
            music.title = info.getTitle();
            music.artistName = info.getArtist();
            music.localFilePath = info.getFilePath();
            localFiles.add(music);
        }

        adapter.setList(localFiles);
    }

    public void addExtractedItem(String localFilePath) {
        // The title is the fixed prefix followed by the local time as yyyy-MM-dd HH:mm:ss, so two
        // entries added within the same second get the same title.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        ResponseMusic music = new ResponseMusic();
        music.localFilePath = localFilePath;
        music.artistName = "匿名";
        music.title = "视频提取" + sdf.format(System.currentTimeMillis());
        adapter.setAnimationEnable(true);
        // Inserting at index 0 and then scrolling to 0 keeps the new entry in sight at the top.
        adapter.addData(0, music);
        recyclerView.scrollToPosition(0);
    }

    private void playFile(String file) {
        // Stopping first ends any file already playing before the new one starts.
        player.stop();
        player.play(file);
    }
}
