/*
 * A VIP plan fragment on the shared pay layout whose default selection is level 11, with "3"
 * passed to checkUserAndLoad.
 */
package com.syriRa.VCore.activity.member;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syriRa.VCore.R;

public class VipSubscriptionFragment extends VipCompanyFragment {
    @Override
    public void selectDefaultPlan() {
        selectedLevel = 11;
        checkUserAndLoad("3");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Adds nothing beyond the base class setup.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_pay_vip;
    }
}
