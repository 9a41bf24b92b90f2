/*
 * Lets the user choose a time range and a framing of a video, then encodes that part into a new
 * clip of a fixed pixel size and returns its path as the activity result. onCreate reads the crop
 * size and time limit from the intent and probes the file with MediaInfo. On the first pre-draw,
 * setupTimeline builds the range seek bar and the scrollable thumbnail strip, and layoutVideoView
 * sizes the gesture frame and the player and starts playback. The seek bar listener and the
 * strip's scroll listener both rewrite the shared leftPosition, rightPosition and
 * scrollStartPosition. Playback, the red progress marker and exportVideo all read those three
 * values, and export also turns the gesture zoom and offset into FFmpeg overlay coordinates.
 */
package com.syriRa.VCore.activity.make_ae;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.android.anima.api.MovieGeneratorProgressCallback;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.widget.videoTrimmerView.RangeSeekBarView;
import com.syriRa.VCore.activity.edit.widget.videoTrimmerView.ThumbSpacingDecoration;
import com.syriRa.VCore.activity.make_ae.thumb.ThumbAdapter;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.TimeUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.lansosdk.videoeditor.LanSongFileUtil;
import com.lansosdk.videoeditor.MediaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CutVideoActivity extends BaseActivity {
    /**
     * Inset applied on both sides of the thumbnail strip and the range bar, so that
     * millisecond-to-pixel conversions start this far from the screen edge.
     */
    private final int horizontalPadding = DensityUtils.dp2px(35);
    @BindView(R.id.layout_getsture)
     GestureFrameLayout gestureFrameLayout;
    @BindView(R.id.video_frames_recyclerView)
    RecyclerView mVideoThumbRecyclerView;
    @BindView(R.id.positionIcon)
    ImageView mRedProgressIcon;
    @BindView(R.id.video_shoot_tip)
    TextView mVideoShootTipTv;
    @BindView(R.id.iv_video_play)
    ImageView mPlayView;
    @BindView(R.id.video_view)
    IjkVideoView mVideoView;

    private ThumbAdapter thumbAdapter;
    private long videoDuration;

    /**
     * Video size as it appears on screen; layoutVideoView swaps width and height for 90 and 270
     * degree rotations.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Pixel size of the gesture frame, which layoutVideoView gives the crop's aspect ratio; it
     * stays 0 until layout, and the export and zoom handlers return early while it is 0.
     */
    private int viewWidth;

    private int viewHeight;

    private String videoPath;
    /**
     * Output size in pixels, rounded up in onCreate so the height is even and the width is a
     * multiple of 4.
     */
    private int cropHeight;
    private int cropWidth;
    private long cropTimeMillis;
    private int thumbCount;

    @BindView(R.id.seekBarLayout)
    LinearLayout seekBarLayout;
    /**
     * Pixels of range bar per millisecond of the initial selection; setupTimeline sets it once,
     * and the progress marker uses it to place itself.
     */
    private float pixelsPerMs;
    private ValueAnimator progressAnimator;
    private RangeSeekBarView rangeSeekBar;
    /**
     * Absolute start and end of the selection in milliseconds of the source video, each equal to
     * scrollStartPosition plus a seek bar value.
     */
    private long leftPosition, rightPosition;
    /**
     * Milliseconds of video per pixel of the whole thumbnail strip; it turns the strip's scroll
     * distance into scrollStartPosition.
     */
    private float msPerScrollPixel;


    /**
     * Drives updateVideoProgress on the main thread, which reposts itself every 20 ms while
     * playback stays inside the range.
     */
    private final Handler handler = new Handler();
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateVideoProgress();
        }
    };


    /**
     * Millisecond from which the progress marker starts moving; it is reset to leftPosition
     * whenever the range moves or playback stops.
     */
    long playPosition;

    // 如果剪切的视频长度 大于限制时间 则设置一个最大值  否则这个值为可预览 视频最大长度
    private long maxCropDuration = 10 * 1000;


    /**
     * Video time in milliseconds at the left edge of the range bar; it is 0 until the thumbnail
     * strip is scrolled.
     */
    private long scrollStartPosition = 0;
    private MediaInfo mediaInfo;

    /**
     * Seek bar values are relative to the visible window, so scrollStartPosition is added to each
     * one. For example, with the strip scrolled to 5000 ms and the thumbs at 1000 and 4000, the
     * selection becomes 6000 to 9000 ms.
     */
    private final RangeSeekBarView.OnRangeChangeListener rangeSeekListener =
            new RangeSeekBarView.OnRangeChangeListener() {
                @Override
                public void onRangeChanged(RangeSeekBarView rangeSeekBarView, long leftValue, long rightValue, int action,
                                           boolean isMin, RangeSeekBarView.Thumb pressedThumb) {
                    leftPosition = scrollStartPosition + leftValue;
                    playPosition = leftPosition;
                    rightPosition = scrollStartPosition + rightValue;

                    Log.d(TAG, "-----minValue " + leftValue + " maxValue=" + rightValue + " mLeftProgressPos=" + leftPosition +
                            " mRightProgressPos=" + rightPosition);

                    // While a thumb is dragged, the player seeks to whichever edge is moving so
                    // the frame at that edge is shown; on release it seeks back to the left edge,
                    // where playback resumes.
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            isScrolling = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            isScrolling = true;
                            seekVideoTo((int) (pressedThumb == RangeSeekBarView.Thumb.MIN ? leftPosition : rightPosition));
                            break;
                        case MotionEvent.ACTION_UP:
                            isScrolling = false;
                            seekVideoTo((int) leftPosition);
                            break;
                        default:
                            break;

                    }
                    rangeSeekBar.setStartEndTime(leftPosition, rightPosition);

                    // Shows the selected length in seconds; 6000 to 9000 ms displays 3.0.
                    mVideoShootTipTv.setText(String.format(getResources().getString(R.string.video_shoot_tip), (rightPosition-leftPosition)/1000f));
                }
            };
    private int scrollOffset;
    boolean isScrolling;
    private final RecyclerView.OnScrollListener scrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    Log.d(TAG, "newState = " + newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // A scroll offset of exactly minus the padding means the strip is at its
                    // start, so the window begins at 0. Any other offset becomes a time through
                    // msPerScrollPixel. For example, with 105 px of padding, an offset of 195 px
                    // and 20 ms per pixel, 300 px have been scrolled, which gives 6000 ms.
                    isScrolling = false;
                    int scrollX = getThumbScrollOffset();
                    if (scrollX == -horizontalPadding) {
                        scrollStartPosition = 0;
                    } else {
                        isScrolling = true;
                        scrollStartPosition = (long) (msPerScrollPixel * (horizontalPadding + scrollX));
                        leftPosition = scrollStartPosition + rangeSeekBar.getSelectedMinValue();
                        rightPosition = scrollStartPosition + rangeSeekBar.getSelectedMaxValue();
                        Log.d(TAG, "onScrolled >>>> mLeftProgressPos = " + leftPosition + " mRightProgressPos=" + rightPosition);

                        playPosition = leftPosition;
                        // Scrolling moves the whole selection, so playback is paused, the marker
                        // is hidden and the preview jumps to the new left edge.
                        if (mVideoView.isPlaying()) {
                            mVideoView.pause();
                            mPlayView.setSelected(false);
                        }
                        mRedProgressIcon.setVisibility(View.GONE);
                        seekVideoTo(leftPosition);

                        rangeSeekBar.setStartEndTime(leftPosition, rightPosition);
                        rangeSeekBar.invalidate();
                        mVideoShootTipTv.setText(String.format(getResources().getString(R.string.video_shoot_tip), (rightPosition-leftPosition)/1000f));

                    }

                    scrollOffset = scrollX;
                }
            };

    /**
     * Derives how far the strip has scrolled from the first visible item's index times its width,
     * minus that item's left edge. This relies on every item having the same width. At the start
     * the first item sits after the leading padding, so the result is minus the padding; it
     * returns 0 if no view is attached.
     */
    private int getThumbScrollOffset() {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) mVideoThumbRecyclerView.getLayoutManager());
        int position = layoutManager.findFirstVisibleItemPosition();
        View itemView = layoutManager.findViewByPosition(position);
        if (itemView == null) {
            return 0;
        }

        return position * itemView.getWidth() - itemView.getLeft();
    }

    private void exportVideo() {

        // Exporting needs the frame size from layoutVideoView, so the tap is ignored before layout
        // has run.
        if (viewWidth <= 0) return;
        // Stops thumbnail extraction before encoding begins.
        if (thumbTask != null) {
            thumbTask.cancel(true);
        }
        pauseVideo();
        //计算最终视频截取的比例
        State controller = gestureFrameLayout.getController().getState();
        float scaledWidth;
        float scaledHeight;
        int layoutX;
        int layoutY;

        // Picks which side of the video touches the frame at zoom 1. scaledWidth and scaledHeight
        // are the displayed video size in frame pixels, and all values are then multiplied by
        // crop/view to get output pixels. Because the frame has the crop's aspect ratio,
        // cropHeight/viewHeight and cropWidth/viewWidth are about equal. For example, a 720x1280
        // crop shown in a 360x640 frame doubles every value, so a 1920x1080 video at zoom 1
        // becomes 720x405.
        boolean isHeightAlign = videoHeight / (float) videoWidth > viewHeight / (float) viewWidth;
        if (isHeightAlign) {
            scaledHeight = viewHeight;
            scaledWidth = videoWidth * scaledHeight / videoHeight;
            layoutX = (int) (controller.getX() * cropHeight / viewHeight);
            layoutY = (int) (controller.getY() * cropHeight / viewHeight);
        } else {
            scaledWidth = viewWidth;
            layoutY = (int) (controller.getY() * cropHeight / viewHeight);
            layoutX = (int) (controller.getX() * cropWidth / viewWidth);
            scaledHeight = videoHeight * scaledWidth / videoWidth;
        }
        int scaledVideoWidth = (int) (scaledWidth * controller.getZoom() * cropWidth / viewWidth);
        int scaledVideoHeight = (int) (scaledHeight * controller.getZoom() * cropHeight / viewHeight);

        float timeLenth = (rightPosition - leftPosition) / 1000F;
        StringBuffer ffmpegStringBuffer = new StringBuffer();
        // Builds the filter graph: a black source the size of the crop labelled bg, the input
        // scaled to the zoomed size labelled vcs, and vcs overlaid on bg at the gesture offset.
        // Frame areas the video does not cover stay black, and parts pushed past the edges are cut
        // off.
        ffmpegStringBuffer.append("color=c=black:s=" + cropWidth + "x" + cropHeight + "[bg];").append("[0:v]")
                .append("scale=").append(scaledVideoWidth).append(":").append(scaledVideoHeight).append("[vcs];")
                .append("[bg][vcs]overlay=").append(layoutX).append(":").append(layoutY);

        List<String> commandVector = new ArrayList<>();
        commandVector.add("-i");
        commandVector.add(videoPath);
        commandVector.add("-vf");
        commandVector.add(ffmpegStringBuffer.toString());
        // Because -ss and -t follow -i, ffmpeg applies them to the output, trimming the filtered
        // stream to the selected range in seconds.
        commandVector.add("-ss");
        commandVector.add(String.valueOf(leftPosition / 1000F));
        commandVector.add("-t");
        commandVector.add(String.valueOf(timeLenth));
        String outputPath = LanSongFileUtil.createFile(DirectoryManager.getInstance().getFileCacheDir(),".mp4");
        commandVector.add("-y");
        commandVector.add(outputPath);
        int size = commandVector.size();
        String[] command = new String[size];
        commandVector.toArray(command);
        String[][] args = new String[][]{command};
        FFmpegUtil.executeFfmpegSteps(getApplication(), timeLenth, args, new Float[]{1F}, new MovieGeneratorProgressCallback() {
            @Override
            public void onBegin() {
                LogUtils.d("开始：" + TimeUtils2.date2String(new Date()));
                showProgressWithMessageCancelable(false, "正在处理 "+0 + "%");
            }

            @Override
            public void onProgress(float progress) {
                float prog = progress * 100;
                // Progress arrives as a fraction and is shown as a whole percentage; values above
                // 100 are not displayed.
                if (prog <= 100) {
                    showProgressWithMessageCancelable(false, "正在处理 "+(int) prog + "%");
                }
            }

            @Override
            public void onFail(int errorId) {
                ToastUtils2.showShort("裁剪失败");
                dismissProgress();
            }

            @Override
            public void onFinish(File file, float length) {

                LogUtils.d("结束：" + TimeUtils2.date2String(new Date()));
                dismissProgress();
                stopProgressAnimation();
                // Posts the new file on EventBus and also returns it, together with the path this
                // activity was launched with, through setResult before closing.
                EventBus.getDefault().post(new NotifyEvent(517).put("path", outputPath));
                Intent intent = new Intent();
                intent.putExtra("videoPath", outputPath);
                intent.putExtra("originalVideoPath", getIntent().getStringExtra("videoPath"));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    AsyncTask thumbTask;

    /**
     * Decodes evenly spaced frames in the background, saves them as PNG files in the cache
     * directory, and pushes the growing list of paths to the adapter after each frame.
     */
    private void extractThumbnails(String videoPath) {
        thumbTask = new AsyncTask<Void, List<String>, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Each thumbnail box is 50 dp high and one tenth of the range width wide. The
                // smaller of the two ratios is used, so the frame fits inside the box. For
                // example, a 1920x1080 frame in an 87x150 box gets scale 87/1920, which gives
                // about 87x49.
                int thumbHeight = DensityUtils.dp2px(50);

                int thumbWidth = (ScreenUtils2.getScreenWidth() - horizontalPadding * 2) / 10;
                float XRate = thumbHeight / (float) mediaInfo.getHeight();
                float yRate = thumbWidth / (float) mediaInfo.getWidth();
                float scale;
                if (XRate > yRate) {
                    scale = yRate;
                } else {
                    scale = XRate;
                }
                List<String> thumbnailList = new ArrayList<>();
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetadataRetriever.setDataSource(CutVideoActivity.this, Uri.parse(videoPath));
                    // Divides by thumbCount - 1 so the first frame is at 0 and the last at the end
                    // of the video. setupTimeline always leaves thumbCount at 10 or more, so the
                    // divisor is never zero.
                    long interval = videoDuration / (thumbCount - 1);
                    Bitmap bitmap = null;
                    for (int i = 0; i < thumbCount; ++i) {
                        // interval is in milliseconds, while getFrameAtTime takes microseconds,
                        // hence the extra factor of 1000. If no frame is found at the closest sync
                        // point, the previous sync point is tried.
                        long frameTime = interval * i * 1000;
                        Bitmap videoFrame = mediaMetadataRetriever.getFrameAtTime(frameTime, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (videoFrame == null) {
                            videoFrame = mediaMetadataRetriever.getFrameAtTime(frameTime, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
                        }
                        try {
                            // bitmap is set back to null after each save, so a frame that cannot
                            // be decoded adds no path and the list just grows more slowly.
                            if (videoFrame != null) {
                                bitmap = BitmapUtils.scaleBitmapXY(videoFrame, scale, scale, true);
                            }

                            String thunmailPath = LanSongFileUtil.newFilePath(DirectoryManager.getInstance().getFileCacheDir(), ".png");
                            if (bitmap != null) {

                                ImageUtils.save(bitmap, thunmailPath, Bitmap.CompressFormat.PNG);
                                thumbnailList.add(thunmailPath);
                                bitmap.recycle();
                                bitmap = null;
                            }
                            publishProgress(thumbnailList);


                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        if (skipFrame) {
                            skipFrame = false;
                            break;
                        }
                    }
                    mediaMetadataRetriever.release();
                    return null;
                } catch (final Throwable e) {
                    // 读取失败时改用ffmpeg截取缩略图
                    try {
                        mediaMetadataRetriever.release();
                    } catch (Throwable ignored) {
                    }
                }
                // Reached only when MediaMetadataRetriever throws, because success returns above.
                // FFmpeg then extracts each frame at a time given in seconds; if the file does not
                // appear, a frame at 0.1 s is used, and its path is added either way.
                long interval = videoDuration / (thumbCount - 1);
                for (int index = 0; index < thumbCount; index++) {
                    String frameOutputPath = FFmpegUtil.extractScaledFrameAt(videoPath, interval * index / 1000F, thumbWidth, thumbHeight);
                    if (FileUtils2.isFileExists(frameOutputPath)) {
                        thumbnailList.add(frameOutputPath);
                    } else {
                        frameOutputPath = FFmpegUtil.extractScaledFrameAt(videoPath, 0.1F, thumbWidth, thumbHeight);
                        thumbnailList.add(frameOutputPath);
                    }
                    publishProgress(thumbnailList);
                }
                return null;
            }

            boolean skipFrame;


            @SafeVarargs
            @Override
            protected final void onProgressUpdate(List<String>... paths) {
                super.onProgressUpdate(paths);
                thumbAdapter.getData().clear();
                thumbAdapter.addData(paths[0]);
            }
        }.execute();
    }

    /**
     * 初始化时间轴 通过计算mVideoThumbRecyclerView滚动偏移量 计算出当前滚动到的是第几ms
     * 使用horizontalPadding在预览时进行 偏移 以使 RangeSeekBar的最左边能够显示在最左边的视频缩略图上
     */
    private void setupTimeline() {
        // When a positive time limit was passed, the range bar spans that limit and the strip is
        // made longer so it can scroll through the rest. For example, a 30 s video with a 10 s
        // limit gives 30 thumbnails, a strip three range-widths long, and a selection of 0 to
        // 10000 ms.
        videoDuration = FFmpegUtil.getDurationMillis(videoPath);
        if (cropTimeMillis > 0){
            maxCropDuration = cropTimeMillis;
        }else {
            maxCropDuration = videoDuration;
        }
        int rangeWidth = (ScreenUtils2.getScreenWidth() - horizontalPadding * 2);
        int thumbWidth = rangeWidth;
        leftPosition = 0;
        // thumbWidth here is the width of the whole strip, and msPerScrollPixel divides the
        // duration by it. With a 2610 px strip for 30000 ms, that is about 11.5 ms per pixel.
        if (videoDuration > maxCropDuration) {
            thumbCount = (int) ((videoDuration * 1.0f / (maxCropDuration * 1.f)) * 10);
            thumbWidth = (ScreenUtils2.getScreenWidth() - horizontalPadding * 2) / 10 * thumbCount;
            rightPosition = maxCropDuration;
        } else {
            thumbCount = 10;
            rightPosition = videoDuration;
        }
        rangeSeekBar = new RangeSeekBarView(this, leftPosition, rightPosition);
        rangeSeekBar.setSelectedMinValue(leftPosition);
        rangeSeekBar.setSelectedMaxValue(rightPosition);
        rangeSeekBar.setStartEndTime(leftPosition, rightPosition);
        // The bar is given 3000 ms as its minimum selection length.
        rangeSeekBar.setMinShootTime(3000);
        rangeSeekBar.setNotifyWhileDragging(true);
        rangeSeekBar.setOnRangeSeekBarChangeListener(rangeSeekListener);
        seekBarLayout.addView(rangeSeekBar);

        /**
         * 控制mVideoThumbRecyclerView滚动了多少距离
         * msPerScrollPixel 控制mVideoThumbRecyclerView滚动后 的leftPosition  rightPosition 值
         */
        msPerScrollPixel = videoDuration * 1.0f / thumbWidth * 1.f;


        // Fixed from the initial selection; with an 870 px range and 10000 ms, it is 0.087 px per
        // ms.
        pixelsPerMs = rangeWidth * 1.0f / (rightPosition - leftPosition);
        // Each thumbnail item is one tenth of the range width, so ten items fill the visible
        // window. The decoration receives the padding and the item count.
        thumbAdapter = new ThumbAdapter(rangeWidth / 10);
        mVideoThumbRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mVideoThumbRecyclerView.setAdapter(thumbAdapter);
        mVideoThumbRecyclerView.addOnScrollListener(scrollListener);
        ThumbSpacingDecoration decoration = new ThumbSpacingDecoration(horizontalPadding, thumbCount);
        mVideoThumbRecyclerView.addItemDecoration(decoration);
        extractThumbnails(videoPath);
        mVideoShootTipTv.setText(String.format(getResources().getString(R.string.video_shoot_tip), (rightPosition-leftPosition)/1000f));

    }

    /**
     * 调整视频视图
     */
    private void layoutVideoView() {
        // Fits the frame to the crop's aspect ratio within the screen width and the frame's
        // current height, which is known only after layout. For example, a 720x1280 crop in a
        // 1080x1500 area is taller, so the frame becomes 843x1500.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) gestureFrameLayout.getLayoutParams();
        int maxWidth = ScreenUtils2.getScreenWidth();
        int maxHeight = gestureFrameLayout.getHeight();
        if ((cropHeight / (float) cropWidth) > (maxHeight / (float) maxWidth)) {
            layoutParams.height = maxHeight;
            layoutParams.width = cropWidth * maxHeight / cropHeight;
        } else {
            layoutParams.width = maxWidth;
            layoutParams.height = cropHeight * maxWidth / cropWidth;
        }
        gestureFrameLayout.setLayoutParams(layoutParams);
        // A rotation of 90 or 270 degrees swaps the stored width and height, so the fit below uses
        // the orientation the viewer sees.
        if (mediaInfo.vRotateAngle % 180 == 90) {
            videoWidth = mediaInfo.vHeight;
            videoHeight = mediaInfo.vWidth;
        } else {
            videoWidth = mediaInfo.vWidth;
            videoHeight = mediaInfo.vHeight;
        }
        viewWidth = layoutParams.width;
        viewHeight = layoutParams.height;
        ViewGroup.LayoutParams layoutParamsvideoView = mVideoView.getLayoutParams();
        // Fits the player inside the frame: the side that is relatively longer touches the frame
        // edge and the other side is scaled by the video's aspect ratio. Gestures can then zoom it
        // between 1x and 3x.
        if ((viewHeight / (float) viewWidth) < ((videoHeight / (float) videoWidth))) {
            layoutParamsvideoView.height = viewHeight;
            layoutParamsvideoView.width = viewHeight * videoWidth / videoHeight;
        } else {
            layoutParamsvideoView.width = viewWidth;
            layoutParamsvideoView.height = viewWidth * videoHeight / videoWidth;
        }
        mVideoView.setLayoutParams(layoutParamsvideoView);
        gestureFrameLayout.getController()
                .getSettings().setMinZoom(1.F);
        gestureFrameLayout.getController()
                .getSettings().setMaxZoom(3F);
        gestureFrameLayout.getController()
                .getSettings().setAnimationsDuration(300L);
        mVideoView.addOnVideoViewStateChangeListener(new OnVideoViewStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {

            }

            @Override
            public void onPlayStateChanged(int playState) {
                switch (playState) {
                    // 播放完成
                    case 5:
                        // When playback completes, the player rewinds to the start of the
                        // selection and the play button is shown as not playing.
                        seekVideoTo(leftPosition);
                        //修改主题 播放/暂停的按钮图标
                        mPlayView.setSelected(false);
                        break;

                }
            }
        });
        mVideoView.setUrl(videoPath);
        // Playback starts as soon as the URL is set, which also starts the progress marker.
        clickPlay();


    }

    private void stopProgressAnimation() {
        mRedProgressIcon.clearAnimation();
        {
            // The poll callback is removed together with the animator, so the two stop as a pair.
            if (progressAnimator != null && progressAnimator.isRunning()) {
                handler.removeCallbacks(progressUpdater);
                progressAnimator.cancel();
            }
        }
    }

    private void startProgressAnimation() {
        mRedProgressIcon.setVisibility(View.VISIBLE);
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRedProgressIcon.getLayoutParams();

        // Converts video time to a marker x offset as padding plus (time minus
        // scrollStartPosition) times pixelsPerMs. For example, with 105 px of padding, scrollStart
        // 6000, play 7000 and 0.087 px/ms, the offset is 192 px. The animation lasts the remaining
        // milliseconds up to rightPosition, so the marker moves linearly in real time; a negative
        // remainder falls back to 6000 ms.
        int startPosition = (int) (horizontalPadding + (playPosition - scrollStartPosition) * pixelsPerMs);
        int endPosition = (int) (horizontalPadding + (rightPosition - scrollStartPosition) * pixelsPerMs);

        long duration = (rightPosition - scrollStartPosition - (playPosition - scrollStartPosition));
        if (duration < 0) {
            duration = 6000;
        }
        progressAnimator = ValueAnimator.ofInt(startPosition, endPosition).setDuration(duration);

        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.leftMargin = (int) animation.getAnimatedValue();
                mRedProgressIcon.setLayoutParams(params);
                Log.d(TAG, "----onAnimationUpdate--->>>>>>>" + playPosition);
            }
        });
        progressAnimator.start();
    }

    /**
     * Restarts the marker from playPosition and begins the 20 ms polling loop that ends playback
     * at the right edge.
     */
    private void startPlaybackProgress() {
        stopProgressAnimation();
        startProgressAnimation();
        handler.post(progressUpdater);

    }

    private void updateVideoProgress() {
        long currentPosition = mVideoView.getCurrentPosition();

        Log.d(TAG, "updateVideoProgress currentPosition = " + currentPosition);


        // Enforces the end of the selection during preview: reaching rightPosition, or playback
        // stopping for any other reason, rewinds to leftPosition and stops the marker and the
        // loop.
        if (currentPosition >= rightPosition || !mVideoView.isPlaying()) {
            playPosition = leftPosition;
            stopProgressAnimation();
            pauseVideo();
        } else {
            handler.postDelayed(progressUpdater, 20);
        }

    }

    private void seekVideoTo(long msec) {
        if (null != mVideoView) {
            mVideoView.seekTo((int) msec);
        }
    }

    /**
     * Starts the cutter for a result. The caller's onActivityResult receives videoPath (the new
     * clip) and originalVideoPath; a time limit of 0 or less means the whole video can be
     * selected.
     */
    public static void launch(Activity activity, String path, int maxWidth, int maxHeight, long maxCropMillisTime, int requestCode) {
        Intent intent = new Intent(activity, CutVideoActivity.class);
        intent.putExtra("videoPath", path);
        intent.putExtra("cropW", maxWidth);
        intent.putExtra("cropH", maxHeight);
        intent.putExtra("cropTimeMills", maxCropMillisTime);
        activity.startActivityForResult(intent, requestCode);
    }
    public static void launchFromFragment(Fragment fragment, String path, int maxWidth, int maxHeight, long maxCropMillisTime, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), CutVideoActivity.class);
        intent.putExtra("videoPath", path);
        intent.putExtra("cropW", maxWidth);
        intent.putExtra("cropH", maxHeight);
        intent.putExtra("cropTimeMills", maxCropMillisTime);
        fragment.startActivityForResult(intent, requestCode);
    }
    /**
     * 视频恢复原始大小并居中
     */
    @OnClick(R.id.right_move)
     void clickCenterVideo() {
        // Animates a copy of the current gesture state back to zoom 1 around the frame center.
        if (viewWidth <= 0) return;

        //获取当前状态
        State controller = gestureFrameLayout.getController().
                getState().copy();
        controller.zoomTo(1, viewWidth / 2, viewHeight / 2);
        gestureFrameLayout.getController().
                animateStateTo(controller);

    }



    /**
     * 视频铺满视图
     */
    @OnClick(R.id.full_move)
    void clickFullVideo() {
        // Computes the zoom at which the letterboxed video covers the whole frame, as the ratio of
        // the two aspect ratios. For example, a 1920x1080 video in an 843x1500 frame gives
        // (1920*1500)/(1080*843), about 3.16, which is above 3, so the maximum zoom is raised to
        // allow it. The offsets are (1 - scale) times half the frame size, and translateTo then
        // sets the state's position to those offsets.
        if (viewWidth <= 0) return;
        float scale = 1;
        float offX = 0;
        float offY = 0;
        if ((float) videoHeight / videoWidth > (float) viewHeight / viewWidth) {
            scale = (float) (videoHeight * viewWidth) / (videoWidth * viewHeight);
        } else {
            scale = (float) (videoWidth * viewHeight) / (videoHeight * viewWidth);
        }
        //位移
        offY = (1 - scale) * viewHeight / 2;
        offX = (1 - scale) * viewWidth / 2;
        //如果计算出的缩放比例大于3则将最大缩放比例设为该值
        if (scale > 3) {

            gestureFrameLayout.getController().getSettings().setMaxZoom(scale);

        }
        //获取当前状态
        State controller = gestureFrameLayout.getController().
                getState().copy();
        controller.zoomTo(scale, viewWidth / 2, viewHeight / 2);
        controller.translateTo(offX, offY);
        gestureFrameLayout.getController().
                animateStateTo(controller);
    }


    /**
     * 播放/暂停视频
     */
    @OnClick(R.id.iv_video_play)
    void clickPlay() {
        // The current position is recorded first, so the marker starts from wherever playback
        // resumes.
        if (mVideoView != null) {
            playPosition = mVideoView.getCurrentPosition();
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                mPlayView.setSelected(false);
                stopProgressAnimation();
            } else {
                mVideoView.start();
                //修改主题 播放/暂停的按钮图标
                mPlayView.setSelected(true);
                startPlaybackProgress();
            }
        }


    }


    /**
     * 暂停播放;
     */
    public void pauseVideo() {
        // Only acts while playing; it rewinds to the start of the selection before pausing, so the
        // next play starts from leftPosition.
        if (mVideoView.isPlaying()) {
            seekVideoTo(leftPosition);
            mVideoView.pause();
            //修改主题 播放/暂停的按钮图标
            mPlayView.setSelected(false);
            mRedProgressIcon.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ae_video_cut_new);
        //初始化设置
        ButterKnife.bind(this);
        setLeftClickListener(null);
        setTitleText("裁剪");
        setRightIcon(R.mipmap.icon_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    // Ignores repeated taps through StoryPublishActivity's double-click check, so
                    // only one export starts.
                    if (StoryPublishActivity.isDoubleClick()) {
                        return;
                    }
                    exportVideo();
                }
            }
        },R.color.colorAccent);

        // Crop values default to 1 and the time limit to -1, which setupTimeline treats as no
        // limit. Odd sizes are rounded up: a height of 721 becomes 722 and a width of 1279 becomes
        // 1280.
        cropHeight = getIntent().getIntExtra("cropH", 1);
        cropWidth = getIntent().getIntExtra("cropW", 1);
        cropTimeMillis = getIntent().getLongExtra("cropTimeMills", -1);
        videoPath = getIntent().getStringExtra("videoPath");
        if (!(cropHeight % 2 == 0)) {
            cropHeight = cropHeight / 2 * 2 + 2;
        }

        if (!(cropWidth % 4 == 0)) {
            cropWidth = cropWidth / 4 * 4 + 4;
        }


        mediaInfo = new MediaInfo(videoPath);
        // Setup needs the measured frame size, so it is deferred to the first pre-draw. The flag
        // makes it run once, and returning true lets every draw proceed. A file MediaInfo cannot
        // read closes the screen instead.
        if (mediaInfo.prepare()) {
            //视图加载完毕后
            gestureFrameLayout.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        boolean initialized = false;

                        @Override
                        public boolean onPreDraw() {
                            if (!initialized) {
                                initialized = true;
                                //初始化底部进度条
                                setupTimeline();
                                //调整视频视图大小
                                layoutVideoView();
                            }
                            return true;
                        }
                    });
        } else {
            ToastUtils2.showShort("视频异常");
            finish();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the marker and its polling, releases the player, and cancels thumbnail extraction
        // if it is still running.
        stopProgressAnimation();
        if (mVideoView != null) {
            mVideoView.release();
        }
        if (thumbTask != null && !thumbTask.isCancelled()) {
            thumbTask.cancel(true);
            thumbTask = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback and rewinds it to the start of the selection.
        if (mVideoView != null) {
            pauseVideo();
        }
    }
}
