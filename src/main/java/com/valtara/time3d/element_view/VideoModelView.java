/*
 * Shows a video element on the timeline as a row of thumbnail image views and keeps this element's
 * player in step with its trim and show range. setElementBean first calls refreshThumbView, which
 * builds the views and tags each one with a bitmap index. It then asks VideoTrimUtil for the
 * bitmaps, and the callback fills each view whose tagged index the returned list covers.
 * clearCache recycles the bitmaps this view holds.
 */
package com.valtara.time3d.element_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valtara.time3d.Time3DConfig;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.VideoElement;
import com.valtara.time3d.util.ICustPlayer;
import com.valtara.time3d.util.VideoTrimUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoModelView extends ElementView<VideoElement> {
    /**
     * Bitmaps from the last thumbnail load; clearCache recycles these.
     */
    List<Bitmap> thumbBmpList = new ArrayList<>();
    /**
     * Views built by the last refreshThumbView, each tagged with its bitmap index; rebuilt on
     * every call.
     */
    List<ImageView> thumbIvList = new ArrayList<>();


    public VideoModelView(Context context) {
        super(context);
    }

    public VideoModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoModelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void clearCache() {
        super.clearCache();
        // Each bitmap is recycled at most once, then the list is emptied so a second call finds
        // nothing to free.
        if (this.thumbBmpList != null && this.thumbBmpList.size() > 0) {
            for (Bitmap b : this.thumbBmpList) {
                if (!b.isRecycled()) {
                    b.recycle();
                }
            }
            this.thumbBmpList.clear();
        }
    }

    @Override
    public void refreshThumbView() {
        super.refreshThumbView();
        layout_thumbs.removeAllViews();
        thumbIvList.clear();

        float totalWidth = Time3DConfig.translateTimeToWidth(modelBean.getShowOutPoint() - modelBean.getShowInPoint());
        // The +1 always adds a view, even on an exact fit: a width of 250 with 100 per thumb gives
        // 3, and 200 also gives 3.
        int thumbCount = (int) (totalWidth / Time3DConfig.PER_THUMB_WIDTH + 1);
        float perThumbSpace = modelBean.getShowOutPoint() - modelBean.getShowInPoint();
        int thumbBmpCount = getThumbBmpCount();
        for (int i = 0; i < thumbCount; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setLayoutParams(new LinearLayout.LayoutParams(Time3DConfig.PER_THUMB_WIDTH, LinearLayout.LayoutParams.MATCH_PARENT));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // thumbnails repeat when the view is wider than the video's frames
            int bmpIndex = i % thumbBmpCount;
            // onRefresh casts this tag back to int, so it must stay an Integer.
            iv.setTag(bmpIndex);
            // On the first build the bitmaps may not be loaded yet, so the views stay blank until
            // onRefresh fills them.
            if (bmpIndex < thumbBmpList.size()) {
                iv.setImageBitmap(thumbBmpList.get(bmpIndex));
            }
            thumbIvList.add(iv);
            layout_thumbs.addView(iv);
        }

        ICustPlayer player = Time3dManager.getInstance().getSoundManager().getCustPlayer(modelBean.uuid);
        if (player != null) {
            // This runs before runtimeInfo() is read so that the mixed show points are current.
            // The seconds become whole milliseconds, so 1.2345 s becomes 1234.
            modelBean.calcRealShowTimeInTimeLine();
            player.setTrimInTime(modelBean.trimIn);
            player.setPlayTimeRange((int) (modelBean.runtimeInfo().mixedShowInPointS * 1000),
                    (int) (modelBean.runtimeInfo().mixedShowOutPointS * 1000));
            // Seeks to the global timeline time, not to a time local to this element.
            player.seekTo((int) (Time3dManager.getInstance().getCurTimeS() * 1000));
        }
    }

    /**
     * Rounded-up count of frames, at least 1. Seconds covered by one thumb: with a thumb width of
     * 100 and 50 per second, that is 2 s, so a 5 s video needs 3.
     */
    private int getThumbBmpCount() {
        // The 1.0f forces float division, so a width of 100 at 30 per second gives about 3.33 s
        // rather than 3.
        float perThumbTime = Time3DConfig.PER_THUMB_WIDTH * 1.0f / Time3DConfig.SPACE_PER_SEC;
        int thumbBmpCount = (int) (modelBean.durationS / perThumbTime);
        if (modelBean.durationS % perThumbTime != 0) {
            thumbBmpCount++;
        }
        // A zero duration would give 0 here, and i % thumbBmpCount in refreshThumbView would then
        // divide by zero.
        if (thumbBmpCount == 0) thumbBmpCount = 1;
        return thumbBmpCount;
    }

    @Override
    public void setElementBean(VideoElement bean) {
        super.setElementBean(bean);
        // Must run before the request below, so that thumbIvList already holds the tagged views
        // that the callback walks.
        refreshThumbView();


        // The same count as refreshThumbView's. The size check in onRefresh covers any index past
        // the returned list.
        int thumbCount = getThumbBmpCount();
        VideoTrimUtil.getThumbBmps(getContext(), bean, 200, 200, thumbCount, new VideoTrimUtil.IThumbExecuteListener() {
            @Override
            public void onRefresh(final List<Bitmap> dataList) {
                // The list from the callback replaces the held one, so clearCache later recycles
                // these bitmaps.
                thumbBmpList=dataList;
                for (ImageView iv : thumbIvList) {
                    int bmpIndex= (int) iv.getTag();
                    if(bmpIndex<dataList.size()) {
                        iv.setImageBitmap(thumbBmpList.get(bmpIndex));
                    }
                }
            }
        });


    }
}
