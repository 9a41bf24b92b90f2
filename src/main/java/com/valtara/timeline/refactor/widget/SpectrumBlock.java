/*
 * Shows one audio clip on the timeline as a waveform block with a title, a duration label and a
 * drag handle at each end, and lets the user trim either end or slide the whole clip. bind turns
 * an AudioViewData's times into x position and width through the shared WidthTranslator. While a
 * finger is down, onTouchEvent changes only the view's x and width. On release it converts the
 * pixel change back into time on the view data, rebinds and posts a preview-refresh event. Touch
 * is handled only while the block is selected, which bind ties to the data's locked flag, and
 * neighbouring clips on the main audio track bound how far either edge can travel.
 */
package com.valtara.timeline.refactor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.meicam.sdk.NvsWaveformView;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.audio_clip.AudioClip;
import com.valtara.timeline.refactor.audio_clip.AudioClipView;
import com.valtara.timeline.refactor.audio_clip.AudioViewData;
import com.valtara.timeline.refactor.audio_clip.MainAudioTrack;
import com.valtara.timeline.refactor.base.WidthTranslator;
import com.valtara.timeline.refactor.bean.event.EventTimelinePreviewRefresh;
import com.valtara.timeline.refactor.utils.TimeUtils;
import com.valtara.timeline.refactor.utils.VibrateUtils;

import org.greenrobot.eventbus.EventBus;

public class SpectrumBlock extends FrameLayout implements AudioClipView {

    private static final int LONG_CLICK_START_MOVE = 300;
    private static final int MOVE_DISTANCE_CANCEL_LONG_CLICK = 50;
    /**
     * Shortest clip the handles can trim to, in the same time units the view data and
     * WidthTranslator use.
     */
    private static final int MIN_AUDIO_TIME_LENGTH = 100 * 1000;
    /**
     * Pixel width of MIN_AUDIO_TIME_LENGTH at the translator scale in effect when the constructor
     * ran.
     */
    private final int minAudioWidthLength;
    /**
     * Shared by both handle-region getters, so a returned Rect holds only until the next getter
     * call.
     */
    private final Rect tempRect = new Rect();
    private final TextView name;
    private final TextView timeLength;
    private final View leftDrawBar;
    private final View rightDrawBar;
    private final NvsWaveformView waveform;

    // data
    private AudioViewData viewData;
    /**
     * Each touch down sets exactly one of leftDown, rightDown and centerDown, chosen by the region
     * the finger landed in.
     */
    private boolean leftDown;
    private boolean rightDown;
    private boolean centerDown;
    /**
     * Raw x of the previous event, so each move applies only the change since then.
     */
    private float lastDownX;
    /**
     * Width, view x and raw x captured at touch down; the drag limits and the release step measure
     * from these.
     */
    private int downWidth;
    private long downTime;
    /**
     * Set once a centre touch has been held long enough to count as a slide; cleared on up and
     * cancel.
     */
    private boolean startMove;
    private float downViewX;
    private float downRawX;
    private static final String COLOR_SELECTED = "#FFF50D86";
    private static final String COLOR_DEFAULT = "#FF999999";

    public SpectrumBlock(Context context) {
        super(context);
        // Inflating with this block as root attaches the layout's views directly to it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.timeline_view_spectrum, this);
        name = view.findViewById(R.id.name);
        timeLength = view.findViewById(R.id.timeLength);
        leftDrawBar = view.findViewById(R.id.leftDrawBar);
        rightDrawBar = view.findViewById(R.id.rightDrawBar);
        waveform = view.findViewById(R.id.waveform);
        waveform.setSingleChannelMode(true);
        waveform.setWaveformColor(Color.parseColor(COLOR_DEFAULT));
        minAudioWidthLength = TimelineContext.getInstance().getWidthTranslator().translateTimeToWidth(MIN_AUDIO_TIME_LENGTH);
    }

