/*
 * Lists 3D prop categories as tabs, with one Tool3DFragment page for each tag fetched from the
 * API. onReady sets the title and links the TabLayout and ViewPager both ways: selecting a tab
 * moves the pager and highlights the tab, and swiping to a page selects its tab. Tabs and pages
 * are built only after the tag request returns, and tagList keeps the list so that tab selections
 * can report the tag id to analytics.
 */
package com.syriRa.VCore.activity.tool_3d;

import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.Tool3DFragment;
import com.syriRa.VCore.base.AbsInjectActivity;
import com.syriRa.VCore.base.TypeCode;
import com.syriRa.VCore.entity.Response3DToolTag;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.view.FragmentTabAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@TypeCode(R.layout.act_3d_tool)
public class Tool3DActivity extends AbsInjectActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Null until the tag request returns a non-null list.
     */
    List<Response3DToolTag> tagList;

    @OnClick(R.id.title_back)
    public void back(){
        finish();
    }

    @Override
    protected void onReady() {
        title.setText("3D道具");
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The check skips analytics while tagList is still unset.
                if(tagList != null && tab.getPosition() < tagList.size()) {
                    String id = tagList.get(tab.getPosition()).id;
                    MobclickAgent.onEvent(getApplicationContext(), "Click_3DPropsGIF_Label", id);
                }
                // Every tab built in setupTabs has a custom view with a text child. Only the
                // selected tab's text carries the tag background, and onTabUnselected resets it to
                // none.
                tab.getCustomView().findViewById(R.id.text).setBackgroundResource(R.drawable.bg_3d_tool_tag);
                viewPager.setCurrentItem(tab.getPosition(), true);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.text).setBackgroundResource(0);
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the tab strip in step with swipes; the onTabSelected call that follows
                // asks the pager for the page it is already on.
                tabLayout.getTabAt(position).select();
            }
        });

        ApiClient.listResponse3DToolTags().subscribe(new ResultObserver<ResultList<Response3DToolTag>>() {
            @Override
            public void onResult(ResultList<Response3DToolTag> data) {
                if(data.getList() != null) {
                    // tagList is assigned before setupTabs runs, so the list is already set while
                    // tabs are being added and their selection callbacks fire.
                    setupTabs(tagList = data.getList());
                }
            }
        });
    }

    private void setupTabs(List<Response3DToolTag> tags) {
        // Raw list of (tag name, fragment) pairs in tab order, so tabs and pages match by index.
        List fragments = new ArrayList<>();
        for (Response3DToolTag tag : tags) {
            View indicator = getLayoutInflater().inflate(R.layout.item_3d_tab_text, null, false);
            TextView text = indicator.findViewById(R.id.text);
            text.setText(tag.name);
            TabLayout.Tab tabItem = tabLayout.newTab();
            tabItem.setCustomView(indicator);
            tabLayout.addTab(tabItem);
            fragments.add(Pair.create(tag.name, Tool3DFragment.newInstance(tag.id)));
        }
        // Keeping as many offscreen pages as there are tags keeps every category fragment alive;
        // for example, five tags give a limit of five.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentTabAdapter.FragmentTabAdapterBuilder(getSupportFragmentManager()).build(fragments));
    }
}
