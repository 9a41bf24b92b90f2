/*
 * Shows emoji choices in one tab per text-scene tag and returns the item the user picks. onCreate
 * requests the tag list from ApiClient, and both the success and failure callbacks build the
 * pager, so a failed request yields a pager with no pages. Each page fragment gets this activity
 * as its listener. onResult3 then ends the screen with the chosen EmojiItem in the "gif_item"
 * extra.
 */
package com.syriRa.VCore.activity.edit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.SelectEmojiFragment;
import com.syriRa.VCore.adapter.FragmentListPagerAdapter2;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.EmojiItem;
import com.syriRa.VCore.entity.TextSceneTag;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.view.TabPageIndicator;
import com.syrira.common.utils.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择表情界面
 */
public class SelectEmojiActivity extends BaseActivity implements ResultListener {

    @BindView(R.id.label_tablayout)
    TabPageIndicator indicator;
    @BindView(R.id.fragment_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.ib_back)
    View ib_back;
    /**
     * Declared with type FragmentPagerAdapter. setupPager stores a FragmentListPagerAdapter2 here and casts it back
     * when handing it to the pager.
     */
    private FragmentPagerAdapter pagerAdapter;
    private List<BaseCompatFragment> fragments;
    /**
     * Filled by loadTags; setupPager creates one page per entry.
     */
    private List<TextSceneTag> tags;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_emoji);
        ButterKnife.bind(this);
        bindBackButton();
        loadTags();
    }

    private void loadTags() {
        // A fresh list on each load, so setupPager never sees tags from an earlier request.
        tags = new ArrayList<>();
        showProgress();
        ApiClient.listTextSceneTagsBs().subscribe(new ResultObserver<ResultList<TextSceneTag>>() {
            @Override
            public void onResult(ResultList<TextSceneTag> tagResultList) {
                dismissProgress();
                // Tags arrive only through this callback, after which the pager is built from
                // them.
                tags.addAll(tagResultList.getList());
                setupPager();
            }
            @Override
            public void onFailed(Result errorResult) {
                dismissProgress();
                // Building the pager with an empty tag list still attaches an adapter, just with
                // zero pages.
                setupPager();

            }
        });
    }

    private void setupPager() {
        // Reuses the list across calls, clearing it so pages are not duplicated.
        if(fragments == null){
            fragments = new ArrayList<>();
        }else{
            fragments.clear();
        }
        for (TextSceneTag tag : tags) {
            // Each fragment receives this activity, which is how a picked item comes back through
            // onResult3. The fragment is given only the tag's name, as its title.
            BaseCompatFragment f = SelectEmojiFragment.newInstance(this);
            f.setTitle2(tag.getName());
            fragments.add(f);
        }

        pagerAdapter = new FragmentListPagerAdapter2(getSupportFragmentManager(), fragments);

        mViewPager.setAdapter((FragmentListPagerAdapter2) pagerAdapter);
        indicator.setTextSelectBack(R.drawable.btn_changefont_selector);
        // The indicator is bound after the adapter is set, so it is built from the pages just
        // created.
        indicator.setViewPager(mViewPager);
        styleIndicator();

        // Keeps up to three pages on each side of the current one alive, so flipping between
        // nearby tabs does not recreate fragments.
        mViewPager.setOffscreenPageLimit(3);
    }

    private void bindBackButton() {
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void styleIndicator() {
        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_NOEXPAND_SAME);
        indicator.setIndicatorColor(Color.parseColor("#F50D86"));
        indicator.setTextColorSelected(Color.parseColor("#FFFFFF"));
        indicator.setTextColor(Color.parseColor("#A9B4C7"));
        indicator.setTextSize(DensityUtils.sp2px(14));
        // Zero heights hide the indicator bar and underline, leaving the selected-tab background
        // drawable as the highlight.
        indicator.setIndicatorHeight(0);
        indicator.setUnderlineHeight(0);
    }

    @Override
    public void onResult3(Object object) {
        // Any other object is ignored and the screen stays open.
        if(object instanceof EmojiItem){
            Intent data = new Intent();
            data.putExtra("gif_item", (EmojiItem) object);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }
}