    @Override
    public void bind(AudioViewData data) {
        viewData = data;
        // The waveform draws only the span of the source file between trim in and trim out.
        waveform.setAudioFilePath(data.getFilePath());
        waveform.setTrimIn(data.getTrimIn());
        waveform.setTrimOut(data.getTrimOut());
        name.setText(data.getTitle());
        WidthTranslator widthTranslator = TimelineContext.getInstance().getWidthTranslator();
        // The left edge sits at the in point converted to pixels.
        setX(widthTranslator.translateTimeToWidth(data.getInPoint()));
        int translateTimeToWidth = widthTranslator.translateTimeToWidth(data.getOutPoint() - data.getInPoint());
        // Width is the clip span in pixels plus one slide-handle icon width per side; for example,
        // a 200 px span with a 24 px icon gives 248 px.
        Drawable slide = getContext().getResources().getDrawable(R.mipmap.icon_slide_l);
        int slideWidth = slide.getIntrinsicWidth();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        // Before the first attach there are no layout params, so new ones are created; otherwise
        // the existing ones are updated in place.
        if (params == null) {
            params = new FrameLayout.LayoutParams(translateTimeToWidth + slideWidth * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = translateTimeToWidth + slideWidth * 2;
        }
        setLayoutParams(params);
        // Locked data shows as selected, which makes the handles visible and so enables touch
        // handling.
        setSelected(data.isLocked());
        refreshTimeLength();
        // Removing and re-adding makes the block the parent's last child, so it draws above
        // overlapping siblings.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
            parent.addView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The handles are invisible whenever the block is unselected; returning false lets the
        // touch pass to views beneath.
        if (leftDrawBar.getVisibility() == View.INVISIBLE) {
            return false;
        }

        // Raw screen x is used because setX moves the view during the drag, which would shift
        // view-local coordinates.
        final float currentX = event.getRawX();
        WidthTranslator widthTranslator = TimelineContext.getInstance().getWidthTranslator();
        switch (event.getAction()) {
            // After recording the down state this breaks to the shared code below, which runs once
            // with a zero delta and returns true so the rest of the gesture comes here.
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                lastDownX = currentX;
                downRawX = currentX;
                downViewX = getX();
                downWidth = getLayoutParams().width;
                checkDownInSelf((int) event.getX(), (int) event.getY());
                break;
            // Move events fall through to the shared drag code after the switch.
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                startMove = false;
                // Pixel width change since down, turned back into time; it is zero for a pure
                // slide, since the width is untouched.
                long deltaWidthTime = widthTranslator.translateWidthToTime(getLayoutParams().width - downWidth);
                // Widening at the left gives a positive delta, so the trim in and the in point
                // move earlier by that amount.
                if (leftDown) {
                    viewData.offsetTrimInWithInPoint(-deltaWidthTime);
                } else if (rightDown) {
                    viewData.offsetTrimOutWithOutPoint(deltaWidthTime);
                } else {
                    // For a slide, the x shift since down becomes a time offset added to both in
                    // and out points.
                    long deltaMoveTime = widthTranslator.translateWidthToTime((int) (getX() - downViewX));
                    long targetInPoint = viewData.getInPoint() + deltaWidthTime + deltaMoveTime;
                    long targetOutPoint = viewData.getOutPoint() + deltaWidthTime + deltaMoveTime;
                    viewData.moveInOutPoint(targetInPoint, targetOutPoint);
                }
                // The timeline length is recomputed from the new data before rebinding, which
                // snaps x and width back to values derived from the stored times.
                TimelineContext.getInstance().getTimeline().adjustTimelineLength();
                bind(viewData);
                EventBus.getDefault().post(new EventTimelinePreviewRefresh());
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
                startMove = false;
                // Rebinding restores position and width from the stored times.
                bind(viewData);
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }

        // Handle icon width; the two handles add twice this to any block width.
        int minLeftDistance = ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_slide_l, null).getIntrinsicWidth();
        // The left edge may widen by the smallest of trim in, the gap to the previous clip and the
        // in point.
        int maxLeftMoveDistance = calLeftMaxDistance(false);
        // The right edge may widen by the smaller of the unused source after trim out and the gap
        // to the next clip.
        int maxRightExpandDistance = calRightMaxDistance(true);
        int minSpectrumWidth = minAudioWidthLength + minLeftDistance * 2;
        // Widest block: the full source duration plus both handles.
        int maxSpectrumWidth = minLeftDistance * 2 + widthTranslator.translateTimeToWidth(viewData.getMaxDuration());
        // On the down event delta is zero, because lastDownX was just set to currentX.
        final float delta = currentX - lastDownX;
        lastDownX = currentX;
        if (leftDown) {
            ViewGroup.LayoutParams params = getLayoutParams();
            int oldWidth = params.width;
            // Dragging left gives a negative delta, so the width grows; with downWidth 300 and a
            // 40 px limit, a 60 px drag is cut back to 340.
            params.width -= delta;
            if (params.width <= minSpectrumWidth) {
                params.width = minSpectrumWidth;
            } else if (params.width > downWidth + maxLeftMoveDistance) {
                params.width = downWidth + maxLeftMoveDistance;
            } else if (params.width > maxSpectrumWidth) {
                params.width = maxSpectrumWidth;
            }
            setLayoutParams(params);
            // x shifts by the width change so the right edge stays put; a width gain of 10 px
            // moves x 10 px left.
            setX(getX() + (oldWidth - params.width));
        } else if (rightDown) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width += delta;
            if (params.width <= minSpectrumWidth) {
                params.width = minSpectrumWidth;
            } else if (params.width > downWidth + maxRightExpandDistance) {
                params.width = downWidth + maxRightExpandDistance;
            } else if (params.width > maxSpectrumWidth) {
                params.width = maxSpectrumWidth;
            }
            setLayoutParams(params);
            // The right edge may now pass the enclosing container, which fitParent widens to
            // match.
            fitParent();
        } else if (centerDown) {
            // A centre touch slides the block only after the long-press check below has set
            // startMove.
            if (startMove) {
                float left = getX() + delta;
                // Sliding left is bounded by the gap to the previous clip and the in point;
                // sliding right by the gap to the next clip, unbounded for the last clip.
                int leftLimit = calLeftMaxDistance(true);
                int rightLimit = calRightMaxDistance(false);
                // Limits are measured from the x at touch down, so they bound the total slide
                // rather than each step.
                if (left < downViewX - leftLimit) {
                    left = downViewX - leftLimit;
                } else if (left > downViewX + rightLimit) {
                    left = downViewX + rightLimit;
                }
                setX(left);
                fitParent();
            } else {
                // distance moved since touch down
                int moveDistanceFromDown = (int) Math.abs(currentX - downRawX);
                // Dragging starts once 300 ms have passed since down and the finger is still within
                // 50 px of the touch down point. This is only checked when a move event arrives.
                if ((System.currentTimeMillis() - downTime) > LONG_CLICK_START_MOVE && moveDistanceFromDown < MOVE_DISTANCE_CANCEL_LONG_CLICK) {
                    VibrateUtils.vibrateShort(getContext());
                    startMove = true;
                }
            }
        } else {
            return super.onTouchEvent(event);
        }
        return true;
    }

    private void refreshTimeLength() {
        WidthTranslator widthTranslator = TimelineContext.getInstance().getWidthTranslator();
        // Round-tripping through pixels makes the label show the duration the block's width stands
        // for; the result is divided by 1000 before formatting.
        long targetTimeLength = widthTranslator.translateWidthToTime(widthTranslator.translateTimeToWidth(viewData.getOutPoint() - viewData.getInPoint()));
        timeLength.setText(TimeUtils.formatSecondLength(targetTimeLength / 1000));
    }

    private void fitParent() {
        // Looks three levels up; if the block's right edge (getRight() + getX()) passes that
        // view's width, the view is widened by the overflow, so it only ever grows: right 1050
        // against width 1000 gives 1050.
        View parent = (View) getParent().getParent().getParent();
        if (parent != null) {
            int right = (int) (getRight() + getX());
            int parentWidth = parent.getWidth();
            int newWidth = right - parentWidth;
            if (newWidth > 0) {
                ViewGroup.LayoutParams params = parent.getLayoutParams();
                params.width = parentWidth + newWidth;
                parent.setLayoutParams(params);
            }
        }
    }

    /**
     * 向前最大可以
     */
    private int calLeftMaxDistance(boolean minimum) {
        // With minimum true only the neighbour and the in point limit the result; otherwise trim
        // in also caps it, since the left handle cannot reveal source before the trim in.
        long maxStartPointDelta = minimum ? Integer.MAX_VALUE : viewData.getTrimIn();
        int index = viewData.getIndex();
        if (index > 0) {
            AudioClip beforeClip = TimelineContext.getInstance().getTimeline().getAudioTrack().getClipByIndex(index - 1);
            if (beforeClip != null) {
                // Gap between the previous clip's out point and this clip's in point.
                long distance = viewData.getInPoint() - beforeClip.getOutPoint();
                maxStartPointDelta = Math.min(distance, maxStartPointDelta);
            }
        }
        // Capping by the in point keeps the block from moving before time zero.
        maxStartPointDelta = Math.min(viewData.getInPoint(), maxStartPointDelta);
        return TimelineContext.getInstance().getWidthTranslator().translateTimeToWidth(maxStartPointDelta);
    }

    private int calRightMaxDistance(boolean minimum) {
        // With minimum true the end may extend by the source left after trim out; otherwise only
        // the next clip limits it.
        long maxEndPointDelta = minimum ? viewData.getMaxDuration() - viewData.getTrimOut() : Integer.MAX_VALUE;
        int index = viewData.getIndex();
        MainAudioTrack audioTrack = TimelineContext.getInstance().getTimeline().getAudioTrack();
        // The last clip has no next neighbour, so the start value stands.
        if (index < audioTrack.getClipCount() - 1) {
            AudioClip nextClip = audioTrack.getClipByIndex(index + 1);
            if (nextClip != null) {
                long distance = nextClip.getInPoint() - viewData.getOutPoint();
                maxEndPointDelta = Math.min(maxEndPointDelta, distance);
            }
        }
        return TimelineContext.getInstance().getWidthTranslator().translateTimeToWidth(maxEndPointDelta);
    }

    /**
     * Coordinates are view-local from the touch event, which matches the handles' child bounds;
     * the left handle wins if the regions overlap, and anything outside both counts as centre.
     */
    private void checkDownInSelf(int x, int y) {
        if (getLeftDrawBarRegion().contains(x, y)) {
            leftDown = true;
            rightDown = false;
            centerDown = false;
        } else if (getRightDrawBarRegion().contains(x, y)) {
            leftDown = false;
            rightDown = true;
            centerDown = false;
        } else {
            leftDown = false;
            rightDown = false;
            centerDown = true;
        }
    }

    private Rect getLeftDrawBarRegion() {
        tempRect.set(leftDrawBar.getLeft(), leftDrawBar.getTop(), leftDrawBar.getRight(), leftDrawBar.getBottom());
        return tempRect;
    }

    private Rect getRightDrawBarRegion() {
        tempRect.set(rightDrawBar.getLeft(), rightDrawBar.getTop(), rightDrawBar.getRight(), rightDrawBar.getBottom());
        return tempRect;
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection also recolours the waveform between the two fixed colours.
        waveform.setWaveformColor(Color.parseColor(selected ? COLOR_SELECTED : COLOR_DEFAULT));
        if (selected) {
            leftDrawBar.setVisibility(View.VISIBLE);
            rightDrawBar.setVisibility(View.VISIBLE);
        } else {
            leftDrawBar.setVisibility(View.INVISIBLE);
            rightDrawBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View getView() {
        // The block serves as its own view for AudioClipView callers.
        return this;
    }
}
