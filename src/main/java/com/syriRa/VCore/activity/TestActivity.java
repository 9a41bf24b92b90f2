/*
 * Shows a horizontal scale scroller under a title bar with no back action. onCreate inflates the
 * layout before initView, so the scroller can be found, registered as a listener and given its
 * range; scroll callbacks are ignored.
 */
package com.syriRa.VCore.activity;

import android.os.Bundle;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.view.scale.HorizontalScaleScrollView;

public class TestActivity  extends BaseActivity implements HorizontalScaleScrollView.OnScrollListener{
    private HorizontalScaleScrollView scaleView;

    private void initView(){
        initTitle("结算", false);
        scaleView = findViewById(R.id.hsScale);
        // The activity listens for scale changes, but onScaleScroll below leaves the reported
        // value unused.
        scaleView.setScrollListener(this);
        scaleView.setMinAndMaxScale(0, 200, 60);
    }
    @Override
    public void onScaleScroll(int scale) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        initView();
    }
}
