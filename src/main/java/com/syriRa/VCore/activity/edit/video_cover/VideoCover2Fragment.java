/*
 * Fragment screen for building an opening or closing cover from a video. The cover image comes
 * either from a video frame, chosen on a thumbnail seek bar, or from a picture picked from local
 * storage; it can be blurred and can carry text, tag, image and GIF stickers on a TextStickerView.
 * The arguments give the video path, size and duration. onViewCreated builds a Meicam timeline
 * bound to a live window, sizes the preview views to the video's aspect ratio, fetches ten
 * thumbnails in a background task and grabs the first frame. coverSource picks which bitmap and
 * path fields are read and written, dimLevel marks whether the blurred copy is shown, and sticker
 * edits come back as EventBus NotifyEvents.
 */
package com.syriRa.VCore.activity.edit.video_cover;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.anima.model.ShotImageTextStyle;
import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.various_book.SelectCropAreaActivity;
import com.syriRa.VCore.activity.edit.various_book.SelectEnterAniDlg;
import com.syriRa.VCore.activity.edit.video_story.TagSticker.NewSelectTagStickerDlg;
import com.syriRa.VCore.activity.edit.widget.VideoCoverSeekLayout;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.CoverTransitions;
import com.syriRa.VCore.entity.SoundEffects;
import com.syriRa.VCore.entity.TagTextInfoBean;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.ViewBoundsHelper;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.BitmapController;
import com.syriRa.VCore.view.textScene.CropPicVideoController;
import com.syriRa.VCore.view.textScene.GifBitmapController;
import com.syriRa.VCore.view.textScene.GifController;
import com.syriRa.VCore.view.textScene.RichTextController;
import com.syriRa.VCore.view.textScene.TagController;
import com.syriRa.VCore.view.textScene.TextBaseController;
import com.syriRa.VCore.view.textScene.TextController;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syriRa.VCore.view.textScene.TextStickerView;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加封面
 */
public class VideoCover2Fragment extends BaseCompatFragment {
    //type:0 片头 1 片尾
    private int coverPosition;
    //当前视频 初始化得到的路径
    private String videoPath =
            DirectoryManager.getInstance().getFileCacheDir() + "/temp.mp4";
    /**
     * Filled from the arguments, then rounded up in setupTimeline (width to a multiple of 4,
     * height to even) before the timeline is created; the layout fitting later uses the rounded
     * values.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Taken from the arguments and multiplied by 1000 everywhere it meets the timeline: thumbnail
     * times, seek times and resetToStart.
     */
    private long duration;
    @BindView(R.id.sl_video_cover_select)
    VideoCoverSeekLayout slVideoCoverSelect;

    /**
     * Static, so it is shared by every instance of this fragment. It is set when a double-click
     * opens an editor and cleared by each event handler, which use it to choose between editing
     * the current sticker and adding a new one.
     */
    private static boolean returningFromEditor = false;
    /**
     * Timeline time of the frame last shown or grabbed; refreshPreview seeks the live window here
     * when the video is the source.
     */
    private long seekPosition = 0;
    //0 视频中选择 1 本地取
    private int coverSource = 0;
    //当前视频帧的位图
    private Bitmap coverBitmap;
    //本地选图位图
    private Bitmap localCoverBitmap;
    //当前视频帧的保存路径
    private String videoCoverPath;
    //本地图片的保存路径
    private String localCoverPath;
    //模糊值， 0 不模糊 其他为模糊
    private int dimLevel = 0;
    /**
     * Remembered across text events: an empty align string sets LEFT, and an align code that
     * matches no case keeps the previous value.
     */
    private Paint.Align textAlign = Paint.Align.CENTER;
    /**
     * Reassigned in onViewCreated, which returns early if the instance is null.
     */
    private NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
    private NvsVideoTrack videoTrack;
    private NvsTimeline timeline;

    //传出
    private CoverTransitions coverTransitions;
    //传出
    private SoundEffects soundEffects;
    //传出
    private float coverTime = 1;
    /**
     * One matrix shared by both PhotoViews, so the blurred copy can be given the same zoom and pan
     * as the original.
     */
    Matrix displayMatrix;
    private ThumbnailAdapter coverAdapter;
    /**
     * When true, onNotifyEvent ignores all events, so only the visible cover fragment reacts. The
     * closing cover (coverPosition 1) starts as true and is cleared by onHiddenChanged(false) or
     * resetToStart.
     */
    private boolean hidden = false;
    /**
     * While true, the first drag on the seek bar leaves the source buttons enabled; every onSeek
     * call clears it and resetToStart sets it again.
     */
    boolean firstSeek = true;

    @BindView(R.id.btn_video_cover_dim)
    android.widget.Button btnVideoCoverDim;
    @BindView(R.id.rb_cover_from_video)
    android.widget.Button rbCoverFromVideo;
    @BindView(R.id.rb_cover_from_local)
    android.widget.Button rbCoverFromLocal;
    @BindView(R.id.nvs_live_win_cover)
    NvsLiveWindow nvsLiveWindow;
    @BindView(R.id.iv_video_cover)
    PhotoView ivVideoCover;
    @BindView(R.id.iv_video_cover_dim)
    PhotoView ivVideoCoverDim;
    @BindView(R.id.text_sticker_panel)
    TextStickerView textStickerPanel;
    @BindView(R.id.tv_video_cover_changepic)
    TextView tvVideoCoverChangepic;
    @BindView(R.id.tv_cover_sound)
    TextView tvCoverSound;
    @BindView(R.id.fl_cover_frame)
    FrameLayout flCoverFrame;

