/*
 * Shows one tag's remote pictures in a three-column grid with pull-to-refresh and load-more, using
 * the tagId argument set by newInstance. Each load calls getScribePic with the page number and
 * appends the result to a ScribeRemoteAdapter. A page-1 load replaces the adapter, so a refresh
 * starts from an empty list. page and adapter are fields of the fragment, so when only the view is
 * rebuilt, onViewCreated reattaches the existing adapter instead of reloading.
 */
package com.brareto.scribe_image_selector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.network.Http;
import com.brareto.network.template.result.MainListSubscriber;
import com.brareto.scribe_image_selector.model.ResponseScribePic;
import com.brareto.scribe_image_selector.net.ScribeImageInterface;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

public class ScribeTagFragment extends Fragment {

    /**
     * Last page requested, starting at 1.
     */
    private int page = 1;
    private boolean isLocal;
    private ScribeRemoteAdapter adapter;
    private RecyclerView recyclerView;

    private void onLoadMore(RefreshLayout refreshlayout) {
        // Pre-increment so the next page is requested; for example, 1 becomes 2.
        loadPics(++page);
        // The indicator closes after a fixed 500 ms delay rather than when the response arrives.
        refreshlayout.finishLoadMore(500);
    }

    private void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        loadPics(page);
        refreshlayout.finishRefresh(500);
    }

    /**
     * The parameter shadows the field, and both callers pass the field's value. Nothing loads when
     * the fragment has no arguments; newInstance always sets them.
     */
    private void loadPics(int page) {
        if (getArguments() == null) {
            return;
        }

        // A new, empty adapter is created for the first load and for every page-1 load, so
        // refreshed results do not pile onto the old ones.
        if (adapter == null || page == 1) {
            adapter = new ScribeRemoteAdapter(isLocal);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        }

        String tagId = getArguments().getString("tagId");
        final ScribeRemoteAdapter target = adapter;
        Http.create(ScribeImageInterface.class)
                .getScribePic(tagId, page)
                .subscribe(new MainListSubscriber<ResponseScribePic>() {

                    @Override
                    protected void onResult(List<ResponseScribePic> data) {
                        // Appends to the adapter that was current when the request was made.
                        target.addData(data);
                        target.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Stores tagId in the arguments bundle that loadPics reads; a fragment built any other way
     * loads nothing.
     */
    public static ScribeTagFragment newInstance(String tagId) {
        Bundle args = new Bundle();
        args.putString("tagId", tagId);
        ScribeTagFragment fragment = new ScribeTagFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scribe_image_frag_book_decorate_online, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SmartRefreshLayout smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        // An adapter kept from an earlier view is reattached with a fresh layout manager and keeps
        // its loaded pages; otherwise the current page is loaded.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        } else {
            loadPics(page);
        }
        smartRefreshLayout.setOnLoadMoreListener(this::onLoadMore);
        smartRefreshLayout.setOnRefreshListener(this::onRefresh);
    }
}
