/*
 * Lets the user pick a text-scene theme and returns it as "text_scene" with RESULT_OK. onCreate
 * reads the is_short_video flag. The flag picks one of two tag endpoints and is passed to every
 * NewWebThemeFragment tab, so it must be read before loadThemeTags runs. Each tag becomes one tab
 * titled with its name, and a tab's choice comes back through onResult3. Results arriving with
 * request codes 1 and 2 are forwarded to the caller.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.NewWebThemeFragment;
import com.syriRa.VCore.adapter.FragmentListPagerAdapter2;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.TextScene;
import com.syriRa.VCore.entity.TextSenseMaterialTag;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.view.TabPageIndicator;
import com.syrira.common.utils.util.DensityUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectThemeActivity extends BaseActivity implements ResultListener {

    @BindView(R.id.label_tablayout)
    TabPageIndicator indicator;
    @BindView(R.id.fragment_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.ib_back)
    View ib_back;

    private List<BaseCompatFragment> fragments;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Reset to an empty list before each fetch, so the failure path builds a pager with zero tabs.
     */
    private List<TextSenseMaterialTag> tags;

    /**
     * Read once in onCreate; false when the extra is missing.
     */
    private boolean isShortVideo = false;

    /**
     * Short-video mode fetches tags from listTextSenseTagsByTag, otherwise from listTextSenseTags.
     * Either way the tabs are built once the request ends, whether it succeeded or not.
     */
    private void loadThemeTags() {
        tags = new ArrayList<>();
        showProgress();

        (isShortVideo ? ApiClient.listTextSenseTagsByTag() : ApiClient.listTextSenseTags()).subscribe(new ResultObserver<ListResult<TextSenseMaterialTag>>() {
            @Override
            public void onResult(ListResult<TextSenseMaterialTag> result) {
                dismissProgress();
                tags.addAll(result.list);
                setupViewPager();
            }

            @Override
            public void onFailed(Result result) {
                dismissProgress();
                setupViewPager();
            }
        });
    }

    /**
     * Creates one fragment per tag, in list order. Each fragment gets only the isShortVideo flag;
     * the tag contributes only the tab title.
     */
    private void setupViewPager() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        for (TextSenseMaterialTag tag : tags) {
            BaseCompatFragment fragment = NewWebThemeFragment.newInstance(isShortVideo);
            fragment.setTitle2(tag.getName());
            fragments.add(fragment);
        }
        pagerAdapter = new FragmentListPagerAdapter2(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        indicator.setTextSelectBack(R.drawable.btn_changefont_selector);
        indicator.setViewPager(mViewPager);
        setupIndicator();
        // Keeps up to three pages on each side of the current one alive while swiping.
        mViewPager.setOffscreenPageLimit(3);
    }

    /**
     * Back is wired by hand here rather than through a bound click method.
     */
    private void setupBackButton() {
        ib_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupIndicator() {
        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_NOEXPAND_SAME);
        //设置indicator颜色
        indicator.setIndicatorColor(Color.parseColor("#F50D86"));
        //设置选中Tab文字的颜色
        indicator.setTextColorSelected(Color.parseColor("#FFFFFF"));
        indicator.setTextColor(Color.parseColor("#A9B4C7"));
        indicator.setTextSize(DensityUtils.sp2px(14));
        indicator.setIndicatorHeight(0);
        indicator.setUnderlineHeight(0);
    }

    /**
     * isShortVideo travels as the "is_short_video" extra and decides which tags load.
     */
    public static void start(Activity activity, boolean isShortVideo, int requestCode) {
        Intent intent = new Intent(activity, SelectThemeActivity.class);
        intent.putExtra("is_short_video", isShortVideo);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Only a TextScene ends the screen, and other objects are ignored. In short-video mode the
     * pick is also logged as an analytics event before the result is set.
     */
    @Override
    public void onResult3(Object object) {
        if (object instanceof TextScene) {
            if (isShortVideo) {
                MobclickAgent.onEvent(getApplicationContext(), "Click_MaterialUseNb", "故事视频图片背景");
            }
            TextScene textScene = (TextScene) object;
            Intent intent = new Intent();
            intent.putExtra("text_scene", textScene);
            setResult(RESULT_OK, intent);
            finish();
        } else if (object instanceof String) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled sub-screen leaves this screen open.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            //选择音乐
            case 1: {
                // Copies only the "music" extra into a new intent for the caller.
                Intent intent = new Intent();
                intent.putExtra("music", data.getSerializableExtra("music"));
                setResult(RESULT_OK, intent);
                finish();
            }
            break;

            // Forwards the returned intent unchanged.
            case 2: {
                setResult(RESULT_OK, data);
                finish();
            }
            break;
            default: {

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_theme);
        ButterKnife.bind(this);
        // Must run before loadThemeTags, which takes its endpoint and fragment mode from this
        // flag.
        isShortVideo = getIntent().getBooleanExtra("is_short_video", false);
        setupBackButton();
        loadThemeTags();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops all sound on the shared SoundPlayer2 instance whenever the screen leaves the
        // foreground.
        SoundPlayer2.getInstance().stopAll();
    }
}
