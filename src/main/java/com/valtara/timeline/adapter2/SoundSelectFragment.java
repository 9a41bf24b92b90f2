package com.valtara.timeline.adapter2;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syriRa.VCore.net.download.DownloadManager;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.TimeListResult1;
import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.bean.media.SoundInfo;
import com.valtara.timeline.net.ResultJavaObserver;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.util.MusicPlayer;
import com.valtara.timeline.util.PostBodyUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SoundSelectFragment extends Fragment {
    private RecyclerView recyclerView;
    private SoundSelectAdapter adapter;
    private List<SoundInfo> sounds = new ArrayList<>();
    private int tagId;
    private MusicPlayer player = new MusicPlayer();
    private DownloadManager downloader;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagId = getArguments().getInt("tagId",0);
        String tagName = getArguments().getString("tagName","");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.fragment_sound_select,null);
        recyclerView = view.findViewById(R.id.rv_sound_select_list);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView(){
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SoundSelectAdapter(R.layout.item_sound_select,sounds);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                SoundInfo sound = sounds.get(position);
                if (sound.getDownload()){
                    togglePlay(sound);
                }else {
                    downloadSound(sound);
                }
            }
        });
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.btn_sound_use){
                    SoundInfo sound = sounds.get(position);
                    SoundSelectFragment.this.adapter.toggleSelection(sound);
                    EventBus.getDefault().post(new NotifyEvent(265).put("select_sound",sound));
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PostBodyUtils.pamas.clear();
        PostBodyUtils.pamas.put("pageNum",1);
        PostBodyUtils.pamas.put("pageSize",100);
        PostBodyUtils.pamas.put("tagId",tagId);
        TimelineApi.getSoundEffects(PostBodyUtils.getBody(PostBodyUtils.pamas))
                .subscribe(new ResultJavaObserver<TimeListResult1<SoundInfo>>(){
                    @Override
                    public void onResult(TimeListResult1<SoundInfo> result) {
                        super.onResult(result);
                        if (result.data != null){
                            sounds.addAll(result.data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    public static SoundSelectFragment newInstance(int tagId,String tagName){
        SoundSelectFragment fragment = new SoundSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tagId",tagId);
        bundle.putString("tagName",tagName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser){
            player.stop();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden){
            player.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        player.release();
    }

    private void downloadSound(SoundInfo sound){
        String sourceUrl = sound.getSourceUrl();
        String fileName = sound.getName() + "";
        final String filePath = "/sdcard/1/"+fileName;
        if (!isInsideFolder("/sdcard/1/", filePath)){
            return;
        }
        if (downloader == null){
            downloader = new DownloadManager(getActivity());
        }
        DownloadManager.DownloadItem item = new DownloadManager.DownloadItem();
        item.setUrl(sourceUrl);
        item.setFilePath(filePath);
        downloader.download(item,new DownloadManager.DownloadCallback(){
            @Override
            public void onSuccess() {
                long duration = readDuration(filePath);
                sound.setM_duration(duration * 1000);
                sound.setM_filePath(filePath);
                sound.setDownload(true);
                adapter.notifyDataSetChanged();
                togglePlay(sound);
            }
        });
    }

    private static boolean isInsideFolder(String folder, String path){
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    // Stops playback when the tapped sound was already selected, otherwise plays it
    private void togglePlay(SoundInfo sound){
        SoundInfo playingSound = adapter.getSelectedSound();
        SoundInfo selectedSound = adapter.toggleSelection(sound);

        if (sound == playingSound){
            player.stop();
        }else if (selectedSound != null){
            player.play(sound.getM_filePath());
        }
    }

    private long readDuration(String musicPath) {
        long duration = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(musicPath);
            String durationstr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Long.valueOf(durationstr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return duration;
    }

}
