/*
 * Shows a two-column grid of text gradient presets, first the built-in ones and then pages fetched
 * from the server, and turns a chosen preset into a text style for the host. The host must
 * implement TextStyleCallback, and initView finishes the activity when the host has no text-set
 * parameters. Paging rests on pageIndex and loadedPage: fetchData loads the current page only if
 * it has not been appended yet, load-more advances the page, and failures step it back. Selections
 * arrive as EventBus NotifyEvents with code 371 on the main thread. The fragment registers when
 * its view is created and unregisters in onDestroy.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.anima.model.ShotImageTextStyle;
import com.google.gson.Gson;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.TextGradientPresets;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.entity.GradientItem;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.view.textScene.util.ListUtil;
import com.syrira.common.utils.util.DensityUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 渐变色.
 */

public class GradientFragment extends LazyFragment {
    @BindView(R.id.rv_line_color)
    RecyclerView rvLineColor;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    /**
     * Set in onAttach by casting the context to TextStyleCallback.
     */
    private TextStyleCallback listener;
    /**
     * Kept across view recreation: it is created and filled with the presets only on the first
     * initView, so later calls reuse it along with any pages already appended.
     */
    private GradientAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gradient;
    }

    public static GradientFragment newInstance() {
        return new GradientFragment();
    }

    private void initView() {
        if (listener == null){
            return ;
        }
        if (listener.getTextSetParams() == null){
            getActivity().finish();
            return ;
        }
        if (adapter == null) {
            adapter = new GradientAdapter();
            ArrayList<GradientItem> items = TextGradientPresets.buildGradientItems();
            adapter.addData(items);
        }
        // The layout manager and adapter are set on every call, because initView runs for each
        // created view.
        rvLineColor.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        rvLineColor.setAdapter(adapter);

        // Each pull raises the page and requests it. finishLoadMore(500) ends the loading
        // indicator after 500 ms, whether or not the request has returned.
        smartRefreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageIndex++;
                loadGradients(pageIndex);
                refreshLayout.finishLoadMore(500);
            }

        });
        // Pull-to-refresh is turned off; only load-more is used.
        smartRefreshLayout.setEnableRefresh(false);
    }

    /**
     * Starts at 1. fetchData loads the current page unless it is already loaded, and only
     * load-more advances it; a failed load steps it back.
     */
    private int pageIndex = 1;
    /**
     * The last page appended to the adapter, so a recreated view does not append it again.
     */
    private int loadedPage = 0;

    /**
     * Example: on the first call pageIndex is 1 and loadedPage is 0, so page 1 loads. After it
     * succeeds loadedPage is 1, and later calls do nothing until load-more raises pageIndex.
     */
    @Override
    public void fetchData() {
        if (loadedPage < pageIndex) {
            loadGradients(pageIndex);
        }
    }

    /**
     * The parameter shadows the field. Only the load-more handler advances the field, and a
     * failed load of a later page steps it back.
     */
    private void loadGradients(int pageIndex) {
        ApiClient.listGradientItems(pageIndex)
                .subscribe(new ResultObserver<ListResult<GradientItem>>() {
                    @Override
                    public void onResult(ListResult<GradientItem> result) {
                        // Appends after the presets and earlier pages. loadedPage records this
                        // page so that fetchData does not request it again.
                        adapter.addData(result.list);
                        loadedPage = pageIndex;
                        // On the last page load-more is switched off. When the host supports
                        // setting all, a blank footer 60 dp high is added.
                        if (result.page_index >= result.total_page){
                            smartRefreshLayout.setEnableLoadMore(false);
                            if (listener.getTextSetParams().isSupportSetAll()){
                                View view = new View(getContext());
                                view.setLayoutParams(new ViewGroup.LayoutParams(-1, DensityUtils.dp2px(60.0F)));
                                adapter.setFooterView(view);
                            }
                        }
                    }

                    @Override
                    public void onFailed(Result error) {
                        // Page 1 is never stepped back. For a later page, the field returns to one
                        // less than the failed page, so the next load-more asks for it again; for
                        // example, if page 3 fails the field becomes 2 and the next pull requests
                        // 3.
                        if (pageIndex > 1) {
                            GradientFragment.this.pageIndex = pageIndex - 1;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Runs the base handling first, then the same step-back as onFailed.
                        super.onError(e);
                        if (pageIndex > 1) {
                            GradientFragment.this.pageIndex = pageIndex - 1;
                        }
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (TextStyleCallback) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onViewCreated; the fragment stays subscribed while
        // its view is recreated.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Only code 371 is handled; other events are ignored.
        if (event.getCode() == 371) {
            // Type "-1" carries a preset whose whole word_style list is applied with code 16. The
            // preset JSON is stored only on the first style, and an empty or missing list sends
            // nothing.
            if ("-1".equals(event.getData().getString("type"))) {
                GradientItem gradientItem = (GradientItem) event.getData().getSerializable("gradient");
                if (gradientItem != null && !ListUtil.isEmpty(gradientItem.getWord_style())) {
                    ShotImageTextStyle shotImageTextStyle = gradientItem.getWord_style().get(0);
                    Gson gson = new Gson();
                    shotImageTextStyle.setGradientItemJson(gson.toJson(gradientItem));
                    listener.onStylesSelected(gradientItem.getWord_style(), 16);
                }
            } else {
                // Any other type builds a single style from the preset, setting each part only
                // when its string is non-empty, and applies it with code 11.
                GradientItem items = (GradientItem) event.getData().getSerializable("gradient");
                if (items != null) {
                    ShotImageTextStyle item = new ShotImageTextStyle();
                    if (!TextUtils.isEmpty(items.getLocal_content_img())) {
                        item.setShaderPath(items.getLocal_content_img());
                        item.setShaderType(items.getIs_single());
                    }
                    if (!TextUtils.isEmpty(items.getText_color())) {
                        item.setColor(items.getText_color());
                    }
                    // Both stroke branches set the border width to 1.5 times the preset's stroke
                    // width, so when both apply the second writes the same value.
                    if (!TextUtils.isEmpty(items.getStroke_color())) {
                        item.setBorderColor(items.getStroke_color());
                        float width = items.getStroke_width();
                        item.setBorderWidth(width* 1.5F);
                    }
                    if (!TextUtils.isEmpty(items.getLocal_stroke_img())) {
                        item.setBorderShaderImg(items.getLocal_stroke_img());
                        item.setBorderType(items.getStroke_type());
                        float width = items.getStroke_width();
                        item.setBorderWidth(width* 1.5F);
                    }
                    // A shadow needs both a type and a color. Types "1", "2" and "3" choose fixed
                    // offsets and a fixed radius. Any other type keeps zero offsets and a zero
                    // radius, but its type, color and alpha are still set.
                    if (!TextUtils.isEmpty(items.getProjection_type()) && !TextUtils.isEmpty(items.getProjection_color())) {
                        float shadowRadius = 0f;
                        int shadowDx = 0, shadowDy = 0;
                        switch (items.getProjection_type()) {
                            case "1":
                                shadowDy = 8;
                                shadowDx = 8;
                                shadowRadius = 8;
                                break;
                            case "2":
                                shadowDy = 6;
                                shadowDx = 6;
                                shadowRadius = 0.1f;
                                break;
                            case "3":
                                shadowRadius = 16;
                                break;
                        }
                        item.setShadowType(items.getProjection_type());
                        item.setShadowDx(shadowDx);
                        item.setShadowDy(shadowDy);
                        item.setShadowRadius(shadowRadius);
                        item.setShadowColor(items.getProjection_color());
                        item.setShadowAlpha(items.getProjection_opacity());
                    }
                    // The whole preset is stored on the style as JSON.
                    Gson gson = new Gson();
                    item.setGradientItemJson(gson.toJson(items));
                    listener.applyTextStyle(item, 11);
                }
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // The pager makes the view again when the tab comes back; the fragment stays registered until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void refreshView() {

    }
}
