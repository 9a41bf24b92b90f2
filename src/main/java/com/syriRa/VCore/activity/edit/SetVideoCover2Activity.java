/*
 * Lets the user put a still cover image, with an optional text-sticker layer, before a video and
 * optionally after it, then renders everything into one MP4 and opens the publish screen with it.
 * After storage permission is granted, the video comes from the launch intent or from a picker;
 * its size and duration are read, and two VideoCover2Fragment instances are attached, one per
 * cover, switched by the two radio buttons. preview collects each fragment's image, crop
 * rectangle, duration, text layer, transition and the start fragment's sound, places them on an
 * NvsTimeline and compiles it. Compile progress and results reach the screen through uiHandler,
 * and both outcomes release the timeline.
 */
package com.syriRa.VCore.activity.edit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.edit.various_book.SelectMatisseVideoActivity;
import com.syriRa.VCore.activity.edit.video_cover.VideoCover2Fragment;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.core.MakeTypeChecker;
import com.syriRa.VCore.entity.CoverTransitions;
import com.syriRa.VCore.entity.SoundEffects;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.utils.util.ToastUtils2;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SetVideoCover2Activity extends EditPicVideoBaseActivity {

    @BindView(R.id.rb_start)
    RadioButton rbStart;

    @BindView(R.id.rb_end)
    RadioButton rbEnd;

    @BindView(R.id.fl_container)
    FrameLayout flContainer;

    /**
     * Upright width in pixels (swapped with height for rotated videos). preview rounds it up to a
     * multiple of 4, and every saved cover or text image is scaled to it.
     */
    private int videoWidth;

    /**
     * Upright height in pixels. preview rounds it up to an even number before using it for the
     * timeline and the compile height.
     */
    private int videoHeight;

    /**
     * Length in milliseconds as probed. preview multiplies it by 1000 to get timeline
     * microseconds.
     */
    private long videoDuration;

    /**
     * Source video, taken from the intent extra or the first picked item. It supplies both the
     * picture clip and the audio clip on the timeline.
     */
    private String videoPath;

    /**
     * Path handed to the cover fragments. loadVideoInfo overwrites it with videoPath once metadata
     * is read, so the cache-directory default only remains if probing returns nothing.
     */
    private String tempVideoPath = DirectoryManager.getInstance().getFileCacheDir() + "/temp.mp4";

    /**
     * Raw "enter_param" extra. It goes into the published story (falling back to
     * MakeType.VIDEO_CUT_PIC when empty) and is checked by MakeTypeChecker for the publish flags.
     */
    private String enterParam;


    /**
     * Fragment created with index 0, for the cover shown before the video. Its sound effect is the
     * only one preview uses.
     */
    VideoCover2Fragment startCoverFragment;

    /**
     * Fragment created with index 1, for the cover shown after the video. A null bitmap from it
     * drops the end cover entirely.
     */
    VideoCover2Fragment endCoverFragment;

    /**
     * Read from the "isSeeAd" extra (default false) and passed unchanged to the publish builder.
     */
    private boolean isSeeAd;

    /**
     * Stays true until the end tab is first selected, so endCoverFragment.resetToStart runs only
     * on that first switch.
     */
    private boolean needEndPreview = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_video_cover_new);
        ButterKnife.bind(this);
        isSeeAd = getIntent().getBooleanExtra("isSeeAd", false);
        // Loading the video and adding fragments both wait for the permission result, so the views
        // must be bound before this call.
        checkPermissionAndPickVideo();
    }

    /**
     * Crops coverBitmap to coverRect when one is given (width right-left, height bottom-top; e.g.
     * rect 10,20,730,1300 keeps a 720x1280 region). It then scales to exactly videoWidth x
     * videoHeight and writes a PNG that the timeline loads as an image clip. The caller's bitmap
     * is never recycled here; only copies made by cropping or scaling are. preview ignores the
     * returned value.
     */
    private Bitmap saveCoverBitmap(String bitmapPath, Rect coverRect, Bitmap coverBitmap) {
        Bitmap finalBitmap;
        if (coverRect != null)
            finalBitmap = BitmapUtils.cropBitmap(coverBitmap, coverRect.left, coverRect.top, coverRect.right - coverRect.left, coverRect.bottom - coverRect.top);
        else finalBitmap = coverBitmap;
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(finalBitmap, videoWidth, videoHeight, true);
        BitmapUtils.saveBitmapAsPng(scaledBitmap, bitmapPath);
        if (finalBitmap != coverBitmap && !finalBitmap.isRecycled()) {
            finalBitmap.recycle();
        }
        if (scaledBitmap != coverBitmap && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
        }
        return scaledBitmap;
    }

    private void saveTextStickerImage(String filePath, TextStickerView textStickerView) {
        // Renders the sticker view at its on-screen size into a transparent ARGB_8888 bitmap, then
        // scales it to the video size. That way the overlay PNG matches the cover image pixel for
        // pixel when both sit on the timeline.
        Bitmap bitmap = Bitmap.createBitmap(textStickerView.getWidth(), textStickerView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Turns on antialiasing and bitmap filtering for everything the view draws onto this
        // canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Focus is cleared before drawing, so the image shows the stickers in their unfocused
        // state.
        textStickerView.clearAllFocus();
        textStickerView.draw(canvas);
        bitmap = Bitmap.createScaledBitmap(bitmap, videoWidth, videoHeight, true);
        BitmapUtils.saveBitmapAsPng(bitmap, filePath);
    }

    private void loadVideoInfo() {
        // When rotation is 90 or 270 (rotation % 180 == 90), width and height are swapped to
        // describe the upright frame. For example, a 1920x1080 stream tagged 90 becomes 1080x1920.
        // A null probe result finishes the activity.
        FFmpegUtil.VideoMetadataInfo videoInfo = FFmpegUtil.probeMetadata(videoPath);
        if (videoInfo != null) {
            videoWidth = videoInfo.getVideoWidth();
            videoHeight = videoInfo.getVideoHeight();
            videoDuration = videoInfo.getDurationMs();
            if (videoInfo.getRotation() % 180 == 90) {
                videoWidth = videoInfo.getVideoHeight();
                videoHeight = videoInfo.getVideoWidth();
            }
            tempVideoPath = videoPath;
        } else {
            finish();
        }
    }

    private void setupCoverFragments() {
        // Both fragments get the same video, duration and dimensions and differ only in their
        // index.
        startCoverFragment = VideoCover2Fragment.newInstance(0, tempVideoPath, videoHeight, videoWidth, videoDuration);
        endCoverFragment = VideoCover2Fragment.newInstance(1, tempVideoPath, videoHeight, videoWidth, videoDuration);
        // The fragment transaction is deferred to rbStart's first pre-draw, after layout. The
        // start fragment is added last, so it sits above the end fragment in the container. The
        // listener removes itself so the fragments are added only once, and returning false skips
        // that single frame. commitAllowingStateLoss avoids an exception if state was already
        // saved.
        rbStart.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.fl_container, endCoverFragment);
                fragmentTransaction.add(R.id.fl_container, startCoverFragment);
                fragmentTransaction.commitAllowingStateLoss();
                rbStart.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    private void releaseTimeline(NvsStreamingContext nvsStreamingContext, NvsTimeline nvsTimeline) {
        // Shared by both compile callbacks. Detaching the callback last means a later compile on
        // the same streaming-context instance cannot call back into this activity's handler.
        nvsStreamingContext.removeTimeline(nvsTimeline);
        nvsStreamingContext.clearCachedResources(false);
        nvsStreamingContext.stop();
        nvsStreamingContext.setCompileCallback(null);
    }

    /**
     * Requests storage permissions first; denying them finishes the activity. A valid videoPath
     * extra is used directly; otherwise a picker opens and only its first result is used. Picking
     * nothing finishes the activity, while an empty result list leaves the screen as it is.
     */
    @SuppressLint("CheckResult")
    private void checkPermissionAndPickVideo() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        showProgress();
                        if (granted) {
                            // enterParam is read whether or not the path is usable, so it is also
                            // set for the picker branch.
                            String path = getIntent().getStringExtra("videoPath");
                            enterParam = getIntent().getStringExtra("enter_param");
                            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                                videoPath = path;
                                loadVideoInfo();
                                setupCoverFragments();
                            } else
                                SelectMatisseVideoActivity.startVideoPick(SetVideoCover2Activity.this, 1, 300L, "",
                                        new SelectMatisseVideoActivity.VideoPickCallback() {
                                            @Override
                                            public void onVideosSelected(List<String> resultList) {
                                                if (resultList != null && resultList.size() > 0) {
                                                    SetVideoCover2Activity.this.videoPath = resultList.get(0);
                                                    loadVideoInfo();
                                                    setupCoverFragments();
                                                }
                                            }

                                            @Override
                                            public void selectNothingAndFinishActivity() {
                                                finish();
                                            }
                                        });
                        } else {
                            finish();
                        }
                    }
                });
    }

    @OnCheckedChanged({R.id.rb_start, R.id.rb_end})
    public void changeCoverStartEnd(CompoundButton button, boolean checked) {
        if (checked) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            switch (button.getId()) {
                case R.id.rb_start:
                    fragmentTransaction.show(startCoverFragment);
                    fragmentTransaction.hide(endCoverFragment);
                    fragmentTransaction.commit();
                    break;
                case R.id.rb_end:
                    fragmentTransaction.show(endCoverFragment);
                    fragmentTransaction.hide(startCoverFragment);
                    fragmentTransaction.commit();
                    // The first time the end tab is shown, the end fragment is reset to its start.
                    // Later switches keep whatever state it has.
                    if (needEndPreview) {
                        needEndPreview = false;
                        endCoverFragment.resetToStart();
                    }
                    break;
            }
        }
    }

    @OnClick(R.id.iv_close)
    public void close(View view) {
        showDiscardDialog();
    }

    /**
     * Detaches the compile callback from the shared streaming context, so a compile still running
     * cannot call into this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        NvsStreamingContext nvsStreamingContext = NvsStreamingContext.getInstance();
        if (nvsStreamingContext != null) {
            nvsStreamingContext.setCompileCallback(null);
        }
        super.onDestroy();
    }

    /**
     * The extra keys must match the ones read in onCreate and in the permission callback:
     * "videoPath", "enter_param" and "isSeeAd".
     */
    public static void launch(Activity context, String path, String enterParam, boolean isSeeAd) {
        Intent intent = new Intent(context, SetVideoCover2Activity.class);
        intent.putExtra("videoPath", path);
        intent.putExtra("enter_param", enterParam);
        intent.putExtra("isSeeAd", isSeeAd);
        context.startActivity(intent);
    }

    @OnClick(R.id.tv_preview)
    public void preview(View view) {
        // Clicks are ignored while StoryPublishActivity reports a recent compose. Both compile
        // callbacks reset that time.
        if (StoryPublishActivity.isComposeRecently()) {
            return;
        }
        MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Make_Preview", "视频加封面");

        NvsStreamingContext nvsStreamingContext = NvsStreamingContext.getInstance();

        // Cover times are in seconds; they are multiplied by 1000*1000 below to reach timeline
        // microseconds.
        float start = startCoverFragment.getCoverTime();
        float end = endCoverFragment.getCoverTime();
        Bitmap startBitmap = startCoverFragment.getCoverBitmap();
        Bitmap endBitmap = endCoverFragment.getCoverBitmap();
        TextStickerView startTextStickerView = startCoverFragment.getTextStickerPanel();
        TextStickerView endTextStickerView = endCoverFragment.getTextStickerPanel();
        SoundEffects soundEffects = startCoverFragment.getSoundEffects();

        // Entry 0 and entry 1 become transition slots 0 and 1 on both video tracks further down.
        CoverTransitions[] coverTransitions = new CoverTransitions[2];
        coverTransitions[0] = startCoverFragment.getCoverTransitions();
        coverTransitions[1] = endCoverFragment.getCoverTransitions();

        // Only the start image is required. A missing end image simply removes the end cover and
        // its duration from the total.
        if (startBitmap == null) {
            Toast.makeText(this, "请先选择图片", Toast.LENGTH_SHORT).show();
            return;
        }

        long antVideoDuration = videoDuration * 1000;
        long startDuration = (long) (start * 1000 * 1000);
        long endDuration = (long) (end * 1000 * 1000);
        // start cover + video + optional end cover, in microseconds
        long coverDuration = antVideoDuration + startDuration + (endBitmap == null ? 0 : endDuration);

        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        // Rounds up, e.g. width 718 becomes 718/4*4+4 = 720 and height 1279 becomes 1280. The
        // fields themselves change, so the cover and text images saved later in this call are
        // scaled to the rounded size, and later previews see already-rounded values.
        if (videoWidth % 4 != 0) {
            videoWidth = videoWidth / 4 * 4 + 4;//宽度变成4的倍数
        }
        if (videoHeight % 2 != 0) {
            videoHeight = videoHeight / 2 * 2 + 2;//高度变成2的倍数
        }
        videoEditRes.imageWidth = videoWidth;
        videoEditRes.imageHeight = videoHeight;
        // Square pixels, 30 fps, and 44.1 kHz stereo audio.
        videoEditRes.imagePAR = new NvsRational(1, 1);

        NvsRational videoFps = new NvsRational(30, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;

        // A missing streaming context and a failed timeline creation both end the preview with the
        // same toast and without compiling.
        if (nvsStreamingContext == null) {
            ToastUtils2.showShort("数据错误");
            return;
        }
        NvsTimeline nvsTimeline = nvsStreamingContext
                .createTimeline(videoEditRes, videoFps, audioEditRes);
        if (nvsTimeline == null) {
            ToastUtils2.showShort("数据错误");
            return;
        }
        // The first video track carries covers and video, the second carries text overlays at the
        // same times. One audio track is for the video's own sound and the other for the sound
        // effect.
        NvsVideoTrack nvsVideoTrack = nvsTimeline.appendVideoTrack();
        NvsVideoTrack mTextureCaptionTrack = nvsTimeline.appendVideoTrack();
        NvsAudioTrack mVideoAudioTrack = nvsTimeline.appendAudioTrack();
        NvsAudioTrack mAudioSoundTrack = nvsTimeline.appendAudioTrack();

        // Cover and text PNGs use fixed names in the cache directory, so each preview overwrites
        // the files from the previous one.
        String videoStartPath = DirectoryManager.getInstance().getFileCachesDir() + "/video_start_cover" + ".png";
        saveCoverBitmap(videoStartPath, startCoverFragment.getCoverRect(), startBitmap);
        // With a zero start duration the PNG is still written but no clip is added, so the video
        // begins at 0 and every later offset stays consistent.
        if (startDuration != 0) {
            NvsVideoClip clip = nvsVideoTrack.appendClip(videoStartPath, 0, startDuration);
            // Disables the engine's motion animation for image clips so the cover stays still.
            clip.setImageMotionAnimationEnabled(false);
        }
        int startTextLabelSize = startTextStickerView.getCurSize();
        // The text overlay is built only when the sticker view reports a size above zero.
        if (startBitmap != null && startTextLabelSize > 0) {
            String videoStartTextPath = DirectoryManager.getInstance().getFileCachesDir() + "/video_start_text" + ".png";
            saveTextStickerImage(videoStartTextPath, startTextStickerView);
            File file = new File(videoStartTextPath);
            if (file.exists()) {
                if (startDuration != 0) {
                    // addClip(path, inPoint, trimIn, trimOut) places the overlay on the interval
                    // from 0 to startDuration.
                    NvsVideoClip clip = mTextureCaptionTrack.addClip(videoStartTextPath, 0, 0, startDuration);
                    clip.setImageMotionAnimationEnabled(false);
                }
            }
        }
        if (soundEffects != null && !TextUtils.isEmpty(soundEffects.getPath())) {
            // The sound effect is appended at time 0 on its own audio track and plays at its own
            // full length.
            mAudioSoundTrack.appendClip(soundEffects.getPath());
        }
        // Appended after the optional start-cover clip, so on this track the video starts at
        // startDuration.
        nvsVideoTrack.appendClip(videoPath);

        // Fills the caption track for the video's span, e.g. inPoint 2 s with trim 2 s to 12 s
        // covers [2 s,12 s). When both text overlays exist, this gives the caption track the same
        // three-clip order as the first track, so transition slots 0 and 1 fall on the same
        // boundaries on both tracks.
        NvsVideoClip clip2 = mTextureCaptionTrack.addClip("assets:/lucency.png", startDuration, startDuration, antVideoDuration + startDuration);
        clip2.setImageMotionAnimationEnabled(false);
        // The video's own audio is offset by startDuration to stay in sync with its picture after
        // the start cover.
        mVideoAudioTrack.addClip(videoPath, startDuration);
        if (endBitmap != null) {
            String videoEndPath = DirectoryManager.getInstance().getFileCachesDir() + "/video_end_cover" + ".png";
            saveCoverBitmap(videoEndPath, endCoverFragment.getCoverRect(), endBitmap);

            // A zero end duration saves the PNG but adds no end clip or end text.
            if (endDuration > 0) {

                NvsVideoClip clip1 = nvsVideoTrack.appendClip(videoEndPath, 0, endDuration);
                clip1.setImageMotionAnimationEnabled(false);
            }
            int endTextLabelSize = endTextStickerView.getCurSize();
            if (endTextLabelSize > 0) {
                String videoEndTextPath = DirectoryManager.getInstance().getFileCachesDir() + "/video_end_text" + ".png";
                saveTextStickerImage(videoEndTextPath, endTextStickerView);
                File file = new File(videoEndTextPath);
                if (file.exists()) {
                    if (endDuration > 0) {
                        // Spans from the end of the video to the end of the timeline, e.g. [12
                        // s,15 s) in the example above.
                        NvsVideoClip clip = mTextureCaptionTrack.addClip(videoEndTextPath, antVideoDuration + startDuration, antVideoDuration + startDuration, coverDuration);
                        clip.setImageMotionAnimationEnabled(false);
                    }
                }
            }
        }
        // Slot i is the transition after clip i on each track. A null entry clears both the
        // built-in and the packaged transition in that slot.
        for (int i = 0; i < coverTransitions.length; i++) {
            if (coverTransitions[i] == null) {
                nvsVideoTrack.setBuiltinTransition(i, null);
                nvsVideoTrack.setPackagedTransition(i, null);
                mTextureCaptionTrack.setBuiltinTransition(i, null);
                mTextureCaptionTrack.setPackagedTransition(i, null);
            } else {
                // type 0: built-in transition, otherwise packaged
                if (coverTransitions[i].getTransitionsType() == 0) {
                    nvsVideoTrack.setBuiltinTransition(i, coverTransitions[i].getTransitionId());
                    mTextureCaptionTrack.setBuiltinTransition(i, coverTransitions[i].getTransitionId());
                } else {
                    nvsVideoTrack.setPackagedTransition(i, coverTransitions[i].getTransitionId());
                    mTextureCaptionTrack.setPackagedTransition(i, coverTransitions[i].getTransitionId());
                }
            }
        }
        // The millisecond timestamp in the name makes each compile write a new file instead of
        // overwriting the last output.
        String outputPath = DirectoryManager.getInstance().getFileCachesDir() + "/videoCover" + "_" + new Date().getTime() + ".mp4";
        // The callback is set on the shared streaming context and removed again by releaseTimeline
        // or onDestroy.
        nvsStreamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileFinished(NvsTimeline timeline) {
                // On success: clear the compose guard, notify uiHandler and EventBus, then
                // describe the output as a Story for the publish screen.
                StoryPublishActivity.resetLastComposeTime();
                uiHandler.sendEmptyMessage(4370);
                EventBus.getDefault().post(new NotifyEvent(400));
                FFmpegUtil.VideoMetadataInfo videoInfo = FFmpegUtil.probeMetadata(outputPath);
                Log.e("VideoAddCover___width", videoInfo.getVideoWidth() + "");
                Log.e("VideoAddCover___height", videoInfo.getVideoHeight() + "");
                Story videoStory = new Story();
                videoStory.url = outputPath;
                videoStory.title = "";
                // The story's image1 is a cover path derived from the output URL by BitmapUtils.
                String coverPath = BitmapUtils.getEditBitmapPath(videoStory.url);
                videoStory.image1 = coverPath;
                if (TextUtils.isEmpty(enterParam))
                    videoStory.setEnter_param(MakeType.VIDEO_CUT_PIC.getEnterParams());
                else videoStory.setEnter_param(enterParam);

                // The two publish flags are checked against the raw enterParam, not the MakeType
                // fallback used for the story above.
                NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create()
                        .setStory(videoStory)
                        .setFromVideoEdit(true)
                        .setPublishNeedVip(new MakeTypeChecker().isJoinableEditType(enterParam))
                        .setShowBlackVip(new MakeTypeChecker().isBasicEditType(enterParam))
                        .setShowAddCover(true)
                        .setAeId("38")
                        .setSeedAd(isSeeAd);
                // Leaving the publish screen finishes this activity. Saving a draft does nothing
                // here.
                NewShortVideoPublishActivity.launch(SetVideoCover2Activity.this, builder, new NewShortVideoPublishActivity.PublishCallback() {
                    @Override
                    public void onSaveDraft() {
                    }

                    @Override
                    public void onLeave() {
                        finish();
                    }
                });
                releaseTimeline(nvsStreamingContext, timeline);
            }

            @Override
            public void onCompileFailed(NvsTimeline timeline) {
                // On failure: clear the compose guard, notify uiHandler, show an error toast and
                // the bug-report dialog, then release the timeline.
                StoryPublishActivity.resetLastComposeTime();
                uiHandler.sendEmptyMessage(4370);
                ToastUtils2.showShort(getString(R.string.video_edit_error));
                new BugCollector(SetVideoCover2Activity.this, "视频加封面").showDialog();
                releaseTimeline(nvsStreamingContext, timeline);
            }

            @Override
            public void onCompileProgress(NvsTimeline timeline, int progress) {
                // Forwards the compile percentage to uiHandler in arg1.
                Message message = Message.obtain();
                message.what = 4369;
                message.arg1 = progress;
                uiHandler.sendMessage(message);
            }
        });
        // The compile height is the rounded videoHeight, and the range 0 to coverDuration covers
        // the whole timeline.
        uiHandler.sendEmptyMessage(4368);
        nvsStreamingContext.setCustomCompileVideoHeight(videoHeight);
        nvsStreamingContext.compileTimeline(nvsTimeline, 0, coverDuration,
                outputPath,
                256,
                2,
                0
        );
    }
}
