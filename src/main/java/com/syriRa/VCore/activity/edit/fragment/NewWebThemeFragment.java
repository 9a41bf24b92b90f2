/*
 * Shows a paged grid of text scene themes from the server and hands the tapped one to the host
 * activity. An isShortVideo argument picks the request, the adapter mode and the column count.
 * Pull to refresh resets pageIndex to 1 and replaces the grid, while load more raises pageIndex
 * and appends. Both go through loadData, whose callbacks compare the page they asked for with
 * pageIndex, so only the newest request changes the list or rolls the index back.
 */
package com.syriRa.VCore.activity.edit.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.SelectThemeActivity;
import com.syriRa.VCore.activity.edit.adapter.ThemeAdapter;
import com.syriRa.VCore.activity.edit.ResultListener;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.TextScene;
import com.syriRa.VCore.entity.TextSenseMaterialListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.session.AppPreferences2;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.NetworkUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class NewWebThemeFragment extends BaseCompatFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    Unbinder unbinder3;
    ThemeAdapter themeAdapter;
    /**
     * Page the next loadData call asks for. It starts at 1, refresh resets it to 1, load more
     * raises it, and a failed load lowers it again but never below 1.
     */
    private int pageIndex = 1;
    private ResultListener selectThemeActivity;
    private boolean isShortVideo = false;

    @Override
    public void onAttach(Context context) {
        // The cast ties the fragment to SelectThemeActivity, and any other host throws
        // ClassCastException at attach time.
        selectThemeActivity = (SelectThemeActivity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_book_decorate_online, container, false);
        // The Unbinder is kept so onDestroyView can clear the bound views. After that,
        // smartRefreshLayout is null, which is why the network callbacks check it.
        unbinder3 = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder3.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is read before the adapter and layout manager are built, since both depend on
        // it.
        if (getArguments() != null) {
            isShortVideo = getArguments().getBoolean("isShortVideo", false);
        }
        themeAdapter = new ThemeAdapter(activity, isShortVideo);
        recyclerView.setAdapter(themeAdapter);

        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

            }
        };
        recyclerView.addItemDecoration(itemDecoration);
        // Short-video mode lays out three columns, otherwise two.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, isShortVideo ? 3 : 2, GridLayoutManager.VERTICAL, false));
        themeAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TextScene item = (TextScene) adapter.getData().get(position);
                if (isShortVideo) {
                    MobclickAgent.onEvent(activity.getApplicationContext(), "Click_Story_Picture_Material", item.getId());
                }
                // The scene is saved together with the mode flag before the host callback runs.
                AppPreferences2.getInstance().saveTextScene(item, isShortVideo);
                selectThemeActivity.onResult3(item);
            }
        });
        // The first page loads while pageIndex is still 1, so its reply replaces the adapter
        // contents.
        loadData();
        smartRefreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                pageIndex++;
                loadData();
                // The footer closes after 500 ms whether or not the reply has come; the callbacks
                // also close it.
                refreshlayout.finishLoadMore(500);
            }
        });
        smartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageIndex = 1;
                loadData();
                refreshlayout.finishRefresh(500);
            }
        });
    }

    /**
     * Requests page pageIndex with a JSON body holding the title as its tag. For example, title
     * Spring and page 2 give {"tag":"Spring","page_index":2}. The short-video flag chooses
     * listTextSenseVi or listTextSenseMaterials.
     */
    private void loadData() {
        if (NetworkUtils.isConnected()) {
            String title = getTitle();
            // This snapshot lets a stale reply be ignored. For example, load more sets page 3,
            // then the user refreshes back to 1, and when the page 3 reply arrives it is dropped.
            final int requestedPage = pageIndex;
            RxSchedulers.applySchedulers(isShortVideo ?
                    ApiClient.listTextSenseVi("{\"tag\":\"" + title + "\",\"page_index\":" + pageIndex + "}")
                    : ApiClient.listTextSenseMaterials("{\"tag\":\"" + title + "\",\"page_index\":" + pageIndex + "}"))
                    .subscribe(new ResultObserver2<TextSenseMaterialListResult>() {
                        @Override
                        public void onResult(TextSenseMaterialListResult result) {
                            super.onResult(result);
                            dismissProgressDialog();
                            if (smartRefreshLayout != null) smartRefreshLayout.finishLoadMore();
                            List<TextScene> scenes = result.list;
                            // A null or empty page, or a reply for a page no longer current,
                            // leaves the current items untouched, even on page 1.
                            if (requestedPage == pageIndex && scenes != null && scenes.size() != 0) {
                                if (requestedPage == 1) {
                                    themeAdapter.replaceData(scenes);
                                } else {
                                    themeAdapter.addData(scenes);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                            // Takes back the raise from load more, so the next load more asks for
                            // the same page. For example, page 3 fails, pageIndex returns to 2,
                            // and the next attempt requests 3 again.
                            if (requestedPage == pageIndex && pageIndex > 1) pageIndex--;
                            dismissProgressDialog();
                            if (smartRefreshLayout != null) smartRefreshLayout.finishLoadMore();
                        }

                        @Override
                        public void onFailed(Result result) {
                            super.onFailed(result);
                            // Same rollback as onError, for a reply the server marks as failed.
                            if (requestedPage == pageIndex && pageIndex > 1) pageIndex--;
                            dismissProgressDialog();
                            if (smartRefreshLayout != null) smartRefreshLayout.finishLoadMore();
                        }
                    });
        } else {
            // Offline, nothing is requested; a short toast is shown and a raised page index is
            // taken back.
            ToastUtils2.showShort("亲，请检查您的网络");
            if (pageIndex > 1) pageIndex--;
        }
    }

    /**
     * Stores the flag under the same key that onViewCreated reads. A fragment made without
     * arguments defaults to false.
     */
    public static NewWebThemeFragment newInstance(boolean isShortVideo) {
        NewWebThemeFragment fragment = new NewWebThemeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShortVideo", isShortVideo);
        fragment.setArguments(bundle);
        return fragment;
    }
}
