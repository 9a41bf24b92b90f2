/*
 * Shows the material square screen: a banner carousel above tag tabs with a pager of tag pages, or
 * an empty view when loading fails. Loading is chained. loadData shows a progress dialog and calls
 * loadBanners, which turns the banner covers into thumbnail URLs and calls loadTags only when the
 * banner list is non-empty. loadTags sets up the banner and refills the tags list that the pager
 * adapter built in initView already holds. Both requests are registered through addDisposable.
 * Tapping the empty view or the retry button runs the whole chain again.
 */
package com.syriRa.VCore.activity.material_square;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.androidkun.xtablayout.XTabLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.material_square.adapter.MaterialSquareTagPagerAdapter;
import com.syriRa.VCore.activity.material_square.banner.CenterCropBannerHolder;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.GradientTag;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.NewBanner;
import com.syriRa.VCore.entity.material_square.MaterialSquareTagBaseBean;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.tools.JumpUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MaterialSquareActivity extends BaseActivity implements OnItemClickListener, XTabLayout.OnTabSelectedListener {
    @BindView(R.id.material_square_iv_back)
    ImageView ivBack;
    @BindView(R.id.in_layout_find_banner)
    ConvenientBanner<String> mBanner;
    @BindView(R.id.material_square_tab_layout)
    XTabLayout mTabLayout;
    @BindView(R.id.material_square_vp)
    ViewPager mPager;
    @BindView(R.id.view_empty)
    LinearLayout mEmptyView;
    @BindView(R.id.btn_create_material)
    Button btnCreateMaterial;
    private Unbinder unbinder;
    /**
     * Replaced by the response list; onItemClick indexes into it using the banner position, which
     * lines up with bannerImageUrls because one URL is built per banner, in the same order.
     */
    private List<NewBanner> banners = new ArrayList<>();
    /**
     * Null until the first setupBanner call; its presence tells a first setup apart from a
     * refresh.
     */
    private CBViewHolderCreator holderCreator;
    /**
     * Kept final because the same instance is handed to the banner in setPages, so refreshes clear
     * and refill it in place.
     */
    private final List<String> bannerImageUrls = new ArrayList<>();

    /**
     * The same list instance is given to the pager adapter, so it is cleared and refilled rather
     * than replaced, and the adapter sees the new data.
     */
    private final List<MaterialSquareTagBaseBean> tags = new ArrayList<>();
    private MaterialSquareTagPagerAdapter<MaterialSquareTagBaseBean> pagerAdapter;

    /**
     * Shows either the four content views or the empty view, never both groups at once.
     */
    private void showContentState(boolean isShow) {
        if (isShow) {
            mBanner.setVisibility(View.VISIBLE);
            mTabLayout.setVisibility(View.VISIBLE);
            mPager.setVisibility(View.VISIBLE);
            btnCreateMaterial.setVisibility(View.VISIBLE);

            mEmptyView.setVisibility(View.GONE);
        } else {
            mBanner.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.GONE);
            mPager.setVisibility(View.GONE);
            btnCreateMaterial.setVisibility(View.GONE);

            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private void loadData() {
        // Skips loading when the activity is already going away, so no dialog is shown on a dying
        // window.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The progress dialog is dismissed on a banner error, failure or empty result, or when the
        // tag request completes.
        showProgressWithMessageCancelable(false, "正在请求中");

        loadBanners();
    }

    private void loadBanners() {
        Disposable disposable = ApiClient.listNewBanners()
                .subscribeWith(new ResultObserver<ListResult<NewBanner>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        dismissProgress();
                        showContentState(false);
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        dismissProgress();
                        showContentState(false);
                    }

                    @Override
                    public void onResult(ListResult<NewBanner> result) {
                        super.onResult(result);
                        if (isDestroyed() || isFinishing()) {
                            showContentState(false);
                            return;
                        }

                        // A missing or empty banner list counts as a failure: tags are never
                        // requested and the empty view is shown.
                        if (result.list != null && result.list.size() > 0) {
                            banners = result.list;
                            bannerImageUrls.clear();
                            for (NewBanner banner : banners) {
                                // Each thumbnail URL is requested at the current screen width.
                                bannerImageUrls.add(ImageLoader.getJpgThumbnailUrl(banner.cover_img, ScreenUtils2.getScreenWidth()));
                            }

                            loadTags();
                        } else {
                            dismissProgress();
                            showContentState(false);
                        }
                    }
                });

        addDisposable(disposable);
    }

    private void loadTags() {
        Disposable disposable = ApiClient.listVmTagBase()
                .subscribeWith(new ResultObserver<ListResult<MaterialSquareTagBaseBean>>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissProgress();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        showContentState(false);
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        showContentState(false);
                    }

                    @Override
                    public void onResult(ListResult<MaterialSquareTagBaseBean> result) {
                        super.onResult(result);
                        if (isDestroyed() || isFinishing()) {
                            showContentState(false);
                            return;
                        }

                        // The banner is set up before the tag list is checked, so it is refreshed
                        // even when the screen then falls back to the empty view.
                        setupBanner();

                        if (result.list != null && result.list.size() > 0) {
                            tags.clear();
                            tags.addAll(result.list);
                            // Notifying the adapter lets the tab layout, linked to the pager in
                            // initView, rebuild its tabs from the new tags.
                            pagerAdapter.notifyDataSetChanged();
                            showContentState(true);
                        } else {
                            showContentState(false);
                        }
                    }
                });

        addDisposable(disposable);
    }

    private void setupBanner() {
        // Indicator dots appear only when there is more than one image.
        mBanner.setPointViewVisible(bannerImageUrls.size() > 1);

        // The first call installs the holder, the pages, the indicator and the click listener;
        // later calls only notify, because the banner already holds the shared URL list.
        if (holderCreator == null) {
            holderCreator = new CBViewHolderCreator() {
                @Override
                public CenterCropBannerHolder createHolder(View itemView) {
                    return new CenterCropBannerHolder(itemView, MaterialSquareActivity.this);
                }

                @Override
                public int getLayoutId() {
                    return R.layout.layout_material_square_banner_img;
                }
            };
            mBanner.setPages(holderCreator, bannerImageUrls)
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setPageIndicator(new int[]{R.drawable.indicator_gray, R.drawable.indicator_red})
                    .setOnItemClickListener(this);
        } else {
            mBanner.notifyDataSetChanged();
        }

    }

    private void initView() {
        // The banner stays hidden until the data chain calls showContentState.
        mBanner.setVisibility(View.GONE);

        pagerAdapter = new MaterialSquareTagPagerAdapter<>(getSupportFragmentManager(), tags);

        mPager.setAdapter(pagerAdapter);
        // Tabs are derived from the pager and its adapter, so tab content follows the tags list.
        mTabLayout.setupWithViewPager(mPager);

        mTabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_square);
        unbinder = ButterKnife.bind(this);

        initView();

        loadData();
    }

    @Override
    protected void onDestroy() {
        // The unbinder is null if onCreate did not get as far as binding.
        if (unbinder != null) {
            unbinder.unbind();
        }

        super.onDestroy();
    }

    @Override
    public void onItemClick(int position) {
        // The position comes from the banner, which was built from bannerImageUrls in the same
        // order as banners.
        NewBanner newBanner = banners.get(position);
        if (newBanner == null) return;
        // A true result from TimeLogger.checkThrottle2s is treated as too soon, so the tap is
        // ignored.
        boolean canClick = !TimeLogger.checkThrottle2s();
        if (!canClick) return;
        MobclickAgent.onEvent(getApplicationContext(), "Click_Material_Square_Banner", newBanner.id);
        // Navigation is chosen from the banner's type and param, together with the result of
        // checkLogin.
        JumpUtils.jumpByType(this, checkLogin(), newBanner.type, newBanner.param);
    }

    @Override
    public void onTabSelected(XTabLayout.Tab tab) {
        // Tabs without text are ignored, since matching below is done by name.
        if (tab.getText() == null || TextUtils.isEmpty(tab.getText().toString())) {
            return;
        }
        String tagName = tab.getText().toString();
        GradientTag gradientTag = null;
        // The first tag whose non-empty name equals the tab text wins; the analytics event is sent
        // only when such a tag is found, and it carries that tag's name and id.
        for (MaterialSquareTagBaseBean tag : tags) {
            if (!TextUtils.isEmpty(tag.getName()) && tag.getName().equals(tagName)) {
                gradientTag = tag;
                break;
            }
        }

        if (gradientTag != null) {
            MobclickAgent.onEvent(getApplicationContext(), "Click_Material_Square_Tag",
                    "tagName:".concat(tagName).concat(" id:").concat(gradientTag.getId()));
        }
    }

    @Override
    public void onTabUnselected(XTabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(XTabLayout.Tab tab) {

    }

    @OnClick({R.id.material_square_iv_back, R.id.material_square_tv_search,
            R.id.iv_my_mt, R.id.tryAgainBt, R.id.view_empty, R.id.btn_create_material})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.material_square_iv_back:
                finish();
                break;
            case R.id.material_square_tv_search:
                // Search and create share the two-second throttle; the my-materials button below
                // has none.
                boolean canClick = !TimeLogger.checkThrottle2s();
                if (canClick) {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_Material_Square_Search");
                    startActivity(new Intent(this, MaterialSquareSearchActivity.class));
                }
                break;
            case R.id.btn_create_material:
                boolean canClick2 = !TimeLogger.checkThrottle2s();
                if (canClick2) {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_Material_Square_Send");
                    startActivity(new Intent(this, MaterialSquareCreateActivity.class));
                }
                break;
            case R.id.iv_my_mt:
                startActivity(new Intent(this, MaterialSquareMyMtActivity.class));
                break;
            // Both the empty view and the retry button rerun the whole chain, starting with the
            // progress dialog and banners.
            case R.id.view_empty:
            case R.id.tryAgainBt:
                loadData();
                break;
        }
    }
}
