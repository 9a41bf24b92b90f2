/*
 * Shows the clear-colour page of the fill tab from its layout. It keeps the current element in
 * mBean, taken straight from getCurElement rather than through getOptElement as the sibling
 * fragments do.
 */
package com.valtara.time3d.dialog.fill_side;

import android.os.Bundle;
import android.view.View;

import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.fragment.LazyFragment2;

public class ClearColorFrag extends LazyFragment2 {
    BaseElement mBean;
    public static ClearColorFrag getInstance(){
        Bundle bundle = new Bundle();
        ClearColorFrag fragment = new ClearColorFrag();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected int initRootView() {
        return R.layout.time3d_frag_set_color_clear;
    }

    @Override
    protected void initView() {
        // Without a current element no view is bound.
        if(Time3dManager.getInstance().getCurElement() == null)
            return;
        mBean = Time3dManager.getInstance().getCurElement();
        //清除
        findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
}
