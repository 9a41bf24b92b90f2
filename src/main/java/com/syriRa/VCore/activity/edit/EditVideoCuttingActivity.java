/*
 * Lets the user mark boxes over a video frame and sends the video plus those boxes to a background
 * task that blurs or crops the boxed areas, then opens the publish screen with the result. Setup
 * loads the first frame as a cover, sizes the cover, player and sticker layers to one shared box,
 * and wires the thumbnail scroller, play button and progress loop to the player. Blur mode and cut
 * mode decide how the boxes on ivCover1 are read. Next copies the boxes into cropRects and starts
 * either an AI wipe task or a local watermark removal task. A pending AI task saved in UserSession
 * is resumed at creation.
 */
package com.syriRa.VCore.activity.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.dance_life.DanceCustScroll;
import com.syriRa.VCore.activity.edit.video_story.decorate_tag.DecorateTagSelectDlg;
import com.syriRa.VCore.activity.edit.vip.AiVideoTask;
import com.syriRa.VCore.activity.edit.vip.WaitListener;
import com.syriRa.VCore.activity.edit.vip.WatermarkRemover;
import com.syriRa.VCore.activity.edit.vip.WipeTask;
import com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.WeakActivityHandler;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.BookDecorate;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.callback.VipPermissions.Callback2;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.tools.DisplayUtils;
import com.syriRa.VCore.view.freeCrop.CropImageView;
import com.syriRa.VCore.view.textScene.CropPicVideoController;
import com.syriRa.VCore.view.textScene.GifController;
import com.syriRa.VCore.view.textScene.PhotoController;
import com.syriRa.VCore.view.textScene.StandardController;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.TimeUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.noober.background.view.BLTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Full-screen editor that previews the video under a transparent cover holding the crop boxes,
 * with an optional sticker layer on top.
 */
public class EditVideoCuttingActivity extends BaseActivity {

