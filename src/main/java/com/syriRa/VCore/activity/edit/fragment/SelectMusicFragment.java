/*
 * Lists music found by the tag from getTitle() and an optional keyword, lets the user preview,
 * pause, download and pick tracks, and reports each action to the hosting SelectMusicActivity
 * through ResultListener.onResult3. The host receives the strings resumePlay-stop,
 * resumePlay-pause and resumePlay-start around playback changes, and a Music object when a track
 * is selected or finishes downloading. Playback goes through the shared SoundPlayer2 instance,
 * while the adapter's playing and downloading flags mirror that state in the grid. loadMusic fills
 * musicList page by page. search and pull-down reload page 1, and pull-up asks for pageIndex + 1.
 */
package com.syriRa.VCore.activity.edit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.SelectMusicActivity;
import com.syriRa.VCore.activity.edit.adapter.WebMusicListAdapter;
import com.syriRa.VCore.activity.edit.ResultListener;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.Music;
import com.syriRa.VCore.entity.SearMusicResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.view.DownLoadDialog;
import com.syriRa.VCore.view.HeaderGridView;
import com.syriRa.VCore.view.pullfresh.PullToRefreshBase;
import com.syriRa.VCore.view.pullfresh.PullToRefreshHeaderGridView;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.NetworkUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectMusicFragment extends BaseCompatFragment {

    /**
     * Tag for the download log lines.
     */
    public static final String TAG = SelectMusicFragment.class.getName();
    private Context context;
    private View rootView;
    private PullToRefreshHeaderGridView gridView;
    private WebMusicListAdapter adapter;
    /**
     * Shared with the adapter and changed in place by loadMusic, followed by notifyDataSetChanged.
     */
    private final ArrayList<Music> musicList = new ArrayList<>();

    /**
     * Last page loaded successfully; pull-up asks for the page after it.
     */
    private int pageIndex = 1;
    /**
     * Empty until search sets it. Every later load sends it again, including pull-down and
     * pull-up, so results stay filtered until the next search.
     */
    private String keyword = "";

    /**
     * Built once in onCreateView and shown again for each download.
     */
    private DownLoadDialog downloadDialog;
    private DownloadQueue downloadQueue;
    private DownloadRequest downloadRequest;

    private ResultListener callback;


    /**
     * Fetches one page for the current tag and keyword. With no network it shows a toast and
     * returns without ending the grid's refresh state.
     */
    private void loadMusic(final int page) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.showShort("亲，请检查您的网络");
            return;
        }
        RxSchedulers.applySchedulers(ApiClient.searchMusicByTag(getTitle(), keyword, page))
                .subscribe(new ResultObserver2<SearMusicResult>() {
                    @Override
                    public void onResult(SearMusicResult bean) {
                        dismissProgressDialog();
                        gridView.onRefreshComplete();
                        // Page 1 replaces the list and later pages append, so a new keyword from
                        // search does not mix with old results.
                        if (page == 1){
                            musicList.clear();
                        }
                        List<Music> list = bean.list;
                        musicList.addAll(list);
                        adapter.notifyDataSetChanged();
                        // Updated only on success, so a failed pull-up asks for the same page next
                        // time.
                        pageIndex = page;
                        // For page_index 2 of total_page 3 the grid allows both pulls; at 3 of 3
                        // only pull-down remains.
                        gridView.setMode(bean.page_index < bean.total_page ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissProgressDialog();
                        gridView.onRefreshComplete();
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        // Failure leaves the list and pageIndex unchanged and only ends the
                        // loading indicators.
                        dismissProgressDialog();
                        gridView.onRefreshComplete();
                    }
                });
    }

    /**
     * Stores the given context directly in the instance; no arguments Bundle is used.
     */
    public static SelectMusicFragment newInstance(Context context) {
        SelectMusicFragment fragment = new SelectMusicFragment();
        fragment.context = context;
        return fragment;
    }

    /**
     * Reloads from page 1, so results for the new keyword replace the old ones.
     */
    public void search(String key){
        keyword = key;
        loadMusic(1);
    }

    @Override
    public void onAttach(Context context) {
        // The cast limits this fragment to a SelectMusicActivity host; any other host throws
        // ClassCastException.
        callback = (SelectMusicActivity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs once per fragment because rootView is kept across view recreations.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_select_music, null);
            gridView = (PullToRefreshHeaderGridView) rootView.findViewById(R.id.musicGv);
            adapter = new WebMusicListAdapter(context, musicList);
            gridView.getRefreshableView().setAdapter(adapter);
            gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                    if (callback != null){
                        // The host is told to stop its own playback before the list and selection
                        // are reset.
                        callback.onResult3("resumePlay-stop");
                    }
                    if (adapter != null) {
                        adapter.setSelectedPosition(-1);
                    }
                    SoundPlayer2.getInstance().stopAll();
                    loadMusic(1);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                    loadMusic(pageIndex + 1);
                }

                @Override
                public void onMoveToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {

                }
            });
            gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // One dialog per fragment. Its cancel button cancels the request stored in
            // downloadRequest, which onDownloadClick sets.
            downloadDialog = new DownLoadDialog(getActivity(), new DownLoadDialog.DownLoadListener() {
                @Override
                public void clickCancel() {
                    if (downloadRequest != null) {
                        downloadRequest.cancel();
                    }
                }
            });
            adapter.setActionListener(new WebMusicListAdapter.MusicActionListener() {
                @Override
                public void onPreviewClick(Music music, int position) {
                    if (callback != null){
                        callback.onResult3("resumePlay-stop");
                    }
                    // Preview first stops everything: the host, the adapter's playing flag and the
                    // player. Then it starts playback again only when position is not -1.
                    adapter.setPlaying(false);
                    SoundPlayer2.getInstance().stopAll();
                    if (-1 != position) {
                        // Reuses this listener's onPlayClick, so a preview starts the same way as
                        // the play button.
                        onPlayClick(music, position);
                    } else {
                        // With position -1 nothing plays, and the grid is redrawn to show that.
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onSelectClick(Music music) {
                    if (callback != null){
                        callback.onResult3(music);
                    }
                }

                @Override
                public void onPauseClick(Music music, int position) {
                    if (callback != null){
                        callback.onResult3("resumePlay-pause");
                    }
                    adapter.setPlaying(false);
                    // pause is used here instead of stopAll, matching the resumePlay-pause message
                    // sent to the host.
                    SoundPlayer2.getInstance().pause();
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onPlayClick(Music music, int position) {
                    if (callback != null){
                        callback.onResult3("resumePlay-start");
                    }
                    // Plays the local copy when it exists, for example after a download, and
                    // otherwise plays from music_url.
                    File file = new File(music.getMusicLocal());
                    if (file.exists()) {
                        SoundPlayer2.getInstance().play(file.getPath());
                    } else {
                        SoundPlayer2.getInstance().play(music.music_url);
                    }
                    adapter.setPlaying(true);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onDownloadClick(Music music, int position) {
                    // The file is named after the music id, so id 42 is saved as 42.mp3 in the
                    // hidden music directory.
                    downloadRequest = new DownloadRequest(music.music_url, RequestMethod.GET, DirectoryManager.getInstance().getHiddenMusicDir(), music.id +".mp3",true,true) ;
                    downloadDialog.show();
                    if (callback != null){
                        callback.onResult3("resumePlay-stop");
                    }
                    adapter.setPlaying(false);
                    // The downloading flag stays on until onCancel, onDownloadError or onFinish
                    // clears it.
                    adapter.setDownloading(true);
                    SoundPlayer2.getInstance().stopAll();
                    // Added with the fixed what value 1.
                    downloadQueue.add(1, downloadRequest, new DownloadListener() {
                        @Override
                        public void onCancel(int what) {
                            // A cancel closes the dialog and clears the downloading flag; the host
                            // gets no result.
                            downloadDialog.cancel();
                            adapter.setDownloading(false);
                        }

                        @Override
                        public void onProgress(int what, int progress, long fileCount, long speed) {
                            Log.d(TAG, "onProgress---------what: " + what);
                            Log.d(TAG, "onProgress---------fileCount: " + fileCount);
                            Log.d(TAG, "onProgress----------progress: " + progress);
                            Log.d(TAG, "onProgress----------speed: " + speed);
                            downloadDialog.setProgress(progress);
                        }

                        @Override
                        public void onDownloadError(int what, Exception exception) {
                            // An error only closes the dialog and clears the flag; the host gets
                            // nothing.
                            Log.d(TAG, "onDownloadError: " + exception);
                            downloadDialog.cancel();
                            adapter.setDownloading(false);
                        }

                        @Override
                        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

                        }

                        @Override
                        public void onFinish(int what, String filePath) {
                            adapter.setDownloading(false);
                            adapter.notifyDataSetChanged();
                            downloadDialog.cancel();
                            if (callback != null){
                                // When the download finishes, the same Music object is sent to the
                                // host, as onSelectClick does.
                                callback.onResult3(music);
                            }
                        }
                    });
                }
            });
        }
        // Page 1 is fetched on every onCreateView, so a recreated view drops pages added by
        // pull-up.
        loadMusic(1);
        // Each onCreateView creates and starts a new queue that allows up to 5 downloads at once;
        // onDestroyView stops it.
        downloadQueue = NoHttp.newDownloadQueue(5);
        downloadQueue.start();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops playback and closes a showing dialog when the view goes away.
        SoundPlayer2.getInstance().stopAll();
        if (downloadDialog != null && this.downloadDialog.isShowing()) {
            downloadDialog.cancel();
        }
        downloadQueue.stop();
    }

    /**
     * When the page becomes hidden, the host is told to stop, and the adapter's playing flag and
     * selection are cleared. adapter is null until the first onCreateView, hence the check. This
     * method does not stop SoundPlayer2 itself.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (callback != null){
                callback.onResult3("resumePlay-stop");
            }
            if (adapter != null){
                adapter.setPlaying(false);
                adapter.setSelectedPosition(-1);
            }
        }
    }
}
