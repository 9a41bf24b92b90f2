/*
 * Lets the user pick one video, extracts its audio track with FFmpeg, and plays a looped window of
 * needDuration seconds chosen on a horizontal scale. onCreate creates a per-instance temp
 * directory and immediately opens the Matisse picker with request code 400. onActivityResult hands
 * the chosen path to extractAudio, whose completion callback calls showAudioLayout to load and
 * start the SoundPlayer2 singleton. Scale scrolls and the play button push the window bounds into
 * the player, and the confirm button returns the extracted file path under "video_path".
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syriRa.VCore.R;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.view.scale.HorizontalScaleScrollView;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.List;

/**
 * 从视频中提取音频
 */
public class SelectAudioFromVideoActivity extends BaseActivity {

    private TextView musicNameView;
    private TextView musicLengthView;
    private TextView needLengthView;
    private HorizontalScaleScrollView scaleView;
    private ImageView pauseIcon;
    private ImageView startIcon;

    /**
     * Built once per instance from the current time, so each opening of the screen writes into its
     * own cache subfolder.
     */
    private final String tempDir = DirectoryManager.getInstance().getFileCacheDir() + "/" + System.currentTimeMillis() + "/";
    private final Activity activity = this;
    private String musicPath;
    private int startTime = 0;
    private int endTime;
    /**
     * Window length in seconds, replaced in onCreate by the "content" extra when present.
     */
    private int needDuration = 10;
    // 提取出的音频文件地址
    private String outputPath;
    /**
     * Null until extraction finishes; the scroll listener checks this before touching the player.
     */
    private SoundPlayer2 audioPlayer;

    private void extractAudio(String videoPath, String targetFile){
        outputPath = targetFile;
        String[] arg ;
        Log.e("SelectAudioFromVideoAct", "getMusicFromVideo: ");
        // Whole seconds by integer division; for example, 12500 ms gives 12.
        int duration = FFmpegUtil.getDurationMillis(videoPath)/1000,
                loopCount = needDuration /duration;

        // 从视频中提取音频
        arg = new String[] {
                "-i", videoPath,
                "-acodec", "pcm_s16le",
                "-ar", "16000",
                "-ac", "1",
                "-vn", // 不要视频流
                "-y",
                targetFile
        };

        // Runs the single command as one step of weight 1, with the video's length in seconds as
        // the total. The command decodes to 16-bit little-endian PCM at 16 kHz mono, drops the
        // video stream with -vn and overwrites any existing output with -y.
        FFmpegUtil.executeFfmpegSteps(activity,
                FFmpegUtil.getDurationMillis(videoPath)/1000f,
                new String[][]{arg}, new Float[]{1f},
                new MovieGeneratorProgressCallback() {
                    @Override
                    public void onBegin() {
                        Log.e("SelectAudioFromVideoAct", "onBegin: ");
                        showProgress();
                    }

                    @Override
                    public void onProgress(float progress) {
                        Log.e("SelectAudioFromVideoAct", "onProgress: "+progress);
                        // Progress is a fraction; for example, 0.37 shows 37%.
                        showProgressWithMessageCancelable(false, "正在提取音频："+(int) (progress * 100) + "%");
                    }

                    @Override
                    public void onFinish(File postPath, float executionTime) {
                        Log.e("SelectAudioFromVideoAct", "onFinish");
                        dismissProgress();
                        // Passes the same WAV path that was stored in outputPath, so playback
                        // starts on the extracted audio.
                        showAudioLayout(targetFile, "(匿名) video", false);
                    }

                    @Override
                    public void onFail(int errorCode) {
                        Log.e("SelectAudioFromVideoAct", "onFail: ");
                        ToastUtils2.showShort("音乐提取失败，换个视频试试?");
                        dismissProgress();
                        // Closes without calling setResult, so the caller receives
                        // RESULT_CANCELED.
                        activity.finish();
                    }
                });
    }

