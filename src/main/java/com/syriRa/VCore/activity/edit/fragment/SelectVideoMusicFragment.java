/*
 * Lists short music materials for the category from getSubtitle(), lets the user preview and use
 * them, and reports to the hosting SelectVideoMusicActivity through ResultListener.onResult3.
 * Selecting an item plays it through SoundPlayer2, from a local file if present and otherwise from
 * its URL; deselecting pauses it, and both send a resumePlay string to the host first. Using an
 * item returns it at once when its id.mp3 file already exists in the hidden music directory.
 * Otherwise it downloads the file there behind a progress dialog and returns the item when the
 * download finishes. loadShortMusic fills shortMusicList; pull-down and search reload page 1, and
 * pull-up asks for pageIndex + 1.
 */
package com.syriRa.VCore.activity.edit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.SelectVideoMusicActivity;
import com.syriRa.VCore.activity.edit.adapter.ShortMusicAdapter;
import com.syriRa.VCore.activity.edit.ResultListener;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.SearchShortMusicResult;
import com.syriRa.VCore.entity.ShortMusic;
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

public class SelectVideoMusicFragment extends BaseCompatFragment {

    /**
     * Set only by newInstance and used to build the adapter.
     */
    private Context context;
    private View rootView;
    private PullToRefreshHeaderGridView gridView;
    private ShortMusicAdapter adapter;
    /**
     * Shared with the adapter and changed in place, followed by notifyDataSetChanged.
     */
    private final ArrayList<ShortMusic> shortMusicList = new ArrayList<>();
    /**
     * Last page loaded successfully; it changes only in onResult.
     */
    private int pageIndex = 1;

    /**
     * Built once in onCreateView and reused for every download.
     */
    private DownLoadDialog downloadDialog;
    private DownloadQueue downloadQueue;
    /**
     * Kept so the dialog's cancel button can cancel the download in progress.
     */
    private DownloadRequest downloadRequest;

    private ResultListener callback;