    /**
     * Double-click handler for stickers on the panel. It opens the matching editor screen for rich
     * text, cropped pictures or tags, and marks returningFromEditor so the result event edits the
     * sticker in place instead of adding a new one.
     */
    private static class CoverTextClickListener implements TextStickerView.TextClickListener {

        /**
         * Held weakly so the panel's listener does not keep a destroyed fragment alive.
         */
        private final WeakReference<VideoCover2Fragment> fragmentRef;

        public CoverTextClickListener(VideoCover2Fragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onTextClick(View view, TextBaseController textController) {
            // If the fragment has been collected, the click is ignored.
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            VideoCover2Fragment fragment = fragmentRef.get();

            // Controller types other than the three checked here open nothing on a double-click.
            if (textController instanceof RichTextController) {
                ShotImageTextStyle textStyle = ((RichTextController) textController).getTextStyle();

                // The editor gets the saved cover file as its background, taken from whichever
                // source is active.
                String path = fragment.coverSource == 0 ? fragment.videoCoverPath : fragment.localCoverPath;

                TextSetParams.builder().setTextStyle(textStyle)
                        .setSupportVerAlign(false)
                        .setContentBgImgPath(path)
                        .start(fragment.getActivity());

                returningFromEditor = true;
            } else if (textController instanceof CropPicVideoController) {
                CropPicVideoController cropPicVideoController = (CropPicVideoController) textController;
                // The crop result comes back as NotifyEvent code 374, handled in onNotifyEvent.
                SelectCropAreaActivity.start(fragment.getActivity(), cropPicVideoController.getFilePath(),0);

                returningFromEditor = true;
            } else if (textController instanceof TagController) {
                TagController tagController = (TagController) textController;

                ShotImageTextStyle textStyle1 = tagController.getmTextStyle1();
                ShotImageTextStyle textStyle2 = tagController.getmTextStyle2();
                ShotImageTextStyle textStyle3 = tagController.getmTextStyle3();
                TagTextInfoBean textInfoBean1 = tagController.getmTagTextInfoBean1();
                TagTextInfoBean textInfoBean2 = tagController.getmTagTextInfoBean2();
                TagTextInfoBean textInfoBean3 = tagController.getmTagTextInfoBean3();

                // The tag editor is built from the tag controller's own background path, not from
                // the cover paths.
                String path = tagController.getmBgPath();

                TextSetParams builder = TextSetParams.builder()
                        .setSupportTxtSize(true)
                        .setContentBgImgPath(path);

                // A tag style is passed only when both its style and its info bean are present; a
                // slot missing either one is left unset on the builder.
                if (textStyle1 != null && textInfoBean1 != null) {
                    builder.setTagTextStyle1(textStyle1);
                    builder.setTagTextInfoBean1(textInfoBean1);
                }

                if (textStyle2 != null && textInfoBean2 != null) {
                    builder.setTagTextStyle2(textStyle2);
                    builder.setTagTextInfoBean2(textInfoBean2);
                }

                if (textStyle3 != null && textInfoBean3 != null) {
                    builder.setTagTextStyle3(textStyle3);
                    builder.setTagTextInfoBean3(textInfoBean3);
                }

                // The result comes back as NotifyEvent code 406.
                builder.setIsFullWidth(tagController.getIsFullW());
                builder.startForTag(fragment.getActivity(), true);

                returningFromEditor = true;
            }
        }
    }

    /**
     * Rebuilds one sticker from a stored description. The type flags are tested in order, and the
     * first match picks the controller. A rich-text controller is sized against the editor canvas
     * width, not the panel width, which is why callers pass a scale of panel width over canvas
     * width. Position, scale and rotation from the info are then applied before it is added to the
     * panel.
     */
    private void addControllerFromInfo(TextControllerInfo info) {
        TextBaseController baseController = null;

        if (info.isTextController()) {
            baseController = new TextController(getContext(), textStickerPanel.getWidth(), info.getText(), info.getTextStyle(),
                    info.getScreenSize(), info.getTextAlign());
        } else if (info.isBitmapController()) {
            baseController = new BitmapController(getContext(), textStickerPanel.getWidth(), info.getBitmapPath(), info.isFullScreenType());
        } else if (info.isGifController()) {
            baseController = new GifBitmapController(getContext(), textStickerPanel.getWidth(), info.getBitmapPath(),
                    info.isFullScreenType());
        } else if (info.isTagController()) {
            baseController = new TagController(getContext(),
                    info.getmTagTextInfoBean1(),
                    info.getmTagTextInfoBean2(),
                    info.getmTagTextInfoBean3(),
                    info.getmTagTextStyle1(),
                    info.getmTagTextStyle2(),
                    info.getmTagTextStyle3(),
                    info.getBitmapPath(), info.getBgUrl(), info.getmBgPath(),
                    info.isFullWidth());
        } else if (info.isRichTextController()) {
            baseController = new RichTextController(getContext(),
                    TextSetParams.getCanvasWidth(getContext()),
                    info.getText(), info.getTextStyle(),
                    info.getScreenSize(), info.getTextAlign(), info.getmBgPath());
        }

        // These three calls apply to whichever controller the branches above created.
        baseController.setLayoutPos(info.getLayoutX(), info.getLayoutY());
        baseController.setScale(info.getScale());
        baseController.setRotate(info.getRotateAngle());

        this.addTextController(baseController);
    }

