/*
 * Lets the user pick one video, preview it at an adjustable speed, then re-encode it at that speed
 * with ffmpeg and publish it. onCreate opens the picker, whose result feeds initPlayer. The seek
 * bar sets the speed field, which both the preview and exportVideo read. exportVideo builds one
 * ffmpeg command and runs it inside an Observable. Unless jumpOver is set, the result passes to
 * CoverFrameFunc, whose cover step ends by calling publishVideo. Progress reaches the dialog only
 * as handler messages.
 */
package com.syriRa.VCore.activity.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.edit.various_book.SelectMatisseVideoActivity;
import com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.WeakActivityHandler;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class EditVideoAccelerateActivity extends BaseActivity {

    @BindView(R.id.seekBar)
    SeekBar seekBar;
    String videoPath;

    @BindView(R.id.videoView)
    VideoView videoView;
    /**
     * Alias for this, used where anonymous classes need the activity as a Context;
     * CoverFrameFunc.context() also reads it.
     */
    final EditVideoAccelerateActivity self = this;
    /**
     * Speed factor for both preview and export. The default 1.0 matches the seek bar's starting
     * progress of 50, and for progress 0..100 onStopTrackingTouch keeps it between 0.25 and 4.
     */
    float speed = 1.0f;
    /**
     * Null until the first 4368 message and replaced on each one, which is why 4369 and 4370 check
     * for null.
     */
    private CompoundProgressDialog progressDialog3 = null;
    // 4368 shows the progress dialog, 4369 updates it, 4370 dismisses it
    protected WeakActivityHandler handler = new WeakActivityHandler(this) {
        @Override
        public void dispatchMessage2(Message msg) {
            super.dispatchMessage2(msg);
            switch (msg.what) {
                case 4368:
                    // Each show builds a fresh dialog and pauses the preview; playback only starts
                    // again on onResume or a seek-bar release.
                    EditVideoAccelerateActivity.this.progressDialog3 = new CompoundProgressDialog(EditVideoAccelerateActivity.this.self);
                    EditVideoAccelerateActivity.this.progressDialog3.show();
                    EditVideoAccelerateActivity.this.videoView.pause();
                    return;
                case 4369:
                    if (EditVideoAccelerateActivity.this.progressDialog3 != null) {
                        // arg1 carries a whole percentage, e.g. ffmpeg progress 0.42 arrives as
                        // 42.
                        EditVideoAccelerateActivity.this.progressDialog3.updateProgress(msg.arg1);
                        return;
                    }
                    return;
                case 4370:
                    if (EditVideoAccelerateActivity.this.progressDialog3 != null && EditVideoAccelerateActivity.this.progressDialog3.isShowing()) {
                        EditVideoAccelerateActivity.this.progressDialog3.dismiss();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        this.videoView.restart();
    }

    /**
     * Reached at the end of the cover step, after cover extraction either succeeds or fails, with
     * the exported mp4 and the cover JPEG path. It dismisses the progress dialog first, then opens
     * the publish screen with a time limit. This activity finishes once the user leaves that
     * screen.
     */
    final void publishVideo(String outputPath, String coverPath) {
        this.handler.sendEmptyMessage(4370);
        Story story = new Story();
        story.url = outputPath;
        story.title = "";
        story.image1 = coverPath;
        story.setEnter_param(MakeType.TOOLS_ACC_DEC.getEnterParams());
        NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create().setPublishNeedVip(false).setShowBlackVip(false).setNeedTimeLimit(true).setStory(story);
        NewShortVideoPublishActivity.launch(this.self, builder, new NewShortVideoPublishActivity.PublishCallback() {
            @Override
            public void onLeave() {
                EditVideoAccelerateActivity.this.finish();
            }

            @Override
            public void onSaveDraft() {
            }
        });
    }

    private void initPlayer() {
        this.videoView.setVideoPath(this.videoPath);
        // The preview always starts at normal speed whatever the speed field holds; only a
        // seek-bar release applies a new speed.
        this.videoView.setPlaybackSpeed(1.0f);
        this.videoView.start();
        this.videoView.setOnCompletionListener(new com.devbrackets.android.exomedia.listener.OnCompletionListener() {
            @Override
            public void onCompletion() {
                EditVideoAccelerateActivity.this.videoView.restart();
            }
        });
    }

    /**
     * The output name carries the current time in milliseconds, so each export is a new file. The
     * cover always goes to the same image-cover.jpeg and is overwritten. With jumpOver true, the
     * filter opens the publish screen itself and drops the item, so the ffmpeg cover step never
     * runs.
     */
    private void exportVideo(final boolean jumpOver) {
        String userId = UserSession.getUserInfo().getId();
        File file = FileUtils2.createOrExistsDirAndReturnFile(DirectoryManager.getInstance().getUserDir(userId) + "/videoEdit");
        final String outputPath = file.getAbsolutePath() + "/av_" + System.currentTimeMillis() + ".mp4";
        final String coverPath = file.getAbsolutePath() + "/image-cover.jpeg";
        // Video timestamps are scaled by the inverse of speed: at speed 2.5 setpts uses 0.4*PTS,
        // so frames play 2.5 times as fast.
        float speedAtempo = 1.0f / this.speed;
        double atempo1 = this.speed;
        double atempo2 = 1.0d;
        // Large or small speed factors are split across two atempo filters
        if (this.speed > 2.0f) {
            atempo1 = Math.sqrt(this.speed);
            atempo2 = Math.sqrt(this.speed);
        }
        if (this.speed < 0.5d) {
            atempo1 = Math.sqrt(this.speed);
            atempo2 = Math.sqrt(this.speed);
        }
        // The probe result picks the command. Without an audio track, only the video filter chain
        // is built and mapped.
        FFmpegUtil.VideoMetadataInfo metadataInfo = FFmpegUtil.probeMetadata(this.videoPath);
        String[] cmdHasAudio = {"-i", this.videoPath, "-filter_complex", "[0:v]setpts=" + speedAtempo + "*PTS[v];[0:a]atempo=" + atempo1 + ",atempo=" + atempo2 + "[a]", "-map", "[v]", "-map", "[a]", "-y", outputPath};
        String[] cmdNoAudio = {"-i", this.videoPath, "-filter_complex", "[0:v]setpts=" + speedAtempo + "*PTS[v]", "-map", "[v]", "-y", outputPath};
        final String[][] cmds = {metadataInfo.hasAudio() ? cmdHasAudio : cmdNoAudio};
        final Float[] weights = {Float.valueOf(1.0f)};
        // This is the duration of the output, not the input: a 10,000 ms clip at speed 2.5 gives
        // 10 / 2.5 = 4 s.
        final float totalInputDurationInSeconds = (FFmpegUtil.getDurationMillis(this.videoPath) / 1000.0f) / this.speed;
        // Nothing runs until subscribe at the end of this chain; the ffmpeg step starts inside
        // call.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                FFmpegUtil.executeFfmpegSteps(EditVideoAccelerateActivity.this, totalInputDurationInSeconds, cmds, weights, new MovieGeneratorProgressCallback() {
                    @Override
                    public void onProgress(float progress) {
                        Log.e(BaseActivity.TAG, "onProgress: " + progress);
                        Message message = Message.obtain();
                        message.what = 4369;
                        // The cast truncates, so 0.756 becomes 75.
                        message.arg1 = (int) (100.0f * progress);
                        EditVideoAccelerateActivity.this.handler.sendMessage(message);
                    }

                    @Override
                    public void onFail(int resultCode) {
                        // On failure the subscriber is never signalled, so the chain emits nothing
                        // and no cover or publish step follows; the user sees only the toast and
                        // the bug-report dialog.
                        EditVideoAccelerateActivity.this.handler.sendEmptyMessage(4370);
                        ToastUtils2.showShort(EditVideoAccelerateActivity.this.getString(R.string.video_edit_error));
                        new BugCollector(EditVideoAccelerateActivity.this, "视频加减速").showDialog();
                        MobclickAgent.onEvent(EditVideoAccelerateActivity.this.getApplicationContext(), "ffmpeg_comp_Erorr");
                    }

                    @Override
                    public void onBegin() {
                        EditVideoAccelerateActivity.this.handler.sendEmptyMessage(4368);
                    }

                    @Override
                    public void onFinish(File movieFile, float movieTotalTimeInSeconds) {
                        // Dismisses the dialog, then emits one null item and completes. The filter
                        // and then CoverFrameFunc receive that null, and CoverFrameFunc ignores
                        // it.
                        EditVideoAccelerateActivity.this.handler.sendEmptyMessage(4370);
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                });
            }
        }).filter(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                if (jumpOver) {
                    Story story = new Story();
                    story.url = outputPath;
                    story.title = "";
                    // This path takes its cover path from BitmapUtils for the output url instead
                    // of from the ffmpeg cover step.
                    story.image1 = BitmapUtils.getEditBitmapPath(story.url);
                    story.setEnter_param(MakeType.TOOLS_ACC_DEC.getEnterParams());
                    NewShortVideoPublishActivity.Builder b = NewShortVideoPublishActivity.Builder.create().setPublishNeedVip(false).setShowBlackVip(false).setStory(story);
                    NewShortVideoPublishActivity.launch(EditVideoAccelerateActivity.this.self, b, new NewShortVideoPublishActivity.PublishCallback() {
                        @Override
                        public void onLeave() {
                            EditVideoAccelerateActivity.this.finish();
                        }

                        @Override
                        public void onSaveDraft() {
                        }
                    });
                    // Returning false drops the item, so flatMap never sees it and no cover is
                    // extracted.
                    return false;
                }
                return true;
            }
        }).flatMap(new CoverFrameFunc(this, outputPath, coverPath)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Logged once per item from the cover Observable; CoverFrameCallback emits an item
                // only when extraction succeeds.
                Log.d(BaseActivity.TAG, "视频合成成功");
            }
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, EditVideoAccelerateActivity.class));
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; it goes through the same discard dialog as the close
        // button.
        DeviceUtils.showDiscardDialog(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video_accelerate);
        ButterKnife.bind(this);
        getWindow().addFlags(128);
        // The picker opens as soon as the screen is created. videoPath stays null and the player
        // idle until a video is chosen, and choosing nothing finishes the activity.
        SelectMatisseVideoActivity.startVideoPick(this.self, 1, 900L, "选择视频", new SelectMatisseVideoActivity.VideoPickCallback() {
            @Override
            public void onVideosSelected(List<String> videoPathList) {
                EditVideoAccelerateActivity.this.videoPath = videoPathList.get(0);
                EditVideoAccelerateActivity.this.initPlayer();
            }

            @Override
            public void selectNothingAndFinishActivity() {
                EditVideoAccelerateActivity.this.finish();
            }
        });
        // 50 is the neutral point of the mapping below and matches speed 1.0.
        this.seekBar.setProgress(50);
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Speed is read only when the finger lifts, so dragging does not reload the
                // preview. For example, progress 75 gives (25/50)*3+1 = 2.5, and progress 25 gives
                // 0.5*0.75+0.25 = 0.625.
                int progress = seekBar.getProgress();
                EditVideoAccelerateActivity self = EditVideoAccelerateActivity.this;
                // Progress 0..50 maps to 0.25x..1x, 50..100 maps to 1x..4x
                if (progress > 50) {
                    self.speed = (((progress - 50) / 50.0f) * 3.0f) + 1.0f;
                } else {
                    self.speed = (float) (((progress / 50.0f) * 0.75d) + 0.25d);
                }
                // The preview is reloaded from the start at the new speed rather than changed in
                // place.
                EditVideoAccelerateActivity.this.videoView.stopPlayback();
                EditVideoAccelerateActivity.this.videoView.setVideoPath(EditVideoAccelerateActivity.this.videoPath);
                EditVideoAccelerateActivity.this.videoView.setPlaybackSpeed(EditVideoAccelerateActivity.this.speed);
                EditVideoAccelerateActivity.this.videoView.start();
            }
        });
    }

    @OnClick({R.id.btn_next, R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // The Next button always exports with jumpOver false, so publishing goes through
                // the cover step.
                exportVideo(false);
                return;
            case R.id.iv_close:
                DeviceUtils.showDiscardDialog(this);
                return;
            default:
                return;
        }
    }
}
