/*
 * Shows the material square tab: a banner carousel, a row of tag tabs over a ViewPager of per-tag
 * fragments, buttons for search, my materials and creating a material, and an empty view with a
 * retry button. onViewCreated injects the presenter and gives it this view and a
 * MaterialSquareModelImpl. The first time the page is created and visible, initData or
 * setUserVisibleHint starts one load. The presenter then calls showBanners, showTags and
 * showContent. fragments and tabTitles are the same lists the pager adapter holds, so appending to
 * them and notifying the adapter adds tabs.
 */
package com.syriRa.VCore.activity.main.teachtab.materialsquare;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.androidkun.xtablayout.XTabLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.main.FragmentTabPagerAdapter;
import com.syriRa.VCore.activity.material_square.MaterialSquareCreateActivity;
import com.syriRa.VCore.activity.material_square.MaterialSquareFlagSelectFragment;
import com.syriRa.VCore.activity.material_square.MaterialSquareFragment;
import com.syriRa.VCore.activity.material_square.MaterialSquareMyMtActivity;
import com.syriRa.VCore.activity.material_square.MaterialSquareSearchActivity;
import com.syriRa.VCore.activity.material_square.banner.CenterCropBannerHolder;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.NewBanner;
import com.syriRa.VCore.entity.material_square.MaterialSquareTagBaseBean;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.JumpUtils;
import com.syrira.common.inject.annotation.Inject;
import com.syrira.common.inject.binder.ViewInjector;
import com.syrira.common.inject.contract.Callback2;
import com.syrira.common.inject.contract.ViewLifecycle;
import com.syrira.common.utils.util.ScreenUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainTabMaterialSquareFragment extends BaseCompatFragment implements ViewLifecycle,
		MaterialSquareView {


	@BindView(R.id.in_layout_find_banner)
	ConvenientBanner<String> inBanner;
	@BindView(R.id.ll_material_square_search)
	LinearLayout llMaterialSquareSearch;
	@BindView(R.id.iv_my_material)
	ImageView ivMyMaterial;

	@BindView(R.id.tryAgainBt)
	Button btnTryAgain;

	@BindView(R.id.view_empty)
	LinearLayout viewEmpty;
	@BindView(R.id.btn_create_material)
	Button btnCreateMaterial;

	@BindView(R.id.tab_layout)
	XTabLayout tabLayout;
	@BindView(R.id.vp_material_square)
	ViewPager vpMaterialSquare;
	/**
	 * Created in initView over the fragments and tabTitles lists below.
	 */
	private FragmentTabPagerAdapter pagerAdapter;
	@Inject
	private MaterialSquarePresenter presenter;

	/**
	 * Set to false after the first automatic load, so later visibility changes do not reload; only
	 * the retry button loads again.
	 */
	private boolean needsLoad = true;

	List<BaseCompatFragment> fragments = new ArrayList<>();
	List<String> tabTitles = new ArrayList<>();
	/**
	 * Tag data for each tab position, read by the tab-selected listener for analytics.
	 */
	List<MaterialSquareTagBaseBean> tagBeans = new ArrayList<>();

	@Override
	public int getLayoutId() {
		return R.layout.main_teach_fragment_tab_material_square;
	}

	@Override
	public void initClickListener(View view) {
		// Handles clicks on the four views bound in onViewCreated; search and create do nothing
		// while TimeLogger.checkThrottle2s() returns true.
		switch (view.getId()) {
			case R.id.ll_material_square_search: {
				if (!TimeLogger.checkThrottle2s()) {
					MobclickAgent.onEvent(getContext(), "Click_Material_Square_Search");
					startActivity(new Intent(getContext(), MaterialSquareSearchActivity.class));
				}
				break;
			}
			case R.id.iv_my_material:
				startActivity(new Intent(getContext(), MaterialSquareMyMtActivity.class));
				break;
			// If presenter has not been injected yet, the retry click does nothing.
			case R.id.tryAgainBt: {
				if (presenter != null) {
					presenter.loadData();
				}
				break;
			}
			case R.id.btn_create_material: {
				if (!TimeLogger.checkThrottle2s()) {
					MobclickAgent.onEvent(getContext(), "Click_Material_Square_Send");
					startActivity(new Intent(getContext(), MaterialSquareCreateActivity.class));
				}

			}
			default:
				break;
		}
	}

	@Override
	public void initData() {
		// Loads only when the fragment is visible to the user; otherwise setUserVisibleHint does
		// the load once it becomes visible.
		if (needsLoad && getUserVisibleHint()) {
			toggleProgressDialog(true, "正在请求中");
			presenter.loadData();
			needsLoad = false;
		}
	}

	@Override
	public void initView() {
		// Stays hidden until the presenter reports banners.
		inBanner.setVisibility(View.GONE);
		// The adapter keeps references to these still-empty lists, and showTags fills them later.
		pagerAdapter = new FragmentTabPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
		vpMaterialSquare.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(vpMaterialSquare);
		tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(XTabLayout.Tab tab) {
				// Skips positions that have no tag data, for example before showTags has run.
				if (tab.getPosition() < tagBeans.size()) {
					MaterialSquareTagBaseBean tagBaseBean = tagBeans.get(tab.getPosition());
					if (tagBaseBean != null) {
						// For example, name "Sky" with id "12" gives "tagName:Sky id:12".
						String msg = "tagName:".concat(tagBaseBean.getName()).concat(" id:").concat(tagBaseBean.getId());
						MobclickAgent.onEvent(getContext(), "Click_Material_Square_Tag", msg);
					}
				}
			}

			@Override
			public void onTabUnselected(XTabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(XTabLayout.Tab tab) {

			}
		});

	}

	@Override
	public void showBanners(List<NewBanner> list) {
		// With no banners, the carousel is hidden and no pages are set.
		if (list.isEmpty()) {
			inBanner.setVisibility(View.GONE);
			return;
		}
		inBanner.setVisibility(View.VISIBLE);
		// Indicator dots appear only when there are at least two banners.
		inBanner.setPointViewVisible(list.size() > 1);
		List<String> imageUrls = new ArrayList<>();
		for (NewBanner banner : list) {
			// Each cover image is requested as a JPEG thumbnail sized to the screen width, one URL
			// per banner in list order.
			imageUrls.add(ImageLoader.getJpgThumbnailUrl(banner.cover_img, ScreenUtils2.getScreenWidth()));
		}
		// imageUrls is built in the same order as list, so the clicked index also points to the
		// matching banner in list.
		inBanner.setPages(new CBViewHolderCreator() {
			@Override
			public CenterCropBannerHolder createHolder(View itemView) {
				return new CenterCropBannerHolder(itemView, getContext());
			}

			@Override
			public int getLayoutId() {
				return R.layout.layout_material_square_banner_img;
			}
		}, imageUrls)
				.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
				.setPageIndicator(new int[]{R.drawable.indicator_gray, R.drawable.indicator_red})
				.setOnItemClickListener((index) -> onBannerClicked(list, index));
	}


	/**
	 * Null entries are ignored, and taps inside the throttle window are dropped before the
	 * analytics event and the jump.
	 */
	private void onBannerClicked(List list, int index) {
		NewBanner banner = (NewBanner) list.get(index);
		if (banner == null)
			return;

		if (!TimeLogger.checkThrottle2s()) {
			MobclickAgent.onEvent(getContext(), "Click_Material_Square_Banner", banner.id);
			JumpUtils.jumpByType(getActivity(), ensureLoggedIn(), banner.type, banner.param);
		}
	}


	@Override
	public void showTags(List<MaterialSquareTagBaseBean> list) {
		dismissProgressDialog();
		// tagBeans is replaced by the new list, while fragments and tabTitles get new entries
		// appended after any they already hold.
		tagBeans.clear();
		tagBeans.addAll(list);
		for (MaterialSquareTagBaseBean bean : list) {
			Bundle bundle = new Bundle();
			bundle.putString("tagId", bean.getId());
			// True when is_3c is null, empty or "0"; for example, "1" gives false.
			bundle.putBoolean("3c", TextUtils.isEmpty(bean.getIs_3c()) || bean.getIs_3c().equals("0"));
			// Only beans whose exact class is MaterialSquareTagBaseBean get a
			// MaterialSquareFragment; any subclass gets a MaterialSquareFlagSelectFragment.
			if (bean.getClass().equals(MaterialSquareTagBaseBean.class))
				fragments.add(MaterialSquareFragment.newInstance(bundle));
			else
				fragments.add(MaterialSquareFlagSelectFragment.newInstance(bundle));
			tabTitles.add(bean.getName());
		}
		// Lets the pager, and through setupWithViewPager the tab row, pick up the appended pages.
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void showContent(boolean success) {
		dismissProgressDialog();
		// Success shows the content and hides the empty view; failure does the reverse and leaves
		// only the retry layout.
		if (success) {
			inBanner.setVisibility(View.VISIBLE);
			tabLayout.setVisibility(View.VISIBLE);
			vpMaterialSquare.setVisibility(View.VISIBLE);
			btnCreateMaterial.setVisibility(View.VISIBLE);
			viewEmpty.setVisibility(View.GONE);

		} else {
			inBanner.setVisibility(View.GONE);
			vpMaterialSquare.setVisibility(View.GONE);
			tabLayout.setVisibility(View.GONE);
			btnCreateMaterial.setVisibility(View.GONE);
			viewEmpty.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The callback passed to inject sets this fragment and a new MaterialSquareModelImpl on
		// the injected presenter.
		ViewInjector.Builder builder = ViewInjector.inject(this, new Callback2() {
			@Override
			public void run() {
				presenter.setPresenter(MainTabMaterialSquareFragment.this, new MaterialSquareModelImpl());
			}
		});
		builder.attach(this);
		// Sends clicks on these four views to initClickListener.
		builder.bindClickListener(llMaterialSquareSearch);
		builder.bindClickListener(ivMyMaterial);
		builder.bindClickListener(btnTryAgain);
		builder.bindClickListener(btnCreateMaterial);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// presenter is checked because this hint can arrive before onViewCreated has injected it;
		// needsLoad then stays true, so initData can still load.
		if (isVisibleToUser && needsLoad && presenter != null) {
			toggleProgressDialog(true, "正在请求中");
			presenter.loadData();
			needsLoad = false;
		}
	}

}
