/*
 * Dialog showing a horizontal row of filter thumbnails and a close button. The caller supplies the
 * items and the highlighted index through setFilterList and setFilterIndex. Both are read once,
 * when the view is created, so they must be set before the dialog is shown. Taps are handled
 * inside FilterAdapter2, which reports them on the EventBus rather than back to this dialog.
 */
package com.syriRa.VCore.activity.particular;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syrira.common.utils.util.DensityUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

//选滤镜
public class SelectFilterDlg extends BaseDialogFragment {

    @BindView(R.id.rv_filter_list)
    RecyclerView rvFilterList;
    @BindView(R.id.iv_close)
    ImageView ivClose;

    private int filterIndex = 0;
    private ArrayList<FilterItem2> filterList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sel_filter;
    }

    private void initView() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss lets the close button work even after the host has
                // saved its state.
                dismissAllowingStateLoss();
            }
        });
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvFilterList.setLayoutManager(layoutManager);
        rvFilterList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect pRect, View pView, RecyclerView pParent, RecyclerView.State pState) {
                super.getItemOffsets(pRect, pView, pParent, pState);

                // Every item gets 12dp on its right and only the first also gets 12dp on its left.
                // The row is padded equally at both ends, and the gaps between items are not
                // doubled.
                pRect.right = DensityUtils.dp2px(12);
                if (pParent.getChildAdapterPosition(pView) == 0) {
                    pRect.left = DensityUtils.dp2px(12);
                }
            }
        });

        // The adapter takes the index only here; changing filterIndex later does not affect a
        // dialog whose view already exists.
        FilterAdapter2 filterAdapter = new FilterAdapter2(filterIndex);
        filterAdapter.addData(filterList);
        rvFilterList.setAdapter(filterAdapter);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public void setFilterIndex(int pFilterIndex) {
        filterIndex = pFilterIndex;
    }

    public void setFilterList(ArrayList<FilterItem2> pFilterList) {
        filterList = pFilterList;
    }
}
