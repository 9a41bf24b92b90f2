/*
 * Draws the film strip of one timeline clip: center-cropped thumbnails laid side by side and
 * trimmed on the left, with reverse, lock-duration and key-frame marks on top. bind stores the
 * data provider and calls setThumbData, which splits the clip's full width into slots and starts
 * loadThumbnails on an IO worker. Each decoded frame goes to onIconReady, which appends it to the
 * shared bitmaps list and requests a redraw; onDraw reads that list on the UI thread, with both
 * holding this view's lock. A load counter lets a newer load discard frames from an older one.
 * Video clips get one frame per slot, while image clips reuse one bitmap in every slot.
 */
package com.valtara.timeline.refactor.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.exifinterface.media.ExifInterface;

import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.draft.KeyFrameDraft;
import com.valtara.timeline.refactor.utils.AssetUtils;
import com.valtara.timeline.refactor.utils.TimeUtils;
import com.valtara.timeline.refactor.video_clip.ThumbViewDataProvider;
import com.valtara.timeline.refactor.video_clip.VideoClipThumbView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

/**
 * 缩略图
 */
public class ThumbnailView extends View implements VideoClipThumbView {


    /**
     * Width of one thumbnail slot in pixels, set by setThumbData.
     */
    private float imgWidth;
    /**
     * Load counter; only frames tagged with its latest value are kept.
     */
    private int loadId = 0;
    /**
     * Scratch bitmap one slot wide, used to center-crop the first, partly trimmed thumbnail before
     * clipping it; sized from the first loaded frame's height.
     */
    private Bitmap tempBitmap;

    private final Rect srcRect = new Rect();
    private final RectF destRect = new RectF();
    private final Canvas tempCanvas = new Canvas();

    private final List<Bitmap> bitmaps = new ArrayList<>();

    private Bitmap reverseBitmap;

    private ThumbViewDataProvider dataProvider;

    private Paint transparentBlack;
    private Paint timePaint;

    public ThumbnailView(Context context) {
        super(context);
        reverseBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.resevericon);

        transparentBlack = new Paint();
        transparentBlack.setStyle(Paint.Style.FILL);
        transparentBlack.setColor(Color.parseColor("#97000000"));

        timePaint = new Paint();
        timePaint.setTextSize(DensityUtils.sp2px(10));
        timePaint.setColor(Color.WHITE);
        timePaint.setAntiAlias(true);

        // Key-frame markers are rendered once into bitmaps at intrinsic size so onDraw only blits
        // them; mutate keeps these drawables' state apart from other users of the same resources.
        Drawable keyFrameDrawable = DrawableCompat.wrap((context.getDrawable(R.drawable.timeline_key_frame_unselect))).mutate();
        Drawable keyFrameSelectedDrawable = DrawableCompat.wrap((context.getDrawable(R.drawable.timeline_key_frame_hover))).mutate();

