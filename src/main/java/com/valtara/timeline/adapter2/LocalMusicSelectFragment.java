/*
 * Lets the user pick background music in one of two modes set by the "musicType" argument: mode 0
 * lists tracks from LocalMusicLoader plus audio pulled out of a picked video, and any other mode
 * fetches the first page of online tracks for a MusicTag. Rows live in musicItems, and the adapter
 * uses that same list, so every load appends there and then notifies the adapter. Tapping a local
 * row toggles preview playback through one MusicPlayer, while tapping an online row downloads the
 * file first and then plays it. The use button marks the row selected and posts event 258 with the
 * track, and event 257 from the bus clears the selection.
 */
package com.valtara.timeline.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syriRa.VCore.net.download.DownloadManager;
import com.syrira.common.utils.util.ToastUtils2;
import com.brareto.route.ServiceRouter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.MusicInfo;
import com.valtara.timeline.bean.TimeListResult1;
import com.valtara.timeline.bean.api.Music;
import com.valtara.timeline.bean.api.MusicTag;
import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.controller.music.LocalMusicLoader;
import com.valtara.timeline.net.ResultJavaObserver;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.util.MusicPlayer;
import com.valtara.timeline.util.ffmpeg.FfmpegToolsNew;
import com.valtara.timeline.util.ffmpeg.MovieGeneratorProgressCallbackNew;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalMusicSelectFragment extends Fragment {
    private RecyclerView musicList;
    private MusicAdapter adapter;
    /**
     * The fragment instance outlives its view, so this list survives view recreation;
     * onViewCreated checks whether it is empty to avoid loading twice.
     */
    private List<MusicInfo> musicItems = new ArrayList<>();
    /**
     * One player serves every row; it is stopped when the page becomes invisible or hidden, and
     * released in onPause.
     */
    private MusicPlayer player = new MusicPlayer();
    private int musicType; //0 本地视频+本地音乐 //1 线上音乐
    private MusicTag musicTag;
    private RelativeLayout extractLayout;

    /**
     * These three picker limits are never reassigned, so the video picker always asks for exactly
     * one video and accepts any length.
     */
    private int maxSelectable = 1; // 最多可选视频数量
    private int minSelectable = 1; // 最少可选视频数量
    private long minTimeSelectableMs = 0; // 可选视频的最短时长（毫秒）

    /**
     * Kept so onDestroyView can cancel an online request that is still in flight.
     */
    private Disposable requestDisposable;

    public LocalMusicSelectFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments were set, as newInstance does; a missing key falls back to mode 0, and
        // a missing tag to null.
        musicType = getArguments().getInt("musicType",0);
        musicTag = getArguments().getParcelable("musiceTag");
    }

    /**
     * Builds the arguments that onCreate reads back; a null tag is left out, so onCreate reads
     * null and the online branch then loads nothing.
     */
    public static LocalMusicSelectFragment newInstance(int type, MusicTag musicTag) {
        LocalMusicSelectFragment musicSelectFragment = new LocalMusicSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("musicType",type);
        if(musicTag!=null){
            bundle.putParcelable("musiceTag",musicTag);
        }
        musicSelectFragment.setArguments(bundle);
        return musicSelectFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_local_music_select, null);
        musicList = v.findViewById(R.id.rv_music_select_list);
        extractLayout = v.findViewById(R.id.rl_music_from_video);
        // initView must run before onViewCreated loads data, because the online callback calls
        // adapter.notifyDataSetChanged.
        initView();
        // Guarded because onCreateView runs again each time the view is recreated, and the
        // unregister only happens in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated view reuses the list that already holds rows, so loading again would
        // duplicate them.
        if(!musicItems.isEmpty()){
            return;
        }
        if(musicType==0){
            // Local tracks are read synchronously on the main thread from the content resolver.
            LocalMusicLoader loader = new LocalMusicLoader(getContext().getContentResolver());
            musicItems.addAll(loader.getMusicList());
        } else {
            if(musicTag!=null) {
                // Requests page 1 for this tag; each returned Music becomes a MusicInfo of type 1,
                // so tapping it goes through downloadMusic rather than direct playback.
                requestDisposable = TimelineApi.getMusic(musicTag.getTag(), 1)
                        .subscribeWith(new ResultJavaObserver<TimeListResult1<Music>>() {
                            @Override
                            public void onResult(TimeListResult1<Music> musicTimeListResult1) {
                                super.onResult(musicTimeListResult1);
                                // A null data list leaves the rows unchanged, so the empty view
                                // stays visible.
                                if (musicTimeListResult1.data != null) {
                                    com.brareto.utils_standard.util.LogUtils.debug("data==========" + musicTimeListResult1.data);
                                    for (Music music : musicTimeListResult1.data) {
                                        MusicInfo item = new MusicInfo();
                                        item.setMusicType(1); //0 本地视频+本地音乐 //1 线上音乐
                                        item.setM_id(music.getId());
                                        item.setTitle(music.getTitle());
                                        item.setArtist(music.getArtistName());
                                        item.setUrlMusic(music.getUrlMusic());
                                        item.setUrlPic(music.getUrlPic());
                                        musicItems.add(item);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
            }
        }

    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops a late response from appending rows and notifying an adapter after
        // the view is gone.
        if(requestDisposable!=null && !requestDisposable.isDisposed()){
            requestDisposable.dispose();
        }
        if(EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stops the preview when the pager page goes out of view; the parent pager fragment passes
        // its own hint down, so this also fires when the parent page is left.
        if (!isVisibleToUser) {
            player.stop();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Does the same for show and hide transactions.
        if (hidden) {
            player.stop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NotifyEvent event) {
        switch (event.getCode()) {
            // Event 257 clears the selected row without posting anything back.
            case 257: {
                adapter.selectMusic(null);
            }
        }
    }

    private void initView() {
        musicList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the same list instance, so later additions only need a notify call.
        adapter = new MusicAdapter(R.layout.item_music_select, musicItems);
        View RVemptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_local_music, null);
        adapter.setEmptyView(RVemptyView);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                // Position i indexes musicItems directly, which matches the adapter rows because
                // both use the same list.
                MusicInfo musicInfo = musicItems.get(i);
                // Local rows already have a file path, while online rows need downloading first.
                if(musicInfo.getMusicType()==0){  //0 本地视频+本地音乐 //1 线上音乐
                    togglePlay(musicInfo);
                }else {
                    downloadMusic(musicInfo);
                }

            }
        });
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Only the use button is handled; event 258 carries the chosen track under the key
                // "select_music".
                if (view.getId() == R.id.btn_music_use) {
                    MusicInfo musicInfo = musicItems.get(i);
                    adapter.selectMusic(musicInfo);
                    EventBus.getDefault().post(new NotifyEvent(258).put("select_music", musicInfo));
                }
            }
        });
        musicList.setAdapter(adapter);
        extractLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both storage permissions must be granted before the picker opens; if either is
                // refused, the click does nothing.
                RxPermissions rxpermissions = new RxPermissions(LocalMusicSelectFragment.this);
                rxpermissions.request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if(aBoolean){
                                    // Request code 1 here is the only one onActivityResult
                                    // handles.
                                    Matisse.from(LocalMusicSelectFragment.this)
                                            .choose(MimeType.ofVideo())
                                            .showSingleMediaType(true)
                                            .countable(true)
                                            .maxSelectable(maxSelectable)
                                            .minSelectable(minSelectable)
                                            .thumbnailScale(0.85f)
                                            .minTimeSelectableMs(minTimeSelectableMs)
                                            .originalEnable(false)
                                            .imageEngine(new GlideEngine())
                                            .theme(R.style.Matisse_Dracula)
                                            .forResult(1);
                                }
                            }
                        });
            }
        });
    }

    /**
     * If the tapped row was already selected, playback stops; otherwise it starts only when
     * selectMusic returns a non-null selection. For example, tapping row A twice plays A and then
     * stops it, and tapping A then B plays B's file when selectMusic returns B.
     */
    private void togglePlay(MusicInfo musicInfo) {
        MusicInfo oldMusic = adapter.getSelectedMusic();
        MusicInfo nowMusic = adapter.selectMusic(musicInfo);
        if (musicInfo == oldMusic) {
            player.stop();
        } else {
            if (nowMusic != null) {
                player.play(musicInfo.getFilePath());
            }
        }
    }

    private DownloadManager downloader;
    private void downloadMusic(MusicInfo musicInfo) {
        String playRrl = musicInfo.getUrlMusic();
        String fileName = musicInfo.getTitle()+".mp3";
        // The target name is the title plus ".mp3" in one fixed folder, so two tracks with the
        // same title map to the same path.
        final String filePath = "/sdcard/1/"+fileName;
        // Comparing canonical paths rejects titles whose separators or ".." segments would place
        // the file outside the folder; such taps are silently ignored.
        if (!isInsideDir(new File("/sdcard/1/"), new File(filePath))) {
            return;
        }
        // Created on the first download and reused afterwards.
        if(downloader==null){
            downloader = new DownloadManager(getActivity());
        }
        DownloadManager.DownloadItem downloadItem = new DownloadManager.DownloadItem();
        downloadItem.setUrl(playRrl);
        downloadItem.setFilePath(filePath);
        downloader.download(downloadItem,new DownloadManager.DownloadCallback() {
            @Override
            public void onSuccess() {
                // getDurationMs returns milliseconds, so multiplying by 1000 stores microseconds;
                // a 3-minute file gives 180000 ms, stored as 180000000. A file whose length cannot
                // be read gives 0.
                long duration = getDurationMs(filePath) * 1000;
                musicInfo.setDuration(duration);
                // The trim end is set to the full length, so the whole track is the default range.
                musicInfo.setTrimOut(duration);
                musicInfo.setFilePath(filePath);
                adapter.notifyDataSetChanged();
                // Playback is toggled only after the file path is set, since togglePlay plays
                // getFilePath().
                togglePlay(musicInfo);
            }
        });
    }

    /**
     * Appending the separator stops a sibling folder whose name only starts with the same text
     * from matching; for example, "music2/x" does not start with "music/". Any IOException counts
     * as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        player.release();
    }


    /**
     * Creates the folder and its parents when absent, and returns the File whether or not creation
     * succeeded.
     */
    public File ensureDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Converts milliseconds to seconds, so 90500 ms gives 90.5; the result is 0 when the duration
     * cannot be read.
     */
    public float getMediaDurationSec(String path) {
        return getMediaDurationMs(path) / 1000f;
    }

    /**
     * An empty or null path returns 0 at once, and an IOException from setDataSource or prepare
     * also returns 0; the finally block releases the player in every case.
     */
    public int getMediaDurationMs(String path) {
        if(TextUtils.isEmpty(path)){
            return 0;
        }
        MediaPlayer mediaplayer = new MediaPlayer();
        try {
            //设置文件路径
            mediaplayer.setDataSource(path);
            //进入就绪状态
            mediaplayer.prepare();
            //调用该方法以毫秒为单位返回媒体文件的一个总时间
            return mediaplayer.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        } finally {
            mediaplayer.release();
        }
    }

    public String getCacheDir() {
        // Side effect: this is the only place storageRoot is set.
        storageRoot = Environment.getExternalStorageDirectory() + "/vcore";
        String cacheRoot;
        // Prefers the app's external cache directory and falls back to the shared external storage
        // root when getExternalCacheDir returns null, as it does when storage is not mounted.
        File externalCacheDir = ServiceRouter.getInstance().getAppService().getAppContext().getExternalCacheDir();
        if (externalCacheDir != null) {
            cacheRoot = externalCacheDir.getAbsolutePath() + "/file_cache";
        } else {
            cacheRoot = storageRoot + "/file_cache";
        }
        ensureDir(cacheRoot);
        return cacheRoot;
    }

    private String storageRoot;
    /**
     * 根据uri获取路径
     *
     * @param uri       uri地址
     * @return 实际文件路径
     */
    public String queryFilePath(Uri uri, String _where) {
        // Reads the DATA column of the first matching row; returns null when the query gives no
        // cursor or no rows.
        String path = null;
        Cursor cursor = ServiceRouter.getInstance().getAppService().getAppContext().
                getContentResolver().query(uri, null,
                _where, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The DATA column name is shared across MediaStore tables, so the images constant
                // also resolves a video URI.
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return path;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 1:
                    // Only the first selected URI is used, matching the picker's single-selection
                    // limit.
                    List<Uri> result = Matisse.obtainResult(data);
                    if(result!=null){
                        String realFilePath = queryFilePath(new ArrayList<>(result).get(0), null);
                        float mediaDurationSec = getMediaDurationSec(realFilePath);
                        // An unreadable file gives 0 and is also skipped; a 299.9 s video passes,
                        // while a 300 s one does not.
                        if(mediaDurationSec > 0 && mediaDurationSec < 300){ //过滤5分钟以上视频
                            // The millisecond timestamp keeps each extracted file name distinct
                            // across runs.
                            String path = getCacheDir() + "/" + System.currentTimeMillis() + ".wav";
                            FfmpegToolsNew.extractAudioFromVideo(getContext(), realFilePath, path, new MovieGeneratorProgressCallbackNew() {
                                @Override
                                public void onBegin() {

                                }

                                @Override
                                public void onProgress(float progress) {

                                }

                                @Override
                                public void onFail(int errorCode) {
                                    ToastUtils2.showShort("音频提取失败");
                                }

                                @Override
                                public void onFinish(File videoFile, float duration) {
                                    long now = System.currentTimeMillis();
                                    String nowData = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(String.valueOf(now))));
                                    // The capture time is both the id and the title suffix; a run
                                    // at 14:05:09 gives a title ending in "14:05:09".
                                    MusicInfo musicInfo = new MusicInfo(now, "视频提取"+nowData);
                                    musicInfo.setImagePath("");
                                    musicInfo.setDuration(getDurationMs(path) * 1000);
                                    musicInfo.setSize(100);
                                    musicInfo.setArtist("匿名");
                                    musicInfo.setFileUrl(path);
                                    musicInfo.setExoplayerPath(path);
                                    // Type 0 makes a tap on this row play the file directly
                                    // instead of downloading.
                                    musicInfo.setMusicType(0);
                                    musicInfo.setTrimIn(0);
                                    musicInfo.setTrimOut(musicInfo.getDuration());
                                    musicInfo.setFilePath(path);
                                    // The newest extraction is inserted at index 0, so it shows at
                                    // the top.
                                    musicItems.add(0,musicInfo);
                                    adapter.notifyDataSetChanged();
                                    ToastUtils2.showShort("音频提取成功");
                                }
                            });
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Reads the container duration in milliseconds; any failure, including missing metadata,
     * returns 0, and release errors are swallowed so they cannot replace the result.
     */
    public long getDurationMs(String videoPath) {
        MediaMetadataRetriever retr=new MediaMetadataRetriever();
        try {
            retr.setDataSource(videoPath);
            return Long.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
        finally {
            try {
                retr.release();
            } catch (Exception ignored) {
            }
        }
    }
}
