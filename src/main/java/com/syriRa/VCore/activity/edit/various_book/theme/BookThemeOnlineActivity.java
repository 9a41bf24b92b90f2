/*
 * Full-screen browser for online themes, with one page per category tab. The "type" extra picks
 * the data source: types 1 and 2 load the cm tag list and use TransVideoTagPagerAdapter, while
 * every other type loads the book theme tags and uses BookDecorateTagPagerAdapter. Each page is a
 * BookThemeOnlineFragment, or for the first page of the first source a
 * MusicEffectThemeLatestFragment, and each one receives the same type.
 */
package com.syriRa.VCore.activity.edit.various_book.theme;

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
import com.syriRa.VCore.activity.edit.music_effect.latest.MusicEffectThemeLatestFragment;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.BookDecorateTag;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.TransVideoTag;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.ResultObserver2;

import java.util.ArrayList;
import java.util.List;

public class BookThemeOnlineActivity extends BaseActivity {

    @BindView(R.id.xTabLayout)
    XTabLayout xTabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Read once in onCreate, defaulting to 0. It is passed on to every page fragment.
     */
    private int type;

    private void loadTabs() {
        // The adapter and the tab strip are only set up when the response arrives, so the pager
        // stays empty until then.
        if (type == 1 || type == 2) {
            ApiClient.listCmTags().subscribe(new ResultObserver<ListResult<TransVideoTag>>() {
                @Override
                public void onResult(ListResult<TransVideoTag> result) {
                    super.onResult(result);
                    TransVideoTagPagerAdapter pagerAdapter =new TransVideoTagPagerAdapter(getSupportFragmentManager(), result.list);
                    viewPager.setAdapter(pagerAdapter);
                    xTabLayout.setupWithViewPager(viewPager);
                }
            });
        } else {
            ApiClient.listBookThemeTags().subscribe(new ResultObserver2<ListResult<BookDecorateTag>>() {
                @Override
                public void onResult(ListResult<BookDecorateTag> result) {
                    List<BookDecorateTag> list = result.list;
                    // A null or empty book theme tag list leaves the pager with no adapter.
                    if (list != null && list.size() > 0) {
                        BookDecorateTagPagerAdapter pagerAdapter = new BookDecorateTagPagerAdapter(getSupportFragmentManager(), result.list);
                        viewPager.setAdapter(pagerAdapter);
                        xTabLayout.setupWithViewPager(viewPager);
                    }
                }
            });
        }
    }

    /**
     * The caller's type goes into the intent extra that onCreate reads back.
     */
    public static void launch(Activity activity, int type) {
        Intent intent = new Intent(activity, BookThemeOnlineActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_theme_online);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type", 0);
        loadTabs();
    }

    class TransVideoTagPagerAdapter extends FragmentPagerAdapter {

        List<TransVideoTag> tags;

        public TransVideoTagPagerAdapter(FragmentManager fm, List<TransVideoTag> data) {
            super(fm);
            // A non-null list is used as given, so the two inserts below change the caller's list.
            // A null list becomes an empty one.
            tags = data != null ? data : new ArrayList<TransVideoTag>();
            TransVideoTag tagLatest = new TransVideoTag();
            tagLatest.id = "0";

            tagLatest.name = "\u6700\u8fd1";
            tags.add(0, tagLatest);

            TransVideoTag tagCollect = new TransVideoTag();
            tagCollect.id = "-1";
            tagCollect.name = "\u6536\u85cf";
            // The collection tab goes at index 2 when at least one server tag follows the head
            // tag, otherwise at index 1. For example, 3 server tags give size 4, so the order is
            // head, first tag, collection, then the rest. No server tags give size 1, so the order
            // is head, collection.
            tags.add(tags.size() > 2 ? 2 : 1, tagCollect);
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Fragment getItem(int position) {

            // Page 0 is always the head tag inserted by the constructor, so it gets its own
            // fragment type.
            if(position == 0){
               return MusicEffectThemeLatestFragment.newInstance(type);
            }
            CharSequence title = getPageTitle(position);
            // The collection page is found by its title matching the name given to the id "-1"
            // tag, not by its position.
            boolean isCollection =
                    "\u6536\u85cf".equals(title == null ? "" : title.toString());
            return BookThemeOnlineFragment.newInstance(tags.get(position).name,type, isCollection);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).name;
        }
    }

    class BookDecorateTagPagerAdapter extends FragmentPagerAdapter {


        List<BookDecorateTag> tags;

        /**
         * The list is kept as given with no null check. loadTabs only builds this adapter when the
         * list is non-empty.
         */
        public BookDecorateTagPagerAdapter(FragmentManager fm, List<BookDecorateTag> data) {
            super(fm);
            tags = data;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Fragment getItem(int position) {
            return BookThemeOnlineFragment.newInstance(tags.get(position).getName(), type,false);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).getName();
        }
    }

    @OnClick({R.id.iv_back})
    public void onViewClick(View v) {
        // The back button is the only view routed here.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }

    }
}
