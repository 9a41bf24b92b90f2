/*
 * Pages a horizontal, two-row grid of subtitle styles for one tag, loading them from
 * ApiClient.listSubtitleStyles and showing the growing list through ExStyleAdapter. Page 1 is
 * requested when the view is created with an empty list. The scroll listener asks for each next
 * page by raising pageIndex first. styleList belongs to the fragment, not the view, so a recreated
 * view shows what was already loaded. A failure on the newest later page lowers pageIndex again,
 * so the next scroll asks for that page once more.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.NewSubtitleStyle;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.activity.edit.music_effect.LoadMoreListener;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class SubtitleStyleExFragment extends BaseCompatFragment {
    @BindView(R.id.rv_content)
    RecyclerView mRecyclerView;
    @BindView(R.id.pb_loading)
    ProgressBar mProgressBar;

    private String tagId;
    private ExStyleAdapter adapter;
    /**
     * The adapter is given this same list, so adding here and notifying is enough to show new
     * rows.
     */
    private final List<NewSubtitleStyle> styleList = new ArrayList<>();
    /**
     * When true, page 1 gets an extra item with id "-1" in front of the server's items.
     */
    private boolean hasNone = false;
    private int position = 0;
    /**
     * Last requested page, starting at 1.
     */
    private int pageIndex = 1;

    public static SubtitleStyleExFragment newInstance(String tagId, boolean hasNone, int position) {
        Bundle args = new Bundle();
        args.putString("tagId", tagId);
        args.putBoolean("isHasNone", hasNone);
        args.putInt("position", position);

        SubtitleStyleExFragment fragment = new SubtitleStyleExFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null unless the fragment came from newInstance, and the next line would
        // then throw.
        Bundle args = getArguments();
        tagId = args.getString("tagId");
        hasNone = args.getBoolean("isHasNone", false);
        position = args.getInt("position", 0);
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_subtitle_style_ex;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // pageIndex goes up before the request, so pages are asked for in the order 2, 3 and
        // onward.
        mRecyclerView.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e(tag, "onLoadMore");
                pageIndex++;
                loadPage(pageIndex);
            }
        });
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // position is handed to the adapter unchanged.
        adapter = new ExStyleAdapter(styleList, position);
        mRecyclerView.setAdapter(adapter);

        // Only a view created with an empty list loads page 1. A later view reuses the loaded list
        // and just hides the progress bar.
        if (styleList.isEmpty()) {
            loadPage(pageIndex);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void loadPage(int page) {
        // The request body is built by joining strings: tagId "5" and page 2 give
        // {"tag":"5","page_index":2}.
        ApiClient.listSubtitleStyles("{\"tag\":\"" + tagId + "\",\"page_index\":" + page + "}")
                .subscribe(new ResultObserver<ResultList<NewSubtitleStyle>>() {
                    @Override
                    public void onFailed(@NonNull Result result) {
                        super.onFailed(result);
                        // Rolls back only when this page is still the newest request and is above
                        // 1. A failed page 3 with pageIndex 3 resets it to 2, while a late failure
                        // for page 3 after pageIndex reached 4 changes nothing.
                        if (page > 1 && page == pageIndex) {
                            pageIndex--;
                        }
                    }

                    @Override
                    public void onResult(ResultList<NewSubtitleStyle> resultList) {
                        List<NewSubtitleStyle> tmpList = resultList.getList();
                        // Only the first page gets the empty item, so it appears once, at the top.
                        if (hasNone && 1 == page) {
                            NewSubtitleStyle item = new NewSubtitleStyle();
                            item.id = "-1";
                            styleList.add(item);
                        }
                        styleList.addAll(tmpList);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onComplete() {
                        // The view may be gone when the response arrives, leaving the progress bar
                        // null.
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils2.showShort("服务器异常，请稍后重试");
                        if (page > 1 && page == pageIndex) {
                            pageIndex--;
                        }
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
