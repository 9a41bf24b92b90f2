/*
 * Shows one row of crop shapes in a horizontal list and tracks which one is selected. The host
 * fills it with bindModels, passing a type index and the item list, and registers a callback
 * through setListener. Once the view exists, initView builds the adapter over the fragment's own
 * models list. A tap marks that item selected, clears the previous selection, logs an analytics
 * event, and reports typeIndex with the item to the listener.
 */
package com.syriRa.VCore.activity.edit.crop_picture;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.CropPictureItemBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 裁剪图片形状选择碎片
 *
 */
public class CropPictureModelFragment extends BaseCompatFragment {

    @BindView(R.id.rv_content)
    RecyclerView rvModels;

    /**
     * Never changed here; it is only echoed back in onModelSelected so the host can tell which
     * type's list a choice came from.
     */
    private int typeIndex;//类型
    /**
     * -1 means nothing has been tapped yet; in that state item 0 is treated as the current
     * selection when it comes to clearing.
     */
    private int selectedIndex = -1;
    private OnModelSelectListener listener;

    private CropPictureAdapter adapter;
    /**
     * final, and refilled in place by bindModels, so the list object handed to the adapter in
     * initView stays the same one.
     */
    private final List<CropPictureItemBean> models = new ArrayList<>();

    public static CropPictureModelFragment newInstance() {
        return new CropPictureModelFragment();
    }

    /**
     * 形状条目点击
     */
    private void onModelItemClick(BaseQuickAdapter adapter, View view, int position) {
        CropPictureItemBean itemBean = models.get(position);
        MobclickAgent.onEvent(getContext(), "Click_Cutout_Types", itemBean.getName());

        itemBean.setSelect(true);
        models.set(position, itemBean);
        this.adapter.setData(position, itemBean);

        // Example: selectedIndex -1 and the user taps 2, so item 0 is cleared. A later tap on 4
        // clears 2. Tapping 4 again clears nothing, and the listener still fires.
        if (selectedIndex != -1 && selectedIndex != position) {
            //取消之前一个的选中状态
            deselectModel(selectedIndex);
        } else if (selectedIndex == -1 && position != 0) {
            //之前没有选中过, 但现在不是选中第一个
            deselectModel(0);
        }

        selectedIndex = position;
        //通知监听器
        if (listener != null) listener.onModelSelected(typeIndex, itemBean);
    }

    /**
     * 取消选中模型
     */
    private void deselectModel(int selectedIndex) {
        // Updates both the backing list and the adapter row so the list and the display agree on
        // the selection flag.
        int position = selectedIndex;
        CropPictureItemBean lastItem = models.get(position);
        lastItem.setSelect(false);
        this.models.set(position, lastItem);
        adapter.setData(position, lastItem);
    }

    private void initView() {
        adapter = new CropPictureAdapter(this.models);
        // A horizontal, non-reversed layout lays the shapes out left to right in one row.
        rvModels.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rvModels.setAdapter(adapter);
        // The lambda passes the adapter's position straight through, so it must index models
        // directly.
        adapter.setOnItemClickListener((a, v, p) -> onModelItemClick(a, v, p));
    }


    /*================================================================
     * Interface method(对外方法)
     *================================================================*/

    public void bindModels(int typeIndex, List<CropPictureItemBean> models) {
        // typeIndex is set even when models is null; in that case the previous items stay.
        // selectedIndex is not reset here.
        this.typeIndex = typeIndex;
        if (models != null) {
            this.models.clear();
            this.models.addAll(models);
        }
    }

    public void setListener(OnModelSelectListener listener) {
        this.listener = listener;
    }

    /*================================================================
     * Override method(重写)
     *================================================================*/

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView uses rvModels, so it runs only once the view has been created.
        initView();
    }

    @Override
    public int getLayoutId() {
        // The layout must contain an rv_content RecyclerView for the binding to succeed.
        return R.layout.layout_recycler_only_w;
    }


    /*================================================================
     * interface(接口))
     *================================================================*/

    interface OnModelSelectListener {
        /**
         * Called on every item tap, including a repeat tap on the item that is already selected.
         */
        void onModelSelected(int typeIndex, CropPictureItemBean model);
    }
}
