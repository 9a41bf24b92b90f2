/*
 * Tab page that lists the video backgrounds for one tag, taking the tag id from getSubtitle().
 * Pages are fetched through ApiClient.listBgVideos and collected in videoBgs, which the
 * VideoBgAdapter shares. Pull-down reloads page 1, and pull-up asks for page plus one. The view
 * and adapter survive view recreation. A download queue is started in each onCreateView and
 * stopped, along with the adapter's downloads, in onDestroyView.
 */
package com.syriRa.VCore.activity.edit.dynamic_background;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.SearchVideoBgResult;
import com.syriRa.VCore.entity.req.ReqSearchVideoBgBody;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.view.DownLoadDialog;
import com.syriRa.VCore.view.HeaderGridView;
import com.syriRa.VCore.view.pullfresh.PullToRefreshBase;
import com.syriRa.VCore.view.pullfresh.PullToRefreshHeaderGridView;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.NetworkUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态背景
 */
public class VideoBgFragment extends BaseCompatFragment {

    private View rootView;
    private PullToRefreshHeaderGridView gridView;
    private Context context;
    private VideoBgAdapter adapter;
    /**
     * Shared by reference with the adapter, so clearing or appending here and then calling
     * notifyDataSetChanged updates the grid.
     */
    private final ArrayList<VideoBg> videoBgs = new ArrayList<>();
    /**
     * Last page loaded successfully; it starts at 1 for the first request.
     */
    private int page = 1;
    private com.yanzhenjie.nohttp.download.DownloadRequest downloadRequest;
    private DownLoadDialog downloadDialog;
    private DownloadQueue downloadQueue;

    /**
     * Needs onCreateView to have run, since the callbacks use gridView and adapter. When offline,
     * only a toast is shown and no request is sent.
     */
    private void loadVideoBgs(final int pageIndex) {
        if (NetworkUtils.isConnected()) {
            ReqSearchVideoBgBody body = new ReqSearchVideoBgBody();
            body.tag = getSubtitle();
            RxSchedulers.applySchedulers(
                    ApiClient.listBgVideos(body.getRequest(), pageIndex))
                    .subscribe(new ResultObserver2<SearchVideoBgResult>() {
                        @Override
                        public void onResult(SearchVideoBgResult result) {
                            super.onResult(result);
                            dismissProgressDialog();
                            gridView.onRefreshComplete();
                            // Page 1 replaces the list and any other page appends. For example,
                            // pages 1 and 2 of 20 items each give 40 items, and a later pull-down
                            // resets the list to the first 20.
                            if (pageIndex == 1) {
                                videoBgs.clear();
                            }
                            List<VideoBg> temp = result.list;
                            videoBgs.addAll(temp);
                            adapter.notifyDataSetChanged();
                            // Advanced only on success, so after a failed pull-up the next pull
                            // asks for the same page again.
                            page = pageIndex;
                            // Pull-up stays enabled while the returned page_index is below
                            // total_page. Otherwise only pull-down refresh remains.
                            gridView.setMode(result.page_index < result.total_page ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                        }

                        // Errors and failures only stop the spinners; the list and page keep their
                        // previous values.
                        @Override
                        public void onError(Throwable e) {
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
        } else {
            ToastUtils2.showShort("亲，请检查您的网络");
        }
    }

    /**
     * Stores the given context for the adapter, which casts it to ResultListener; VideoBgActivity
     * passes itself.
     */
    public static VideoBgFragment newInstance(Context context) {
        VideoBgFragment fragment = new VideoBgFragment();
        fragment.context = context;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // The cast requires the host to be a VideoBgActivity; any other host throws
        // ClassCastException before super.onAttach runs.
        VideoBgActivity files = (VideoBgActivity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view, grid and adapter are built once and reused when the view is recreated.
        // loadVideoBgs(page) runs only while the list is still empty.
        if (rootView == null) {
            // Inflated with no parent, so the root's layout attributes are not resolved against a
            // container.
            rootView = inflater.inflate(R.layout.fragment_select_music, null);
            gridView = rootView.findViewById(R.id.musicGv);
            adapter = new VideoBgAdapter(context, videoBgs);
            gridView.getRefreshableView().setAdapter(adapter);
            gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                    if (adapter != null) {
                        // Redraws the current cells before page 1 is requested.
                        adapter.refresh(-1);
                    }
                    loadVideoBgs(1);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                    loadVideoBgs(page + 1);
                }

                @Override
                public void onMoveToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                }
            });
            // Only pull-down is allowed until a loaded page reports that more pages remain.
            gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

            downloadDialog = new DownLoadDialog(getActivity(), new DownLoadDialog.DownLoadListener() {
                @Override
                public void clickCancel() {
                    if (downloadRequest != null) {
                        downloadRequest.cancel();
                    }
                }
            });
        }
        if (videoBgs.isEmpty()) {
            loadVideoBgs(page);
        }
        // Runs on every view creation and is paired with stop in onDestroyView.
        downloadQueue = NoHttp.newDownloadQueue(5);
        downloadQueue.start();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops all sound playing through the shared SoundPlayer2 when this page's view goes away.
        SoundPlayer2.getInstance().stopAll();
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.cancel();
        }
        downloadQueue.stop();
        if (adapter != null) {
            // Cancels every request in the adapter's own queue, which is separate from the
            // fragment's queue.
            adapter.cancelDownload();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