    /**
     * With no network it shows a toast and returns without ending the grid's refresh state.
     */
    private void loadShortMusic(int page) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.showShort("亲，请检查您的网络");
            return;
        }
        // The page and the subtitle are the only request parameters, so the same subtitle always
        // gives the same listing for a page.
        RxSchedulers.applySchedulers(ApiClient.listMaterials(page, getSubtitle()))
                .subscribe(new ResultObserver2<SearchShortMusicResult>() {
                    @Override
                    public void onResult(SearchShortMusicResult bean) {
                        dismissProgressDialog();
                        gridView.onRefreshComplete();
                        // Page 1 replaces the list and later pages append to it.
                        if (page == 1){
                            shortMusicList.clear();
                        }
                            List<ShortMusic> list = bean.list;
                            shortMusicList.addAll(list);
                            adapter.notifyDataSetChanged();
                            pageIndex = page;
                            // Pull-up stays enabled only while the server reports fewer pages
                            // served than total_page; for example, 1 of 1 leaves only pull-down.
                            gridView.setMode(bean.page_index < bean.total_page ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissProgressDialog();
                        // On failure only the indicators stop; the list and pageIndex stay as they
                        // were.
                        gridView.onRefreshComplete();
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        dismissProgressDialog();
                        gridView.onRefreshComplete();
                    }
                });
    }

    /**
     * Stores the given context directly in the instance; no arguments Bundle is used.
     */
    public static SelectVideoMusicFragment newInstance(Context context) {
        SelectVideoMusicFragment fragment = new SelectVideoMusicFragment();
        fragment.context = context;
        return fragment;
    }

    /**
     * The key is ignored: this reloads page 1 for the same subtitle, replacing the list.
     */
    public void search(String key){
        loadShortMusic(1);
    }

    @Override
    public void onAttach(Context context) {
        // The cast limits this fragment to a SelectVideoMusicActivity host; any other host throws
        // ClassCastException.
        callback = (SelectVideoMusicActivity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only for the first view, since rootView is kept.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_select_video_music, null);
            gridView = (PullToRefreshHeaderGridView) rootView.findViewById(R.id.musicGv);
            adapter = new ShortMusicAdapter(context, shortMusicList);
            gridView.getRefreshableView().setAdapter(adapter);
            gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                    // Pull-down stops the host's playback and the player, and clears the
                    // selection, before reloading page 1.
                    if (callback != null){
                        callback.onResult3("resumePlay-stop");
                    }
                    if (adapter != null) {
                        adapter.setSelectedPosition(-1);
                    }
                    SoundPlayer2.getInstance().stopAll();
                    loadShortMusic(1);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                    loadShortMusic(pageIndex + 1);
                }

                @Override
                public void onMoveToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {

                }
            });
            gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // Its cancel button cancels the request stored in downloadRequest, which onUse sets.
            downloadDialog = new DownLoadDialog(getActivity(), new DownLoadDialog.DownLoadListener() {
                @Override
                public void clickCancel() {
                    if (downloadRequest != null) {
                        downloadRequest.cancel();
                    }
                }
            });
            adapter.setListener(new ShortMusicAdapter.MusicActionListener() {
                @Override
                public void onSelected(ShortMusic music) {
                    if (callback != null){
                        callback.onResult3("resumePlay-start");
                    }
                    // Prefers the local file when it exists and otherwise plays from the item's
                    // URL.
                    File file = new File(music.getMusicLocal());
                    if (file.exists()) {
                        SoundPlayer2.getInstance().play(file.getPath());
                    } else {
                        SoundPlayer2.getInstance().play(music.getUrl_music());
                    }
                    // The playing flag lets the adapter draw the item as playing.
                    adapter.setPlaying(true);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onUse(ShortMusic music) {
                    // already downloaded: use the local file directly
                    File file = new File(DirectoryManager.getInstance().getHiddenMusicDir()+"/"+music.getId()+".mp3");
                    // The check uses the same directory and id.mp3 name that the download below
                    // writes, so id 7 maps to 7.mp3 in the hidden music directory, and a track
                    // downloaded once is returned directly the next time.
                    if (file.exists()){
                        if (callback != null){
                            callback.onResult3(music);
                        }
                    }else {
                        downloadRequest = new DownloadRequest(music.getUrl_music(), RequestMethod.GET, DirectoryManager.getInstance().getHiddenMusicDir(), music.getId() + ".mp3",true,true);
                        downloadDialog.show();
                        if (callback != null){
                            callback.onResult3("resumePlay-stop");
                        }
                        // Both the host and the player are stopped before the download.
                        adapter.setPlaying(false);
                        SoundPlayer2.getInstance().stopAll();
                        // Added with the fixed what value 1. A cancel or an error only closes the
                        // dialog, so the host gets no result.
                        downloadQueue.add(1, downloadRequest, new DownloadListener() {
                            @Override
                            public void onCancel(int what) {
                                downloadDialog.cancel();
                            }

                            @Override
                            public void onProgress(int what, int progress, long fileCount, long speed) {
                                downloadDialog.setProgress(progress);
                            }

                            @Override
                            public void onDownloadError(int what, Exception exception) {
                                downloadDialog.cancel();
                            }

                            @Override
                            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

                            }

                            @Override
                            public void onFinish(int what, String filePath) {
                                // On finish the grid is redrawn, the dialog closes, and the host
                                // receives the item.
                                adapter.notifyDataSetChanged();
                                downloadDialog.cancel();
                                if (callback != null){
                                    callback.onResult3(music);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onDeselected(ShortMusic music) {
                    if (callback != null){
                        callback.onResult3("resumePlay-pause");
                    }
                    adapter.setPlaying(false);
                    // pause is used rather than stopAll, matching the resumePlay-pause message
                    // sent to the host.
                    SoundPlayer2.getInstance().pause();
                    adapter.notifyDataSetChanged();
                }
            });
        }
        // Page 1 is fetched on every onCreateView, replacing pages added by pull-up.
        loadShortMusic(1);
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
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.cancel();
        }
        downloadQueue.stop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the page becomes hidden, the host is told to stop, and the adapter's playing flag
        // and selection are cleared. adapter is null before the first onCreateView, hence the
        // check.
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
