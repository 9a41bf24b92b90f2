/*
 * Shows a horizontal, paged row of picture backgrounds fetched from the server and turns a tap
 * into a saved scene plus a cached image file. onViewCreated sets up the list and adapter first
 * and then requests page 1. The scroll listener asks for later pages by bumping pageIndex, and
 * each response either replaces or extends the shared scenes list. The loading and noMore flags
 * gate the listener, so requests do not overlap and paging stops after an empty page.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.ThemeAdapter;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.callback.VipPermissions.Callback2;
import com.syriRa.VCore.entity.TextScene;
import com.syriRa.VCore.entity.TextSenseMaterialListResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.NetworkUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewVideoStoryBgSelectFragment extends BaseCompatFragment {

    /**
     * Backing list for every page received so far. Page 1 replaces its contents, later pages
     * append to it, and the adapter is refilled from it after each response.
     */
    private final List<TextScene> scenes = new ArrayList<>();

    private ThemeAdapter adapter;
    /**
     * The 1-based page requested next. It is incremented before a request and stepped back by one
     * on the offline, error and failure paths, but never below 1, so a retry asks for the same
     * page again.
     */
    private int pageIndex = 1;
    /**
     * True from the moment a request is sent until one of its callbacks runs; while it is set, the
     * scroll listener will not start another page.
     */
    private boolean loading;
    private boolean noMore;

    @BindView(R.id.rv_content)
    RecyclerView rvPicBgContent;

    public static NewVideoStoryBgSelectFragment newInstance() {
        NewVideoStoryBgSelectFragment fragment = new NewVideoStoryBgSelectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    private void initData() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.showShort("亲，请检查您的网络");
            if (pageIndex > 1) pageIndex--;
            return;
        }

        // The request body is built by hand as JSON: a title of Sky with pageIndex 2 gives
        // {"tag":"Sky","page_index":2}.
        String params = "{\"tag\":\"" + getTitle() + "\",\"page_index\":" + pageIndex + "}";
        loading = true;
        RxSchedulers.applySchedulers(ApiClient.listTextSenseVi(params)).subscribe(new ResultObserver2<TextSenseMaterialListResult>() {
            @Override
            public void onResult(TextSenseMaterialListResult results) {
                super.onResult(results);
                dismissProgressDialog();
                loading = false;
                if (results == null) return;
                if (results.list == null || results.list.isEmpty()) {
                    noMore = true;
                    return;
                }

                if (pageIndex > 1) {
                    scenes.addAll(results.list);
                    adapter.replaceData(scenes);
                } else {
                    scenes.clear();
                    scenes.addAll(results.list);
                    adapter.replaceData(scenes);
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dismissProgressDialog();
                loading = false;
                // Rolls back the page the scroll listener advanced, so the next idle scroll near
                // the end requests it again.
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

    /**
     * Must run before initData, because onResult calls adapter.replaceData and adapter is only
     * created here.
     */
    private void initView() {
        rvPicBgContent.addOnScrollListener(scrollListener);
        rvPicBgContent.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new ThemeAdapter(activity, true);
        rvPicBgContent.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(activity.getApplicationContext(), "Click_MaterialUseNb", "故事视频图片背景");
                TextScene textScene = (TextScene) adapter.getData().get(position);
                MobclickAgent.onEvent(activity.getApplicationContext(), "Click_Story_Picture_Material", textScene.getId());
                // The chosen scene is stored in preferences right away, before its image has
                // loaded.
                AppPreferences2.getInstance().saveTextScene(textScene, true);
                //直接保存到缓存
                ImageLoader.loadBitmapDefault(getContext(), textScene.getBg_img_9_16(), new Callback2<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // Once the bitmap arrives it is written to a cache file, and the returned
                        // path is posted in a NotifyEvent with code 360 under the key path.
                        EventBus.getDefault().post(new NotifyEvent(360).put("path", BitmapUtils.saveBitmapToCacheFile(bitmap, false)));
                    }
                });
            }
        });
    }

    /**
     * Loads the next page only when scrolling comes to rest near the end. With 20 items, a last
     * visible position of 17 triggers a load (17 > 16) but 16 does not. The childCount > 0 check
     * skips the case where no child is laid out yet.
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
                    initData();
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_recycler_only;
    }
}
