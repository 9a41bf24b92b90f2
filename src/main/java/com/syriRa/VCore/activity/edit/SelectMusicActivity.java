/*
 * Lets the user pick a background music track and returns it to the caller as a Music under the
 * "music" extra with RESULT_OK. On create it binds views, installs a debounced search watcher and
 * fetches music tags from ApiClient. Each tag becomes one SelectMusicFragment tab in the
 * ViewPager, and this activity is passed to each tab as its ResultListener. A pick arrives either
 * through onResult3 from a tab or through onActivityResult from one of four sub-screens, started
 * with request codes 1 to 4 in onViewClick. The search task, handler and pager adapter are shared:
 * the task reads the adapter and the current page, so any queued search is cancelled in onDestroy.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.SelectMusicFragment;
import com.syriRa.VCore.activity.edit.search_music.SearchNewMusicActivity;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.adapter.FragmentListPagerAdapter2;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.Music;
import com.syriRa.VCore.entity.MusicTag;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.view.TabPageIndicator;
import com.syrira.common.utils.util.DensityUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择音乐
 */

public class SelectMusicActivity extends BaseActivity implements ResultListener {

    @BindView(R.id.label_tablayout)
    TabPageIndicator indicator;
    @BindView(R.id.fragment_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.ib_back)
    View ib_back;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.iv_music_upload)
    ImageView iv_music_upload;
    @BindView(R.id.localMusicTv)
    TextView localMusicTv;

    /**
     * Rebuilt in place by setupViewPager, and the same list object is handed to each new adapter.
     */
    private List<BaseCompatFragment> fragments;
    /**
     * Stays null until the tag request ends, which SearchMusicTask checks before it touches any
     * page.
     */
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Reset to an empty list before each fetch, so the failure path still has a list to iterate
     * and builds zero tabs.
     */
    private List<MusicTag> musicTags;
    /**
     * Read from the "maxTimeMs" extra in onCreate, 0 when absent, and only forwarded to the video
     * picker.
     */
    private long maxTimeMs;

    /**
     * A single Runnable instance, so removeCallbacks can cancel the search already queued before a
     * new one is posted.
     */
    private final SearchMusicTask searchTask = new SearchMusicTask();
    /**
     * Created on the thread running onCreate, the main thread, so posted searches run there and
     * may touch views.
     */
    private final Handler handler = new Handler();


    /**
     * Fetches the tag list, then builds the tabs whether or not the request succeeds; on failure
     * musicTags stays empty and the pager gets zero pages.
     */
    private void loadMusicTags() {
        musicTags = new ArrayList<>();
        showProgress();
        ApiClient.listMusicTagList().subscribe(new ResultObserver<ListResult<MusicTag>>() {
            @Override
            public void onResult(ListResult<MusicTag> result) {
                dismissProgress();
                musicTags.addAll(result.list);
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
     * Creates one SelectMusicFragment per tag, in musicTags order, then attaches a new adapter and
     * the indicator. Each fragment receives only this activity as its listener; the tag supplies
     * only the tab title. With two tags, fragments holds two entries and the indicator shows two
     * tabs.
     */
    private void setupViewPager() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        for (MusicTag tag : musicTags) {
            BaseCompatFragment fragment = SelectMusicFragment.newInstance(this);
            fragment.setTitle2(tag.name);
            fragments.add(fragment);
        }
        pagerAdapter = new FragmentListPagerAdapter2(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        indicator.setTextSelectBack(R.drawable.btn_changefont_selector);
        indicator.setViewPager(mViewPager);
        setupIndicator();
        // Keeps up to three pages on each side of the current one alive, so short swipes do not
        // destroy a tab's fragment.
        mViewPager.setOffscreenPageLimit(3);
    }

    /**
     * Debounces typing: each change cancels any queued search and queues a new one 500 ms out.
     * Typing "abc" with gaps under 500 ms therefore runs one search, for "abc", 500 ms after the
     * last key.
     */
    private void setupSearchWatcher() {
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    handler.removeCallbacks(searchTask);
                    handler.postDelayed(searchTask, 500);
                } else {
                    // Clearing the box cancels a queued search and starts none, so no search ever
                    // runs for empty text.
                    handler.removeCallbacks(searchTask);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Styles the tab strip; setupViewPager calls it after setViewPager on every rebuild.
     */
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
     * Runs the debounced search on the tab shown at run time, and reads the box text when it runs
     * rather than when it was queued.
     */
    class SearchMusicTask implements Runnable {
        @Override
        public void run() {
            // No adapter means the tags are still loading. Zero pages means the load failed or
            // returned no tags. In either case there is no fragment to search.
            if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
                return;
            }
            ((SelectMusicFragment) pagerAdapter.getItem(mViewPager.getCurrentItem())).search(et_content.getText().toString());
        }
    }

    /**
     * Shown after the upload screen returns RESULT_OK; the dialog only informs and returns nothing
     * to the caller.
     */
    private void showUploadSuccessDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content("音乐上传成功， 我们会尽快审核，非常感谢！");
        builder.positiveText("确定");
        builder.show();
    }

    /**
     * Opens this screen for a result; the chosen track comes back under the "music" extra with
     * RESULT_OK.
     */
    public static void start(Activity activity, int requestCdoe) {
        activity.startActivityForResult(new Intent(activity, SelectMusicActivity.class), requestCdoe);
    }

    /**
     * Fragment variant: starting from the fragment makes Android deliver the result to that
     * fragment's onActivityResult rather than to its host activity's.
     */
    public static void startFromFragment(Fragment fragment, int requestCdoe) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), SelectMusicActivity.class), requestCdoe);
    }

    /**
     * Receives whatever a tab reports; only a Music instance ends the screen, and any other object
     * is ignored.
     */
    @Override
    public void onResult3(Object object) {
        if (object instanceof Music) {
            Intent data = new Intent();
            data.putExtra("music", (Music) object);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Any non-OK result, such as the user backing out of a sub-screen, leaves this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Search screen: copies only the "music" extra into a fresh intent, so no other extras
            // from that screen pass through.
            case 1: {
                Intent intent = new Intent();
                intent.putExtra("music", data.getSerializableExtra("music"));
                setResult(RESULT_OK, intent);
                finish();

            }
            break;
            // Local import: its result intent is forwarded unchanged, so it must already carry
            // what the caller expects.
            case 2: {
                setResult(RESULT_OK, data);
                finish();
            }
            break;
            // Upload: nothing goes back to the caller, and this screen stays open behind the
            // dialog.
            case 3: {
                //上传音乐
                showUploadSuccessDialog();
            }
            break;
            // Video picker: wraps the returned "video_music_path" in a new Music with a fixed name
            // and author, so the caller receives the same "music" extra shape as on the other
            // paths.
            case 4: {
                String path = data.getStringExtra("video_music_path");
                Music music = new Music();
                music.music_name = "video";
                music.music_author = "匿名";
                music.music_url = path;
                Intent intent = new Intent();
                intent.putExtra("music", music);
                setResult(RESULT_OK, intent);
                finish();
            }
            break;
            default: {

            }
        }
    }

    /**
     * ButterKnife.bind must run before setupSearchWatcher and loadMusicTags, because both use
     * bound views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_music);
        ButterKnife.bind(this);
        setupSearchWatcher();
        loadMusicTags();
        // With no update info the flag defaults to "1" and the search box is shown; any value
        // other than "1" hides it.
        String isShowLongSearch = UpdateManager.getUpdateInfo() == null ? "1" : UpdateManager.getUpdateInfo().getNewSearchMusic();

        // The upload button is hidden whatever the flag says.
        iv_music_upload.setVisibility(View.GONE);
        if ("1".equals(isShowLongSearch)) {
            et_content.setVisibility(View.VISIBLE);
        } else {
            et_content.setVisibility(View.GONE);
        }

        maxTimeMs = getIntent().getLongExtra("maxTimeMs", 0);
    }

    @Override
    protected void onDestroy() {
        // Drops a search still queued from the last keystroke, so it cannot run against the views
        // of a destroyed screen.
        handler.removeCallbacks(searchTask);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops all sound on the shared SoundPlayer2 instance whenever the screen leaves the
        // foreground, including when a sub-screen opens.
        SoundPlayer2.getInstance().stopAll();
    }

    /**
     * One handler serves every clickable view. Each launch uses its own request code, and the
     * matching case in onActivityResult handles the result.
     */
    @OnClick({R.id.et_content, R.id.iv_music_upload, R.id.ib_back, R.id.localMusicTv, R.id.getMusicFromVideoTv})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.et_content:
                SearchNewMusicActivity.start(this, 1);
                MobclickAgent.onEvent(getApplicationContext(), "click_long_search_music");
                break;
            case R.id.localMusicTv:
                LocalImportMusicActivity.start(this, 2);
                break;
            case R.id.iv_music_upload:
                UploadMusicActivity.start(this, 3);
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.getMusicFromVideoTv:
                // Request code 4 sends the result to the video case in onActivityResult; this
                // screen's own maxTimeMs is passed through.
                SelectVideosActivity.startForResult(this, 1, 1, 3000, maxTimeMs, "finishForMusicResult", 4);
                break;
            default:
                break;
        }
    }
}
