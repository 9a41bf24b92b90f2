/*
 * Hosts a tab strip over a view pager with one AEListItemFragment page per tag fetched from the
 * server. onCreate builds the pager adapter around the shared titles and fragments lists and links
 * the tabs to the pager. It starts loading only when a network connection is present; otherwise it
 * shows the empty view with its retry button. loadTags refills both lists in step and notifies the
 * adapter. If the activity was started with a tagId, loadTags also selects that tag's page. The
 * retry button reruns loadTags.
 */
package com.syriRa.VCore.activity.make_ae;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.main.FragmentTabPagerAdapter;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.HomeTag;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.utils.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class AEListActivity extends BaseActivity {


    @BindView(R.id.label_tablayout)
    XTabLayout labelTablayout;
    @BindView(R.id.fragment_viewpager)
    ViewPager fragmentViewpager;

    private FragmentTabPagerAdapter pagerAdapter;
    /**
     * Also handed to the pager adapter, which reads the list directly. titles and fragments must
     * stay the same length and order, because index i of each describes the same page.
     */
    private final List<BaseCompatFragment> fragments = new ArrayList<>();

    private ArrayList<String> titles;

    private String initialTagId; // 初始选中的tagId

    @BindView(R.id.view_empty)
    LinearLayout view_empty;

    /**
     * Both lists are cleared before the request, so old pages are never paired with new titles.
     * The adapter is only notified after a successful result.
     */
    private void loadTags() {
        titles.clear();
        fragments.clear();
        ApiClient.getAeTagList().subscribe(new ResultObserver<ListResult<HomeTag>>() {
            @Override
            public void onError(Throwable e) {

                super.onError(e);
                // On an error or a failed result, the empty view is shown and both lists stay
                // empty from the clear above.
                view_empty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                view_empty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(ListResult<HomeTag> result) {
                super.onResult(result);
                view_empty.setVisibility(View.GONE);
                List<HomeTag> homeTags = result.list;
                // A missing or empty tag list leaves the empty view hidden and the pager with no
                // pages.
                if (homeTags == null || homeTags.size() <= 0) {
                    return;
                }

                titles.clear();
                fragments.clear();
                for (HomeTag item : result.list) {
                    AEListItemFragment itemFragment = AEListItemFragment.newInstance(item.id);
                    titles.add(item.name);
                    fragments.add(itemFragment);
                }

                // The adapter must be notified after both lists are filled; otherwise the pager
                // and tabs keep the old page count.
                pagerAdapter.notifyDataSetChanged();

                // Matching is by tag id. For example, with tag ids "3", "29", "7" and initialTagId
                // "29", page 1 is selected. With no match, the first page stays current.
                if (!TextUtils.isEmpty(initialTagId)) {
                    int count = result.list.size();
                    for (int i = 0; i < count; i++) {
                        if (initialTagId.equals(result.list.get(i).id)) {
                            fragmentViewpager.setCurrentItem(i);
                            break;
                        }
                    }
                }
            }
        });
    }


    /**
     * A null or empty tagId is left out of the intent, so initialTagId stays null and no page is
     * preselected.
     */
    public static void start(Context context,String tagId) {
        Intent intent = new Intent(context, AEListActivity.class);
        if (!TextUtils.isEmpty(tagId)) intent.putExtra("tagId", tagId);
        context.startActivity(intent);
    }

    /**
     * 上下结构的TabPager
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ae_list);
        ButterKnife.bind(this);

        setLeftClickListener(null);
        setTitleText("视频模板");

        // Read before loadTags can run, because its result handler uses the value to pick the
        // starting page.
        if (getIntent().hasExtra("tagId")) initialTagId = getIntent().getStringExtra("tagId");

        // titles must exist before the adapter is built and before loadTags clears it.
        titles = new ArrayList<>();
        pagerAdapter = new FragmentTabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        fragmentViewpager.setAdapter(pagerAdapter);

        labelTablayout.setupWithViewPager(fragmentViewpager); // 关联ViewPager

        if(!NetworkUtils.isConnected()){
            view_empty.setVisibility(View.VISIBLE);
        }else {
            view_empty.setVisibility(View.GONE);
            loadTags();
        }
    }

    @OnClick(R.id.tryAgainBt)
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.tryAgainBt:
                loadTags();
                break;
        }
    }
}
