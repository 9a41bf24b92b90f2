/*
 * Builds a horizontal thumbnail strip for trimming one clip in a list. The current clip's
 * thumbnail view sits in the middle, the earlier clips are packed into a layer on its left and the
 * later ones into a layer on its right, all at a scale where one screen width spans 14 seconds.
 * setInfo builds these views and computes scrollLeft and scrollRight, the x positions where the
 * kept part of the current clip starts and ends. The position getters derive handle positions and
 * drag limits from the same widths. setScrollBarPostion later moves the neighbour layers to follow
 * new edges, and dispatchDraw paints dark shade over the trimmed regions using a layout chosen by
 * shadeType. destroyView clears the children and the accumulated widths before setInfo is run
 * again.
 */
package com.valtara.timeline.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.valtara.timeline.bean.ClipInfo;
import com.valtara.timeline.widget.layers.SequenceViewEditLayer;

import com.syrira.common.utils.util.ScreenUtils;

import java.util.ArrayList;

public class ScrollSequenContainer extends FrameLayout {
    CustomThumbnailSequenceView sequenceView;

    /**
     * Set to 14dp in pixels by setInfo and 0 before that; the getters subtract it so a handle's
     * right edge lines up with an edge.
     */
    int IAMGEWIDTH = 0;
    int containerWidth;
    int containerHeight;
    Paint linePaint;
    Canvas canvas;
    CustomThumbnailSequenceView cutView;
    Paint shadePaint;
    SequenceViewEditLayer leftSequenceView;
    SequenceViewEditLayer rightSequenceView;
    //0 1 2 3  0表示一个 左右都没有 ,1表示左侧不需要拦截,2表示右侧不需要拦截, 3表示都要拦截
    int shadeType = 0;

    public OnCutVideoListner onCutVideoListner;
    /**
     * Summed content widths of the neighbour clips. addLeftView and addRightView add to these, and
     * only destroyView sets them back to 0.
     */
    int leftContentWidth = 0;
    int rightContentWidth = 0;
    int moveLeft = 0;
    ArrayList<ClipInfo> mClipArrayList;
    ClipInfo currrentClip;
    private long mCurInpoint;
    /**
     * Edges of the kept part in container pixels, set by initSequeceView and setScrollBarPostion.
     * A 0 scrollRight makes drawShadeSequenceRight draw nothing.
     */
    int scrollLeft = 0;
    int scrollRight = 0;
    ClipInfo clipInfoCut;

    public void setOnCutVideoListner(OnCutVideoListner onCutVideoListner) {
        this.onCutVideoListner = onCutVideoListner;
    }

    public ScrollSequenContainer(Context context) {
        super(context);
    }

    private void init(Context context) {

    }

    /**
     * Covers the area from x=0 to the left layer's left edge within the current view's vertical
     * band. leftSequenceView exists for shadeType 2 and 3 because addLeftView runs in both.
     */
    private void drawShadeSequenceLeft(Canvas canvas) {

        float left = 0;
        float right = leftSequenceView.getLeft();
        float top = sequenceView.getTop();
        float bottom = sequenceView.getBottom();
        canvas.drawRect(left, top, right, bottom, shadePaint);
    }


