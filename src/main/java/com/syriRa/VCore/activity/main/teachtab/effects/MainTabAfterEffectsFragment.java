/*
 * Declares the views of an after-effects tab page: search and collect labels, an XTabLayout over a
 * ViewPager, an empty-state layout and a retry button. The class is abstract and has no methods.
 * MainTabAfterEffectsFragment_ViewBinding fills its fields from a root view.
 */
package com.syriRa.VCore.activity.main.teachtab.effects;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syrira.common.inject.contract.ViewLifecycle;
import com.syrira.common.mvp.view.BaseView;

public abstract class MainTabAfterEffectsFragment extends BaseCompatFragment implements ViewLifecycle,
	BaseView {


	@BindView(R.id.tv_ae_search)
	TextView tvAeSearch;
	@BindView(R.id.tv_ae_collect)
	TextView tvAeCollect;
	@BindView(R.id.tab_layout)
	XTabLayout tabLayout;
	@BindView(R.id.vp_effect_fm)
	ViewPager vpEffectFm;
	@BindView(R.id.view_empty)
	LinearLayout viewEmpty;
	@BindView(R.id.tryAgainBt)
	Button tryAgainBt;

}
