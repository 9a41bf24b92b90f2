/*
 * Shows a paged grid of emoji items fetched from the server for the tag returned by getTitle(),
 * and hands the item the user picks to the hosting SelectEmojiActivity through its ResultListener.
 * loadEmojiPage fills the shared emojiItems list, which the WebEmojiListAdapter displays.
 * Pull-down reloads page 1 and pull-up asks for pageIndex + 1. A click on an item whose local
 * image file exists returns the item at once. Otherwise handleEmojiClick downloads the preview
 * image through the queue started in onCreateView, shows a progress dialog, and returns the item
 * with its new local path when the download finishes.
 */
package com.syriRa.VCore.activity.edit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.SelectEmojiActivity;
import com.syriRa.VCore.activity.edit.adapter.WebEmojiListAdapter;
import com.syriRa.VCore.activity.edit.ResultListener;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.EmojiItem;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.view.DownLoadDialog;
import com.syriRa.VCore.view.HeaderGridView;
import com.syriRa.VCore.view.pullfresh.PullToRefreshBase;
import com.syriRa.VCore.view.pullfresh.PullToRefreshHeaderGridView;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.NetworkUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.util.ArrayList;

public class SelectEmojiFragment extends BaseCompatFragment {

    /**
     * Set only by newInstance and used to build the adapter.
     */
    private Context context;
    /**
     * Inflated once and kept, so a later onCreateView returns the same view, grid and list instead
     * of rebuilding them.
     */
    private View rootView;
    private PullToRefreshHeaderGridView gridView;
    private WebEmojiListAdapter adapter;
    /**
     * The adapter holds this same list, so loadEmojiPage changes it in place and then notifies the
     * adapter; replacing the reference would leave the grid showing the old list.
     */
    private final ArrayList<EmojiItem> emojiItems = new ArrayList<>();
    /**
     * Last page that loaded successfully. It starts at 1 and changes only in onResult, so after a
     * failed pull-up the next pull-up asks for the same page again.
     */
    private int pageIndex = 1;

    /**
     * Progress dialog for the current preview download; handleEmojiClick replaces it on each click
     * that needs a download.
     */
    private DownLoadDialog downloadDialog;
    private DownloadQueue downloadQueue;
    /**
     * Kept so the dialog's cancel button can cancel the download in progress.
     */
    private DownloadRequest downloadRequest;

    /**
     * The host activity, cast in onAttach; it receives the chosen EmojiItem through onResult3.
     */
    private ResultListener callback;


