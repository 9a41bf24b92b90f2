/*
 * Shows online sticker categories as tabs. onCreate binds the views and requests the category
 * list. When the server returns a non-empty list, a DecorateTagPagerAdapter is set on the
 * ViewPager and the tab strip is linked to it. Each page is a DecorateTagOnlineFragment created
 * from its category name, which is also the tab title.
 */
package com.syriRa.VCore.activity.edit.video_story.decorate_tag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.BookDecorateTag;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;

import java.util.List;

public class DecorateTagOnlineActivity extends BaseActivity {

    @BindView(R.id.xTabLayout)
    XTabLayout xTabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    public static void start(Activity activity){
        Intent intent = new Intent(activity, DecorateTagOnlineActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_decorate_online);
        ButterKnife.bind(this);
        loadTags();


    }

    private void loadTags(){
        ApiClient.listTzTags().subscribe(new ResultObserver2<ListResult<BookDecorateTag>>() {
            @Override
            public void onResult(ListResult<BookDecorateTag> tListResult) {
                // A null or empty list leaves the pager without an adapter, so no tabs appear.
                if (tListResult.list!=null&&tListResult.list.size()>0){
                    DecorateTagPagerAdapter adapter = new DecorateTagPagerAdapter(getSupportFragmentManager(), tListResult.list);
                    viewPager.setAdapter(adapter);
                    // Called after setAdapter so the tabs are built from the adapter's page
                    // titles.
                    xTabLayout.setupWithViewPager(viewPager);
                }
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onViewClick(View view){
        // Only iv_back is bound to this handler, so the id check always passes.
        if (view.getId() == R.id.iv_back)finish();
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the fragment manager, so getItem runs
     * only for a page that has no fragment yet.
     */
    class DecorateTagPagerAdapter extends FragmentPagerAdapter {
        List<BookDecorateTag> tags;

        public DecorateTagPagerAdapter(FragmentManager fm,List<BookDecorateTag> tags) {
            super(fm);
            this.tags=tags;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Fragment getItem(int position) {
            return DecorateTagOnlineFragment.newInstance(tags.get(position).getName());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).getName();
        }
    }



}
