/*
 * Lets the user pick one video from the device, previews it in a looping VideoView, and re-encodes
 * it with FFmpeg into a 30 fps H.264 file whose short side matches a chosen size, then hands the
 * result to the short-video publish screen. onCreate asks for storage permissions and opens the
 * Matisse picker, and onActivityResult turns the picked Uri into a file path and starts the
 * preview. The transcode starts from onNotifyEvent, which sets videoWidth before transcodeVideo
 * reads it. FFmpeg callbacks report begin, progress and end to the handler, which drives a
 * progress dialog. Success flows through an Rx Observable into the publish launch.
 */
package com.syriRa.VCore.activity.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.edit.music_effect.SelectVideoClarityDlg;
import com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.WeakActivityHandler;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class EditVideoTranscodeActivity extends BaseActivity {

    /**
     * Kept so anonymous listeners and callbacks can reach the Activity without a qualified this.
     */
    private final Activity activity = this;
    @BindView(R.id.videoView)
    VideoView videoView;
    @BindView(R.id.videoCover)
    ImageView videoCover;
    /**
     * Absolute path of the picked video; set in onActivityResult and read by the preview, onResume
     * and the transcode.
     */
    String videoPath;
    /**
     * Held so onDestroy can unsubscribe the transcode pipeline.
     */
    private Subscription subscription;
    /**
     * videoWidth is replaced by the chosen size before a transcode, and transcodeVideo rewrites
     * both fields from the source aspect ratio, so these starting values only matter until then.
     */
    int videoWidth = 720;
    int videoHeight = 1280;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code given to Matisse in requestPickVideo. A pick that does not
        // return RESULT_OK finishes the screen, since there is nothing to edit.
        if (requestCode == 1003) {
            if (resultCode == RESULT_OK) {
                Log.i(TAG, "Matisse结果回调");
                List<Uri> urls = Matisse.obtainResult(data);
                Log.i(TAG, "Matisse结果回调" + urls.toString());
                if (urls != null) {
                    Log.i(TAG, urls.toString());
                    // Only the first Uri is used, because the picker allows exactly one selection.
                    Uri url = urls.get(0);
                    videoPath = FileUtils2.getPath(activity, url);
                    // If the Uri cannot be resolved, videoPath stays empty and the screen stays
                    // open with no preview.
                    if (!TextUtils.isEmpty(videoPath)) {
                        initVideoPlayer();
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Output goes to a videoEdit folder under the current user's directory, which is created if
     * absent. The millisecond timestamp in the name gives each run its own file.
     */
    private void transcodeVideo() {
        String userId = UserSession.getUserInfo().getId();
        File musicFileDir = FileUtils2.createOrExistsDirAndReturnFile(DirectoryManager.getInstance().getUserDir(userId) + "/videoEdit");
        final String outputPath = musicFileDir.getAbsolutePath() + "/av_" + System.currentTimeMillis() + ".mp4";
        final String coverPath = musicFileDir.getAbsolutePath() + "/image-cover.jpeg";

        // The Observable has no subscribeOn, so this body runs on the thread that subscribes,
        // which is the caller of transcodeVideo. It emits only from onFinish; on failure it emits
        // nothing and the publish step is never reached.
        subscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                FFmpegUtil.VideoMetadataInfo metadata = FFmpegUtil.probeMetadata(videoPath);
                int rotation = metadata.getRotation();
                float mDuration = metadata.getDurationMs() / 1000.0f;
                float mVideoWidth = metadata.getVideoWidth();
                float mVideoHeight = metadata.getVideoHeight();
                // A rotation of 90 or 270 means the stored frame is shown turned, so width and
                // height are swapped to get the displayed size before scaling.
                if (rotation % 180 == 90) {
                    mVideoWidth = metadata.getVideoHeight();
                    mVideoHeight = metadata.getVideoWidth();
                }
                // the short side keeps the chosen size, the long side follows the source aspect ratio
                if (mVideoWidth > mVideoHeight) {
                    // Landscape: the chosen size becomes the height and the width is scaled. For
                    // example, size 720 with a 1920x1080 source gives a height of 720 and a width
                    // of (int)(1920/1080*720) = 1280.
                    videoHeight = videoWidth;
                    videoWidth = (int) (mVideoWidth / mVideoHeight * videoHeight);
                } else {
                    // Portrait or square: the width keeps the chosen size. For example, 720 with a
                    // 1080x1920 source gives a height of 1280, and a square source gives 720x720.
                    videoHeight = (int) (mVideoHeight / mVideoWidth * videoWidth);
                }

                // Rounds each dimension down to an even number (1281 becomes 1280), since libx264
                // with the usual 4:2:0 chroma subsampling rejects odd sizes.
                videoWidth = videoWidth / 2 * 2;
                videoHeight = videoHeight / 2 * 2;
                String videoFilter;
                // Both filter graphs produce an [aout] stream, so the output always has an audio
                // track. The source audio is mixed with generated silence, or silence alone is
                // used when the source has no audio.
                if (metadata.hasAudio()) {
                    videoFilter = "[0:v]fps=30,scale=" + videoWidth + ":" + videoHeight + "[vout];anullsrc[anull];[0:a][anull]amix=inputs=2:duration=longest:dropout_transition=0[aout]";
                } else {
                    videoFilter = "[0:v]fps=30,scale=" + videoWidth + ":" + videoHeight + "[vout];anullsrc[aout]";
                }
                // A single FFmpeg step. Because anullsrc generates silence without end, the -to
                // value set to the probed duration is what bounds the output length. -y overwrites
                // any file already at outputPath.
                String[][] cmds = {
                        {
                                "-i",
                                videoPath,
                                "-vcodec",
                                "libx264",
                                "-filter_complex",
                                videoFilter,
                                "-ss",
                                "" + "0",
                                "-to",
                                "" + mDuration,
                                "-max_muxing_queue_size",
                                "9999",
                                "-map",
                                "[vout]",
                                "-map",
                                "[aout]",
                                "-preset",
                                "slow",
                                "-y",
                                outputPath
                        }
                };
                // One weight, matching the one step in cmds.
                Float[] weight = {1f};
                FFmpegUtil.executeFfmpegSteps(activity, mDuration, cmds, weight, new MovieGeneratorProgressCallback() {
                    @Override
                    public void onBegin() {
                        // The callbacks only post messages; the handler does all of the dialog
                        // work.
                        handler.sendEmptyMessage(4368);
                    }

                    @Override
                    public void onFail(int code) {
                        handler.sendEmptyMessage(4370);
                        // Besides hiding the dialog, a failure shows a toast, opens a bug-report
                        // dialog and logs an analytics event.
                        ToastUtils2.showShort(getString(R.string.video_edit_error));
                        new BugCollector(EditVideoTranscodeActivity.this, "视频转码").showDialog();
                        MobclickAgent.onEvent(getApplicationContext(), "ffmpeg_comp_Erorr");
                    }

                    @Override
                    public void onFinish(File outputFile, float mergeProgress) {
                        handler.sendEmptyMessage(4370);
                        // Emitting here is what triggers the publish step in the subscriber below.
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onProgress(float progress) {
                        Log.e(TAG, "onProgress: " + progress);
                        Message message = Message.obtain();
                        message.what = 4369;
                        // Scaled by 100 and truncated, so a progress of 0.425 is sent as 42.
                        message.arg1 = (int) (progress * 100);
                        handler.sendMessage(message);
                    }
                });
            }
        }).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                Log.d(TAG, "视频合成成功");
                // Wraps the transcoded file in a Story that points at the output file and a fixed
                // cover path beside it. It then opens the publish screen set to save locally only.
                Story story = new Story();
                story.url = outputPath;
                story.title = "";
                story.image1 = coverPath;
                story.setEnter_param(MakeType.TOOLS_MD5_CODE.getEnterParams());
                NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create()
                        .setPublishNeedVip(true)
                        .setNeedTimeLimit(true)
                        .setOnlySaveToLocal(true)
                        .setAeId("39")
                        .setStory(story);

                NewShortVideoPublishActivity.launch(EditVideoTranscodeActivity.this, builder, new NewShortVideoPublishActivity.PublishCallback() {
                    @Override
                    public void onSaveDraft() {

                    }

                    @Override
                    public void onLeave() {
                        // Leaving the publish screen closes this one as well.
                        EditVideoTranscodeActivity.this.finish();
                    }
                });
            }
        });
    }

    /**
     * Asks for both storage permissions. If they are refused, nothing further happens and no
     * picker opens.
     */
    private void requestPickVideo() {
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    // Allows a single video that is at least 3000 ms long. The result comes back
                    // to onActivityResult under request code 1003.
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
                            .forResult(1003);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Ends the transcode subscription and stops the player before teardown. videoView is
        // nulled so later null checks skip it.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        super.onDestroy();
    }

    private void initVideoPlayer() {
        videoView.setVideoPath(videoPath);
        videoView.start();
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and does not call the completion listener. A still frame from the file is shown
                // in videoCover instead.
                mp.release();
                Bitmap bitmap = BitmapUtils.loadEditBitmap(activity, videoPath);
                if (bitmap != null) {
                    videoCover.setImageBitmap(bitmap);
                }
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarts playback after the first play-through and turns on looping, so later
                // ends repeat without this callback.
                mp.start();
                mp.setLooping(true);
            }
        });
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, EditVideoTranscodeActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the discard confirmation instead of closing straight away; the close
        // button does the same.
        DeviceUtils.showDiscardDialog(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video_transcode);
        ButterKnife.bind(this);
        // The picker opens as soon as the layout is bound.
        requestPickVideo();
    }

    @OnClick({R.id.iv_close, R.id.videoView, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                DeviceUtils.showDiscardDialog(this);
                break;
            case R.id.btn_next:
                // Only opens the clarity dialog. The transcode starts when a code-309 NotifyEvent
                // arrives in onNotifyEvent.
                new SelectVideoClarityDlg().showDialog(getSupportFragmentManager(), "SelectVideoClarityDlg", MakeType.TOOLS_MD5_CODE.parma2_desc);
                break;
        }
    }

    /**
     * Created on each begin message and dismissed on the end message.
     */
    private CompoundProgressDialog progressDialog8 = null;

    // 4368: transcoding begins, 4369: progress update, 4370: transcoding ends
    protected WeakActivityHandler handler = new WeakActivityHandler(this) {
        @Override
        public void dispatchMessage2(Message msg) {
            super.dispatchMessage2(msg);
            switch (msg.what) {
                case 4368: {
                    progressDialog8 = new CompoundProgressDialog(activity);
                    progressDialog8.show();
                    break;
                }
                // Each progress update also pauses the preview while encoding runs.
                case 4369: {
                    if (progressDialog8 != null) {
                        progressDialog8.updateProgress(msg.arg1);
                        videoView.pause();
                    }
                    break;
                }
                case 4370: {
                    if (progressDialog8 != null && progressDialog8.isShowing()) {
                        progressDialog8.dismiss();
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads and restarts the preview when the screen comes back, as long as the picked file
        // still exists.
        if (videoView != null && FileUtils2.isFileExists(videoPath)) {
            videoView.setVideoPath(videoPath);
            videoView.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 309: {
                // The chosen size becomes the short side of the output, which transcodeVideo
                // reads.
                videoWidth = event.getData().getInt("size");
                ToastUtils2.showShort("开始转码");
                // If StoryPublishActivity reports a recent compose, no transcode starts, even
                // though the toast has already shown.
                if (!StoryPublishActivity.isComposeRecently()) {
                    transcodeVideo();
                }
                break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the preview while the screen is not visible; onResume reloads it.
        if (videoView != null) {
            videoView.pause();
        }
    }
}
