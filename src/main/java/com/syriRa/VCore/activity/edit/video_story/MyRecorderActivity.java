/*
 * Lets the user record a voice track over a cropped clip of a video and returns the recorded audio
 * path to the caller. onCreate reads the source path, time range and crop rectangle from the
 * intent. It then crops that range into a new mp4 while showing progress, and asks for the
 * microphone permission; denial closes the screen. MyRecorderMainView callbacks drive the
 * VideoView so that recording and playback of the clip stay in step. lastAudioPath holds the
 * latest recording: confirming returns it as "audioPath" with RESULT_OK, and leaving without one
 * asks for confirmation first.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.example.zhangyu.myrecorder.View.MyRecorderMainView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.base.BaseActivity;
import com.syrira.common.utils.util.ToastUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;

public class MyRecorderActivity extends BaseActivity {
    /**
     * Kept so the anonymous listeners and callbacks below can reach the activity without
     * qualifying this.
     */
    private final Activity activity = this;
    private MyRecorderMainView recorderMainView;       //音频录制的view
    private VideoView videoView;
    /**
     * Empty or null means nothing has been recorded yet; it decides whether leaving asks first and
     * whether confirm returns a result. It is set from the intent and from each finished
     * recording.
     */
    private String lastAudioPath;
    /**
     * Length of the cropped range in seconds; the recorder view gets it as the recording duration.
     */
    private float durationS;

    /**
     * The extra keys written here must match the ones onCreate reads back. The recorded path comes
     * back to the caller's onActivityResult under requestCode.
     */
    public void launch(Activity activity, String srcPath, float startS, float endS, Rect srcRect, String lastAudioPath, int requestCode) {
        Intent intent = new Intent(activity, MyRecorderActivity.class);
        intent.putExtra("srcPath", srcPath);
        intent.putExtra("srcRect", srcRect);
        intent.putExtra("start_s", startS);
        intent.putExtra("end_s", endS);
        intent.putExtra("last_audio_path", lastAudioPath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that a request for AUDIO_SERVICE is answered by the
        // application context, while every other service goes through the normal base context.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * With no recording, a dialog that cannot be dismissed asks before leaving; Cancel does
     * nothing. With a recording, it leaves at once. Neither branch calls setResult, so the caller
     * gets the default RESULT_CANCELED.
     */
    private void confirmExit() {
        if (TextUtils.isEmpty(lastAudioPath)) {
            //dialog confirm exit
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("还没有录音，确定退出？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    recorderMainView.reset();
                    activity.finish();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            // Back and outside taps cannot close the dialog; only its two buttons can.
            builder.setCancelable(false);
            builder.show();
        } else {
            recorderMainView.reset();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder);

        initView();

        // onStart runs after this and hands the value to the recorder view, so a path passed in by
        // the caller shows up as an existing recording.
        lastAudioPath = getIntent().getStringExtra("last_audio_path");

        final String srcPath = getIntent().getStringExtra("srcPath");
        Rect srcRect = getIntent().getParcelableExtra("srcRect");
        float startS = getIntent().getFloatExtra("start_s", 0);
        // Without an end extra, the end defaults to the full source length. For example, start 2
        // and a 10 s source give durationS 8. The duration lookup runs even when the extra is
        // present, because it is an argument.
        float endS = getIntent().getFloatExtra("end_s", FFmpegUtil.getDurationSeconds(srcPath));
        durationS = endS - startS;

        // The request is asynchronous, and the crop below starts without waiting for the answer; a
        // denial finishes the activity later.
        new RxPermissions(this)
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean b) throws Exception {
                        if (b) {
                            Log.e(TAG, "获取权限成功");
                        } else {
                            Log.e(TAG, "获取权限失败");
                            ToastUtils2.showShort("获取录音权限失败");
                            activity.finish();
                        }
                    }
                });

        // Final because the player callbacks below reload this same cropped file after each stop.
        final String outputPath = FFmpegUtil.getVideoEditDir() + "/" + FFmpegUtil.generateFileName() + ".mp4";
        // Cuts [startS, endS] and crops it to srcRect; progress is reported through the callback.
        FFmpegUtil.cropVideo(activity, srcPath, startS, endS, outputPath, srcRect, new MovieGeneratorProgressCallback() {
            @Override
            public void onBegin() {
                showProgressWithMessage("正在优化视频");
            }

            @Override
            public void onProgress(float progress) {
                // Progress is a fraction that is truncated to a whole percent: 0.427 shows as 42%.
                showProgressWithMessage("正在优化视频" + " " + ((int) (100 * progress)) + "%");
            }

            @Override
            public void onFinish(File outputFile, float processTime) {
                // The check is needed because onDestroy sets videoView to null and the crop can
                // finish after that.
                if (videoView != null) {
                    videoView.setVideoPath(outputPath);
                    // Seeks 1000 ms in so that a frame is shown as the preview.
                    videoView.seekTo(1000);
                }
                dismissProgress();
            }

            @Override
            public void onFail(int err) {
                // On failure only the progress is dismissed, and the player is left with no
                // source.
                dismissProgress();
            }
        });


        recorderMainView.setRecorderDurationS(durationS);
        recorderMainView.setOnCallBackListener(new MyRecorderMainView.MainViewListener() {
            @Override
            public void clickCancel() {
                confirmExit();
            }

            @Override
            public void onConfirm() {
                // Confirming without a recording falls back to the exit prompt instead of
                // returning an empty result.
                if (TextUtils.isEmpty(lastAudioPath)) {
                    confirmExit();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("audioPath", lastAudioPath);
                setResult(RESULT_OK, intent);
                recorderMainView.reset();
                finish();
            }

            @Override
            public void onRecordStarted() {
                if (videoView != null) {
                    // Reloading the path and starting the clip restarts it from the beginning, so
                    // the video lines up with the new audio.
                    videoView.setVideoPath(outputPath);
                    videoView.start();
                }
            }

            @Override
            public void onRecordStopped(String audioPath) {
                // This is the path that onConfirm returns.
                lastAudioPath = audioPath;
                if (videoView != null) {
                    videoView.stopPlayback();
                    // stopPlayback releases the player, so the path is set again to make the clip
                    // playable for the next play or record.
                    videoView.setVideoPath(outputPath);
                }
            }

            @Override
            public void onPlaybackStarted() {
                if (videoView != null) {
                    videoView.start();
                }
            }

            @Override
            public void onPlaybackStopped() {
                if (videoView != null) {
                    // Pausing rather than stopping keeps the position, so onPlaybackStarted
                    // resumes from the same point.
                    videoView.pause();
                }
            }

            @Override
            public void onPlaybackFinished() {
                if (videoView != null) {
                    videoView.stopPlayback();
                    videoView.setVideoPath(outputPath);
                }
            }

            @Override
            public void onSeek(int progress) {
                if (videoView != null) {
                    // The progress value goes straight to seekTo, which takes milliseconds.
                    videoView.seekTo(progress);
                }
            }
        });
    }

    private void initView() {
        recorderMainView = findViewById(R.id.myRecorderMainView);
        videoView = findViewById(R.id.videoView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
            // Set to null so that crop callbacks arriving after destruction skip the player.
            videoView = null;
        }
        recorderMainView.reset();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the return from another screen, so the view always shows
        // the current path.
        recorderMainView.setLastAudioPath(lastAudioPath);
    }
}