    private void drawShadeSequenceRight(Canvas canvas) {
        if (scrollRight == 0) {
            return;
        }
        // Spans from the container width to the end of the right layer, which starts at
        // scrollRight.
        float left = containerWidth;
        float right = scrollRight + rightContentWidth;
        float top = sequenceView.getTop();
        float bottom = sequenceView.getBottom();
        canvas.drawRect(left, top, right, bottom, shadePaint);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // The shade is drawn into an offscreen layer over the already drawn children, and
        // restoreToCount composites it back.
        int saveLayerCount = canvas.saveLayer(0, 0,
                getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        if (sequenceView == null) {
        } else {
            linePaint = new Paint();
            linePaint.setStrokeWidth(8f);
            linePaint.setColor(Color.parseColor("#FFFFFF"));
            shadePaint = new Paint();
            this.canvas = canvas;

            shadePaint.setColor(Color.parseColor("#1f242b"));
            if (shadeType == 0) {
                drawShadeLeft(canvas);
                drawShadeRight(canvas);

            } else if (shadeType == 1) {
                drawShadeLeft(canvas);
                drawShadeSequenceRight(canvas);

            } else if (shadeType == 2) {
                drawShadeRight(canvas);
                drawShadeSequenceLeft(canvas);
            } else if (shadeType == 3) {

                drawShadeSequenceLeft(canvas);
                drawShadeSequenceRight(canvas);
            }
        }
        canvas.restoreToCount(saveLayerCount);
    }

    /**
     * Shades the trimmed-in start. Example: screen 1080 with 2 s trimmed gives 154 px, so the view
     * starts at 386 and the shade covers 386 to 540 (scrollLeft).
     */
    private void drawShadeLeft(Canvas canvas) {
        float left = sequenceView.getLeft();
        float right = scrollLeft;
        float top = sequenceView.getTop();
        float bottom = sequenceView.getBottom();
        canvas.drawRect(left, top, right, bottom, shadePaint);
    }


    /**
     * Spans from the current view's right edge to scrollRight, which marks the end of the kept
     * part.
     */
    private void drawShadeRight(Canvas canvas) {
        float left = sequenceView.getRight();
        float right = scrollRight;
        float top = sequenceView.getTop();
        float bottom = sequenceView.getBottom();
        canvas.drawRect(left, top, right, bottom, shadePaint);
    }

    private double getPixelPerMicrosecond() {
        return (double) ScreenUtils.getScreenWidth() / 14000000L;
    }

    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 容器尺寸变化
     */

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        containerHeight = h;
        containerWidth = w;
    }


    /**
     * Must run before the getters, which read currrentClip and sequenceView.
     */
    public void setInfo(ClipInfo clipInfo, ArrayList<ClipInfo> clipInfoArrayList) {
        currrentClip = clipInfo;
        mClipArrayList = clipInfoArrayList;
        IAMGEWIDTH = dip2px(getContext(), 14.0f);
        initSequeceView(clipInfo, clipInfoArrayList);
    }

    private void initSequeceView(ClipInfo clipInfo, ArrayList<ClipInfo> clipInfoArrayList) {
        // size is the last index. One clip gives type 0, first gives 1, last gives 2, and anything
        // else gives 3. A clip not found by indexOf gives -1 and takes the last branch.
        int size = clipInfoArrayList.size() - 1;
        if (clipInfoArrayList.size() == 1) {

            addCurrentView(clipInfo);
            shadeType = 0;

        } else {
            int index = clipInfoArrayList.indexOf(clipInfo);
            if (index == 0) {
                //左侧不需要拦截
                shadeType = 1;
                // addCurrentView must come first, because addLeftView rewrites sequenceView's
                // margin and addRightView reads its content width.
                addCurrentView(clipInfo);
                addRightView(clipInfoArrayList, index);
            } else if (index == size) {
                //右侧不需要拦截
                shadeType = 2;
                addCurrentView(clipInfo);
                addLeftView(clipInfoArrayList, index);
            } else {
                shadeType = 3;
                //左右都需要
                addCurrentView(clipInfo);
                addLeftView(clipInfoArrayList, index);
                addRightView(clipInfoArrayList, index);

            }
        }

        //全部camera后开始滑动条，确保显示的宽度是准确的

        int trimInL = (int) ((clipInfo.getTrimIn() - (clipInfo.getOrigin_trimIn())) * getPixelPerMicrosecond());

        // Each trim is converted to pixels and truncated on its own. Example: screen 1080, no left
        // clips, content width 771, trim-in 2 s (154) and trim-out 1 s (77) give scrollRight 540 +
        // 771 - 154 - 77 = 1080 and scrollLeft 540.
        int trimOutL = (int) (((clipInfo.getOrigin_trimOut() - (clipInfo.getTrimOut())) * getPixelPerMicrosecond()));
        scrollRight = (ScreenUtils.getScreenWidth() / 2
                + leftContentWidth
                + sequenceView.getContentWidth()) - trimInL - trimOutL;

        scrollLeft = ScreenUtils.getScreenWidth() / 2 + leftContentWidth;
    }

    public ClipInfo getCurrentClip() {
        return currrentClip;
    }

    public int getCurrentLeft() {

        // Equals scrollLeft minus one handle width, so the handle's right edge meets the kept
        // start.
        return (ScreenUtils.getScreenWidth() / 2
                + leftContentWidth - IAMGEWIDTH);
    }

