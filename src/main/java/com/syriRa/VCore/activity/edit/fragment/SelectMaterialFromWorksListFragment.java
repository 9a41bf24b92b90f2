/*
 * Shows the user's works in a two-column grid and opens a preview dialog for the tapped work.
 * onViewCreated builds the adapter around the shared works list and then sends the single request,
 * whose reply refreshes that adapter.
 */
package com.syriRa.VCore.activity.edit.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.WorksMaterialAdapter;
import com.syriRa.VCore.activity.edit.dlg.ImportMarksPreViewDialogFragment;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.SelectMaterialFromWorksListBean;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 取自我的作品
 */
public class SelectMaterialFromWorksListFragment extends BaseCompatFragment {


    @BindView(R.id.rv_user_works)
    RecyclerView rvWorks;
    /**
     * This backing list is shared with the adapter and read by the click handler, so a grid
     * position maps to the same element here.
     */
    private final List<SelectMaterialFromWorksListBean> works = new ArrayList();
    private WorksMaterialAdapter worksAdapter;

    private void onWorkItemClick(BaseQuickAdapter adapter, View view, int position) {
        //预览
        ImportMarksPreViewDialogFragment.newInstance(works.get(position)).show(getChildFragmentManager(), "作品预览");
    }


    public static SelectMaterialFromWorksListFragment newInstance() {

        return new SelectMaterialFromWorksListFragment();
    }


    private void initData() {
        //我的作品
        ApiClient.listSelectMaterials().subscribe(new ResultObserver<ListResult<SelectMaterialFromWorksListBean>>() {

            @Override
            public void onResult(ListResult<SelectMaterialFromWorksListBean> model) {
                // A null reply, a missing list or an empty list keeps whatever the grid already
                // shows.
                if (model != null && model.list != null && model.list.size() > 0) {
                    works.clear();
                    works.addAll(model.list);
                    worksAdapter.replaceData(works);
                }

            }
        });
    }

    private void initView() {

        worksAdapter = new WorksMaterialAdapter(works);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        rvWorks.setLayoutManager(gridLayoutManager);
        rvWorks.setAdapter(worksAdapter);
        worksAdapter.setOnItemClickListener((adapter, view, position) -> onWorkItemClick(adapter, view, position));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because onResult uses worksAdapter, which stays null until
        // initView sets it.
        initView();
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.select_material_fragment_from_work_list;
    }
}
