/*
 * Lists mask shapes in a horizontal RecyclerView with paging. fetchData loads page 1, and a
 * LoadMoreListener requests the next page as the user scrolls. Page 1 replaces the adapter data
 * and puts an empty MaskShape at the front; later pages are appended. An empty later page removes
 * the scroll listener, which ends paging.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.music_effect.LoadMoreListener;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.MaskShape;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.RxSchedulers;

public class CVMaskFragment extends LazyFragment {

    @BindView(R.id.rv_content)
    RecyclerView rvMaskShape;

    MaskShapeAdapter maskAdapter;

    /**
     * Number of the last page whose result was applied; the scroll listener asks for page + 1.
     */
    int page = 1;

    LoadMoreListener scrollListener;

    public static CVMaskFragment newInstance(){
        return new CVMaskFragment();
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_recycler_only;
    }

    @Override
    public void fetchData() {
        loadPage(1);
    }

    /**
     * The parameter hides the field of the same name, which is why the callback writes
     * CVMaskFragment.this.page.
     */
    private void loadPage(int page) {
        ApiClient.getInstance()
                .getApiServiceInstance()
                .listNoteStyles("textscene", "dsList", page)
                .compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new ResultObserver<ListResult<MaskShape>>() {
            @Override
            public void onResult(ListResult<MaskShape> listResult) {
                // Results that arrive before the view and adapter exist are dropped.
                if (maskAdapter==null){
                    return;
                }
                // The page number advances only when a response arrives, so scroll triggers fired
                // before that all request the same next page.
                CVMaskFragment.this.page = page;
                if (listResult.list!=null && listResult.list.size()>0){
                    if (CVMaskFragment.this.page == 1){
                        // Only page 1 gets the empty MaskShape at the front. For example, a page 1
                        // with 20 items shows 21 entries.
                        listResult.list.add(0, new MaskShape());
                        maskAdapter.replaceData(listResult.list);
                    }else{
                        maskAdapter.addData(listResult.list);
                    }
                }else{
                    // 没有更多数据，停止加载更多
                    if (CVMaskFragment.this.page>1){
                        rvMaskShape.removeOnScrollListener(scrollListener);
                    }
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        maskAdapter = new MaskShapeAdapter();
        rvMaskShape.setAdapter(maskAdapter);
        rvMaskShape.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
        scrollListener = new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage(page+1);
            }
        };
        rvMaskShape.addOnScrollListener(scrollListener);
    }
}