        keyFrameBitmap = Bitmap.createBitmap(keyFrameDrawable.getIntrinsicWidth(), keyFrameDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        keyFrameSelectedBitmap = Bitmap.createBitmap(keyFrameSelectedDrawable.getIntrinsicWidth(), keyFrameSelectedDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas nCanvas = new Canvas(keyFrameBitmap);
        Canvas hCanvas = new Canvas(keyFrameSelectedBitmap);

        keyFrameDrawable.setBounds(0, 0, nCanvas.getWidth(), nCanvas.getHeight());
        keyFrameDrawable.draw(nCanvas);

        keyFrameSelectedDrawable.setBounds(0, 0, hCanvas.getWidth(), hCanvas.getHeight());
        keyFrameSelectedDrawable.draw(hCanvas);


    }

    private void loadThumbnails(boolean isVideo, String filePath, int count, long maxDuration, long inPoint) {


        // Integer division rounds the track height down to a multiple of 4 before it is used as
        // the decode height.
        int iconHeight = getResources().getDimensionPixelSize(R.dimen.timeline_video_track_height) / 4 * 4;
        int loadId;
        // Each call takes a new id; a load started later bumps the counter so onIconReady drops
        // frames still arriving from this one.
        synchronized (ThumbnailView.class) {
            this.loadId++;
            loadId = this.loadId;
        }


        // The list is changed here on the loader task and read by onDraw on the UI thread, so both
        // sides hold this view's lock.
        synchronized (this) {
            bitmaps.clear();
        }
        if (isVideo) {
            NvsVideoFrameRetriever retriever = NvsStreamingContext.getInstance().createVideoFrameRetriever(filePath);
            try {
                // Slot i is read at maxDuration / count * i, scaled by speed and offset by
                // inPoint; with maxDuration 7,000,000, count 7 and speed 1, slot 3 reads at
                // 3,000,000 + inPoint. The division runs in long arithmetic first. Missing or
                // empty frames are skipped, and the loop stops once the clip is deleted.
                for (long i = 0; i < count; i++) {
                    if (!dataProvider.isDeleted()) {
                        Bitmap frameAtTime = retriever.getFrameAtTimeWithCustomVideoFrameHeight((long) (maxDuration / count * i * dataProvider.getSpeed()) + inPoint, iconHeight);
                        if (frameAtTime == null || frameAtTime.getWidth() <= 0 || frameAtTime.getHeight() <= 0)
                            continue;
                        onIconReady(frameAtTime, loadId);
                    } else {
                        break;
                    }
                }
            } catch (OutOfMemoryError error) {
                ((Activity) getContext()).finish();
            } finally {
                // Released whether the loop ends, breaks early or hits the out-of-memory path,
                // which finishes the hosting activity.
                retriever.release();
            }
        } else {
            // Image clips load one bitmap at the icon height and rotate it by its EXIF rotation;
            // if the EXIF read fails the unrotated bitmap is kept.
            Bitmap bitmap = AssetUtils.loadBitmapByFile(new File(filePath), iconHeight);

            try {
                ExifInterface exifInterface = new ExifInterface(filePath);
                int orientation = exifInterface.getRotationDegrees();
                if (orientation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.preRotate(orientation);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            onIconReady(bitmap, loadId);
        }
    }

    /**
     * Video slots map to the frame at that index; image slots all reuse the first bitmap, or get
     * null before it has loaded.
     */
    private Bitmap getBitmapByIndex(int index) {
        if (dataProvider.isVideoType()) {
            return bitmaps.get(index);
        } else {
            if (bitmaps.isEmpty()) {
                return null;
            } else {
                return bitmaps.get(0);
            }
        }
    }

    /**
     * Video clips count loaded frames; image clips count slots by the same formula as
     * setThumbData, so the single image fills the whole strip.
     */
    private int getBitmapCount() {
        if (dataProvider.isVideoType()) {
            return bitmaps.size();
        } else {
            return (int) Math.ceil(dataProvider.getImgWidthCount() / (ScreenUtils2.getScreenWidth() / 14.0f));
        }
    }


    private Bitmap keyFrameBitmap;
    private Bitmap keyFrameSelectedBitmap;

    @Override
    public void bind(ThumbViewDataProvider thumbViewBusinessInfo) {

        this.dataProvider = thumbViewBusinessInfo;
        setThumbData(thumbViewBusinessInfo.isVideoType(), thumbViewBusinessInfo.getFilePath(), thumbViewBusinessInfo.getMaxDuration(), thumbViewBusinessInfo.getMinTrimIn());
    }

    /**
     * Full clip width minus the laid-out width, the part cut off on the right.
     */
    public int getRightOverlay() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        return dataProvider.getImgWidthCount() - layoutParams.width;
    }

    @Override
    public List<Bitmap> getThumbBitmaps() {
        // Returns the list itself, the same one the loader appends to.
        return bitmaps;
    }

    @Override
    public void onClear() {
        // Detaches this view from its parent; does nothing while unattached.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {


        // Skips whole slots hidden by the left trim, draws the partial first slot, then draws the
        // rest side by side until the view width is covered. A null bitmap ends the frame early,
        // leaving the overlays undrawn until the next redraw.
        int offsetImgWidth = dataProvider.getTrimInWidth();

        int startIndex = 0;
        for (int i = 0; i < getBitmapCount(); i++) {
            // offsetImgWidth is an int, so each subtraction truncates: with imgWidth 71.43 and a
            // trim-in of 200 it goes 200, 128, 56, and startIndex ends at 2 with 56 px of slot 2
            // left to cut.
            if (offsetImgWidth > imgWidth) {
                offsetImgWidth -= imgWidth;
                startIndex++;
            } else {
                break;
            }
        }
        float drawWidth = 0;
        if (offsetImgWidth > 0 && startIndex <= getBitmapCount() - 1) { //绘制第一张
            Bitmap bitmap = getBitmapByIndex(startIndex);
            if (bitmap == null) return;
            // The source rect center-crops the bitmap to imgWidth by the view height; the crop is
            // first drawn into tempBitmap so the left offsetImgWidth pixels of that slot can be
            // cut off when copied to the canvas.
            float begin = (bitmap.getWidth() - imgWidth) / 2.0f;
            int d = (bitmap.getHeight() - getHeight()) / 2;
            srcRect.set((int) begin, d, (int) (bitmap.getWidth() - begin), bitmap.getHeight() - d);
            destRect.set(0, 0, imgWidth, getHeight());


            tempCanvas.drawBitmap(bitmap, srcRect, destRect, null);

            srcRect.set(offsetImgWidth, 0, tempBitmap.getWidth(), getHeight());
            destRect.set(0, 0, imgWidth - offsetImgWidth, getHeight());

            canvas.drawBitmap(tempBitmap, srcRect, destRect, null);

            startIndex++;
            drawWidth += destRect.width();
        }

        for (int i = startIndex; i < getBitmapCount(); i++) { //后续绘制
            Bitmap bitmap = getBitmapByIndex(i);
            if (bitmap == null) return;
            float needDraW = getWidth() - drawWidth;
            if (needDraW <= 0) {
                break;
            }
            // Same center-crop, placed right after the width drawn so far.
            float begin = (bitmap.getWidth() - imgWidth) / 2.0f;
            int d = (bitmap.getHeight() - getHeight()) / 2;
            srcRect.set((int) begin, d, (int) (bitmap.getWidth() - begin), bitmap.getHeight() - d);
            destRect.set(drawWidth, 0, imgWidth + drawWidth, getHeight());
            canvas.drawBitmap(bitmap, srcRect, destRect, null);
            drawWidth += destRect.width();
        }
        if (dataProvider.isReversed()) {
            // The reverse icon sits at the bottom-left corner.
            canvas.drawBitmap(reverseBitmap, 0, getHeight() - reverseBitmap.getHeight(), null);
        }

        if (dataProvider.isLocked()) {
            // Locked clips show their trimmed duration, divided by 1000 before formatting, in a
            // dark box at the top-left with 10 px of text padding.
            int padding = DensityUtils.dp2px(2);
            String timeHint = TimeUtils.formatSecondLengthOneBit(dataProvider.getTrimDuration() / 1000);
            float hintWidth = timePaint.measureText(timeHint) + 20.0f;
            float hintHeight = timePaint.getTextSize() + 20.0f;

            canvas.drawRect(0, padding, hintWidth, hintHeight, transparentBlack);
            canvas.drawText(timeHint, 10.0f, (timePaint.getTextSize() + 30.0f) / 2.0f + padding, timePaint);
        }


        List<KeyFrameDraft> keyFrameDraftList = dataProvider.getKeyFrame();

        // Playhead time relative to the clip's in-point; a marker counts as selected when this
        // lies within 100 * 1000 of its time on either side.
        long time = TimelineContext.getInstance().getTimeline().getTimelineTime() - dataProvider.getInPoint();

        for (KeyFrameDraft keyFrameDraft : keyFrameDraftList) {
            long keyFrameTime = keyFrameDraft.timePoint;
            boolean isSelect = time > keyFrameTime - 100 * 1000L && time < keyFrameTime + 100 * 1000L;
            // Each marker bitmap is centered on its time's x position and vertically in the view.
            int pointWidth = TimelineContext.getInstance().getWidthTranslator().translateTimeToWidth(keyFrameDraft.timePoint);

            int top = (getHeight() - (isSelect ? keyFrameSelectedBitmap : keyFrameBitmap).getHeight()) / 2;
            int left = pointWidth - (isSelect ? keyFrameSelectedBitmap : keyFrameBitmap).getWidth() / 2;
            canvas.drawBitmap(isSelect ? keyFrameSelectedBitmap : keyFrameBitmap, left, top, null);

        }

    }

    /**
     * Runs on the loader's thread. Frames are dropped once the activity is finishing or destroyed,
     * the clip is deleted, or a newer load has started.
     */
    public synchronized void onIconReady(Bitmap bitmap, int loadId) {

        if (((Activity) getContext()).isFinishing() || ((Activity) getContext()).isDestroyed() || dataProvider.isDeleted())
            return;

        if (loadId != this.loadId) {
            return;
        }
        bitmaps.add(bitmap);
        // tempBitmap is made once, one slot wide and as tall as the first frame.
        if (tempBitmap == null) {
            tempBitmap = Bitmap.createBitmap((int) imgWidth, bitmaps.get(0).getHeight(), Bitmap.Config.ARGB_8888);
            tempCanvas.setBitmap(tempBitmap);
        }
        // Redraws after every third frame and from the point the frame count reaches the slot
        // count (imgWidthCount / imgWidth), and always for images; postInvalidate is used since
        // this runs off the UI thread.
        if (bitmaps.size() % 3 == 0 || bitmaps.size() >= dataProvider.getImgWidthCount() / imgWidth || !dataProvider.isVideoType()) {
            postInvalidate();
        }
    }

    @Override
    public void onInvalidate() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        int width;
        // Width is the laid-out width minus the left trim, floored to 1 px; with no layout params
        // it is 1.
        int widthSize = (layoutParams == null ? 0 : layoutParams.width) - dataProvider.getTrimInWidth();
        if (widthSize <= 0) {
            width = 1;
        } else {
            width = widthSize;
        }
        setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));

    }

    @Override
    public void onVideoClipLeftChanged() {
        // A left-edge change moves the parent by its margin and recomputes the right edge too.
        setLeftOverlay();
        setRightOverlay();
    }

    @Override
    public void onVideoClipRightChange() {
        setRightOverlay();
    }

    @Override
    public void onVideoClipTrim() {

        // Replaces the layout params with LinearLayout ones whose width is the full width minus
        // the right trim; setRightOverlay later casts to this type.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dataProvider.getImgWidthCount() - dataProvider.getTrimOutLength(), ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

    }

    public void setLeftOverlay() {
        // No-op while detached; otherwise sets the parent's left margin from the provider.
        View view = (View) getParent();
        if (view == null) return;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = dataProvider.getClipLeftMargin();
        view.setLayoutParams(layoutParams);

    }

    /**
     * 右边预览条
     */
    public void setRightOverlay() {
        // Needs LinearLayout params already in place, as onVideoClipTrim sets in setThumbData.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        layoutParams.width = dataProvider.getImgWidthCount() - dataProvider.getAddClipTrimOutOffset();
        setLayoutParams(layoutParams);
    }


    public void setThumbData(boolean isVideo, String filePath, long maxDuration, long inPoint) {

        float imgWidthCount = dataProvider.getImgWidthCount();
        // Slot count is ceil(full width / (screen width / 14)), at least 1, and imgWidth splits
        // the width evenly: on a 1080 px screen a 500 px clip needs ceil(6.48) = 7 slots of 71.43
        // px.
        int count = (int) Math.ceil(imgWidthCount / (ScreenUtils2.getScreenWidth() / 14.0f));
        if (count <= 0) count = 1;
        imgWidth = (imgWidthCount * 1.0f / count);
        int finalCount = count;
        // Loading runs on an IO scheduler thread, while the layout width is set right away below.
        Schedulers.io().scheduleDirect(() -> loadThumbnails(isVideo, filePath, finalCount, maxDuration, inPoint));
        this.onVideoClipTrim();
    }

    @Override
    public View getView() {
        return this;
    }
}