    /**
     * Loads the file into the shared player and primes it with play then pause. It then sets the
     * window from startTime to startTime plus needDuration and resumes, so audio starts as soon as
     * the layout appears. An empty path only updates the name label.
     */
    private void showAudioLayout(String musicPath, String musicName, boolean needLoop) {
        this.musicPath = musicPath;
        musicNameView.setText(musicName);
        if (!TextUtils.isEmpty(this.musicPath)) {
            if (audioPlayer == null) {
                audioPlayer = SoundPlayer2.getInstance();
            }
            int duration =  audioPlayer.loadSeconds(this.musicPath);
            audioPlayer.play(musicPath);
            audioPlayer.pause();
            endTime = startTime + needDuration;
            audioPlayer.setLoopEnd(startTime);
            audioPlayer.setLoopStart(endTime);

            // The loaded length is formatted as seconds; for example, 125 shows "02:05".
            musicLengthView.setText(String.format("%02d:%02d", duration / 60, duration % 60));
            needLengthView.setText(needDuration + "s");

            Log.e("SelectAudioFromVideoAct", "initAudioLayout: "+
                    " \nduration:"+duration+
                    "\nneedDuration:"+needDuration);
            // Rescales the picker to the real audio length, replacing the 0 to 60 placeholder set
            // in initView.
            scaleView.setMinAndMaxScale(0, duration, needDuration);
            audioPlayer.resume();
            pauseIcon.setVisibility(View.VISIBLE);
            startIcon.setVisibility(View.GONE);
        }
    }

    private void initView() {
        musicNameView = findViewById(R.id.tv_music_name);
        musicLengthView = findViewById(R.id.tv_music_length);
        needLengthView = findViewById(R.id.tv_need_music_length);
        scaleView = findViewById(R.id.music_scale_view);

        // Placeholder range until an audio file is loaded.
        scaleView.setMinAndMaxScale(0, 60, 0);
        scaleView.setScrollListener(new HorizontalScaleScrollView.OnScrollListener() {
            @Override
            public void onScaleScroll(int curValue) {
                if (audioPlayer != null) {
                    // Scrolling moves the whole window while its length stays needDuration; for
                    // example, value 7 with needDuration 10 gives 7 to 17.
                    startTime = curValue;
                    endTime = curValue + needDuration;
                    audioPlayer.setLoopEnd(startTime);
                    audioPlayer.setLoopStart(endTime);
                }
            }
        });

        pauseIcon = findViewById(R.id.iv_music_pause);
        startIcon = findViewById(R.id.iv_music_start);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, including backing out of the picker, closes this screen.
        if (resultCode == RESULT_OK) {
            if(requestCode == 400){
                // Only the first URI is used, since the picker allows exactly one selection.
                List<Uri> select = Matisse.obtainResult(data);
                if(select!=null) {
                    String videoPath = FileUtils2.getPath(SelectAudioFromVideoActivity.this, select.get(0));
                    Log.e("SelectAudioFromVideoAct", "onActivityResult: " +
                            "\nvideoPath\n"+videoPath);
                    extractAudio(videoPath, tempDir + "video.wav");
                }
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_audio_from_video);
        ButterKnife.bind(this);

        // The directory must exist before FFmpeg writes video.wav into it.
        FileUtils2.createOrExistsDir(tempDir);

        needDuration = getIntent().getIntExtra("content", 10);

        // The views must be looked up here, because the extraction callbacks write into them once
        // the picker result arrives.
        initView();


        /**
         * choose a video
         */
        Matisse.from(activity)
                .choose(MimeType.ofVideo())
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(1)
                .minSelectable(1)
                .thumbnailScale(0.85f)
                .minTimeSelectableMs(3000)
                .originalEnable(false)
                .imageEngine(new GlideEngine())
                .theme(R.style.Matisse_Dracula)
                .forResult(400);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback whenever the screen leaves the foreground.
        if(audioPlayer!=null) {
            audioPlayer.stop();
        }
    }

    @OnClick({R.id.iv_music_start, R.id.iv_music_pause, R.id.iv_close, R.id.iv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_music_pause:
                audioPlayer.pause();
                pauseIcon.setVisibility(View.GONE);
                startIcon.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_music_start:
                // Re-applies the current window before resuming, so playback follows the latest
                // scale position.
                audioPlayer.setLoopEnd(startTime);
                audioPlayer.setLoopStart(endTime);
                audioPlayer.resume();
                pauseIcon.setVisibility(View.VISIBLE);
                startIcon.setVisibility(View.GONE);
                break;
            case R.id.iv_right:
                audioPlayer.pause();
                // A result is set only when extraction produced a file; otherwise the activity
                // finishes with the default cancelled result.
                if (!TextUtils.isEmpty(outputPath) && FileUtils2.isFileExists(outputPath)) {
                    Intent intent = new Intent();
                    intent.putExtra("video_path", outputPath);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.iv_close:
                audioPlayer.pause();
                finish();
                break;
        }
    }
}
