/*
 * Pages through server-side video backgrounds in a horizontal list and, on a tap, puts the clip on
 * local storage before handing it to the cutting screen. onViewCreated creates the downloader,
 * adapter and scroll listener first, then loads page 1. Later pages come from the scroll listener,
 * guarded by loading and noMore, and fill the shared videoBgs list. A tap accepts only .mp4 links
 * and downloads into the video material directory unless the file is already there. It then swaps
 * the item's video_url to the local path and calls startCutActivity, which stores the choice and
 * launches NewCutVideoActivity for a result.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.NewCutVideoActivity;
import com.syriRa.VCore.activity.edit.dynamic_background.VideoBg;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.SearchVideoBgResult;
import com.syriRa.VCore.entity.TextScene;
import com.syriRa.VCore.entity.req.ReqSearchVideoBgBody;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.net.download.DownloadManager;
import com.syriRa.VCore.session.AppPreferences2;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.NetworkUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewWebVideoStoryBgFragment extends BaseCompatFragment {

    private DownloadManager downloader;

    /**
     * Holds every page loaded so far and is also the list taps index into, so its order must match
     * the adapter's.
     */
    private final List<VideoBg> videoBgs = new ArrayList<>();

    private VideoBgAdapter adapter;
    private int pageIndex = 1;
    private boolean loading;
    private boolean noMore;

    @BindView(R.id.rv_content)
    RecyclerView rvContent;

    /**
     * Expects videoBg's video_url to be a local file path already, as the tap handler sets it.
     * That path is read for the duration and wrapped with Uri.fromFile.
     */
    private void startCutActivity(VideoBg videoBg) {
        //保存
        TextScene textScene = new TextScene();
        textScene.setPreview_img(videoBg.getBg_url());
        textScene.setBg_img_9_16(videoBg.getVideo_url());
        textScene.setId(videoBg.getId());
        textScene.setTag_name(videoBg.getTag_name());
        // The saved TextScene reuses the VideoBg's fields: the preview image takes bg_url, and
        // getBg_img_9_16 takes the local video path.
        AppPreferences2.getInstance().saveTextScene(textScene, true);

        // Measured on the local file, so the download must have finished before this runs.
        final long maxDuration = FFmpegUtil.getDurationMillis(videoBg.getVideo_url());

        MobclickAgent.onEvent(activity.getApplicationContext(), "Click_MaterialUseNb", "视频背景");
        LogUtils.e("在线背景视频，强制裁剪转码。");
        Intent intent = new Intent(
                activity,
                NewCutVideoActivity.class);
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(new File(videoBg.getVideo_url())));
        intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_URIS, uris);
        intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_TYPE, "finishForVideoResult");
        intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MAX_MS, maxDuration);
        intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MIN_MS, -1L);
        // Started from the host activity rather than the fragment, so request code 1001 comes back
        // in the activity's onActivityResult.
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Requests page pageIndex, using the subtitle as tag. When offline it shows a toast and rolls
     * back the scroll listener's increment, so the same page is tried on the next trigger.
     */
    private void loadVideoBgs() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.showShort("亲，请检查您的网络");
            if (pageIndex > 1) pageIndex--;
            return;
        }

        ReqSearchVideoBgBody body = new ReqSearchVideoBgBody();
        body.tag = getSubtitle();
        loading = true;

        RxSchedulers.applySchedulers(ApiClient.<SearchVideoBgResult>listBgVideos(body.getRequest(), pageIndex))
                .subscribe(new ResultObserver2<SearchVideoBgResult>() {
                    @Override
                    public void onResult(SearchVideoBgResult results) {
                        super.onResult(results);
                        dismissProgressDialog();
                        loading = false;
                        if (results == null) return;
                        if (results.list == null || results.list.size() <= 0) {
                            noMore = true;
                            return;
                        }
                        // Page 1 clears the list first so a reload does not repeat items; later
                        // pages append.
                        if (pageIndex > 1) {
                            videoBgs.addAll(results.list);
                            adapter.replaceData(videoBgs);
                        } else {
                            videoBgs.clear();
                            videoBgs.addAll(results.list);
                            adapter.replaceData(videoBgs);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissProgressDialog();
                        loading = false;
                        if (pageIndex > 1) pageIndex--;
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        dismissProgressDialog();
                        loading = false;
                        if (pageIndex > 1) pageIndex--;
                    }
                });


    }

    public static NewWebVideoStoryBgFragment newInstance(Context mContext) {
        NewWebVideoStoryBgFragment fragment = new NewWebVideoStoryBgFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        downloader = new DownloadManager(activity);
        rvContent.addOnScrollListener(scrollListener);
        rvContent.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new VideoBgAdapter(activity);
        rvContent.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final VideoBg videoBg = videoBgs.get(position);
                String url = videoBg.getVideo_url();
                if (TextUtils.isEmpty(url)) return;
                // The extension runs from the last dot. A URL whose only dot is in the host name
                // gives an extension such as .com/clip and is rejected, while clip.MP4 passes
                // after lowercasing.
                int lastIndex = url.lastIndexOf(".");
                if (lastIndex == -1) return;
                String extension = url.substring(lastIndex);

                boolean canUse = ".mp4".equalsIgnoreCase(extension.toLowerCase());
                if (!canUse) {
                    ToastUtils2.showShort("当前视频不可用，请换一个尝试..");
                    return;
                }
                // The local name comes from the item's id: id 42 maps to the video material dir
                // plus /42.mp4. An already downloaded clip is therefore reused without fetching it
                // again.
                final String filePath = DirectoryManager.getInstance().getVideoMaterialDir() + "/" + videoBg.getId() + ".mp4";
                if (!FileUtils2.isFileExists(filePath)) {
                    DownloadManager.DownloadItem downloadItem = new DownloadManager.DownloadItem();
                    downloadItem.setUrl(url);
                    downloadItem.setFilePath(filePath);
                    // startCutActivity runs from onSuccess, after the file is on disk.
                    downloader.download(downloadItem, new DownloadManager.DownloadCallback() {
                        @Override
                        public void onSuccess() {
                            // Overwriting video_url with the local path means a second tap on this
                            // item finds an .mp4 path and an existing file, and skips the
                            // download.
                            videoBg.setVideo_url(filePath);
                            startCutActivity(videoBg);
                        }
                    });
                } else {
                    videoBg.setVideo_url(filePath);
                    startCutActivity(videoBg);
                }
            }
        });
    }

    /**
     * Loads the next page when scrolling stops with the last visible position beyond itemCount -
     * 4; with 12 items, position 9 or later is needed. The loading and noMore checks keep requests
     * from overlapping or continuing past an empty page.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int itemCount = recyclerView.getAdapter().getItemCount();
            int last = mLayoutManager.findLastVisibleItemPosition();
            int childCount = recyclerView.getChildCount();
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (last > (itemCount - 4) && childCount > 0 && !loading && !noMore) {
                    // 判断是否滚动到底部和是否有数据
                    pageIndex++;
                    loadVideoBgs();
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first, because the response handler uses adapter, which is created
        // there.
        initView();
        loadVideoBgs();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_recycler_only;
    }
}
