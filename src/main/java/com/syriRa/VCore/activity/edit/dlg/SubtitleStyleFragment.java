/*
 * Loads subtitle styles for one tag page by page from ApiClient.listSubtitleStyles and shows them
 * through SubtitleStyleAdapter in a horizontal, two-row grid. Arguments from newInstance set the
 * tag, whether an empty style goes first, and a position handed to the adapter. The fragment binds
 * its views itself with ButterKnife in onCreateView and unbinds them in onDestroyView. styleList
 * and pageIndex are fields of the fragment, so they outlive a destroyed view. A failure on the
 * newest later page moves pageIndex back.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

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

public class SubtitleStyleFragment extends BaseCompatFragment {

    /**
     * Set in onCreateView; onDestroyView relies on it, since it starts null.
     */
    Unbinder unbinder2;
    private int pageIndex = 1;
    private String tagId;
    @BindView(R.id.themeRecyclerView)
    RecyclerView themeRecyclerView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    private SubtitleStyleAdapter adapter;

    /**
     * The same list object is handed to each new adapter, so a recreated view shows the items
     * already loaded.
     */
    private final List<NewSubtitleStyle> styleList = new ArrayList<>();
    //是否插入 空样式
    private boolean hasNone = false;

    /**
     * Only read from the arguments and passed on to SubtitleStyleAdapter.
     */
    private int position = 0;

    public static SubtitleStyleFragment newInstance(String tagId, boolean hasNone, int position) {
        Bundle args = new Bundle();
        args.putString("tagId", tagId);
        args.putBoolean("isHasNone", hasNone);
        args.putInt("position", position);
        SubtitleStyleFragment fragment = new SubtitleStyleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must come from newInstance; without them getArguments is null and this
        // throws.
        Bundle args = getArguments();
        tagId = args.getString("tagId");
        hasNone = args.getBoolean("isHasNone", false);
        position = args.getInt("position", 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the annotated fields to the view the base class returns.
        unbinder2 = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_subtitle_style;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields after the base class has torn down the view.
        unbinder2.unbind();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Page 1 is requested while the list is empty; a recreated view keeps the pages already
        // loaded. Later pages come from the scroll listener, which increments pageIndex before
        // each load.
        if (styleList.isEmpty()) {
            loadPage(pageIndex);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        // setOnScrollListener replaces any listener set earlier, so only this one drives paging.
        themeRecyclerView.setOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e(tag, "onLoadMore");
                pageIndex++;
                loadPage(pageIndex);
            }
        });
        // The adapter gets the hosting Activity rather than the fragment's context.
        adapter = new SubtitleStyleAdapter(getActivity(), styleList, position);
        themeRecyclerView.setAdapter(adapter);
        // Two rows laid out horizontally, so the grid scrolls sideways.
        themeRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false));
    }


    public void loadPage(int page) {
        // The JSON body is built by joining strings: tagId "5" and page 1 give
        // {"tag":"5","page_index":1}.
        ApiClient.listSubtitleStyles("{\"tag\":\"" + tagId + "\",\"page_index\":" + page + "}")
                .subscribe(new ResultObserver<ResultList<NewSubtitleStyle>>() {
                    @Override
                    public void onFailed(@NonNull Result result) {
                        super.onFailed(result);
                        // Only the newest request rolls back, and never page 1. With pageIndex 4,
                        // a late failure for page 3 leaves it at 4, while a failure for page 4
                        // sets it to 3.
                        if (page > 1 && page == pageIndex) {
                            pageIndex = page - 1;
                        }
                    }

                    @Override
                    public void onResult(ResultList<NewSubtitleStyle> resultList) {
                        List<NewSubtitleStyle> tmpList = resultList.getList();
                        // The empty item with id "-1" goes in once, ahead of page 1's items.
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
                        // The view may have been destroyed before the response, and unbinding
                        // leaves progressBar null.
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error shows the same toast for any page and applies the same rollback
                        // as onFailed.
                        ToastUtils2.showShort("服务器异常，请稍后重试");
                        if (page > 1 && page == pageIndex) {
                            pageIndex = page - 1;
                        }
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
