/*
 * Draws one timeline segment for a BaseElement bean and lets the user change its time range by
 * touch. The touch listeners set up in initListener read the bean's show-in and show-out points in
 * seconds, convert finger movement to seconds through Time3DConfig, then clamp and snap the result
 * before writing it back to the bean. After each change, refreshViewLocate moves the lines,
 * handles, label and thumbnail card, and the IMainSupportListener host hears about it through
 * onDraging and onStopDrag. Time3dManager owns which element is selected: clicks toggle its
 * current element, and EventBus CodeEvents make each view show or hide its handles.
 * refreshViewLocate and the move handlers read modelBean without a null check, so setElementBean
 * must be called before them.
 */
package com.valtara.time3d.element_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.brareto.magic_common.common.utils.util.TouchMoveListener;
import com.brareto.magic_common.config.event.CodeEvent;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3DConfig;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IBaseLifecycle;
import com.valtara.time3d.base.IElementOpt;
import com.valtara.time3d.base.IMainSupportListener;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.GroupElement;
import com.valtara.time3d.bean.VideoElement;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.util.KeyFrameUtil;
import com.valtara.time3d.util.TimeFormate;

import org.greenrobot.eventbus.Subscribe;

/**
 * 时间轴中每个时间段对应的View控件
 */
public class ElementView<T extends BaseElement> extends FrameLayout implements IBaseLifecycle, IElementOpt {
    /**
     * Left handle: it sits just left of the segment start, and dragging it changes the show-in
     * point.
     */
    ImageView iv_drag_pre;
    /**
     * Right handle: it sits at the segment end, and dragging it changes the show-out point.
     */
    ImageView iv_drag_last;
    View line_top;
    View line_bottom;
    /**
     * Made visible when a long press starts a whole-segment move, and hidden again when that move
     * ends.
     */
    View view_select_bg;
    LinearLayout layout_thumbs;

    CardView cv_thumbs;
    TextView tv_total_time;
    /**
     * Holds keyView_v2 at full size; refreshViewLocate passes it the card's horizontal pixel span
     * through setShowRect.
     */
    RectFrameLayout layout_keyframes;
    KeyView_V2 keyView_v2;
    Vibrator vibrator;

    /**
     * The bean being edited; every drag handler changes its time points in place.
     */
    T modelBean;
    EleLeftSetView leftSetView;
    /**
     * The host context if it implements IMainSupportListener, otherwise null, so each callback is
     * null-checked.
     */
    IMainSupportListener timeViewListener;
    /**
     * While this equals MAIN_PAGE_ADD_GROUP, clickThumbs leaves the selection unchanged.
     */
    int curMainPageStatus = Time3dManager.MAIN_PAGE_NORMAL;
    private TouchMoveListener mBottomOutListener;


    public ElementView(Context context) {
        super(context);
        init();
    }

