/*
 * Horizontal timeline of video thumbnails with a colored clip mask over it, mapping between scroll
 * offset and playback seconds. Thumbnails and mask are padded by half the screen width on each
 * side, so scroll x 0 puts time 0 under the screen center and the end can scroll there too.
 * setVideo sizes the content at thumbWidth pixels per second, sizes the mask and loads thumbnails;
 * user scrolls report seconds through ScrollListener, and seekTo turns a time back into a scroll
 * offset.
 */
package com.syriRa.VCore.activity.edit.dance_life;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.videoTrimmerView.TrimmerUtils;
import com.syriRa.VCore.activity.edit.widget.videoTrimmerView.thread.UiThreadExecutor;
import com.syriRa.VCore.view.ObservableHorizontalScrollView;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ScreenUtils2;

import java.util.List;

public class DanceCustScroll extends FrameLayout {

    ObservableHorizontalScrollView scrollView;
    LinearLayout                   thumbList;

    DanceMaskColorsView maskView;

    String videoPath;
    float  durationS;
    float contentWidth;
    /**
     * Pixels per second of video rather than the width of one thumbnail image; 10 s becomes 400 dp
     * of content.
     */
    float      thumbWidth = DensityUtils.dp2px(40.0F);

    int halfScreenWidth = ScreenUtils2.getScreenWidth() / 2;


    public DanceCustScroll(Context context) {
        super(context);
        initView();
    }

    public DanceCustScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DanceCustScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    ScrollListener scrollListener;

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_dance_cust_scroll, this);
        maskView = findViewById(R.id.layout_mask);
        scrollView = findViewById(R.id.scrollview);
        thumbList = findViewById(R.id.thumb_list);

        thumbList.setPadding(halfScreenWidth, 0, halfScreenWidth, 0);
        maskView.setPadding(halfScreenWidth, 0, halfScreenWidth, 0);

        scrollView.setScrollViewListener(new ObservableHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldX, int oldY, boolean byUser) {

                // Only user-driven scrolls are reported, and nothing is computed until setVideo
                // has set a positive width.
                if (!byUser || contentWidth <= 0 || scrollListener == null) {
                    return;
                }

                // Linear map from offset to seconds: x of 200 dp in 400 dp of content for a 10 s
                // video gives 5 s.
                float progress = durationS * x / contentWidth;
                scrollListener.onProgress(progress);
            }
        });


    }


    private void addThumb(Context context, float thumbWidth, Bitmap mBitmap) {
        ImageView thumb = new ImageView(context);
        thumb.setLayoutParams(new LinearLayout.LayoutParams((int) thumbWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumb.setImageBitmap(mBitmap);
        if (thumbList != null) {
            thumbList.addView(thumb);

        }
    }

    private void postAddThumb(Context context, float thumbWidth, Bitmap mBitmap, Integer i) {

        if(mBitmap!=null){
            // Called from the thumbnail loader's callback; views are added on the UI thread and
            // null bitmaps are dropped.
            UiThreadExecutor.runTask(
                    "",
                    () -> addThumb(context, thumbWidth, mBitmap), 0L
            );
        }

    }

    private void loadThumbs(Context context, Uri videoUri, long mDuration, long mTotalDuration, int thumbCount, float thumbWidth) {

        if (thumbList != null) {
            // Clears earlier thumbnails so a repeated setVideo does not append to the old strip.
            thumbList.removeAllViews();
        }

        TrimmerUtils.loadThumbnails(context, videoUri, thumbCount, mDuration, mTotalDuration, (b, i) -> postAddThumb(context, thumbWidth, b, i));
    }


    public void setVideo(String videoPath, float durationS) {
        this.videoPath = videoPath;
        this.durationS = durationS;

        contentWidth = thumbWidth * durationS;

        // For 10 s at 40 dp per second the content is 400 dp, which gives 6 thumbnails of about
        // 66.7 dp each.
        float perThumbWidth = DensityUtils.dp2px(60.0F);

        // One thumbnail per 60 dp of content, truncated, but at least one. Each thumbnail then gets
        // contentWidth / thumbCount so together they fill the width exactly.
        int thumbCount = Math.max(1, (int) (contentWidth / perThumbWidth));

        FrameLayout.LayoutParams params = (LayoutParams) maskView.getLayoutParams();
        // Mask spans both half-screen paddings plus the content, matching the scrolled strip so
        // its colored blocks line up with the thumbnails.
        params.width = (int) (halfScreenWidth * 2 + contentWidth);

        maskView.setLayoutParams(params);

        maskView.setInitParams(contentWidth, thumbWidth);

        // Thumbnails are taken across 0 to durationS*1000 ms.
        loadThumbs(getContext(), Uri.parse(videoPath), 0, (long) (durationS * 1000), thumbCount, contentWidth / thumbCount);
    }


    public void setMaskData(List<DanceLifeClip> danceLifeClips) {

        if (maskView != null) {
            maskView.setDataList(danceLifeClips);
        }
    }

    /**
     * 跳至时间某个时间点
     */
    public void seekTo(long timeMs) {

        if (contentWidth <= 0 || durationS <= 0)
            return;

        // Inverse of the scroll mapping: 5000 ms in a 10 s video with 400 dp of content scrolls to
        // 200 dp.
        scrollView.manualScrollTo((int) (contentWidth * timeMs / 1000 / durationS), 0);

    }

    public interface ScrollListener {
        /**
         * @param s 进度，单位秒
         */
        void onProgress(float s);
    }
}