    String videoPath;
    @BindView(R.id.videoView)
    VideoView videoView;
    @BindView(R.id.iv_cover_1)
    CropImageView ivCover1;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.thumbnail_scroll_view)
    DanceCustScroll scrollView;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tsv_sticker)
    TextStickerView tsvSticker;

    // true：框内内容作为水印处理；false：只保留框内内容
    boolean keepInside = true;

    /**
     * First video frame from BitmapUtils.loadEditBitmap; it is shown in place of the video if the
     * player reports an error.
     */
    Bitmap originalBitmap;
    /**
     * Copy of originalBitmap with alpha set to 0, placed on ivCover1 so the boxes are drawn over
     * the playing video.
     */
    Bitmap coverBitmap;
    /**
     * Frame size in pixels; layoutPreview fits this size into the screen area to size all preview
     * layers.
     */
    float bitmapWidth;
    float bitmapHeight;

    /**
     * Task for the AI route; kept so onDestroy can release it and its cancel button can pause it.
     */
    private WipeTask aiCutController;
    /**
     * Task that resumes a pending AI job; kept so onDestroy can cancel its download.
     */
    private AiVideoTask subtitleWipeController;
    private CompoundProgressDialog progressDialog6 = null;

    @BindView(R.id.ll_mode_type)
    LinearLayout llModeType;
    @BindView(R.id.iv_sticker)
    ImageView ivSticker;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.remove_burry)
    TextView removeBurry;
    @BindView(R.id.remove_cut)
    TextView removeCut;
    @BindView(R.id.tv_horizontal_box)
    BLTextView tvHorizontalBox;
    @BindView(R.id.tv_vertical_box)
    BLTextView tvVerticalBox;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tv_ai_tips)
    TextView tvAITips;

    /**
     * Read from the "createByAI" extra written by launchEditor; chooses the AI route for Next and
     * hides manual-only controls.
     */
    private boolean createdByAi;

    /**
     * Pixel size shared by ivCover1, videoView and tsvSticker after layoutPreview; boxes, stickers
     * and both tasks use it as their reference width.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Duration from FFmpegUtil.probeVideoInfo, handed to the thumbnail scroller so it can map
     * scroll offset to seconds.
     */
    private float videoDuration;

    /**
     * Handles progress dialog messages: 4368 creates and shows a cancelable dialog, 4369 updates
     * it with arg1 and pauses playback, 4370 dismisses it and clears the field so a later 4368
     * builds a new one.
     */
    private final WeakActivityHandler handler2 = new WeakActivityHandler(this) {
        @Override
        public void dispatchMessage2(Message msg) {
            super.dispatchMessage2(msg);
            switch (msg.what) {
                case 4368:
                    progressDialog6 = new CompoundProgressDialog(EditVideoCuttingActivity.this);
                    progressDialog6.setShowCancel(true);
                    progressDialog6.show();
                    break;
                case 4369:
                    if (progressDialog6 != null) {
                        progressDialog6.updateProgress(msg.arg1);
                        videoView.pause();
                    }
                    break;
                case 4370:
                    if (progressDialog6 != null && progressDialog6.isShowing()) {
                        progressDialog6.dismiss();
                        progressDialog6 = null;
                    }
                    break;
            }

        }
    };
    /**
     * Set when playback reaches the end and cleared by a scrub or by startPlayback, so play knows
     * whether to restart from the beginning.
     */
    private boolean completed = false;

    /**
     * Pauses the player if needed, shows the play icon and stops the progress loop so the scroller
     * stops following the player.
     */
    private void pausePlayback() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            ivPlay.setSelected(false);
            // Removing the callback here keeps progressRunnable from rescheduling itself while the
            // video is paused.
            handler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Resumes playback, or after the clip has ended restarts it so play does not sit at the final
     * frame, then starts the progress loop.
     */
    private void startPlayback() {
        if (videoView != null) {
            if (completed) {
                videoView.restart();
                completed = false;
            } else {
                videoView.start();
            }
            ivPlay.setSelected(true);
            // The first tick waits 50 ms; after that progressRunnable reposts itself every 30 ms
            // until removed.
            handler.postDelayed(progressRunnable, 50);
        }
    }

    /**
     * Copies the source video into the "wipe_video" AI cache dir under the same file name and
     * records that path in UserSession, so onCreate can later resume the AI task against it.
     */
    private boolean saveVideoCopy() {
        String destFilePath = DirectoryManager.getInstance().getAiCacheDir("wipe_video") + File.separator + FileUtils2.getFileName(videoPath);
        // When the editor was opened on the cached copy itself, copying onto itself is skipped and
        // reported as success.
        if (videoPath.equals(destFilePath)) {
            return true;
        }
        boolean copied = FileUtils2.copy(videoPath, destFilePath);
        if (copied) {
            UserSession.setWipeVideoAiTaskVideoPath(destFilePath);
        }
        return copied;
    }

    /**
     * Reads the AI flag, loads the cover frame and duration, sizes the preview, and wires player,
     * scroller and completion listeners; returns false only when no frame could be decoded.
     */
    private boolean setupVideo() {
        createdByAi = getIntent().getBooleanExtra("createByAI", false);
        if (createdByAi) {
            llModeType.setVisibility(View.GONE);
            ivSticker.setVisibility(View.GONE);
        }
        originalBitmap = BitmapUtils.loadEditBitmap(this, videoPath);
        videoDuration = FFmpegUtil.probeVideoInfo(null, videoPath).getDuration();
        // The scroller gets the video before the bitmap check, so it is set even when setup then
        // fails.
        scrollView.setVideo(videoPath, videoDuration);
        if (originalBitmap == null) {
            return false;
        }
        bitmapWidth = originalBitmap.getWidth();
        bitmapHeight = originalBitmap.getHeight();

        coverBitmap = BitmapUtils.setBitmapAlpha(originalBitmap, 0);
        // Must run after bitmapWidth and bitmapHeight are set, since it sizes the layers from
        // them.
        layoutPreview();

        ivCover1.setImageBitmap(coverBitmap);
        // Setting the path is posted to the player's message queue, so it runs after the rest of
        // this setup has finished on the main thread.
        videoView.post(new Runnable() {
            @Override
            public void run() {
                videoView.setVideoPath(videoPath);
                videoView.seekTo(0);
            }
        });
        scrollView.seekTo(0);
        tv_time.setText(TimeUtils2.convertSecondsToTime(0));

        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                ivCover1.setImageBitmap(originalBitmap);
                return true;
            }
        });
        // Dragging the thumbnails stops playback and the progress loop, then seeks. For example
        // 2.5 s seeks to 2500 ms and the label shows the time for 2 s, because the cast truncates.
        scrollView.setScrollListener(new DanceCustScroll.ScrollListener() {
            @Override
            public void onProgress(float progressInSecond) {
                if (videoView.isPlaying()) {
                    pausePlayback();
                } else {
                    handler.removeCallbacks(progressRunnable);
                }

                ivPlay.setSelected(false);
                // A manual seek means play should resume from the new position rather than restart
                // from zero.
                completed = false;
                videoView.seekTo((long) (progressInSecond * 1000));
                tv_time.setText(TimeUtils2.convertSecondsToTime((long) progressInSecond));
            }
        });
        // At the end of the clip the loop is stopped and completed is set, so the next play
        // restarts the video.
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                ivPlay.setSelected(false);
                handler.removeCallbacks(progressRunnable);
                completed = true;
            }
        });

        // Opens in blur mode with the blur tab selected, matching the default keepInside value.
        removeBurry.setSelected(true);
        removeCut.setSelected(false);
        //keepInside默认为TRUE
        enterBlurMode();

        return true;
    }

    /**
     * Fits the frame size into the screen minus a fixed 205 dp strip (228 minus 23) converted to
     * pixels for the controls, then applies the same width and height to the cover, player and
     * sticker layers.
     */
    private void layoutPreview() {
        int[] sizeArr = DisplayUtils.getScreenSize(this);
        int screenWidth = sizeArr[0];
        int screenHeight = sizeArr[1];
        screenHeight -= DensityUtils.dp2px(228f - 23);

        sizeArr = DisplayUtils.fitSize((int) bitmapWidth, (int) bitmapHeight, screenWidth, screenHeight);

        ViewGroup.LayoutParams vlp = ivCover1.getLayoutParams();
        vlp.width = sizeArr[0];
        vlp.height = sizeArr[1];

        ivCover1.setLayoutParams(vlp);
        // One LayoutParams object is shared by all three views, so box and sticker coordinates
        // line up with the video picture.
        videoView.setLayoutParams(vlp);
        tsvSticker.setLayoutParams(vlp);
        viewWidth = sizeArr[0];
        viewHeight = sizeArr[1];
    }

    /**
     * Starts the editor; the extra keys must match the ones read in onCreate and setupVideo. Only
     * the first path in the list is used.
     */
    public static void launchEditor(Context context, ArrayList<String> videoPath, boolean createdByAi) {
        Intent intent = new Intent(context, EditVideoCuttingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("intent_extra_VIDEO_PATH", videoPath);
        intent.putExtras(bundle);
        intent.putExtra("createByAI", createdByAi);
        context.startActivity(intent);
    }

    /**
     * Places a new sticker at the center of the preview box and redraws the sticker layer.
     */
    private void addStickerController(StandardController controller) {
        controller.setLayoutPos(viewWidth / 2, viewHeight / 2);
        tsvSticker.addTextController(controller);
        tsvSticker.invalidate();
    }

    /**
     * Builds the views and keeps the screen on while editing. If the frame cannot be loaded the
     * user sees a toast and the activity finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video_cutting);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ArrayList<String> videoPathList = getIntent().getStringArrayListExtra("intent_extra_VIDEO_PATH");
        videoPath = videoPathList.get(0);
        if (!TextUtils.isEmpty(videoPath)) {
            boolean result = setupVideo();
            if (!result) {
                ToastUtils2.showShort("文件已损坏或者文件格式不支持！");
                finish();
            }
        }
        // A saved task key together with an existing cached video means an earlier AI job is
        // pending, so its result is polled at once. Otherwise, when opened for AI, leftover cached
        // copies are deleted.
        if (!TextUtils.isEmpty(UserSession.getWipeVideoAiTaskKey()) && FileUtils2.isFileExists(UserSession.getWipeVideoAiTaskVideoPath())) {
            startSubtitleWipe();
        } else if (createdByAi) {
            FileUtils2.deleteFilesInDir(DirectoryManager.getInstance().getAiCacheDir("wipe_video"));
        }
    }

    /**
     * Stops the progress loop and releases the player and any background task, so none of them
     * calls back into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(progressRunnable);
        if (videoView != null) {
            videoView.release();
        }
        if (aiCutController != null) {
            aiCutController.release();
        }
        if (subtitleWipeController != null) {
            subtitleWipeController.cancelDownload();
        }
    }

    /**
     * Receives sticker events on the main thread. Code 374 updates the crop of the current picture
     * sticker. Code 359 adds a decoration sticker from its content URL. Code 516 adds a sticker
     * from a local file path. In both add cases GIF files get an animated controller.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 374:
                Rect cropRect = event.getData().getParcelable("cropRect");
                tsvSticker.editCropPicController(cropRect);
                tsvSticker.invalidate();
                break;
            case 359:
                BookDecorate bookDecorate = (BookDecorate) event.getData().getSerializable("localBookDecorate");
                String decoratePath = bookDecorate.getContent_url1();
                if (BitmapUtils.isGifType(decoratePath)) {
                    GifController gifController = new GifController(this, decoratePath);
                    // Scaling against the preview size keeps a new sticker in proportion to the
                    // video box.
                    gifController.initScale(viewWidth, viewHeight);
                    addStickerController(gifController);
                } else {
                    PhotoController photoController = new PhotoController(this, decoratePath);
                    photoController.initScale(viewWidth, viewHeight);
                    addStickerController(photoController);
                }
                break;
            case 516:
                String localDecoratePath = event.getData().getString("localDecoratePath");
                if (BitmapUtils.isGifType(localDecoratePath)) {
                    GifController gifController = new GifController(this, localDecoratePath);
                    gifController.initScale(viewWidth, viewHeight);
                    addStickerController(gifController);
                } else {
                    // Non-GIF local files use the crop-capable controller, which code 374 can
                    // later edit.
                    CropPicVideoController cropPicController = new CropPicVideoController(this, localDecoratePath, false);
                    cropPicController.initScale(viewWidth, viewHeight);
                    addStickerController(cropPicController);
                }
                break;
        }
    }

    /**
     * Leaving the screen pauses playback and stops the progress loop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * AI route: takes a snapshot of the current boxes, starts a WipeTask on the source video with
     * the preview width, and publishes the returned URL on success.
     */
    private void startAiCut() {
        refreshCropRects();

        aiCutController = new WipeTask(this);
        aiCutController.setInput(videoPath, viewWidth);
        aiCutController.setCropRects(cropRects);
        aiCutController.setListener(new WaitListener() {
            @Override
            public void onBackDeal() {
                if (saveVideoCopy()) {
                    finish();
                }
            }

            @Override
            public void clickCancel() {
                aiCutController.onPause();
            }

            @Override
            public void onSuccess(String url) {
                publishWipedVideo(url);
            }
        });
        aiCutController.start();
    }

    /**
     * Manual route: sends the boxes, the sticker text info and the blur or crop choice to a
     * WatermarkRemover. The finished file is wrapped in a Story and opened in the publish screen,
     * and leaving that screen closes this editor.
     */
    private void publishCutPreview() {
        refreshCropRects();

        WatermarkRemover cutController = new WatermarkRemover(this);
        cutController.setInput(videoPath, viewWidth);
        cutController.setTextInfos(tsvSticker.getTextControllerInfos());
        // true blurs the content inside the boxes; false keeps only what is inside them.
        cutController.setUseDelogo(keepInside);
        cutController.setCropRects(cropRects);
        cutController.setCallback(new Callback2<String>() {
            @Override
            public void call(String data) {
                Story story = new Story();
                story.url = data;
                story.title = "";
                story.image1 = BitmapUtils.getEditBitmapPath(data);
                story.setEnter_param(MakeType.TOOLS_DEL_MARK.getEnterParams());

                NewShortVideoPublishActivity.Builder option = NewShortVideoPublishActivity.Builder.create()
                        .setPublishNeedVip(false)
                        .setFreeSaveLocalAndNoLogo(false)
                        .setShowBlackVip(false)
                        .setStory(story);
                NewShortVideoPublishActivity.launch(EditVideoCuttingActivity.this, option, new NewShortVideoPublishActivity.PublishCallback() {
                    @Override
                    public void onSaveDraft() {
                    }

                    @Override
                    public void onLeave() {
                        MobclickAgent.onEvent(getApplicationContext(), "AVCompositeEffectAnimate", "视频去水印");
                        finish();
                    }
                });
            }
        });
        cutController.start();
    }

    /**
     * Resumes an AI task found in UserSession by polling for its result. It uses the same back,
     * cancel and success handling as startAiCut.
     */
    private void startSubtitleWipe() {
        subtitleWipeController = new AiVideoTask(this, new WaitListener() {
            @Override
            public void onBackDeal() {
                if (saveVideoCopy()) {
                    finish();
                }
            }

            @Override
            public void clickCancel() {
                subtitleWipeController.cancelTask2();
            }

            @Override
            public void onSuccess(String url) {
                publishWipedVideo(url);
            }
        }, videoPath);

        subtitleWipeController.pollTaskResult();
    }

    /**
     * Clears the paid flag for the finished AI task, then opens the publish screen with the wiped
     * video and closes this editor when the user leaves it.
     */
    private void publishWipedVideo(String url) {
        UserSession.setWipeVideoAiTaskPaid(false);

        Story story = new Story();
        story.url = url;
        story.title = "";
        story.image1 = BitmapUtils.getEditBitmapPath(url);
        story.setEnter_param(MakeType.TOOLS_WIPE_SUBTITLE.getEnterParams());

        NewShortVideoPublishActivity.Builder option = NewShortVideoPublishActivity.Builder.create()
                .setPublishNeedVip(false)
                .setFreeSaveLocalAndNoLogo(false)
                .setShowBlackVip(false)
                .setStory(story)
                .setAeId("60");
        NewShortVideoPublishActivity.launch(EditVideoCuttingActivity.this, option, new NewShortVideoPublishActivity.PublishCallback() {
            @Override
            public void onSaveDraft() {
            }

            @Override
            public void onLeave() {
                MobclickAgent.onEvent(getApplicationContext(), "AVCompositeEffectAnimate", "AI去字幕");
                finish();
            }
        });
    }

    /**
     * Main-thread handler that drives progressRunnable; pausePlayback, the scroll listener, the
     * completion listener and onDestroy all remove the runnable from it.
     */
    private final Handler handler = new Handler();
    /**
     * Moves the thumbnail scroller and time label to the player position. For example 65400 ms
     * shows 65 s. It reposts itself every 30 ms until removed.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoView == null) {
                return;
            }
            long currentPosition = videoView.getCurrentPosition();
            scrollView.seekTo(currentPosition);
            tv_time.setText(TimeUtils2.convertSecondsToTime(currentPosition / 1000));
            handler.postDelayed(this, 30);
        }
    };

    /**
     * Back asks for confirmation through the discard dialog instead of closing at once.
     */
    @Override
    public void onBackPressed() {
        DeviceUtils.showDiscardDialog(this);
    }

    /**
     * Next is ignored on a quick second tap and pauses playback before a task starts. Play toggles
     * using the play icon's selected state. The two mode tabs switch between blur and cut.
     */
    @OnClick({R.id.btn_next, R.id.iv_close, R.id.iv_play, R.id.remove_burry, R.id.remove_cut})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                Log.d(TAG, "Rect:" + ivCover1.getImageRect());
                if (StoryPublishActivity.isDoubleClick()) {
                    return;
                }

                pausePlayback();

                if (createdByAi) {
                    startAiCut();
                } else {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Make_Preview", "视频去水印");
                    publishCutPreview();
                }
                break;
            //返回
            case R.id.iv_close:
                DeviceUtils.showDiscardDialog(this);
                break;
            case R.id.iv_play:
                if (ivPlay.isSelected()) {
                    pausePlayback();
                } else {
                    startPlayback();
                }
                break;
            case R.id.remove_burry:
                removeBurry.setSelected(true);
                removeCut.setSelected(false);
                enterBlurMode();
                break;
            case R.id.remove_cut:
                removeBurry.setSelected(false);
                removeCut.setSelected(true);
                enterCutMode();
                break;

        }

    }

    /**
     * Replaces the list contents with the boxes on ivCover1 at this moment. The same list object
     * is then handed to the task.
     */
    private void refreshCropRects() {
        cropRects.clear();
        List<Rect> rects2 = ivCover1.getImageRect();
        cropRects.addAll(rects2);
    }

    /**
     * Cut mode keeps only what is inside the box: keepInside becomes false, the cover switches to
     * crop mode, and the add button is hidden.
     */
    private void enterCutMode() {
        keepInside = false;
        ToastUtils2.showShort("请选择需要保留的区域");
        tvTips.setText("框外内容将被删除");
        ivCover1.videocrop();
        cropRects.clear();
        ivAdd.setVisibility(View.GONE);
    }

    /**
     * Blur mode treats the boxed content as a watermark. In AI mode the horizontal or vertical box
     * choice is shown and the add button is hidden. Otherwise the add button is shown and the
     * choice is hidden.
     */
    private void enterBlurMode() {
        keepInside = true;
        //普通视频和AI摩擦师模式不相同中间空余文字不同给个区别
        ToastUtils2.showShort(createdByAi ? "请选择需要去除字幕区域" : "请选择需要模糊的区域");
        tvTips.setText("框内内容将作为水印处理");
        tvAITips.setVisibility(createdByAi ? View.VISIBLE : View.GONE);
        ivCover1.videodelogo();
        // Switching modes drops any earlier snapshot; refreshCropRects fills the list again before
        // a task starts.
        cropRects.clear();
        // 不是ai模式，显示此按钮
        ivAdd.setVisibility(createdByAi ? View.GONE : View.VISIBLE);
        // AI模式下可选择横向或竖向选框
        if (createdByAi) {
            tvHorizontalBox.setVisibility(View.VISIBLE);
            tvVerticalBox.setVisibility(View.VISIBLE);
            tvHorizontalBox.setSelected(true);
            // Crop type 1 matches the horizontal button selected above. It is posted so it runs
            // after the cover has handled the mode change.
            ivCover1.post(new Runnable() {
                @Override
                public void run() {
                    ivCover1.serCropType(1);
                }
            });
        } else {
            tvHorizontalBox.setVisibility(View.GONE);
            tvVerticalBox.setVisibility(View.GONE);
        }
    }

    /**
     * Adds another blur box unless the cover already holds maxLogoCount boxes. With the default of
     * 2, a third tap shows a toast naming the limit of 2 and adds nothing.
     */
    @OnClick(R.id.iv_add)
    public void onViewClicked_add_del(View view) {
        switch (view.getId()) {
            case R.id.iv_add:
                if (ivCover1.getCropNum() == maxLogoCount) {
                    ToastUtils2.showShort("最多存在" + maxLogoCount + "个去Logo框");
                    break;
                }
                ivCover1.addcontroller();
                break;
        }
    }

    /**
     * Opens the decoration picker. Choices come back as NotifyEvents handled in onNotifyEvent.
     */
    @OnClick(R.id.iv_sticker)
    public void onAddStickerClicked(View view) {
        DecorateTagSelectDlg dlg = new DecorateTagSelectDlg();
        dlg.show(getSupportFragmentManager(), "SelectDecorateTagDlg");
    }

    /**
     * Keeps the two box-type buttons mutually selected and sets the cover's crop type to 1 for
     * horizontal or 2 for vertical.
     */
    @OnClick({R.id.tv_horizontal_box, R.id.tv_vertical_box})
    public void onBoxTypeClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_horizontal_box:
                tvVerticalBox.setSelected(false);
                tvHorizontalBox.setSelected(true);
                ivCover1.serCropType(1);
                break;
            case R.id.tv_vertical_box:
                tvVerticalBox.setSelected(true);
                tvHorizontalBox.setSelected(false);
                ivCover1.serCropType(2);
                break;
        }
    }

    /**
     * Boxes copied from ivCover1 by refreshCropRects and read by the task that Next starts.
     */
    List<Rect> cropRects = new ArrayList<>();

    /**
     * Most blur boxes the add button allows; the check compares for equality with the cover's box
     * count.
     */
    int maxLogoCount = 2;
}
