/*
 * Shows one tab per decoration tag fetched from ApiClient, with each page a
 * BookDecorateOnlineFragment built from that tag's name. The pager and tab layout are set up only
 * when the response holds at least one tag. With a null or empty list, the pager is left without
 * an adapter. The back button finishes the screen.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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

public class BookDecorateOnlineActivity extends BaseActivity {

    @BindView(R.id.xTabLayout)
    XTabLayout xTabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;


    private void loadTags() {
        ApiClient.getBookDecorateTags().subscribe(new ResultObserver2<ListResult<BookDecorateTag>>() {
            @Override
            public void onResult(ListResult<BookDecorateTag> result) {
                if (result.list != null && result.list.size() > 0) {
                    TagPagerAdapter adapter = new TagPagerAdapter(getSupportFragmentManager(), result.list);
                    viewPager.setAdapter(adapter);
                    // Called after setAdapter, so the tab layout builds its tabs from the
                    // adapter's page titles.
                    xTabLayout.setupWithViewPager(viewPager);
                }
            }
        });
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, BookDecorateOnlineActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_decorate_online);
        ButterKnife.bind(this);
        loadTags();
    }

    @OnClick(R.id.iv_back)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
        }
    }

    /**
     * Tab titles and fragment arguments both come from the tag name, so each tab's title matches
     * the tag its page loads.
     */
    class TagPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        List<BookDecorateTag> tags;

        public TagPagerAdapter(FragmentManager fm, List<BookDecorateTag> tags) {
            super(fm);
            this.tags = tags;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Fragment getItem(int i) {
            // The pager adapter calls this only when it needs to create the fragment for position
            // i; each call builds a new fragment from that tag's name.
            return BookDecorateOnlineFragment.newInstance(tags.get(i).getName());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).getName();
        }
    }
}
