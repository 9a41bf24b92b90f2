/*
 * Shows a two-column grid of gradient text styles. The grid is seeded from TextGradientUtil2's
 * local list and extended page by page from TimelineApi. Style events received over EventBus are
 * turned into text styles for the host. onAttach stores the host as the TextStyleHolder callback,
 * onViewCreated binds the views, builds the list and registers for events, and onDestroy
 * unregisters. Paging state lives in pageIndex, which the load-more listener, fetchData and
 * loadPage's failure handler all share.
 */
package com.valtara.timeline.fragment.label;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.magic_common.VCore.net.Result;
import com.syrira.common.event.MessageEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.GradientItem2;
import com.valtara.timeline.bean.TimeListResult;
import com.valtara.timeline.common.ShotImageTextStyle2;
import com.valtara.timeline.common.TextStyleHolder;
import com.valtara.timeline.net.ResultObserver;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.fragment.LazyLoadFragment;
import com.valtara.timeline.util.TextGradientUtil2;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GradientStyleFragment extends LazyLoadFragment {

    RecyclerView recyclerView;

    SmartRefreshLayout refreshLayout;

    private GradientAdapter adapter;

    /**
     * Next page to request from the server. It starts at 1, moves forward on each load-more, and
     * moves back by one when that request fails.
     */
    private int pageIndex = 1;

    /**
     * Host that receives the built styles. It is set in onAttach, and setupList builds nothing
     * while it is null.
     */
    private TextStyleHolder callback;

    private void bindViews(@NonNull View view) {
        refreshLayout = view.findViewById(R.id.smartRefreshLayout);
        recyclerView = view.findViewById(R.id.rv_line_color);
    }

    public static GradientStyleFragment newInstance() {
        GradientStyleFragment fragment = new GradientStyleFragment();
        return fragment;
    }

    /**
     * Appends the returned items to the adapter and turns load-more off once page_index reaches
     * total_page, e.g. page 3 of 3.
     */
    private void loadPage(final int page) {
        TimelineApi.getGradientItems(page)
                .subscribe(new ResultObserver<TimeListResult<GradientItem2>>() {
                    @Override
                    public void onResult(TimeListResult<GradientItem2> result) {
                        adapter.addData(result.list);
                        if (result.page_index >= result.total_page) {
                            refreshLayout.setEnableLoadMore(false);
                        }
                    }

                    @Override
                    public void onFailed(Result result) {
                        // Rolls back only if no later page has been requested since. After page 3
                        // fails, pageIndex returns to 2 and the next load-more asks for 3 again.
                        if (pageIndex == page) {
                            pageIndex = page - 1;
                        }
                    }
                });
    }

    private void setupList() {
        if (callback == null) {
            return;
        }
        adapter = new GradientAdapter();
        recyclerView.setLayoutManager(
                new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // Local styles go in first, so server pages loaded through fetchData are appended after
        // them.
        ArrayList<GradientItem2> gradientStyles = TextGradientUtil2.getGradientStyles();
        adapter.addData(gradientStyles);
        Log.d("lsit", gradientStyles.get(0).getTag());

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advances before the request; loadPage's failure handler undoes this step.
                pageIndex++;
                loadPage(pageIndex);
                // Ends the loading indicator after 500 ms, whether or not the response has
                // arrived.
                refreshLayout.finishLoadMore(500);
            }
        });
        // Only load-more is used; pull-to-refresh is off.
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    public void fetchData() {
        loadPage(pageIndex);
    }

    @Override
    protected int initRootView() {
        return R.layout.fragment_gradient2;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The hosting context must implement TextStyleHolder, or the cast throws.
        callback = (TextStyleHolder) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the guarded register in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(MessageEvent event) {
        // Only events with code 371 are handled. Type "-1" forwards the item's word_style as is;
        // any other type builds one ShotImageTextStyle2 from the item's fields.
        if (event.getCode() == 371) {
            String type = event.getData().getString("type");
            if ("-1".equals(type)) {
                GradientItem2 gradientItem2 = (GradientItem2) event.getData().getSerializable("gradient");
                // A missing or empty word_style is ignored, so the host's styles stay as they
                // were.
                if (gradientItem2 != null && gradientItem2.getWord_style() != null && !gradientItem2.getWord_style().isEmpty()) {
                    callback.setTextStyles(gradientItem2.getWord_style(), 16);

                }
                return;
            }

            GradientItem2 s = (GradientItem2) event.getData().getSerializable("gradient");
            if (s == null) {
                return;
            }
            ShotImageTextStyle2 style = new ShotImageTextStyle2();
            if (!TextUtils.isEmpty(s.getLocal_content_img())) {
                style.setShaderPath(s.getLocal_content_img());
                style.setShaderType(s.getIs_single());
            }
            if (!TextUtils.isEmpty(s.getText_color())) { //文字颜色
                style.setColor(s.getText_color());
            }
            if (!TextUtils.isEmpty(s.getStroke_color())) { //描边颜色
                style.setBorderColor(s.getStroke_color());
                // Stroke width is scaled by 1.5, so a width of 4 becomes 6.
                style.setBorderWidth(s.getStroke_width() * 1.5f);
            }
            if (!TextUtils.isEmpty(s.getLocal_stroke_img())) { //描边图片
                style.setBorderShaderImg(s.getLocal_stroke_img());
                style.setBorderType(s.getStroke_type());
            }

            // A shadow needs both a type and a color; otherwise none of the shadow fields are set.
            if (!TextUtils.isEmpty(s.getProjection_type()) && !TextUtils.isEmpty(s.getProjection_color())) { //阴影
                float radius = 0;
                int dx = 0, dy = 0;
                // 按投影类型设置阴影偏移和半径
                switch (s.getProjection_type()) {
                    // Type "1" gives an 8/8 offset with radius 8, "2" a 6/6 offset with a
                    // near-zero radius, and "3" radius 16 with no offset. Any other type keeps all
                    // three at 0, while type, color and alpha are still set.
                    case "1":
                        dy = 8;
                        radius = 8;
                        dx = 8;
                        break;
                    case "2":
                        radius = 0.1f;
                        dx = 6;
                        dy = 6;
                        break;
                    case "3":
                        radius = 16;
                        break;
                }
                style.setShadowType(s.getProjection_type());
                style.setShadowDx(dx);
                style.setShadowDy(dy);
                style.setShadowRadius(radius);

                style.setShadowColor(s.getProjection_color());
                style.setShadowAlpha(s.getProjection_opacity());
            }
            callback.setStyleByIndex(style, 11);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupList();
        // The guard avoids registering twice when the view is created again on the same fragment
        // instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