    /**
     * Turns the blur off. It hides and clears the blurred view, marks the dim button as selected
     * (selected means no blur here), sets dimLevel back to 0, and for a local source shows the
     * original image again, since applyDim hid it.
     */
    private void resetDimCover() {
        ivVideoCoverDim.setVisibility(View.GONE);
        BitmapUtils.resetImageView(ivVideoCoverDim);
        btnVideoCoverDim.setSelected(true);
        dimLevel = 0;
        // With a video source the original ImageView stays hidden because the live window shows
        // the frame.
        if (1 == coverSource) {
            ivVideoCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the preview between the two sources. The live window and seek bar are shown for
     * video; the picked image and the change-picture text are shown for a local picture.
     */
    private void updateSourceSelection() {
        // Runs before the views are toggled, so the newly active source already has its content: a
        // timeline seek or the stored local bitmap.
        refreshPreview();

        if (coverSource == 0) {
            rbCoverFromVideo.setSelected(true);
            rbCoverFromLocal.setSelected(false);

            slVideoCoverSelect.setVisibility(View.VISIBLE);
            tvVideoCoverChangepic.setVisibility(View.GONE);
            nvsLiveWindow.setVisibility(View.VISIBLE);
            ivVideoCover.setVisibility(View.GONE);
        } else {
            rbCoverFromVideo.setSelected(false);
            rbCoverFromLocal.setSelected(true);

            slVideoCoverSelect.setVisibility(View.GONE);
            tvVideoCoverChangepic.setVisibility(View.VISIBLE);
            nvsLiveWindow.setVisibility(View.GONE);
            ivVideoCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the editing timeline at the video's size, with a 1:1 pixel aspect, 30 fps and 44.1
     * kHz stereo audio. It adds the whole video as one clip and binds the timeline to the live
     * window, then lays out the preview.
     */
    private void setupTimeline() {
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        // Rounds the width up to a multiple of 4, for example 1078 becomes 1078 / 4 * 4 + 4 =
        // 1080; a width already divisible by 4 is left alone.
        if (videoWidth % 4 != 0) {
            videoWidth = videoWidth / 4 * 4 + 4;
        }

        // Rounds the height up to an even number, for example 1919 becomes 1920.
        if (videoHeight % 2 != 0) {
            videoHeight = videoHeight / 2 * 2 + 2;
        }

        videoEditRes.imageWidth = videoWidth;
        videoEditRes.imageHeight = videoHeight;
        videoEditRes.imagePAR = new NvsRational(1, 1);

        NvsRational videoFps = new NvsRational(30, 1);

        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;

        if (streamingContext == null) {
            ToastUtils2.showShort("数据错误");
            finish();
        }
        // 创建timeline
        timeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);

        if (timeline == null) {
            ToastUtils2.showShort("数据错误");
            finish();
        } else {//初始化build模式下的视频轨道
            videoTrack = timeline.appendVideoTrack();
        }

        if (videoTrack != null) { // append  videoClip
            videoTrack.appendClip(videoPath);
        } else {
            ToastUtils2.showShort("数据错误");
            finish();
        }

        //connect timeline with liveWindow
        streamingContext.connectTimelineWithLiveWindow(timeline, nvsLiveWindow);

        layoutPreviewAndGrabFrames();
    }

    /**
     * Starts thumbnail extraction in the background, then sizes the preview once the frame
     * container has been measured.
     */
    private void layoutPreviewAndGrabFrames() {
        new FrameRetrieveTask(this).execute(videoPath);

        // Posted so the measured size of the container is known; measured sizes read before layout
        // would be zero.
        flCoverFrame.post(new Runnable() {
            @Override
            public void run() {

                // The view may be unbound if the fragment's view was destroyed before the post
                // ran.
                if (flCoverFrame == null) return;

                int flcWidth = flCoverFrame.getMeasuredWidth();
                int flcHeight = flCoverFrame.getMeasuredHeight();

                int finalWidth = flcWidth;
                int finalHeight = flcHeight;

                // When the container is larger or smaller than the video in both directions, the
                // video is scaled by the smaller ratio to fit. Example: a 1080x1500 container and
                // a 720x1280 video give ratios 1.5 and about 1.17, so the preview is 843x1500.
                if ((flcWidth >= videoWidth && flcHeight >= videoHeight) ||
                        (flcWidth <= videoWidth && flcHeight <= videoHeight)) {

                    float ratioWidth = flcWidth * 1f / videoWidth;
                    float ratioHeight = flcHeight * 1f / videoHeight;

                    float ratio = ratioWidth > ratioHeight ? ratioHeight : ratioWidth;

                    finalWidth = (int) (videoWidth * ratio);
                    finalHeight = (int) (videoHeight * ratio);

                } else if (flcWidth < videoWidth) {
                    //宽度不过width 则高度适应
                    float widthRatio = flcWidth * 1f / videoWidth;
                    // The container is narrower but taller than the video: the width stays the
                    // container's and the height follows the width ratio. Example: container
                    // 1000x2000, video 1080x1920, ratio about 0.926, height 1777.
                    finalHeight = (int) (widthRatio * videoHeight);

                } else if (flcHeight <= videoHeight) {
                    //高度不过height 宽度也缩放
                    float heightRatio = flcHeight * 1f / videoHeight;
                    // The container is wider but not taller: the height stays the container's and
                    // the width follows the height ratio.
                    finalWidth = (int) (heightRatio * videoWidth);
                } else {
                    finalWidth = videoWidth;
                    finalHeight = videoHeight;
                }

                // One LayoutParams object is given to all four layers so the live window, both
                // images and the sticker panel overlap at the same size.
                ViewGroup.LayoutParams lp = nvsLiveWindow.getLayoutParams();
                lp.width = finalWidth;
                lp.height = finalHeight;

                nvsLiveWindow.setLayoutParams(lp);
                ivVideoCover.setLayoutParams(lp);
                ivVideoCoverDim.setLayoutParams(lp);
                textStickerPanel.setLayoutParams(lp);

                // Grabs the frame at time 0 as the initial cover.
                seekPreview(0);
            }
        });
    }

    /**
     * Applies the rich-text editor's result to the sticker currently selected on the panel.
     */
    private void editRichText(ShotImageTextStyle textStyle, Paint.Align align) {
        textStickerPanel.editRichTextController(textStyle, align);
        textStickerPanel.invalidate();
    }

    /**
     * Applies the tag editor's result to the selected tag sticker; newPath is the rendered tag
     * image passed from the event.
     */
    private void editTagText(TagTextInfoBean tagTextInfoBean1, TagTextInfoBean tagTextInfoBean2, TagTextInfoBean tagTextInfoBean3,
                             ShotImageTextStyle shotImageTextStyle1, ShotImageTextStyle shotImageTextStyle2,
                             ShotImageTextStyle shotImageTextStyle3,
                             String newPath) {
        textStickerPanel.editTagController(tagTextInfoBean1, tagTextInfoBean2, tagTextInfoBean3,
                shotImageTextStyle1, shotImageTextStyle2, shotImageTextStyle3, newPath);
        textStickerPanel.invalidate();
    }

    /**
     * Sets the starting UI state: dim off, video source selected, the double-click editor
     * listener, center-crop images sharing one display matrix. For the closing cover it hides the
     * sound option and starts the fragment as hidden.
     */
    private void initView() {
        btnVideoCoverDim.setSelected(true);
        rbCoverFromVideo.setSelected(true);

        textStickerPanel.setOnDoubleClickListener(
                new CoverTextClickListener(this));

        ivVideoCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivVideoCoverDim.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The matrix is kept if it already exists, so a recreated view reuses it.
        if (null == displayMatrix) {
            displayMatrix = new Matrix();
        }

        ivVideoCoverDim.setDisplayMatrix(displayMatrix);
        ivVideoCover.setDisplayMatrix(displayMatrix);

        // Only the opening cover (coverPosition 0) offers a sound choice.
        if (1 == coverPosition) {
            tvCoverSound.setVisibility(View.GONE);
            hidden = true;
        }
    }

    /**
     * Grabs the timeline frame at timeMs and stores it as the cover through setCoverBitmap, which
     * also saves it to a cache file and refreshes the preview. seekPosition is then updated to
     * match.
     */
    private void seekPreview(long timeMs) {
        Bitmap bitmap = streamingContext.grabImageFromTimeline(timeline, timeMs,
                new NvsRational(1, 1));
        setCoverBitmap(bitmap);
        this.seekPosition = timeMs;
    }

    /**
     * Note the parameter order: height comes before width, and onCreate reads them back under the
     * same keys.
     */
    public static VideoCover2Fragment newInstance(int type, String videoPath, int videoH,
                                                  int videoW, long duration) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("videoPath", videoPath);
        args.putInt("videoH", videoH);
        args.putInt("videoW", videoW);
        args.putLong("duration", duration);
        VideoCover2Fragment fragment = new VideoCover2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pulls ten evenly spaced thumbnails off the main thread. It then builds the seek bar and
     * closes the progress dialog on the main thread.
     */
    private static class FrameRetrieveTask extends AsyncTask<String, Void, ArrayList<Bitmap>> {
        private WeakReference<VideoCover2Fragment> fragmentRef;

        public FrameRetrieveTask(VideoCover2Fragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected ArrayList<Bitmap> doInBackground(String... strings) {
            // The single parameter is the video path passed to execute.
            String videoFilePath = strings[0];

            if (null == fragmentRef || null == fragmentRef.get()) {
                return null;
            }

            VideoCover2Fragment fragment = fragmentRef.get();

            NvsVideoFrameRetriever videoFrameRetriever = NvsStreamingContext.getInstance().createVideoFrameRetriever(videoFilePath);

            ArrayList<Bitmap> bVideoFrames = new ArrayList<>(10);

            // Frame i is taken at i * (duration / 10) * 1000. With a duration of 15000 that is 0,
            // 1500000, 3000000 and so on; the last frame is at nine tenths of the video, not at
            // its end. The division is an integer division.
            for (int i = 0; i < 10; i++) {
                int videoFrameHeight = DensityUtils.dp2px(47);
                // The thumbnail height is rounded down to a multiple of 4; for example 141 px
                // becomes 140.
                int finalVideoFrameHeight = videoFrameHeight - (videoFrameHeight % 4);

                Bitmap frameBitmap = videoFrameRetriever.getFrameAtTimeWithCustomVideoFrameHeight(
                        i * (fragment.duration / 10) * 1000, finalVideoFrameHeight);

                bVideoFrames.add(frameBitmap);
            }

            // The retriever is released after all ten frames have been read.
            videoFrameRetriever.release();

            return bVideoFrames;
        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> coverBitmaps) {
            // Runs on the main thread, so the seek bar views can be touched directly.
            VideoCover2Fragment fragment = fragmentRef.get();
            // 页面已被回收时不再处理
            if (fragment == null) {
                return;
            }
            fragment.setupCoverSeekBar(coverBitmaps);
            fragment.dismissProgressDialog();
        }
    }

    /**
     * Builds the thumbnail strip and the seek callback. The slider position (0 to 1) maps to
     * timeline time as duration * progress * 1000; for example 15000 at 0.5 gives 7500000.
     */
    private void setupCoverSeekBar(List<Bitmap> coverBitmaps) {
        if (slVideoCoverSelect == null) return;

        // Posted so the strip's measured width is known when the adapter sizes the thumbnails.
        slVideoCoverSelect.post(new Runnable() {
            @Override
            public void run() {

                coverAdapter = new ThumbnailAdapter(getContext(),
                        R.layout.item_video_cover_iframe, coverBitmaps,
                        slVideoCoverSelect.getMeasuredWidth());

                slVideoCoverSelect.setAdapter(coverAdapter,
                        new VideoCoverSeekLayout.SeekListener() {
                            @Override
                            public void onSeek(float progress, boolean isSeeking) {
                                // Slider progress converted into a timeline time.
                                long timeVal = (long) (duration * progress * 1000);

                                // While dragging, only the live window is moved (cheap), and the
                                // source buttons are disabled except on the very first drag. On
                                // release, the frame is grabbed and saved as the cover, and the
                                // buttons are enabled again.
                                if (isSeeking) {
                                    if (!firstSeek) {
                                        rbCoverFromVideo.setEnabled(false);
                                        rbCoverFromLocal.setEnabled(false);
                                    }

                                    seekPosition = timeVal;
                                    refreshPreview();
                                } else {
                                    // On release the actual cover bitmap and its cache file are
                                    // produced.
                                    seekPreview(timeVal);

                                    rbCoverFromVideo.setEnabled(true);
                                    rbCoverFromLocal.setEnabled(true);
                                }

                                firstSeek = false;
                                // Any movement of the slider cancels an active blur, since the
                                // blurred image belongs to the old frame.
                                resetDimCover();
                            }
                        });
            }
        });
    }

    /**
     * Adds a sticker to the panel and redraws it.
     */
    private void addTextController(TextBaseController textController) {
        textStickerPanel.addTextController(textController);
        textStickerPanel.invalidate();
    }

    /**
     * Stores a new cover image in the slot for the active source and writes it to a cache file.
     * The resulting path is what the text editor uses as its background and what the text option
     * checks before opening. For a local picture it also relabels the change-picture text and
     * clears the image background.
     */
    private void setCoverBitmap(Bitmap bitmap) {
        if (coverSource == 0) {
            this.coverBitmap = bitmap;
            videoCoverPath = BitmapUtils.saveBitmapToCacheFile(coverBitmap, false);
        } else {
            this.localCoverBitmap = bitmap;
            localCoverPath = BitmapUtils.saveBitmapToCacheFile(localCoverBitmap, false);
            tvVideoCoverChangepic.setText("替换封面");
            ivVideoCover.setBackground(null);
        }

        // Shows the new image: a timeline seek for video, or the bitmap in the ImageView for a
        // local picture.
        refreshPreview();
    }

    /**
     * Redraws the preview for the active source without grabbing a new bitmap. The 32 is a seek
     * flag passed as is to seekTimeline.
     */
    private void refreshPreview() {
        if (coverSource == 0) {
            streamingContext.seekTimeline(timeline, seekPosition,
                    new NvsRational(1, 1),
                    32);
        } else {
            ivVideoCover.setImageBitmap(localCoverBitmap);
        }
    }

    private void applyDim() {
        // The blur radius is fixed at 30; getCoverBitmap reuses this value to blur the exported
        // image again.
        dimLevel = 30;
        Bitmap temBitmap;
        if (coverSource == 0) {
            temBitmap = BitmapUtils.blurBitmapWithRenderScript(getContext(), coverBitmap,
                    dimLevel, false);
        } else {
            if (localCoverBitmap == null) {
                Toast.makeText(activity, "请先选择图片", Toast.LENGTH_SHORT).show();
                dimLevel = 0;
                return;
            }

            temBitmap = BitmapUtils.blurBitmapWithRenderScript(getContext(), localCoverBitmap,
                    dimLevel, false);
            // Copies the user's current zoom and pan from the original image into the shared
            // matrix, so the blurred copy lines up with it.
            ivVideoCover.getAttacher().getSuppMatrix(displayMatrix);
            ivVideoCoverDim.setDisplayMatrix(displayMatrix);
        }
        ivVideoCoverDim.setVisibility(View.VISIBLE);
        ivVideoCoverDim.setImageBitmap(temBitmap);

        // Clearing the selection marks the dim button as active; resetDimCover selects it again.
        btnVideoCoverDim.setSelected(false);

        //直接将原图推到底层
        ivVideoCover.setVisibility(View.GONE);
    }

    //公有方法
    @OnClick({R.id.iv_video_cover, R.id.tv_video_cover_changepic})
    public void addCover(View v) {
        //暂时不响应
        if (v.getId() == R.id.iv_video_cover && localCoverBitmap != null) {
            // Tapping the image when a local picture is already loaded does nothing; the
            // change-picture text still opens the picker.
            return;
        }

        // Opens a single-image picker; request code 1001 makes onActivityResult treat the result
        // as the cover image.
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(1)
                .thumbnailScale(0.5f)
                .originalEnable(false)
                .imageEngine(new GlideEngine())
                .theme(R.style.Matisse_Dracula)
                .forResult(1001);
    }

    /**
     * Toggles the blur: dimLevel 0 applies it, anything else removes it.
     */
    @OnClick(R.id.btn_video_cover_dim)
    public void dim(View v) {
        if (dimLevel == 0) {
            applyDim();
        } else {
            resetDimCover();
        }
    }

    /**
     * Returns the bitmap of the active source. When blur is on, it returns a fresh blurred copy
     * made with dimLevel, so each call blurs again.
     */
    public Bitmap getCoverBitmap() {
        Bitmap temBitmap;

        if (coverSource == 0) {
            temBitmap = coverBitmap;
        } else {
            temBitmap = localCoverBitmap;
        }

        if (dimLevel != 0) {
            temBitmap = BitmapUtils.blurBitmapWithRenderScript(getContext(), temBitmap, dimLevel,
                    false);
        }
        return temBitmap;
    }

    public float getCoverTime() {
        return coverTime;
    }

    public SoundEffects getSoundEffects() {
        return soundEffects;
    }

    /**
     * For a local picture, returns the on-screen bounds of whichever image is visible (original or
     * blurred copy).
     */
    public Rect getCoverRect() {
        if (1 == coverSource) {
            if (dimLevel == 0) {
                return new ViewBoundsHelper().getViewRect(ivVideoCover);
            } else {
                return new ViewBoundsHelper().getViewRect(ivVideoCoverDim);
            }
        }
        // A video-frame cover has no rect.
        return null;
    }



    public TextStickerView getTextStickerPanel() {
        return textStickerPanel;
    }

    public CoverTransitions getCoverTransitions() {
        return coverTransitions;
    }

    /**
     * Prepares the fragment to be shown again: first-drag behaviour is restored, events are
     * accepted, the strip scrolls to its end, and the frame at duration * 1000 is grabbed as the
     * cover.
     */
    public void resetToStart() {
        firstSeek = true;
        slVideoCoverSelect.scrollToEnd();
        hidden = false;
        seekPreview(duration * 1000L);
    }

    /**
     * Handles the two picker requests: 1001 replaces the cover image, and 1002 adds the picked
     * file as a sticker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<Uri> uriList = Matisse.obtainResult(data);
                if (uriList != null) {
                    Log.i(tag, uriList.toString());
                    //获取bitmap的抽象文件路径
                    Uri uri = uriList.get(0);
                    // The first selected item is resolved to a file path; only one item can be
                    // selected.
                    String picturePath = FileUtils2.getPath(getContext(), uri);
                    if (picturePath != null) {
                        Bitmap bitmapImg = BitmapUtils.loadScaledBitmap(picturePath);
                        setCoverBitmap(bitmapImg);
                        // A new picture cancels any blur made from the old one.
                        resetDimCover();
                    }
                }
            }
        } else if (requestCode == 1002) {
            // Sticker picker result: a GIF becomes an animated sticker, and any other image is
            // scaled, copied to cache and added as a croppable picture. Both are centered on the
            // panel and scaled to fit it.
            if (resultCode == Activity.RESULT_OK) {
                Log.i(tag, "Matisse结果回调");
                if (data != null) {
                    List<Uri> uriList = Matisse.obtainResult(data);
                    Log.i(tag, "Matisse结果回调" + uriList.toString());

                    if (uriList != null) {
                        Log.i(tag, uriList.toString());
                        //获取bitmap的抽象文件路径
                        Uri uri = uriList.get(0);
                        String picturePath = FileUtils2.getPath(getContext(), uri);

                        // The extension decides the sticker type; the comparison ignores case, so
                        // GIF and gif both match.
                        String ext = FileUtils2.getFileExtension(picturePath);

                        if (ext.toLowerCase().equals("gif")) {
                            GifController gifController = new GifController(getContext(), picturePath);
                            gifController.initScale(textStickerPanel.getWidth(),
                                    textStickerPanel.getHeight());
                            gifController.setLayoutPos(
                                    textStickerPanel.getWidth() / 2,
                                    textStickerPanel.getHeight() / 2);
                            addTextController(gifController);
                        } else {
                            // The scaled copy is saved to cache, and the sticker uses that copy,
                            // not the original file.
                            Bitmap bitmap = BitmapUtils.loadScaledBitmap(picturePath);
                            String newPath = BitmapUtils.saveBitmapToCache(bitmap);

                            CropPicVideoController cropPicVideoController = new CropPicVideoController(getContext(),
                                    newPath);
                            cropPicVideoController.initScale(textStickerPanel.getWidth(),
                                    textStickerPanel.getHeight());
                            cropPicVideoController.setLayoutPos(
                                    textStickerPanel.getWidth() / 2,
                                    textStickerPanel.getHeight() / 2);

                            addTextController(cropPicVideoController);
                        }
                    }
                }
            }
        }
    }

    @OnClick({R.id.rb_cover_from_video, R.id.rb_cover_from_local})
    public void onClick(View view) {
        // Each button acts only when it is not already selected. The new source is set before
        // resetDimCover, so the reset uses it when deciding whether to show the local image.
        switch (view.getId()) {
            case R.id.rb_cover_from_video:
                if (!rbCoverFromVideo.isSelected()) {
                    coverSource = 0;
                    resetDimCover();
                    updateSourceSelection();
                }
                break;

            case R.id.rb_cover_from_local:
                if (!rbCoverFromLocal.isSelected()) {
                    coverSource = 1;
                    resetDimCover();
                    updateSourceSelection();
                }

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads back the values newInstance stored; without arguments, the default temp.mp4 path
        // in the cache directory is kept.
        Bundle bundle = getArguments();

        if (null != bundle) {
            coverPosition = bundle.getInt("type");
            videoPath = bundle.getString("videoPath");
            videoHeight = bundle.getInt("videoH");
            videoWidth = bundle.getInt("videoW");
            duration = bundle.getLong("duration");
        }

        // Registration lasts from onCreate to onDestroy, so events arrive even while the view is
        // gone or the fragment is hidden; the hidden flag filters them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Releases the seek bar adapter and the sticker panel and clears the live window's frame when
     * the view goes away. Each is checked because the bound views may already be null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (slVideoCoverSelect != null) {
            slVideoCoverSelect.releaseAdapter();
        }

        if (textStickerPanel != null) {
            textStickerPanel.release();
        }

        if (nvsLiveWindow != null) {
            nvsLiveWindow.clearVideoFrame();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_cover2;
    }

    /**
     * Keeps the hidden flag in step with fragment visibility. The live window is hidden with the
     * fragment and shown again only when the video is the source.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;

        if (hidden) {
            nvsLiveWindow.setVisibility(View.GONE);
        } else if (coverSource == 0) {
            nvsLiveWindow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives results from the editor screens and dialogs on the main thread. The code picks the
     * handler: 374 crop rect, 406 tag, 370 rich text, 393 sound effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        // A hidden fragment ignores every event, so two cover fragments never both apply the same
        // result.
        if (hidden) return;

        switch (notifyEvent.getCode()) {
            // Applies the crop rect to the selected cropped-picture sticker.
            case 374:
                Rect rect = notifyEvent.getData().getParcelable("cropRect");
                textStickerPanel.editCropPicController(rect);
                textStickerPanel.invalidate();

                returningFromEditor = false;
                break;

            // A tag result needs style 1, info bean 1, the rendered image and a background path;
            // if any is missing, nothing changes. The flag is still cleared.
            case 406:
                ShotImageTextStyle style1 =
                        (ShotImageTextStyle) notifyEvent.getData().getSerializable("ShotImageTextStyle1");
                ShotImageTextStyle style2 =
                        (ShotImageTextStyle) notifyEvent.getData().getSerializable("ShotImageTextStyle2");
                ShotImageTextStyle style3 =
                        (ShotImageTextStyle) notifyEvent.getData().getSerializable("ShotImageTextStyle3");

                TagTextInfoBean tagTextInfoBean1 =
                        (TagTextInfoBean) notifyEvent.getData().getSerializable("tagTextInfoBean1");
                TagTextInfoBean tagTextInfoBean2 =
                        (TagTextInfoBean) notifyEvent.getData().getSerializable("tagTextInfoBean2");
                TagTextInfoBean tagTextInfoBean3 =
                        (TagTextInfoBean) notifyEvent.getData().getSerializable("tagTextInfoBean3");

                String viewImg = notifyEvent.getData().getString("viewImg");
                String mBgPath = notifyEvent.getData().getString("bgPath");
                String bgUrl = notifyEvent.getData().getString("bgUrl");
                boolean fullWidth = notifyEvent.getData().getBoolean("fullWidth");

                if (!(style1 == null) && !(tagTextInfoBean1 == null) &&
                        !TextUtils.isEmpty(viewImg) && !TextUtils.isEmpty(mBgPath)) {
                    // Coming back from a double-click edit, the selected tag is updated; otherwise
                    // a new tag is added, centered and scaled to the panel.
                    if (returningFromEditor) {
                        editTagText(tagTextInfoBean1,
                                tagTextInfoBean2,
                                tagTextInfoBean3,
                                style1,
                                style2,
                                style3,
                                viewImg);
                    } else {
                        TagController tagController = new TagController(
                                this.getContext(),
                                tagTextInfoBean1,
                                tagTextInfoBean2,
                                tagTextInfoBean3,
                                style1,
                                style2,
                                style3,
                                viewImg, bgUrl, mBgPath,
                                fullWidth);
                        tagController.setLayoutPos(textStickerPanel.getWidth() / 2, textStickerPanel.getHeight() / 2);
                        tagController.initScale(textStickerPanel.getWidth(), textStickerPanel.getHeight());
                        textStickerPanel.addTextController(tagController);
                        textStickerPanel.invalidate();
                    }
                }

                returningFromEditor = false;
                break;

            // Maps the text style's align code to a Paint alignment: "1" center, "2" left, "3"
            // right, empty left.
            case 370:
                ShotImageTextStyle shotImageTextStyle =
                        (ShotImageTextStyle) notifyEvent.getData().getSerializable("ShotImageTextStyle");
                String align = shotImageTextStyle.getAlign();
                if (TextUtils.isEmpty(align)) {
                    textAlign = Paint.Align.LEFT;
                } else {
                    switch (align) {
                        case "1":
                            textAlign = Paint.Align.CENTER;
                            break;
                        case "2":
                            textAlign = Paint.Align.LEFT;
                            break;
                        case "3":
                            textAlign = Paint.Align.RIGHT;
                            break;
                    }
                }

                // An edit replaces the selected rich text; otherwise a new sticker is made only
                // when the text is not empty.
                if (returningFromEditor) {
                    //当前的字号样式,
                    //此次编辑的内容
                    editRichText(shotImageTextStyle, textAlign);
                } else {
                    if (!TextUtils.isEmpty(shotImageTextStyle.getPhotoDesc())) {
                        //如果之前没有文字控制器 就创建-一个
                        TextControllerInfo textControllerInfo =
                                new TextControllerInfo(5);
                        textControllerInfo.setText(shotImageTextStyle.getPhotoDesc());
                        textControllerInfo.setScreenSize(9);

                        //设置缩放比例
                        float targetWidth = (float) textStickerPanel.getWidth();
                        // The scale is panel width over editor canvas width; for example a 540 px
                        // panel and a 1080 px canvas give 0.5, so text laid out on the canvas fits
                        // the panel.
                        float srcWidth = TextSetParams.getCanvasWidth(getContext());

                        float scale = targetWidth / srcWidth;
                        textControllerInfo.setScale(scale);

                        //设置布局位置
                        textControllerInfo.setLayoutX(textStickerPanel.getWidth() / 2);
                        textControllerInfo.setLayoutY(textStickerPanel.getHeight() / 2);

                        textControllerInfo.setTextStyle(shotImageTextStyle);
                        textControllerInfo.setTextAlign(textAlign);
                        addControllerFromInfo(textControllerInfo);

                        textStickerPanel.invalidate();
                    }
                }

                returningFromEditor = false;
                break;

            // An effects type of 0 clears the sound effect; any other type reads the parcelable
            // effect.
            case 393:
                int effectsType = notifyEvent.getData().getInt("effectsType", 0);
                SoundEffects soundEffects = null;
                if (effectsType != 0) {
                    soundEffects = notifyEvent.getData().getParcelable("soundEffects");
                }
                this.soundEffects = soundEffects;
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView runs before setupTimeline, so the listener and display matrix exist before the
        // first frame is grabbed.
        streamingContext = NvsStreamingContext.getInstance();
        if (streamingContext == null) {
            return;
        }

        initView();
        setupTimeline();
    }

    /**
     * Handles the bottom option bar; each option opens a dialog or picker, and the dialogs with
     * callbacks write their choice back into a field that the host reads through a getter.
     */
    @OnClick({R.id.tv_cover_sound, R.id.tv_cover_cut,
            R.id.tv_cover_txt, R.id.tv_cover_pic,
            R.id.tv_cover_time, R.id.tv_cover_anim})
    public void options(View view) {
        switch (view.getId()) {
            // The animation dialog needs a selected sticker, because it edits that sticker's
            // AnimateParam.
            case R.id.tv_cover_anim:
                if (textStickerPanel.getCurrentTextController() == null) {
                    ToastUtils2.showShort("请先选中一个素材");
                } else {
                    AnimateParam param = textStickerPanel.getCurrentTextController().getAnimateParam();
                    new SelectEnterAniDlg().showDialog(getFragmentManager(), param, false,true);
                }
                break;

            // The transition dialog gets the current transition id, or an empty string if none is
            // chosen yet, and stores the selection in coverTransitions.
            case R.id.tv_cover_cut:
                SelectVideoCoverCutDlg dlg = new SelectVideoCoverCutDlg();

                dlg.showDialog(getFragmentManager(), "SelectVideoCoverSoundDlg",
                        coverTransitions == null ? "" : coverTransitions.getTransitionId(),
                        coverPosition,
                        new SelectVideoCoverCutDlg.SelectListener() {
                            @Override
                            public void onSelect(CoverTransitions selectedTransition, int position) {
                                coverTransitions = selectedTransition;
                            }
                        });
                break;

            case R.id.tv_cover_txt:
                // Tag stickers need a saved cover image first; the message names the opening or
                // closing cover depending on coverPosition.
                if (TextUtils.isEmpty(localCoverPath) && TextUtils.isEmpty(videoCoverPath)) {
                    if (coverPosition == 0) {
                        ToastUtils2.showShort("请选择片头图片");
                    } else {
                        ToastUtils2.showShort("请选择片尾图片");
                    }

                    return;
                }

                NewSelectTagStickerDlg selectTagStickerDlg = new NewSelectTagStickerDlg();
                selectTagStickerDlg.show(getFragmentManager(), "NewSelectTagStickerDlg");
                break;

            // Request code 1002 makes onActivityResult add the picked image as a sticker, not as
            // the cover.
            case R.id.tv_cover_pic:
                Matisse.from(VideoCover2Fragment.this)
                        .choose(MimeType.ofImage(), false)
                        .showSingleMediaType(true)
                        .countable(true)
                        .maxSelectable(1)
                        .thumbnailScale(0.5f)
                        .originalEnable(false)
                        .imageEngine(new GlideEngine())
                        .theme(R.style.Matisse_Dracula)
                        .forResult(1002);
                break;

            // The sound dialog's choice comes back as NotifyEvent code 393.
            case R.id.tv_cover_sound:
                SelectVideoCoverSoundDlg selectDlg = new SelectVideoCoverSoundDlg();

                selectDlg.showDialog(getFragmentManager(), "SelectVideoCoverSoundDlg",
                        soundEffects);
                break;

            // The duration dialog starts from the current coverTime (initially 1) and writes the
            // new value straight back.
            case R.id.tv_cover_time:
                SelectVideoCoverTimeDlg selectTimeDlg = new SelectVideoCoverTimeDlg();

                selectTimeDlg.showTimeDialog(getFragmentManager(), "SelectVideoCoverTimeDlg",
                        coverTime,
                        coverPosition,
                        new SelectVideoCoverTimeDlg.TimeChangeListener() {
                            @Override
                            public void onTimeChanged(float val) {
                                coverTime = val;
                            }
                        });
                break;
        }
    }
}