    public int getMinLeft() {
        int trimIn = (int) ((currrentClip.getTrimIn() - (currrentClip.getOrigin_trimIn())) * getPixelPerMicrosecond());
        // Also subtracts the trimmed-in pixels, putting the handle at the clip's original start,
        // e.g. 540 - 154 - 42 = 344.
        return (ScreenUtils.getScreenWidth() / 2
                + leftContentWidth - trimIn
                - IAMGEWIDTH);
    }

    public int getCurrentRight() {
        int trimIn = (int) ((currrentClip.getTrimIn() - (currrentClip.getOrigin_trimIn())) * getPixelPerMicrosecond());
        int trimOut = (int) (((currrentClip.getOrigin_trimOut() - (currrentClip.getTrimOut())) * getPixelPerMicrosecond()));
        // Gives the same value initSequeceView stores in scrollRight.
        return (ScreenUtils.getScreenWidth() / 2
                + sequenceView.getContentWidth()
                + leftContentWidth - trimIn - trimOut);
    }

    public int getMaxtRight() {
        int trimIn = (int) ((currrentClip.getTrimIn() - (currrentClip.getOrigin_trimIn())) * getPixelPerMicrosecond());
        // Leaves out trimOut, so the limit is the original end of the current view, e.g. 540 + 771
        // - 154 = 1157.
        return (ScreenUtils.getScreenWidth() / 2
                + sequenceView.getContentWidth() + leftContentWidth
                - trimIn);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addCurrentView(ClipInfo clip) {
        // Original trimmed length in µs, divided by the speed when it is positive, e.g. 10 s at
        // speed 2 gives 5,000,000 µs. A zero or negative speed leaves it unchanged.
        long curoutPoint = clip.getOrigin_trimOut() - clip.getOrigin_trimIn();
        if (clip.getSpeed() > 0.0f) {
            curoutPoint = (long) (curoutPoint / clip.getSpeed());
        }
        sequenceView = new CustomThumbnailSequenceView(getContext());
        sequenceView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The index is looked up at press time. Returning false leaves the long press
                // unconsumed, so a click may follow.
                onCutVideoListner.onLongclick(mClipArrayList.indexOf(clip));
                return false;
            }
        });
        addView(sequenceView);
        // Read after addView, which gives the child default FrameLayout params.
        LayoutParams layoutParams = (LayoutParams) sequenceView.getLayoutParams();
        ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> listp = new ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc>();
        NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc desc = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
        desc.mediaFilePath = clip.getFilePath();
        // The thumbnails cover the whole original range, mapped to 0 through curoutPoint. The
        // current trim is shown only through the margin offset below.
        desc.trimIn = clip.getOrigin_trimIn();
        desc.trimOut = clip.getOrigin_trimOut();
        desc.inPoint = 0;
        desc.outPoint = curoutPoint;
        desc.stillImageHint = false;
        listp.add(desc);
        sequenceView.setThumbnailSequenceDescArray(listp);
        sequenceView.setPixelPerMicrosecond(getPixelPerMicrosecond());
        sequenceView.setDuration(curoutPoint);
        long inpuontLeft = clip.getTrimIn() - clip.getOrigin_trimIn();
        int leftL = (int) (inpuontLeft * getPixelPerMicrosecond());
        // Shifted left by the trimmed-in pixels so the kept part starts at half the screen width.
        layoutParams.leftMargin = ScreenUtils.getScreenWidth() / 2 - leftL;
        layoutParams.width = sequenceView.getContentWidth();
    }

    /**
     * Stores the edges for shading and moves the layers to follow them. The left layer is placed
     * so it ends one handle width after leftDistance, e.g. 498 - 300 + 42 = 240, ending at 540.
     * The right layer starts at rightDistace.
     */
    public void setScrollBarPostion(int leftDistance, int rightDistace) {

        this.scrollLeft = leftDistance;
        this.scrollRight = rightDistace;

        if (leftSequenceView != null) {
            int lefts = leftDistance - leftContentWidth + IAMGEWIDTH;
            LayoutParams linearParams = (LayoutParams) leftSequenceView
                    .getLayoutParams();
            linearParams.leftMargin = lefts;

            leftSequenceView.setLayoutParams(linearParams);
        }
        if (rightSequenceView != null) {
            LayoutParams linearParams = (LayoutParams) rightSequenceView
                    .getLayoutParams();
            linearParams.leftMargin = rightDistace;

            rightSequenceView.setLayoutParams(linearParams);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addLeftView(ArrayList<ClipInfo> clipInfoArrayList, int index) {
        leftSequenceView = new SequenceViewEditLayer(getContext());
        addView(leftSequenceView);
        LayoutParams layoutParams = (LayoutParams) leftSequenceView.getLayoutParams();
        // Adds clips 0 through index-1 in order. A tap reports the clip and a long press reports
        // its list index.
        for (int i = 0; i <= index - 1; i++) {

            ClipInfo clip = clipInfoArrayList.get(i);

            CustomThumbnailSequenceView currentSequenceView = leftSequenceView
                    .addSequenceView(clip, getPixelPerMicrosecond(),
                            0, 0);


            leftContentWidth = leftContentWidth + currentSequenceView.getContentWidth();

            currentSequenceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCutVideoListner.onSelectChange(clip);
                }
            });
            // Copied into a local because the anonymous listener can only capture effectively
            // final variables.
            int clipIndex = i;
            currentSequenceView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onCutVideoListner.onLongclick(clipIndex);
                    return false;
                }
            });
        }

        long inpuontLeft = currrentClip.getTrimIn() - currrentClip.getOrigin_trimIn();
        int leftL = (int) (inpuontLeft * getPixelPerMicrosecond());

        // The left layer starts at half the screen and ends at scrollLeft. The current view is
        // shifted right by the neighbours' width so its kept part starts right after them.
        layoutParams.leftMargin = ScreenUtils.getScreenWidth() / 2;

        LayoutParams layoutParamsCamera = (LayoutParams) sequenceView.getLayoutParams();
        layoutParamsCamera.leftMargin = ScreenUtils.getScreenWidth() / 2 + leftContentWidth - leftL;
        sequenceView.setLayoutParams(layoutParamsCamera);

    }

    @SuppressLint("ClickableViewAccessibility")
    private void addRightView(ArrayList<ClipInfo> clipInfoArrayList, int index) {
        rightSequenceView = new SequenceViewEditLayer(getContext());
        addView(rightSequenceView);
        LayoutParams layoutParams = (LayoutParams) rightSequenceView.getLayoutParams();
        for (int i = index + 1; i < clipInfoArrayList.size(); i++) {

            ClipInfo clip = clipInfoArrayList.get(i);

            CustomThumbnailSequenceView currentSequenceView = rightSequenceView
                    .addSequenceView(clip, getPixelPerMicrosecond(),
                            0, 0);


            rightContentWidth = rightContentWidth + currentSequenceView.getContentWidth();

            currentSequenceView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCutVideoListner.onSelectChange(clip);
                }
            });
            int clipIndex = i;
            currentSequenceView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onCutVideoListner.onLongclick(clipIndex);
                    return false;
                }
            });
        }
        //右侧只要考虑Output 前面已经减过了trimOut

        int trimIn = (int) ((currrentClip.getTrimIn() - (currrentClip.getOrigin_trimIn())) * getPixelPerMicrosecond());

        int trimOut = (int) (((currrentClip.getOrigin_trimOut() - (currrentClip.getTrimOut())) * getPixelPerMicrosecond()));
        // The right layer starts where the kept part of the current clip ends, which is the same
        // value as scrollRight.
        layoutParams.leftMargin = ScreenUtils.getScreenWidth() / 2
                + sequenceView.getContentWidth()
                + leftContentWidth - trimIn - trimOut;
    }

    public void destroyView() {
        // shadeType, currrentClip and sequenceView are left as they are and get overwritten by the
        // next setInfo.
        removeAllViews();
        leftContentWidth = 0;
        rightContentWidth = 0;
        scrollLeft = 0;
        scrollRight = 0;
    }

    /**
     * onSelectChange fires when a neighbour clip is tapped, and onLongclick fires with the list
     * index of any long-pressed clip view. The listener must be set before the user touches the
     * strip.
     */
    public interface OnCutVideoListner {
        void onSelectChange(ClipInfo clipInfo);

        void onLongclick(int index);
    }

    public ScrollSequenContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollSequenContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
