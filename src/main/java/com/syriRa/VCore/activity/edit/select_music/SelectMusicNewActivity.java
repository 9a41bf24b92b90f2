/*
 * Hosts the add-music picker: a tab pager of recommended, optional video-extract and local music
 * pages, plus a hidden works list that can be swapped in when the launching intent asks for the
 * switchable title bar. A chosen track goes back to the caller as a ShortMusic in the result
 * intent. It arrives either from the search screen through onActivityResult or from pages that
 * post NotifyEvent codes handled by onNotifyEvent. The import labels and the banner toggle between
 * the pager and the works list, and the page that is covered or uncovered has its visibility hint
 * changed to match.
 */
package com.syriRa.VCore.activity.edit.select_music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.SelectMaterialFromWorksListFragment;
import com.syriRa.VCore.activity.edit.search_music.SearchNewMusicActivity;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.Music;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectMusicNewActivity extends BaseActivity {
    @BindView(R.id.rl_titlebar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.rl_switch_title_bar)
    RelativeLayout rlSwitchTitleBar;
    @BindView(R.id.iv_import_work_banner)
    ImageView ivImportWorksBanner;
    @BindView(R.id.xTabLayout)
    XTabLayout xTabLayout;
    @BindView(R.id.vp_content)
    ViewPager vpContent;
    @BindView(R.id.fl_3d_container)
    FrameLayout flContainer;
    @BindView(R.id.tv_import_music)
    TextView importMusic;
    @BindView(R.id.tv_import_works)
    TextView importWorks;
    @BindView(R.id.titlebar_iv_right)
    ImageView titleBarRight;
    /**
     * Upper length limit from the intent extra, default 0, handed only to the video extraction
     * page.
     */
    private long maxTimeMs = 0;

    /**
     * Created once per activity instance and attached hidden in onCreate; the import controls only
     * show or hide it afterwards.
     */
    private final SelectMaterialFromWorksListFragment worksFragment = SelectMaterialFromWorksListFragment.newInstance();
    /**
     * Read from the music_3d extra; the value 2 switches the title bar layout and shows the import
     * banner.
     */
    private int music3d;

    /**
     * Request code 1 here is the one onActivityResult turns into a result.
     */
    private void openMusicSearch(View v) {
        SearchNewMusicActivity.start(SelectMusicNewActivity.this, 1);
        MobclickAgent.onEvent(getApplicationContext(), "Click_Add_Music_Search");
    }

    private void initView() {

        //标题
        setLeftClickListener(null);
        setTitleText("添加音乐");

        // The search icon is shown when no update info is available or its short-search flag
        // equals "1"; any other flag value leaves it out.
        if ("1".equals(UpdateManager.getUpdateInfo() != null ? UpdateManager.getUpdateInfo().getShortSearchMusic() : "1")) {
            setRightIcon(R.mipmap.icon_search_white, v -> openMusicSearch(v), -1);
        }
        titleBarRight.setVisibility(View.GONE);



        maxTimeMs = getIntent().getLongExtra("maxTimeMs", 0);
        music3d = getIntent().getIntExtra("music_3d", 0);
        // Defaults to true, so callers that pass nothing get all three tabs; false gives two tabs,
        // recommended and local.
        boolean supportVideoExtract = getIntent().getBooleanExtra("supportVideoExtract", true);

        final String[] titles = {"推荐音乐", "视频提取", "本地音乐"};
        List<Pair<String, Fragment>> fragments = new ArrayList<>();
        fragments.add(Pair.create(titles[0], SelectWebMusicFragment.newInstance()));
        if (supportVideoExtract) {
            fragments.add(Pair.create(titles[1], VideoExtractMusicFragment.newInstance(maxTimeMs)));
        }
        fragments.add(Pair.create(titles[2], SelectLocalMusicFragment.newInstance()));

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments.toArray(new Pair[0]));
        vpContent.setAdapter(pagerAdapter);
        // There are at most three pages, so a limit of three keeps every page alive and none is
        // rebuilt on a swipe.
        vpContent.setOffscreenPageLimit(3);
        xTabLayout.setupWithViewPager(vpContent);
        xTabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Tabs are told apart by their text; any text that matches neither of the first
                // two titles is logged as the local tab.
                String title = tab.getText().toString();
                if (titles[0].equals(title)) {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_Add_Music_Tag_Recommend");
                } else if (titles[1].equals(title)) {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_Add_Music_Tag_Video");
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_Add_Music_Tag_Local");
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab p0) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab p0) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns leave the picker open.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Only the search screen uses code 1; its Music is copied field by field into a ShortMusic
        // so the caller receives the same type as from the tab pages.
        if (requestCode == 1) {
            Intent intent = new Intent();
            Music m = (Music) data.getSerializableExtra("music");
            ShortMusic sm = new ShortMusic();
            sm.setId(m.id);
            sm.setTitle(m.music_name);
            sm.setArtist_name(m.music_author);
            sm.setUrl_music(m.music_url);
            sm.setUrl_pic(m.album_url);
            sm.setStyle(m.music_mode);
            intent.putExtra("music", sm);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_music_new);
        ButterKnife.bind(this);
        initView();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The works list is attached to its container but hidden at start, so the pager is what
        // the user first sees.
        transaction.add(R.id.fl_3d_container, worksFragment);
        transaction.hide(worksFragment);
        transaction.commitAllowingStateLoss();

        // With music_3d equal to 2 the plain title bar is replaced by the switch bar and the
        // banner is shown; any other value keeps the plain bar.
        rlTitleBar.setVisibility(music3d == 2 ? View.GONE : View.VISIBLE);
        rlSwitchTitleBar.setVisibility(music3d == 2 ? View.VISIBLE : View.GONE);
        ivImportWorksBanner.setVisibility(music3d == 2 ? View.VISIBLE : View.GONE);
        // The music label starts selected to match the visible pager.
        importMusic.setSelected(true);
        importWorks.setSelected(false);
    }

    /**
     * The banner and the works label take the same branch, and the right title icon opens search
     * with the same request code as openMusicSearch.
     */
    @OnClick({R.id.iv_title_bar_left, R.id.iv_import_work_banner, R.id.iv_title_bar_right, R.id.tv_import_music, R.id.tv_import_works})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_bar_left:
                finish();
                break;
            case R.id.iv_import_work_banner:
            case R.id.tv_import_works:
                importMusic.setSelected(false);
                importWorks.setSelected(true);
                // Showing the works list hides the tabs, the pager and the banner so only the list
                // fills the screen.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.show(worksFragment);
                transaction.commitAllowingStateLoss();

                xTabLayout.setVisibility(View.GONE);
                vpContent.setVisibility(View.GONE);
                ivImportWorksBanner.setVisibility(View.GONE);
                // The hidden music page stops its preview, as a pager swipe away would.
                ((TabPagerAdapter) vpContent.getAdapter()).getItem(vpContent.getCurrentItem()).setUserVisibleHint(false);
                break;
            case R.id.iv_title_bar_right:
                SearchNewMusicActivity.start(SelectMusicNewActivity.this, 1);
                MobclickAgent.onEvent(getApplicationContext(), "Click_Add_Music_Search");
                break;
            case R.id.tv_import_music:
                importMusic.setSelected(true);
                importWorks.setSelected(false);
                FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                transaction2.hide(worksFragment);
                transaction2.commitAllowingStateLoss();

                xTabLayout.setVisibility(View.VISIBLE);
                vpContent.setVisibility(View.VISIBLE);
                ivImportWorksBanner.setVisibility(View.VISIBLE);
                ((TabPagerAdapter) vpContent.getAdapter()).getItem(vpContent.getCurrentItem()).setUserVisibleHint(true);

                break;
        }
    }

    /**
     * Serves a fixed array of title and fragment pairs; getItem returns the stored instance for a
     * position, never a new one, so calls from onViewClicked reach the same object the adapter was
     * given.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final Pair<String, Fragment>[] pages;

        public TabPagerAdapter(FragmentManager fm, Pair<String, Fragment>[] pages) {
            super(fm);
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return pages[position].second;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages[position].first;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent action) {
        switch (action.getCode()) {
            case 519:
            case 521: {
                if (action.getData() != null) {
                    ShortMusic shortMusic = (ShortMusic) action.getData().getSerializable("shortMusic");
                    // getLong yields 0 when the bundle has no startMs entry.
                    long startMs = action.getData().getLong("startMs");
                    Intent intent = new Intent();
                    intent.putExtra("music", shortMusic);
                    intent.putExtra("music_start_ms", startMs);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            }
            case 565: {
                finish();
                break;
            }
            case 520: {
                if (action.getData() != null) {
                    ShortMusic shortMusic = (ShortMusic) action.getData().getSerializable("shortMusic");
                    Intent intent = new Intent();
                    intent.putExtra("music", shortMusic);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            }

        }
    }
}
