/*
 * Screen where the user picks a video background; the chosen file's path goes back to the caller
 * under the extra video_material. Tags are fetched first and reversed, and each tag becomes a tab
 * holding a VideoBgFragment whose subtitle is the tag id. Downloads finished in those tabs come
 * back through onResult3, and a local video can be picked with Matisse as request 2. Depending on
 * the crop size and sourceId given to start, a chosen file goes to CutVideoActivity (request
 * 1002), to NewCutVideoActivity (request 1001), or straight back to the caller. onActivityResult
 * relays the final path.
 */
package com.syriRa.VCore.activity.edit.dynamic_background;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.NewCutVideoActivity;
import com.syriRa.VCore.activity.edit.ResultListener;
import com.syriRa.VCore.activity.make_ae.CutVideoActivity;
import com.syriRa.VCore.adapter.FragmentListPagerAdapter2;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.view.TabPageIndicator;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoBgActivity extends BaseActivity implements ResultListener {

    @BindView(R.id.fragment_viewpager)
    ViewPager mViewPagers;
    @BindView(R.id.label_tablayout)
    TabPageIndicator indicator;

    private FragmentPagerAdapter pagerAdapter;
    private List<BaseCompatFragment> fragments;
    /**
     * Filled by loadTags and reversed in place by setupTabs; the tab order follows this list.
     */
    private List<VideoBgTag> tags;
    private final Activity activity = this;
    /**
     * Arrives under the EXTRA_TIME_MAX_MS key and is forwarded to NewCutVideoActivity as the
     * maximum length; it is -1 when the extra is absent.
     */
    private long sourceId;
    /**
     * Both crop sizes default to -1. A chosen video goes to CutVideoActivity only when both are
     * positive.
     */
    private int cropWidth;
    private int cropHeight;
    /**
     * Read from the EXTRA_SIZE_540 extra. start never sets that extra, so this stays false unless
     * another launcher adds it.
     */
    private boolean cutAfterPick = false;

    public VideoBgActivity() {
        new Handler();
    }

    /**
     * A new empty list is created before the request, so setupTabs always receives a list. On
     * failure the pager is built with no tabs.
     */
    private void loadTags() {
        tags = new ArrayList<>();

        showProgress();
        ApiClient.listVideoBgTags().subscribe(new ResultObserver<ListResult<VideoBgTag>>() {

            @Override
            public void onFailed(Result result) {
                Log.e(BaseActivity.TAG, "onFailed: \n" + result.message);
                setupTabs();
            }

            @Override
            public void onResult(ListResult<VideoBgTag> result) {
                tags.addAll(result.list);
                setupTabs();
            }
        });
    }

    private void setupTabs() {
        // Reverses the fetched order in place, e.g. tags A, B, C become tabs C, B, A. Each fetch
        // calls setupTabs once, from either onResult or onFailed.
        Collections.reverse(tags);
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }

        // Each fragment gets the tag name as its tab title and the tag id as its subtitle, which
        // VideoBgFragment sends as the search tag.
        for (VideoBgTag tag : tags) {
            // Passes this activity as the context. The adapter inside casts it to ResultListener,
            // so finished downloads report back to onResult3.
            BaseCompatFragment fragment = VideoBgFragment.newInstance(this);
            fragment.setTitle2(tag.name);
            fragment.setSubtitle(tag.id);
            fragments.add(fragment);
        }

        pagerAdapter = new FragmentListPagerAdapter2(getSupportFragmentManager(), fragments);
        mViewPagers.setAdapter((FragmentListPagerAdapter2) pagerAdapter);

        //设置属性
        indicator.setTextSelectBack(R.drawable.btn_changefont_selector);
        indicator.setViewPager(mViewPagers);
        styleIndicator();
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tabs does not recreate their lists.
        mViewPagers.setOffscreenPageLimit(3);
    }

    /**
     * False for the -1 defaults or any zero or negative size, e.g. 720 by 0 gives false.
     */
    private boolean hasCropSize() {
        return cropHeight > 0 && cropWidth > 0;
    }

    /**
     * 样式属性设置
     */
    private void styleIndicator() {
        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_NOEXPAND_SAME);
        indicator.setIndicatorColor(Color.parseColor("#F50D86"));
        indicator.setTextColorSelected(Color.parseColor("#FFFFFF"));
        indicator.setTextColor(Color.parseColor("#A9B4C7"));
        indicator.setTextSize(DensityUtils.sp2px(14.0f));
        indicator.setIndicatorHeight(0);
        indicator.setUnderlineHeight(0);
    }

    /**
     * sourceId travels under the EXTRA_TIME_MAX_MS key, the same key onCreate reads it from. The
     * caller receives the result in its onActivityResult with requestCode.
     */
    public static void start(Activity act, int requestCode, Long sourceId, int cropWidth, int cropHeight) {
        Intent intent = new Intent(act, VideoBgActivity.class);
        intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MAX_MS, sourceId);
        intent.putExtra("cropW", cropWidth);
        intent.putExtra("cropH", cropHeight);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_background);
        ButterKnife.bind(this);
        // Missing extras fall back to -1, which hasCropSize and the sourceId check in
        // onActivityResult treat as unset.
        sourceId = getIntent().getLongExtra(NewCutVideoActivity.EXTRA_TIME_MAX_MS, -1);
        cropWidth = getIntent().getIntExtra("cropW", -1);
        cropHeight = getIntent().getIntExtra("cropH", -1);
        cutAfterPick = getIntent().getBooleanExtra(NewCutVideoActivity.EXTRA_SIZE_540, false);
        loadTags();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @OnClick({R.id.iv_close, R.id.localMusicTv})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.localMusicTv:
                // Opens a single-video picker with a 3000 ms minimum selectable length; its result
                // comes back as request code 2.
                Matisse.from(activity)
                        .choose(MimeType.ofVideo())
                        .showSingleMediaType(true)
                        .countable(true)
                        .maxSelectable(1)
                        .minSelectable(1)
                        .thumbnailScale(0.85f)
                        .minTimeSelectableMs(3000L)
                        .originalEnable(false)
                        .imageEngine(new GlideEngine())
                        .theme(R.style.Matisse_Dracula)
                        .forResult(2);
                break;
        }
    }

    /**
     * Receives the local path of a finished download from VideoBgAdapter. With a crop size the
     * path goes to CutVideoActivity. Otherwise it goes through NewCutVideoActivity with sourceId
     * as the maximum length and -1 as the minimum, and the trimmed path returns as request 1001.
     */
    @Override
    public void onResult3(Object result) {
        String videoPath = (String) result;
        if (hasCropSize()) {
            CutVideoActivity.launch(this, videoPath, cropWidth, cropHeight, sourceId, 1002);
        } else {
            FFmpegUtil.getDurationMillis(videoPath);
            MobclickAgent.onEvent(getApplicationContext(), "Click_MaterialUseNb", "视频背景");

            LogUtils.e("在线背景视频，强制裁剪转码。");
            Intent intent = new Intent(this, NewCutVideoActivity.class);
            ArrayList<Uri> videoUris = new ArrayList<>();
            // The download result is a plain path, so it is wrapped as a file Uri for the cutter.
            videoUris.add(Uri.fromFile(new File(videoPath)));
            intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_URIS, videoUris);
            intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_TYPE, "finishForVideoResult");
            intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MAX_MS, sourceId);//视频时长
            intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MIN_MS, (long) -1);//视频时长
            startActivityForResult(intent, 1001);
        }
    }

    /**
     * Each branch either returns video_material to the caller or starts a cutter whose result
     * comes back here. Any non-OK result is ignored, so cancelling a cutter leaves this screen
     * open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2:
                List<Uri> mUris = Matisse.obtainResult(data);
                if (mUris != null) {
                    // Only the first Uri is used; the picker allows exactly one item.
                    Uri videoUri = mUris.get(0);
                    String videoPath = queryPath(videoUri, null);
                    // When no file-system path is found, the pick is dropped without any message.
                    if (TextUtils.isEmpty(videoPath)) {
                        return;
                    }
                    if (hasCropSize()) {
                        CutVideoActivity.launch(this, videoPath, cropWidth, cropHeight, sourceId, 1002);
                    } else {
                        long duration = FFmpegUtil.getDurationMillis(videoPath);
                        // With a sourceId the pick is trimmed to that length, and EXTRA_SIZE_540
                        // is forwarded when cutAfterPick is set.
                        if (sourceId != -1) {
                            Intent intent = new Intent(this, NewCutVideoActivity.class);
                            ArrayList<Uri> videoUris = new ArrayList<>();
                            videoUris.add(videoUri);
                            intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_URIS, videoUris);
                            intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_TYPE, "finishForVideoResult");
                            intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MAX_MS, sourceId);//视频时长
                            intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MIN_MS, (long) -1);//视频时长
                            if (cutAfterPick) {
                                intent.putExtra(NewCutVideoActivity.EXTRA_SIZE_540, true);
                            }
                            startActivityForResult(intent, 1001);
                        } else if (duration < 2000) {
                            ToastUtils2.showShort("该背景资源暂未开放，请切换背景资源");
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("video_material", videoPath);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
                break;
            case 1001:
                // The cutter returns a list of paths and only the first becomes the result. If the
                // list is missing, the screen stays open.
                ArrayList<String> videoFinalPath = data.getStringArrayListExtra("videoFinalPath");
                if (videoFinalPath != null) {
                    String videoPath = videoFinalPath.get(0);
                    Intent intent = new Intent();
                    intent.putExtra("video_material", videoPath);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                break;

            case 1002:
                // CutVideoActivity returns a single videoPath, which is passed back unchanged.
                String path = data.getStringExtra("videoPath");
                Intent intent = new Intent();
                intent.putExtra("video_material", path);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Reads the _data column of the first row for the Uri. Returns null when the query gives no
     * cursor or no rows. column is passed as the selection clause, and the only caller passes
     * null.
     */
    private String queryPath(Uri uri, String column) {
        Cursor cursor = getApplication().getContentResolver().query(uri, null, column, null, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex("_data"));
            }
            // Closed for every non-null cursor, whether or not a row was found.
            cursor.close();
        }
        return path;
    }
}
