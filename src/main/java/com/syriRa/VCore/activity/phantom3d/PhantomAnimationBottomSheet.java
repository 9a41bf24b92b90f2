/*
 * Shows a fixed-height bottom dialog whose tabs are built from a tag list fetched from ApiClient,
 * and themeMode picks both the title and which list is requested. One PhantomAnimationFragment per
 * returned tag is paged in a ViewPager driven by a TabPageIndicator. themeMode must be set through
 * setThemeMode before the view is created, and it is saved and restored so a recreated dialog
 * requests the same list. The request's Disposable is kept and disposed in onDestroyView, so a
 * late response is dropped once the view is gone.
 */
package com.syriRa.VCore.activity.phantom3d;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.adapter.FragmentListPagerAdapter2;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.Phantom3DTagListResult;
import com.syriRa.VCore.entity.PhantomTag;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.view.TabPageIndicator;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class PhantomAnimationBottomSheet extends BaseDialogFragment {

    private static final String KEY_THEME_MODE = "theme_mode";

    /**
     * false unless setThemeMode is called; the value is passed on to every page fragment.
     */
    private boolean themeMode;

    private Disposable tagsDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the current value when the bundle has no such key.
            themeMode = savedInstanceState.getBoolean(KEY_THEME_MODE, themeMode);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_THEME_MODE, themeMode);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }
    public void setThemeMode(boolean themeMode) {
        this.themeMode = themeMode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.timeline_bg_animal_bottomsheet_dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Full screen width and a fixed 265 dp height converted to pixels, applied each time the
        // dialog resumes.
        getDialog().getWindow().setLayout(ScreenUtils2.getScreenWidth(), DensityUtils.dp2px(265));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager viewPager = view.findViewById(R.id.vp_animal);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(themeMode? "主题动画" : "3D素材");
        TabPageIndicator tabIndicator = view.findViewById(R.id.tb_animal);
        // true requests hybjTagList and false requests hyscTagList, both under "aestore".
        Observable<Phantom3DTagListResult> observable = ApiClient.get3DTags("aestore", themeMode? "hybjTagList" : "hyscTagList");
        tagsDisposable = RxSchedulers.applySchedulers(observable).subscribeWith(new ResultObserver2<Phantom3DTagListResult>() {
            @Override
            public void onResult(Phantom3DTagListResult result) {
                super.onResult(result);
                // Pages follow the order of result.list, and an empty list leaves the pager with
                // no pages. Each page gets the tag's name as its title and the tag id it later
                // uses to load items.
                List<BaseCompatFragment> fragments = new ArrayList<>();
                for (PhantomTag tag : result.list) {
                    PhantomAnimationFragment fragment = new PhantomAnimationFragment();
                    fragment.setTitle2(tag.getName());
                    fragment.setThemeMode(themeMode);
                    fragment.setPhantomId(tag.getId());
                    fragments.add(fragment);
                }
                // The child fragment manager makes the dialog, not the activity, own the page
                // fragments.
                FragmentListPagerAdapter2 adapter = new FragmentListPagerAdapter2(getChildFragmentManager(), fragments);
                viewPager.setAdapter(adapter);
                // The indicator is attached only after the adapter is set, and it is styled
                // afterwards.
                tabIndicator.setViewPager(viewPager);

                tabIndicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_NOEXPAND_SAME);
                tabIndicator.setIndicatorColor(Color.parseColor("#F50D86"));
                tabIndicator.setTextColorSelected(Color.parseColor("#FFFFFF"));
                tabIndicator.setTextColor(Color.parseColor("#A9B4C7"));
                tabIndicator.setTextSize(DensityUtils.sp2px(14));
                // With zero indicator and underline heights, only the selected text colour marks
                // the current tab.
                tabIndicator.setIndicatorHeight(0);
                tabIndicator.setUnderlineHeight(0);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                // Failures only show the server message as a short toast and leave the pager
                // empty.
                ToastUtils2.showShort(result.message);
            }
        });

        view.findViewById(R.id.iv_dialog_close).setOnClickListener(this::onCloseClicked);
    }

    @Override
    public void onDestroyView() {
        // Null after a dispose, so repeated view teardown does not dispose twice.
        if (tagsDisposable != null) {
            tagsDisposable.dispose();
            tagsDisposable = null;
        }
        super.onDestroyView();
    }

}
