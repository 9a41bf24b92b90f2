/*
 * Lists the device's videos in a three-column grid and turns the chosen one into a ShortMusic
 * posted on the default EventBus as a NotifyEvent with code 520. fetchData queries MediaStore and
 * fills VideoSelectAdapter, whose selection enables the extract button. Videos of at most 300
 * whole seconds have their audio extracted straight into a WAV file in the cache folder; longer
 * ones go to NewCutVideoActivity first, and the path it returns in onActivityResult is posted the
 * same way. maxTimeMs comes from the newInstance arguments and bounds that cut.
 */
package com.syriRa.VCore.activity.edit.select_music;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.NewCutVideoActivity;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoExtractMusicFragment extends LazyFragment {

    @BindView(R.id.rv_video_extract)
    RecyclerView rvVideoExtract;
    @BindView(R.id.btn_video_extract)
    Button btnVideoExtract;

    /**
     * Collects the query rows before they are reversed and handed to the adapter.
     */
    private final List<VideoSelectAdapter.VideoItem> videos = new ArrayList<>();

    private void loadVideos() {
        // Each row gives the file path, the MediaStore id used for thumbnails and the duration in
        // ms; a missing column makes getColumnIndexOrThrow throw.
        ContentResolver resolver = getContext().getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                VideoSelectAdapter.VideoItem item = new VideoSelectAdapter.VideoItem(path, id, duration);
                videos.add(item);
            }
            cursor.close();
        }

        // Reversed from the order the query returns, since no sort order is passed.
        Collections.reverse(videos);
        adapter.addData(videos);
        adapter.notifyDataSetChanged();
    }

    private VideoSelectAdapter adapter;
    /**
     * Cut length limit from the arguments; 0 means none was given.
     */
    private long maxTimeMs = 0;

    public static VideoExtractMusicFragment newInstance(long maxTimeMs) {
        // The limit travels in the arguments Bundle so initView can read it back.
        Bundle bundle = new Bundle();
        VideoExtractMusicFragment fragment = new VideoExtractMusicFragment();
        bundle.putLong("maxTimeMs", maxTimeMs);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView() {
        maxTimeMs = getArguments().getLong("maxTimeMs", 0);
        adapter = new VideoSelectAdapter(getContext());
        GridLayoutManager glm = new GridLayoutManager(getContext(), 3);
        rvVideoExtract.setLayoutManager(glm);
        rvVideoExtract.setAdapter(adapter);
        // Change animations are off so a selection refresh rebinds rows without a crossfade.
        SimpleItemAnimator dia = (SimpleItemAnimator) rvVideoExtract.getItemAnimator();
        dia.setSupportsChangeAnimations(false);

        adapter.setOnVideoSelectListener(new VideoSelectAdapter.OnVideoSelectListener() {
            @Override
            public void onVideoSelected(VideoSelectAdapter.VideoItem item) {
                // The button is enabled only while a video is selected.
                btnVideoExtract.setEnabled(item != null);
            }
        });
        // A 60 dp blank footer adds room below the last row.
        View view = new View(getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(60f)));
        adapter.addFooterView(view);
    }

    @Override
    public void fetchData() {
        // Times the MediaStore query and logs it under "getVideos".
        TimeLogger.startTiming();
        loadVideos();
        TimeLogger.stopTimingAndLog("getVideos");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one used when starting NewCutVideoActivity below, and only the
        // first returned path is used.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            ArrayList<String> paths = data.getStringArrayListExtra("videoMusicFinalPath");
            if (paths != null) {
                String path = paths.get(0);
                ShortMusic shortMusic = new ShortMusic();
                shortMusic.setTitle("video");
                shortMusic.setArtist_name("匿名");
                shortMusic.setUrl_music(path);
                EventBus.getDefault().post(new NotifyEvent(520)
                        .put("shortMusic", shortMusic));
            }
        }
    }

    @OnClick({R.id.btn_video_extract, R.id.rv_video_extract})
    public void onViewClicked(View view) {
        // The grid is bound to this method too, but only the button does anything.
        if (view.getId() == R.id.btn_video_extract) {
            VideoSelectAdapter.VideoItem item = adapter.getSelectedItem();
            if (item == null) {
                Toast.makeText(getContext(), "请选择视频", Toast.LENGTH_SHORT).show();
                return;
            }
            MobclickAgent.onEvent(getContext(), "Click_Add_Music_Video_Import");
            showProgressDialog();
            // Whole seconds, rounded down: 300999 ms gives 300 and is extracted directly, while
            // 301000 ms gives 301 and goes to the cutter.
            int durationS = (int) (item.durationMs / 1000L);
            // Short videos are extracted directly; longer ones are cut first
            if (durationS <= 300) {
                // Every extraction writes to the same cache file.
                String audioPath = DirectoryManager.getInstance().getFileCacheDir() + "/audioFromVideo.wav";
                FFmpegUtil.extractAudio(getContext(), item.path, audioPath, new MovieGeneratorProgressCallback() {
                    @Override
                    public void onBegin() {
                        showProgressDialog();
                    }

                    @Override
                    public void onProgress(float progress) {
                    }

                    @Override
                    public void onFinish(File file, float progress) {
                        dismissProgressDialog();

                        // The event carries the WAV path, with a fixed title and artist.
                        ShortMusic shortMusic = new ShortMusic();
                        shortMusic.setTitle("video");
                        shortMusic.setArtist_name("匿名");
                        shortMusic.setUrl_music(audioPath);
                        EventBus.getDefault().post(new NotifyEvent(520)
                                .put("shortMusic", shortMusic));
                    }

                    @Override
                    public void onFail(int i) {
                        dismissProgressDialog();
                        ToastUtils2.showShort("提取音频失败了");
                    }
                });
            } else {
                ArrayList<Uri> videoUris = new ArrayList<>();
                videoUris.add(Uri.fromFile(new File(item.path)));
                Intent intent = new Intent(getContext(), NewCutVideoActivity.class);
                intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_URIS, videoUris);
                intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_TYPE, "finishForMusicResult");
                // With no limit the cutter gets a 3000 ms minimum; otherwise it gets maxTimeMs as
                // its maximum.
                if (maxTimeMs == 0) {
                    intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MIN_MS, 3000L);
                } else {
                    intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MAX_MS, maxTimeMs);
                }
                // The progress dialog opened above is closed before handing over to the cutter.
                dismissProgressDialog();
                startActivityForResult(intent, 0);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets up the grid and adapter once the view exists.
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_extract_music;
    }
}
