/*
 * A VIP plan fragment whose default selection is level 20 with "4" passed to checkUserAndLoad.
 * Once its view exists, it fetches the VIP list and shows the first entry's preview image.
 */
package com.syriRa.VCore.activity.member;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.VipListBean;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.utils.util.ObjectUtils;

public class VipPrivilegeFragment extends VipCompanyFragment {
    @Override
    public void selectDefaultPlan() {
        selectedLevel = 20;
        checkUserAndLoad("4");
    }

    /**
     * 加载特权图
     */
    public void loadVipPrivilege() {
        ApiClient.getVipList().subscribe(new ResultObserver<ListResult<VipListBean>>() {
            @Override
            public void onResult(ListResult<VipListBean> result) {
                // The first list entry is stored in vipBean even when the view is already gone;
                // only the image loading is skipped then.
                if (ObjectUtils.isNotEmpty(result) && ObjectUtils.isNotEmpty(result.list)) {
                    vipBean = result.list.get(0);
                    if (ivVipPrivilege == null) {
                        return;
                    }
                    ivVipPrivilege.setVisibility(View.VISIBLE);
                    // Shows ivVipPrivilege and then loads the first entry's preview image into it.
                    Glide.with(VipPrivilegeFragment.this.getContext()).load(result.list.get(0).getPreImg()).into(ivVipPrivilege);
                }
            }

            @Override
            public void onFailed(Result result) {
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadVipPrivilege();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_pay_vip;
    }
}