    /**
     * Loads one page and merges it into emojiItems. With no network it shows a toast, ends the
     * grid's refresh state and returns at once.
     */
    private void loadEmojiPage(int page) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.showShort("亲，请检查您的网络");
            gridView.onRefreshComplete();
            return;
        }

        // The request body is a JSON string built by concatenation; for a title Happy and page 2
        // it is {"tag":"Happy","page_index":2}.
        RxSchedulers.applySchedulers(ApiClient.listBslEmojis("{\"tag\":\"" + getTitle() + "\",\"page_index\":" + page + "}"))
                .subscribe(new ResultObserver2<ResultList<EmojiItem>>() {
                    @Override
                    public void onResult(ResultList<EmojiItem> bean) {
                        dismissProgressDialog();
                        gridView.onRefreshComplete();
                        // Page 1 replaces the list and any other page appends to it, so pull-down
                        // gives a fresh list and pull-up extends it.
                        if (page == 1){
                            emojiItems.clear();
                        }
                        emojiItems.addAll(bean.getList());
                        adapter.notifyDataSetChanged();
                        // pageIndex moves only when a page arrives.
                        pageIndex = page;
                        // Pull-up stays enabled only while the server's page_index is below
                        // total_page. Otherwise only pull-down remains.
                        gridView.setMode(bean.page_index < bean.total_page ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both failure paths only stop the spinner and the refresh indicator. The
                        // list and pageIndex stay as they were.
                        super.onError(e);
                        dismissProgressDialog();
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
    public static SelectEmojiFragment newInstance(Context context) {
        SelectEmojiFragment fragment = new SelectEmojiFragment();
        fragment.context = context;
        return fragment;
    }

    /**
     * Returns the item through callback when the file at image_local exists. Otherwise it
     * downloads the preview image into the emoji directory, and onFinish first points image_local
     * at the downloaded file and then returns the item.
     */
    private void handleEmojiClick(EmojiItem item){
        if (FileUtils2.isFileExists(item.getImage_local())){
            callback.onResult3(item);
        }else {
            // Captured as final for the listeners below; this is the path deleted when the
            // download is cancelled or fails.
            final String localPath = item.getImage_local();
            // Closes a dialog left from an earlier download before making a new one, so only one
            // progress dialog is on screen.
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
                downloadDialog = null;
            }
            downloadDialog = new DownLoadDialog(activity, new DownLoadDialog.DownLoadListener() {

                @Override
                public void clickCancel() {
                    if (downloadRequest != null) {
                        downloadRequest.cancel();
                    }
                    // cancelAll drops every request in the queue, not just this one.
                    downloadQueue.cancelAll();
                    // also remove the partial download file
                    FileUtils2.delete(localPath);
                    FileUtils2.delete(localPath+".nohttp");
                }
            });
            downloadDialog.show();
            // Stops any sound playing before the download starts.
            SoundPlayer2.getInstance().stopAll();
            // fileName keeps the leading slash: for a URL ending in /emoji/a.gif, substring starts
            // at lastIndexOf("/") and yields /a.gif. A URL with no slash makes lastIndexOf return
            // -1, and substring then throws StringIndexOutOfBoundsException.
            String fileName = item.getPreview_img().substring(item.getPreview_img().lastIndexOf("/"));
            downloadRequest = new DownloadRequest(item.getPreview_img(), RequestMethod.GET, DirectoryManager.getInstance().getEmojiDir(), fileName,true,true) ;
            // Every request here is added with the same what value of 1, so the callbacks cannot
            // tell requests apart by it.
            downloadQueue.add(1, downloadRequest, new DownloadListener() {
                @Override
                public void onCancel(int what) {
                    // Same cleanup as clickCancel, so a cancel coming from the queue also clears
                    // the file at localPath and its .nohttp file.
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.cancel();
                    }
                    downloadQueue.cancelAll();
                    FileUtils2.delete(localPath);
                    FileUtils2.delete(localPath+".nohttp");
                }

                @Override
                public void onProgress(int what, int progress, long fileCount, long speed) {
                    // Progress goes to the dialog only while it is still showing.
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.setProgress(progress);
                    }
                }

                @Override
                public void onDownloadError(int what, Exception exception) {
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.cancel();
                    }
                    // After a failed download, the file at localPath is removed, so the next click
                    // starts the download again.
                    FileUtils2.delete(localPath);
                    FileUtils2.delete(localPath+".nohttp");
                }

                @Override
                public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

                }

                @Override
                public void onFinish(int what, String filePath) {
                    // Clearing downloadDialog here lets the next click skip the dismiss step.
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.cancel();
                        downloadDialog = null;
                    }
                    // image_local is overwritten with the downloaded path before the callback, so
                    // the host gets an item that points to the new file.
                    item.setImage_local(filePath);
                    callback.onResult3(item);
                }
            });
        }
    }

    /**
     * The cast limits this fragment to a SelectEmojiActivity host; any other host throws
     * ClassCastException before super.onAttach runs.
     */
    @Override
    public void onAttach(Context context) {
        callback = (SelectEmojiActivity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated without a parent, so layout parameters on the layout's root element are not
            // applied.
            rootView = inflater.inflate(R.layout.fragment_select_emoji, null);
            gridView = (PullToRefreshHeaderGridView) rootView.findViewById(R.id.emojiGv);
            adapter = new WebEmojiListAdapter(context, emojiItems);
            gridView.getRefreshableView().setAdapter(adapter);
            gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                    if (adapter != null) {
                        // A position of -1 clears the adapter's selection before the list is
                        // replaced.
                        adapter.setSelectedPosition(-1);
                    }
                    loadEmojiPage(1);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                    loadEmojiPage(pageIndex + 1);
                }

                @Override
                public void onMoveToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {

                }
            });
            // Starts with pull-down only; loadEmojiPage turns on pull-up once the server reports
            // more pages.
            gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            adapter.setOnItemClickListener(new WebEmojiListAdapter.OnEmojiClickListener() {
                @Override
                public void onEmojiClick(EmojiItem item, int position) {
                    handleEmojiClick(item);
                }
            });
        }
        // Page 1 is (re)loaded while no later page has been loaded; once more pages are loaded,
        // a recreated view keeps the retained list as it is.
        if (pageIndex == 1) {
            // On a recreated view, page 1 is fetched again only while no later page has been
            // loaded.
            loadEmojiPage(pageIndex);
        }
        // Each onCreateView creates and starts a new download queue that allows up to 5 downloads
        // at once; onDestroyView stops it.
        downloadQueue = NoHttp.newDownloadQueue(5);
        downloadQueue.start();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops playback and closes a showing download dialog when the view goes away.
        SoundPlayer2.getInstance().stopAll();
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.cancel();
        }
        downloadQueue.stop();
    }
}
