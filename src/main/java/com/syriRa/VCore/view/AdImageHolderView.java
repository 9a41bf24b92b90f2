/*
 * Banner item holder for string data whose view-setup and update hooks are both empty, so it binds
 * nothing to its item view.
 */
package com.syriRa.VCore.view;

import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;

public class AdImageHolderView extends Holder<String> {

    public AdImageHolderView(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
    }

    @Override
    public void updateUI(String data) {
    }
}