    public ElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ElementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates into this view, so findViewById works at once; the keyframe view and listeners are
     * added only after every child has been found.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.time3d_item_model, this);
        iv_drag_pre = findViewById(R.id.iv_drag_pre);
        iv_drag_last = findViewById(R.id.iv_drag_last);
        layout_thumbs = findViewById(R.id.layout_thumbs);
        cv_thumbs = (CardView) findViewById(R.id.cv_thumbs);
        line_top = findViewById(R.id.line_top);
        line_bottom = findViewById(R.id.line_bottom);
        view_select_bg = findViewById(R.id.view_select_bg);
        tv_total_time = findViewById(R.id.tv_total_time);
        layout_keyframes = findViewById(R.id.layout_keyframes);
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        keyView_v2 = new KeyView_V2(getContext());
        // Both -1 values mean MATCH_PARENT, so the keyframe view fills layout_keyframes.
        layout_keyframes.addView(keyView_v2, new LayoutParams(-1, -1));
        initListener();
        EventBusUtil.register(this);
    }

    /**
     * Returns the Context only when it implements the interface itself; any other context gives
     * null.
     */
    private IMainSupportListener getMainSupportListener() {
        if (getContext() != null && getContext() instanceof IMainSupportListener) {
            return (IMainSupportListener) getContext();
        }
        return null;
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        // Read once here; the drag and long-press callbacks use this stored value.
        timeViewListener = getMainSupportListener();
        iv_drag_pre.setOnTouchListener(new TouchMoveListener() {
            // Values taken on finger down. Move events add the total drag distance to them instead
            // of to the bean's current values.
            float orgTrimInS;
            float orgShowInTime;
            float orgShowInSubOffsetTimeS = 0;

            // Set while the in point is snapped to the playhead; it keeps the snap until the drag
            // moves well away.
            boolean hasPreAutoFitTime = false;

            @Override
            public boolean onDown(View v, int x, int y, MotionEvent event) {
                hasPreAutoFitTime = false;
                // Returns false when there is no bean or the timeline has no duration, so the
                // touch is not consumed.
                if (modelBean != null && Time3dManager.getInstance().getTotalDurationS() > 0) {
                    orgShowInTime = modelBean.getShowInPoint();
                    orgShowInSubOffsetTimeS = 0;
//                    倍速的轨道
                    if (Time3DConfig.TIME_GROUP_MIXED && modelBean instanceof GroupElement && ((GroupElement) modelBean).showInSubOffsetTimeS > 0) {
                        orgShowInSubOffsetTimeS = ((GroupElement) modelBean).showInSubOffsetTimeS;
                    } else if (modelBean.elementType == 102) {
                        orgTrimInS = ((VideoElement) modelBean).trimIn;
                    }
                    if (timeViewListener != null) {
                        timeViewListener.onDraging(0, modelBean);
                    }
                    // Stops ancestors from intercepting the move events while the handle is
                    // dragged; onStop undoes this.
                    requestDisallowInterceptTouchEvent(true);
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean onMove(View v, int x, int y, int startX, int offsetX, int offsetY, int moveX, int moveY, MotionEvent event) {
                // Example: orgShowInTime 5 s and moveX worth 1.5 s give tmpChange 6.5 s.
                float changeTime = Time3DConfig.translateWidthToTime(moveX);
                float tmpChange = orgShowInTime + changeTime;
                // The checks run in order: below zero clamps to 0; longer than getMaxShowTime puts
                // in at out minus max; closer than ELEMENT_MIN_TIME to out puts in at out minus
                // that minimum; otherwise the snap logic runs. Example: out 10, max 4, tmpChange 5
                // gives length 5, so in becomes 6.
                if (tmpChange < 0) {//时间校正
                    modelBean.setShowInPoint(0);
                } else if (modelBean.getMaxShowTime() > 0 && modelBean.getShowOutPoint() - tmpChange > modelBean.getMaxShowTime()) {
                    modelBean.setShowInPoint(modelBean.getShowOutPoint() - modelBean.getMaxShowTime());
                    // If out minus max is negative, the in point is floored at 0.
                    if (modelBean.getShowInPoint() < 0) {
                        modelBean.setShowInPoint(0);
                    }
                } else {
                    if (tmpChange + Time3DConfig.ELEMENT_MIN_TIME > modelBean.getShowOutPoint()) {
                        modelBean.setShowInPoint(modelBean.getShowOutPoint() - Time3DConfig.ELEMENT_MIN_TIME);
                    } else {
                        // Snaps the in point to the playhead when it comes within
                        // ELEMENT_MOVE_MIN_TIME. It stays there until the drag moves more than
                        // four times that distance away. Example: with a threshold of 0.1 and the
                        // playhead at 8, tmpChange 7.95 snaps to 8 and stays snapped until
                        // tmpChange passes 8.4 or drops below 7.6.
                        float curTimeS = Time3dManager.getInstance().getCurTimeS();
                        float offsetTime = tmpChange - curTimeS;
                        if (hasPreAutoFitTime) {
                            if (Math.abs(offsetTime) > Time3DConfig.ELEMENT_MOVE_MIN_TIME * 4) {//累计到一定程度才松动
                                modelBean.setShowInPoint(tmpChange);
                                hasPreAutoFitTime = false;
                            } else {
                                modelBean.setShowInPoint(curTimeS);
                            }
                        } else if (Math.abs(offsetTime) < Time3DConfig.ELEMENT_MOVE_MIN_TIME) {
                            hasPreAutoFitTime = true;
                            // tmpChange minus offsetTime equals curTimeS, so this places the in
                            // point exactly on the playhead.
                            modelBean.setShowInPoint(tmpChange - offsetTime);
                        } else {
                            modelBean.setShowInPoint(tmpChange);
                        }
                    }
                }
                // trimIn moves by the same amount as the in point, so the clip start keeps
                // matching the segment start. Example: trimIn 2 and in moving from 5 to 6 give
                // trimIn 3; the result is floored at 0.
                if (modelBean.elementType == 102) {
                    ((VideoElement) modelBean).trimIn = orgTrimInS + modelBean.getShowInPoint() - orgShowInTime;//变更裁剪
                    if (((VideoElement) modelBean).trimIn < 0) {
                        ((VideoElement) modelBean).trimIn = 0;
                    }
                }
                // The group sub offset is moved the same way, but only when it was positive on
                // finger down; it is floored at 0.
                if (orgShowInSubOffsetTimeS > 0) {
                    modelBean.showInSubOffsetTimeS = orgShowInSubOffsetTimeS + modelBean.getShowInPoint() - orgShowInTime;//变更倍速
                    if (modelBean.showInSubOffsetTimeS < 0) {
                        modelBean.showInSubOffsetTimeS = 0;
                    }
                }
                refreshViewLocate();
                refreshThumbView();
                if (timeViewListener != null) {
                    timeViewListener.onDraging(0, modelBean);
                }
                return true;
            }

            @Override
            public boolean onStop(View v, int x, int y, int startX, int offsetX, int offsetY, int moveX, int moveY, MotionEvent event) {
                // Hands touch interception back to the ancestors.
                requestDisallowInterceptTouchEvent(false);
                if (timeViewListener != null) {
                    timeViewListener.onStopDrag();
                }
                return true;
            }
        });

        iv_drag_last.setOnTouchListener(new TouchMoveListener() {
            float orgShowOutTime;
            boolean hasPreAutoFitTime = false;

            // Right handle: works like the left handle but moves the show-out point.
            @Override
            public boolean onDown(View v, int x, int y, MotionEvent event) {
                hasPreAutoFitTime = false;
                // Same guard as the left handle, but only the out point is saved.
                if (modelBean != null && Time3dManager.getInstance().getTotalDurationS() > 0) {
                    orgShowOutTime = modelBean.getShowOutPoint();
                    requestDisallowInterceptTouchEvent(true);
                    if (timeViewListener != null) {
                        timeViewListener.onDraging(0, modelBean);
                    }
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean onMove(View v, int x, int y, int startX, int offsetX, int offsetY, int moveX, int moveY, MotionEvent event) {
                // Clamps in order: past getMaxShowDurationS goes to that limit; longer than
                // getMaxShowTime goes to in plus max; closer than ELEMENT_MIN_TIME to in goes to
                // in plus that minimum; otherwise snaps to the playhead. The snap is released at
                // twice the threshold, while the left handle uses four times.
                float moveTime = Time3DConfig.translateWidthToTime(moveX);
                float tmpChange = orgShowOutTime + moveTime;
                if (tmpChange > Time3dManager.getInstance().getMaxShowDurationS()) {
                    modelBean.setShowOutPoint(Time3dManager.getInstance().getMaxShowDurationS());
                } else if (modelBean.getMaxShowTime() > 0 && tmpChange - modelBean.getShowInPoint() > modelBean.getMaxShowTime()) {
                    modelBean.setShowOutPoint(modelBean.getShowInPoint() + modelBean.getMaxShowTime());
                } else {
                    if (tmpChange - Time3DConfig.ELEMENT_MIN_TIME < modelBean.getShowInPoint()) {
                        modelBean.setShowOutPoint(modelBean.getShowInPoint() + Time3DConfig.ELEMENT_MIN_TIME);
                    } else {
                        float curTimeS = Time3dManager.getInstance().getCurTimeS();
                        float tmpoffsetTime = tmpChange - curTimeS;
                        if (hasPreAutoFitTime) {
                            if (Math.abs(tmpoffsetTime) > Time3DConfig.ELEMENT_MOVE_MIN_TIME * 2) {//累计到一定程度才松动
                                modelBean.setShowOutPoint(tmpChange);
                                hasPreAutoFitTime = false;
                            } else {
                                modelBean.setShowOutPoint(curTimeS);
                            }
                        } else if (Math.abs(tmpoffsetTime) < Time3DConfig.ELEMENT_MOVE_MIN_TIME) {
                            hasPreAutoFitTime = true;
                            modelBean.setShowOutPoint(tmpChange - tmpoffsetTime);
                        } else {
                            modelBean.setShowOutPoint(tmpChange);
                        }
                    }
                }
                // Gives the pixel growth of the out point as a negative value; refreshViewLocate
                // adds it to the card's right margin. Example: extending by a time worth 40 px
                // makes changeWidth -40, so the right margin becomes HEAD_TAIL_SPACE/2 - 40.
                float changeWidth = -Time3DConfig.translateTimeToWidth(modelBean.getShowOutPoint() - orgShowOutTime);
                refreshViewLocate(changeWidth);
                refreshThumbView();
                if (timeViewListener != null) {
                    timeViewListener.onDraging(0, modelBean);
                }
                return true;
            }

            @Override
            public boolean onStop(View v, int x, int y, int startX, int offsetX, int offsetY, int moveX, int moveY, MotionEvent event) {
                requestDisallowInterceptTouchEvent(false);
                // Durations are recomputed first; then the layout is redone with zero change,
                // which puts the right margin back to HEAD_TAIL_SPACE/2.
                Time3dManager.getInstance().refreshDurations();
                refreshViewLocate(0);
                if (timeViewListener != null) {
                    timeViewListener.onStopDrag();
                }
                return true;
            }
        });
        layout_thumbs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickThumbs();
            }
        });
        layout_thumbs.setOnTouchListener(new TouchMoveListener() {

            @Override
            public boolean onDown(View v, int x, int y, MotionEvent event) {
                // Runs longRunable after the system long-press timeout. onStop removes it, so a
                // shorter touch never sets isLongClick.
                v.postDelayed(longRunable, ViewConfiguration.getLongPressTimeout());
                return true;
            }

            @Override
            public boolean onMove(View v, int x, int y, int startX, int offsetX, int offsetY, int moveX, int moveY, MotionEvent event) {
                // Movement does nothing until the long press has fired.
                if (isLongClick) {

                    // offsetX is added to the bean's current points on every event, so it works as
                    // the step since the previous move, not the total since down.
                    float moveTime = Time3DConfig.translateWidthToTime(offsetX);
                    float showInTime = modelBean.getShowInPoint() + moveTime;
                    float showOutTime = modelBean.getShowOutPoint() + moveTime;

                    // Snaps the whole segment so that one end lands on the playhead; the in point
                    // is checked first. Example: playhead 10, in 9.95, threshold 0.1 gives
                    // diffInTime -0.05, so both points shift by +0.05.
                    float diffInTime = showInTime - Time3dManager.getInstance().getCurTimeS();
                    float diffOutTime = showOutTime - Time3dManager.getInstance().getCurTimeS();
                    if (Math.abs(diffInTime) < Time3DConfig.ELEMENT_MOVE_MIN_TIME) {//调正入点
                        showInTime -= diffInTime;
                        showOutTime -= diffInTime;
                    } else if (Math.abs(diffOutTime) < Time3DConfig.ELEMENT_MOVE_MIN_TIME) {//调正出点
                        showInTime -= diffOutTime;
                        showOutTime -= diffOutTime;
                    }

                    // The offset is worked out before the in point is written, so keyframes move
                    // by the shift that was actually applied and keep their place relative to the
                    // segment.
                    float offset = showInTime - modelBean.getShowInPoint();
                    KeyFrameUtil.changeKeyFrameTime(modelBean, offset);
                    modelBean.setShowInPoint(showInTime);
                    modelBean.setShowOutPoint(showOutTime);
                    refreshViewLocate();
                    keyView_v2.invalidate();
                    refreshThumbView();
                    if (timeViewListener != null) {
                        timeViewListener.onDraging(0, modelBean);
                    }
                }
                return true;
            }

            @Override
            public boolean onStop(View v, int x, int y, int startX, int offsetX, int offsetY, int moveX, int moveY, MotionEvent event) {
                // Releases the interception that longRunable turned on, even when no long press
                // happened.
                v.getParent().requestDisallowInterceptTouchEvent(false);
                v.removeCallbacks(longRunable);
                if (isLongClick) {

                    // longRunable hid the handles, so they are shown again only if this bean is
                    // still the current element.
                    if (modelBean != null && modelBean == Time3dManager.getInstance().getCurElement()) {
                        showSelectStatus(true);
                    }

                    if (timeViewListener != null) {
                        timeViewListener.onStopDrag();
                    }
                    Time3dManager.getInstance().refreshDurations();
                    isLongClick = false;
                    view_select_bg.setVisibility(GONE);
                }
                return true;
            }
        });
    }


    private void refreshViewLocate() {
        refreshViewLocate(0);
    }

    /**
     * Converts times to pixels from a left origin of HEAD_TAIL_SPACE/2. The lines and card get
     * leftMargin equal to origin plus px(in) and width px(out - in); the left handle sits its own
     * width before that point, and the right handle sits at the segment end.
     */
    private void refreshViewLocate(float changeWidth) {

        float totalWidth = Time3DConfig.translateTimeToWidth(modelBean.getShowOutPoint() - modelBean.getShowInPoint());
        float showIn = Time3DConfig.translateTimeToWidth(modelBean.getShowInPoint());

        FrameLayout.LayoutParams params = (LayoutParams) line_top.getLayoutParams();
        params.leftMargin = (int) (Time3DConfig.HEAD_TAIL_SPACE / 2 + showIn);
        params.width = (int) totalWidth;
        line_top.setLayoutParams(params);

        params = (LayoutParams) line_bottom.getLayoutParams();
        params.leftMargin = (int) (Time3DConfig.HEAD_TAIL_SPACE / 2 + showIn);
        params.width = (int) totalWidth;
        line_bottom.setLayoutParams(params);

        iv_drag_pre.setTranslationX((int) (Time3DConfig.HEAD_TAIL_SPACE / 2 + showIn - iv_drag_pre.getWidth()));
        iv_drag_last.setTranslationX((int) (Time3DConfig.HEAD_TAIL_SPACE / 2 + showIn + totalWidth));
        tv_total_time.setTranslationX((int) (Time3DConfig.HEAD_TAIL_SPACE / 2 + showIn));
        // The cast to long drops fractions, so 4.9 s of length is shown as 4 seconds.
        tv_total_time.setText(TimeFormate.secondToTime((long) (modelBean.getShowOutPoint() - modelBean.getShowInPoint())));

        params = (LayoutParams) cv_thumbs.getLayoutParams();
        params.width = (int) totalWidth;
        params.leftMargin = (int) Time3DConfig.translateTimeToWidth(modelBean.getShowInPoint()) + Time3DConfig.HEAD_TAIL_SPACE / 2;
        params.rightMargin = (int) (Time3DConfig.HEAD_TAIL_SPACE / 2 + changeWidth);
        cv_thumbs.setLayoutParams(params);

        // Gives the keyframe layer the card's pixel span, from its left margin to left margin plus
        // width.
        layout_keyframes.setShowRect(params.leftMargin , params.leftMargin + params.width);
    }


    public void refreshThumbView() {

    }

    /**
     * Set only by longRunable and cleared when the segment drag stops; it decides whether
     * thumbnail moves shift the segment.
     */
    boolean isLongClick = false;
    /**
     * Starts a whole-segment move: it blocks parent interception, hides the handles, vibrates for
     * 30 ms, tells the host, and shows the highlight background.
     */
    Runnable longRunable = new Runnable() {
        @Override
        public void run() {
            layout_thumbs.getParent().requestDisallowInterceptTouchEvent(true);
            isLongClick = true;
            showSelectStatus(false);
            vibrator.vibrate(30);
            if (timeViewListener != null) {
                timeViewListener.onDraging(0, modelBean);
            }
            view_select_bg.setVisibility(VISIBLE);
        }
    };

    /**
     * A click on a key acts like a click on the thumbnails; key moves are ignored.
     */
    KeyView.OnKeyClickListener onKeyClickListener = new KeyView.OnKeyClickListener() {
        @Override
        public void onMove(KeyView view, boolean isMoveView) {
        }

        @Override
        public void onClick(float time) {
            clickThumbs();
        }
    };

    /**
     * Toggles selection in Time3dManager: makes this bean current, or clears the selection if it
     * is already current. Views then update through the CodeEvent they receive.
     */
    private void clickThumbs() {
        if (curMainPageStatus == Time3dManager.MAIN_PAGE_ADD_GROUP) {
            return;
        }
        if (modelBean != null) {
            if (Time3dManager.getInstance().getCurElement() == null || modelBean != Time3dManager.getInstance().getCurElement()) {
                Time3dManager.getInstance().setCurElement(modelBean);
            } else {
                Time3dManager.getInstance().setCurElement(null);
            }
        }
    }


    /**
     * Code 21041 matches handle visibility and the left panel's right-side touch view to whether
     * this bean is current. Code 21046 redraws keyframes when this bean is current or its uuid
     * equals the event's uuid extra.
     */
    @Subscribe
    public void handleEvent(CodeEvent event) {
        switch (event.getCode()) {
            case 21041:
                if (modelBean != null) {
                    if (modelBean == Time3dManager.getInstance().getCurElement()) {
                        showSelectStatus(true);
                        if (leftSetView != null) {
                            leftSetView.getRightSideTouchView().setVisibility(GONE);
                        }
                    } else {
                        showSelectStatus(false);
                        if (leftSetView != null) {
                            leftSetView.getRightSideTouchView().setVisibility(VISIBLE);
                        }
                    }
                }
                break;
            case 21046:
                // The uuid is compared with equals, so a missing extra never matches and does not
                // throw.
                if (modelBean != null && keyView_v2 != null && (modelBean == Time3dManager.getInstance().getCurElement() || modelBean.uuid.equals(event.getExtras().getString("uuid")))) {
                    keyView_v2.refreshBean(modelBean);
                }
                break;
        }
    }

    public EleLeftSetView getLeftSetView() {
        return leftSetView;
    }

    public T getModelBean() {
        return modelBean;
    }


    /**
     * Stores the bean, updates the length label, reloads keyframes, then lays out the segment;
     * later touch handling depends on this having run.
     */
    public void setElementBean(T modelBean) {
        this.modelBean = modelBean;
        if (tv_total_time != null) {
            tv_total_time.setText(TimeFormate.secondToTime((long) (modelBean.getShowOutPoint() - this.modelBean.getShowInPoint())));
        }
        keyView_v2.refreshBean(this.modelBean);
        refreshViewLocate();
    }

    public void setLeftSetView(EleLeftSetView eleLeftSetView) {
        this.leftSetView = eleLeftSetView;
    }

    /**
     * Showing needs a bean. Hiding uses GONE for both lines and both handles.
     */
    public void showSelectStatus(boolean show) {
        if (show && modelBean != null) {
            line_bottom.setVisibility(VISIBLE);
            line_top.setVisibility(VISIBLE);
            iv_drag_pre.setVisibility(VISIBLE);
            iv_drag_last.setVisibility(VISIBLE);

            // Lays out again after 50 ms, so the left handle's offset uses its width once the
            // now-visible handle has been measured; a GONE view reports width 0.
            iv_drag_pre.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshViewLocate();
                }
            }, 50);
        } else {
            line_bottom.setVisibility(GONE);
            line_top.setVisibility(GONE);
            iv_drag_pre.setVisibility(GONE);
            iv_drag_last.setVisibility(GONE);
        }
    }

    public void setMainPageStatus(int status) {
        curMainPageStatus = status;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (leftSetView != null) {
            leftSetView.setVisibility(visibility);
        }
    }

    public void clearCache() {
    }

    /**
     * Only onDestroy does any work among the lifecycle callbacks; the others are empty.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        EventBusUtil.unRegister(this);
        clearCache();
    }

    @Override
    public void onAny(LifecycleOwner source, Lifecycle.Event event) {

    }
}
