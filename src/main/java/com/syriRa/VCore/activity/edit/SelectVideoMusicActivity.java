/*
 * Music picker for the video editor. On create it fetches the music categories and builds one list
 * fragment per category in a ViewPager with a tab indicator. The screen returns a ShortMusic under
 * "music" from one of five paths: a pick inside a fragment (onResult3), the search screen, local
 * import (which also returns "music_info"), extracting audio from a video, or showing a thank-you
 * dialog after an upload. Typing in the search box is debounced by 500 ms and runs the search on
 * the fragment currently shown. The request codes 1–4 used in onViewClick are the ones handled in
 * onActivityResult.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.SelectVideoMusicFragment;
import com.syriRa.VCore.activity.edit.model.MusicInfo;
import com.syriRa.VCore.activity.edit.search_music.SearchNewMusicActivity;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.adapter.FragmentListPagerAdapter2;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.Music;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.ShortMusicTag;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.view.TabPageIndicator;
import com.syrira.common.utils.util.DensityUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectVideoMusicActivity extends BaseActivity implements ResultListener {
    /**
     * Built in setupTabs and read by SearchRunnable; it stays null until the category request
     * finishes.
     */
    private FragmentPagerAdapter pagerAdapter;
    private List<BaseCompatFragment> fragments;
    private List<ShortMusicTag> tags;
    private final Handler handler = new Handler();
    /**
     * A single shared instance, so removeCallbacks can cancel a pending search before a new one is
     * posted.
     */
    private final SearchRunnable searchRunnable = new SearchRunnable();

    @BindView(R.id.label_tablayout)
    TabPageIndicator indicator;

    @BindView(R.id.fragment_viewpager)
    ViewPager mViewPagers;

    @BindView(R.id.iv_music_upload)
    ImageView iv_music_upload;

    @BindView(R.id.ib_back)
    View ib_back;

    @BindView(R.id.et_content)
    EditText et_content;

    @BindView(R.id.localMusicTv)
    TextView localMusicTv;

    /**
     * Upper length limit passed to the video picker when extracting music from a video; read from
     * the "maxTimeMs" extra, defaulting to 0.
     */
    private long maxTimeMs;

    /**
     * tags is reset before the request. On failure, setupTabs still runs with the empty list, so
     * the pager gets an adapter with no pages instead of staying unset.
     */
    private void loadMusicTags() {
        tags = new ArrayList<>();
        showProgress();
        ApiClient.listMaterialTypes()
                .subscribe(new ResultObserver<ListResult<ShortMusicTag>>() {
                    @Override
                    public void onFailed(Result result) {
                        dismissProgress();
                        setupTabs();
                    }

                    @Override
                    public void onResult(ListResult<ShortMusicTag> result) {
                        dismissProgress();
                        SelectVideoMusicActivity.this.tags.addAll(result.list);
                        setupTabs();
                    }
                });
    }

    /**
     * Rebuilds the page list on each call, reusing the same list object. Each tag becomes one
     * SelectVideoMusicFragment: its type is stored as the subtitle and its name as the title2
     * shown on the tab.
     */
    private void setupTabs() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }

        for (ShortMusicTag tag : tags) {
            BaseCompatFragment musicFragment = SelectVideoMusicFragment.newInstance(this);
            musicFragment.setSubtitle(tag.type);
            musicFragment.setTitle2(tag.name);
            fragments.add(musicFragment);
        }

        pagerAdapter = new FragmentListPagerAdapter2(getSupportFragmentManager(), fragments);
        mViewPagers.setAdapter(pagerAdapter);

        indicator.setTextSelectBack(R.drawable.btn_changefont_selector);
        indicator.setViewPager(mViewPagers);
        styleIndicator();
        // Keeps up to three pages on each side of the current page alive, so switching between
        // nearby categories does not recreate their fragments.
        mViewPagers.setOffscreenPageLimit(3);
    }

    private void setupSearchWatcher() {
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce: each keystroke cancels the pending search and schedules a new one.
                // Typing "abc" quickly therefore runs a single search 500 ms after the last key,
                // and clearing the box cancels any search still pending.
                if (s.length() > 0) {
                    handler.removeCallbacks(searchRunnable);
                    handler.postDelayed(searchRunnable, 500);
                } else {
                    // 清除搜索
                    handler.removeCallbacks(searchRunnable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void styleIndicator() {
        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_NOEXPAND_SAME);
        indicator.setIndicatorColor(Color.parseColor("#F50D86"));
        indicator.setTextColorSelected(Color.parseColor("#FFFFFF"));
        indicator.setTextColor(Color.parseColor("#A9B4C7"));
        indicator.setTextSize(DensityUtils.sp2px(14));
        // Zero heights hide both the indicator bar and the underline, so only the selected tab's
        // text colour and background mark the current tab.
        indicator.setIndicatorHeight(0);
        indicator.setUnderlineHeight(0);
    }

    private void showUploadSuccessDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content("音乐上传成功， 我们会尽快审核，非常感谢！");
        builder.positiveText("确定");
        builder.show();
    }

    /**
     * This starter only sets the request code, so maxTimeMs stays 0 unless the launching intent
     * carries the "maxTimeMs" extra.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SelectVideoMusicActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @OnClick({R.id.iv_music_upload, R.id.ib_back, R.id.et_content, R.id.localMusicTv, R.id.getMusicFromVideoTv})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_music_upload:
                UploadMusicActivity.start(this, 3);
                break;
            case R.id.getMusicFromVideoTv: {
                // 从视频中获取音乐
                SelectVideosActivity.startForResult(this, 1, 1, 3000L, maxTimeMs, "finishForMusicResult", 4);
                break;
            }
            case R.id.et_content: {
                SearchNewMusicActivity.start(this, 1);
                MobclickAgent.onEvent(getApplicationContext(), "click_short_search_music");
                break;
            }
            case R.id.localMusicTv: {
                LocalImportMusicActivity.start(this, 2);
                break;
            }
        }
    }

    /**
     * Called back by the category fragments when an item is chosen. Only a ShortMusic ends the
     * screen with a result; any other object is ignored.
     */
    @Override
    public void onResult3(Object object) {
        if (object instanceof ShortMusic) {
            MobclickAgent.onEvent(getApplicationContext(), "Click_MaterialUseNb", "音乐库");
            Intent intent = new Intent();
            intent.putExtra("music", (ShortMusic) object);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return early. This is why the cases below can read data
        // without a null check.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Request 1 (search) returns a Music, which is copied field by field into the
            // ShortMusic format the editor expects.
            case 1: {
                Intent intent = new Intent();
                Music music = (Music) data.getSerializableExtra("music");

                ShortMusic shortMusic = new ShortMusic();
                shortMusic.setId(music.id);
                shortMusic.setTitle(music.music_name);
                shortMusic.setArtist_name(music.music_author);
                shortMusic.setUrl_music(music.music_url);
                shortMusic.setUrl_pic(music.album_url);
                shortMusic.setStyle(music.music_mode);

                intent.putExtra("music", shortMusic);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            }
            // Request 2 (local import) copies the same fields and also forwards the parcelable
            // "music_info" unchanged.
            case 2: {
                Intent intent = new Intent();
                Music music = (Music) data.getSerializableExtra("music");
                MusicInfo musicInfo = data.getParcelableExtra("music_info");
                ShortMusic shortMusic = new ShortMusic();
                shortMusic.setId(music.id);
                shortMusic.setTitle(music.music_name);
                shortMusic.setArtist_name(music.music_author);
                shortMusic.setUrl_music(music.music_url);
                shortMusic.setUrl_pic(music.album_url);
                shortMusic.setStyle(music.music_mode);

                intent.putExtra("music", shortMusic);
                intent.putExtra("music_info", musicInfo);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            }
            case 3:
                showUploadSuccessDialog();
                break;
            // Request 4 (audio taken from a video) has only a file path, so the ShortMusic gets a
            // fixed title and artist and no id or picture.
            case 4:
                String videPath = data.getStringExtra("video_music_path");
                ShortMusic shortMusic = new ShortMusic();
                shortMusic.setTitle("video");
                shortMusic.setArtist_name("匿名");
                shortMusic.setUrl_music(videPath);
                Intent intent = new Intent();
                intent.putExtra("music", shortMusic);
                setResult(Activity.RESULT_OK, intent);
                finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video_music);
        ButterKnife.bind(this);
        setupSearchWatcher();
        loadMusicTags();

        // Search is enabled by default when no update configuration is available; only a
        // configured value other than "1" hides it.
        String shortSearchMusic = "1" ;
        if (UpdateManager.getUpdateInfo() != null) {
            shortSearchMusic = UpdateManager.getUpdateInfo().getShortSearchMusic();
        }
        /**
         * "shortSearchMusic 视频剪辑音频内容搜索状态; 配置0表示搜索不可用  , 配置1表示 搜索可用"
         */
        iv_music_upload.setVisibility(View.GONE);

        if ("1".equals(shortSearchMusic)) {
            et_content.setVisibility(View.VISIBLE);
        } else {
            et_content.setVisibility(View.GONE);
        }
        maxTimeMs = getIntent().getLongExtra("maxTimeMs",0);

    }

    @Override
    protected void onDestroy() {
        // Cancels a debounced search still pending, so it cannot run against the pager after the
        // activity is gone.
        handler.removeCallbacks(searchRunnable);
        super.onDestroy();
    }

    class SearchRunnable implements Runnable {
        @Override
        public void run() {
            // Does nothing if the tags have not loaded yet or produced no pages.
            if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
                return;
            }
            // Asks the adapter for the fragment at the current page and casts it; this relies on
            // every page built by setupTabs being a SelectVideoMusicFragment.
            SelectVideoMusicFragment fragment = (SelectVideoMusicFragment) pagerAdapter.getItem(mViewPagers.getCurrentItem());
            fragment.search(et_content.getText().toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any music preview when the screen leaves the foreground.
        SoundPlayer2.getInstance().stopAll();
    }
}
