/*
 * Shows one element's key frames of a single motion type as markers along a timeline row and lets
 * the user select or drag them. setElement picks the key-frame list for motionType, and refresh
 * builds one ImageView per key frame, placed by its in time and recorded in ivParamHm.
 * changeGlobalMotionType enables the markers only when the chosen type matches this row. An
 * enabled marker reports its time on a tap, and after a long press it drags its key frame within
 * the element's range, re-sorting the list on release. changeSelectStatus highlights the marker
 * lying within 0.2 s of the playhead.
 */
package com.valtara.time3d.element_view;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.brareto.magic_common.common.utils.util.TouchScrollListener;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3DConfig;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IKeyFrameParam;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.PenElement;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class KeyView<T extends IKeyFrameParam> extends FrameLayout {
    FrameLayout layout_center;

    /**
     * This is the marker width in pixels, derived from 17.5dp, and it serves both as the layout
     * width and as the centring offset.
     */
    int bmpW;
    BaseElement element;
    int motionType;
    /**
     * This is the same list object as the element's own key-frame list, so drags and the sort on
     * release change the element's data directly.
     */
    List<IKeyFrameParam> baseList;
    /**
     * Maps each key frame to its marker view, so the selection logic can go from a key frame to
     * its view.
     */
    HashMap<IKeyFrameParam, ImageView> ivParamHm = new HashMap<>();
    private Vibrator vibrator;

    /**
     * Holds the marker currently highlighted as selected, or null; each rebuild resets it.
     */
    private ImageView mLastSelectedIv;

    public KeyView(Context context) {
        super(context);
        init();
    }

    public KeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.time3d_item_motion_right, this);
        layout_center = findViewById(R.id.layout_center);
        bmpW = DensityUtil.dpToPx(17.5f);

        // An unselected marker is inset on each side by 20% of its width when disabled and 18%
        // when enabled, while a selected one has no padding and so draws larger. For example, a
        // bmpW of 35 gives 7 and 6, since 6.3 truncates to 6.
        padingDisable = (int) (bmpW * 0.2f);
        padingEnable = (int) (bmpW * 0.18f);

        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }


    /**
     * This is true only while this row's motionType equals the globally chosen type, and it
     * decides whether markers react to touch.
     */
    private boolean isEnableSet = false;
    int padingDisable = 0;
    int padingEnable = 0;

    private <T extends IKeyFrameParam> void refresh(List<T> baseList) {
        // The unchecked cast through the raw List type lets a list of any key-frame subtype be
        // stored, since it is accessed only through IKeyFrameParam.
        this.baseList = (List<IKeyFrameParam>) (List) baseList;
        layout_center.removeAllViews();
        ivParamHm.clear();

        // The old views are gone, so the stale selection reference must be dropped too.
        mLastSelectedIv = null;

        if (this.baseList != null) {
            for (IKeyFrameParam base : this.baseList) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.time3d_sel_dlg_motion_flag);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onKeyClickListener != null) {
                            // getInTimeS is read at tap time, so after a drag the tap reports the
                            // key frame's updated time.
                            onKeyClickListener.onClick(base.getInTimeS());
                        }
                    }
                });
                imageView.setOnTouchListener(new TouchScrollListener() {

                    @Override
                    public boolean onDown(View v, int backX, int backY, MotionEvent event) {
                        // A disabled marker never starts the long-press timer, so isLongClick
                        // stays false for it and moves cannot shift its key frame.
                        if (!isEnableSet) {
                            return false;
                        }
                        // Parents are kept from intercepting the gesture while the press may turn
                        // into a drag; onStop releases this.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        // longRunnable sets isLongClick once the system long-press timeout passes,
                        // so moves before then leave the key frame in place.
                        v.postDelayed(longRunnable, ViewConfiguration.getLongPressTimeout());
                        return true;
                    }


                    @Override
                    public boolean onMove(View v, int beginScrollX, int beginScrollY, int totalScrollX, int scrollXOneTime, int totalScrollY, int scrollYOneTime, int direction, MotionEvent event) {
                        if (isLongClick) {
                            // The key frame's time is converted to pixels, this step's horizontal
                            // movement is added, and the result is converted back. For example, a
                            // time at 200 px plus a 15 px step yields the time at 215 px.
                            float timeS = Time3DConfig.translateWidthToTime((int) (Time3DConfig.translateTimeToWidth(base.getInTimeS()) + scrollXOneTime));
                            // The time is clamped so the key frame can't leave the element's shown
                            // range.
                            timeS = Math.min(Math.max(timeS, element.getShowInPoint()), element.getShowOutPoint());
                            base.setInTimeS(timeS);
                            ivParamHm.put(base, (ImageView) v);

                            LayoutParams lp = (LayoutParams) v.getLayoutParams();
                            // The same placement as in refresh keeps the marker centred on its new
                            // time.
                            lp.leftMargin = (Time3DConfig.HEAD_TAIL_SPACE / 2) - (bmpW / 2) + (int) (Time3DConfig.translateTimeToWidth(base.getInTimeS()));
                            lp.width = bmpW;

                            // a key frame within 0.2s of the current time counts as selected
                            if (Math.abs(base.getInTimeS() - Time3dManager.getInstance().getCurTimeS()) <= 0.2f) {
                                v.setSelected(true);
                                // A selected marker drops its padding to draw at full size.
                                v.setPadding(0, 0, 0, 0);
                            } else {
                                v.setSelected(false);
                                v.setPadding(isEnableSet ? padingEnable : padingDisable, 0, isEnableSet ? padingEnable : padingDisable, 0);
                            }

                            if (onKeyClickListener != null) {
                                // Lets the listener react each step to whether the dragged key
                                // frame now sits at the playhead.
                                onKeyClickListener.onMove(KeyView.this, v.isSelected());
                            }

                            v.setLayoutParams(lp);
                        }
                        return true;
                    }


                    @Override
                    public boolean onStop(View v, int beginScrollX, int beginScrollY, int totalScrollX, int scrollXOneTime, int totalScrollY, int scrollYOneTime, int direction, MotionEvent event) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        // Cancels a pending long press when the finger lifts before the timeout.
                        v.removeCallbacks(longRunnable);
                        if (isLongClick) {
                            isLongClick = false;
                            // A drag can carry a key frame past its neighbours, so the list is
                            // re-sorted by ascending in time. The comparator returns the sign of
                            // the time difference, and equal times keep their order because
                            // Collections.sort is stable.
                            Collections.sort(KeyView.this.baseList, new Comparator<IKeyFrameParam>() {
                                @Override
                                public int compare(IKeyFrameParam o1, IKeyFrameParam o2) {
                                    float gap = o1.getInTimeS() - o2.getInTimeS();
                                    if (gap == 0) {
                                        return 0;
                                    }
                                    if (gap < 0) {
                                        return -1;
                                    }
                                    return 1;
                                }
                            });
                        }

                        return false;
                    }
                });
                // New markers take the current enabled state, so a rebuild keeps what
                // changeGlobalMotionType last set.
                imageView.setEnabled(isEnableSet);
                imageView.setClickable(isEnableSet);

                layout_center.addView(imageView);
                LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
                lp.width = bmpW;
                // The left margin is half the head/tail space, minus half the marker width, plus
                // the time's pixel offset, which centres the marker on its time. For example, with
                // bmpW 35 and a time at 200 px, the margin is HEAD_TAIL_SPACE/2 - 17 + 200.
                lp.leftMargin = (Time3DConfig.HEAD_TAIL_SPACE / 2) - (lp.width / 2) + (int) (Time3DConfig.translateTimeToWidth(base.getInTimeS()));
                imageView.setLayoutParams(lp);

                imageView.setPadding(isEnableSet ? padingEnable : padingDisable, 0, isEnableSet ? padingEnable : padingDisable, 0);
                ivParamHm.put(base, imageView);
            }
        }
    }

    public void changeGlobalMotionType(int motionType) {
        // A row is editable only when its own motionType equals the value passed in; any other
        // value disables all its markers.
        isEnableSet = this.motionType == motionType;
        if (ivParamHm.size() > 0) {
            for (ImageView iv : ivParamHm.values()) {
                iv.setEnabled(isEnableSet);
                iv.setClickable(isEnableSet);
                iv.setPadding(isEnableSet ? padingEnable : padingDisable, 0, isEnableSet ? padingEnable : padingDisable, 0);
            }
            // On disabling, the loop above has already disabled the selected marker, and here its
            // highlight is also cleared and the disabled padding applied.
            if (mLastSelectedIv != null && !isEnableSet) {
                mLastSelectedIv.setSelected(false);
                mLastSelectedIv.setEnabled(false);
                mLastSelectedIv.setClickable(false);
                mLastSelectedIv.setPadding(padingDisable, 0, padingDisable, 0);
                mLastSelectedIv = null;
            }
        }
    }

    /**
     * Returns the first key frame, in list order, within 0.2 s of the current time, highlighting
     * its marker and unhighlighting the previous one. It returns null when no list is set, the row
     * is disabled, or none is near. For example, at 3.0 s with key frames at 2.7 s and 3.15 s, the
     * first misses by 0.3 s and the second is picked.
     */
    public IKeyFrameParam changeSelectStatus() {

        if (baseList != null && isEnableSet) {
            float curTimeS = Time3dManager.getInstance().getCurTimeS();
            IKeyFrameParam ikfParam = null;
            // The old selection is kept so it is cleared only when a different marker, or none,
            // ends up selected.
            ImageView lastSelectedIv = mLastSelectedIv;
            mLastSelectedIv = null;

            for (IKeyFrameParam base : baseList) {
                if (Math.abs(base.getInTimeS() - curTimeS) <= 0.2f) {
                    ikfParam = base;
                    mLastSelectedIv = ivParamHm.get(ikfParam);
                    if (mLastSelectedIv != null) {
                        mLastSelectedIv.setSelected(true);
                        mLastSelectedIv.setPadding(0, 0, 0, 0);
                    }
                    break;
                }
            }

            if (lastSelectedIv != null && lastSelectedIv != mLastSelectedIv) {
                lastSelectedIv.setSelected(false);
                // Inside this branch isEnableSet is true, so the enabled padding is the one
                // applied.
                lastSelectedIv.setPadding(isEnableSet ? padingEnable : padingDisable, 0, isEnableSet ? padingEnable : padingDisable, 0);
            }
            return ikfParam;
        }

        return null;
    }


    private OnKeyClickListener onKeyClickListener;
    public void setOnKeyClickListener(OnKeyClickListener onKeyClickListener) {
        this.onKeyClickListener = onKeyClickListener;
    }

    /**
     * Receives marker taps, with the key frame's time in seconds, and each drag step, with whether
     * the marker is at the playhead.
     */
    public interface OnKeyClickListener {
        void onClick(float atTimeS);

        void onMove(KeyView keyView, boolean selected);
    }

    /**
     * Rebuilds the markers from the stored element and motionType, then, unlike setElement,
     * re-applies the playhead selection.
     */
    public void refreshKeyFrame() {
        if (element != null) {
            // Types 0 to 5 pick the locate, center, scale, rotate, alpha and pen-point lists. Type
            // 5 applies only when elementType is 109, with the element cast to PenElement. In any
            // other case the existing markers stay as they were.
            switch (motionType) {
                case 0:
                    refresh(element.keyFrameLocateList);
                    break;
                case 1:
                    refresh(element.keyFrameCenterList);
                    break;
                case 2:
                    refresh(element.keyFrameScaleList);
                    break;
                case 3:
                    refresh(element.keyFrameRotateList);
                    break;
                case 4:
                    refresh(element.keyFrameAlphaList);
                    break;
                case 5:
                    if (element.elementType == 109) {
                        refresh(((PenElement) element).keyFramePoints);
                    }
                    break;
            }

            changeSelectStatus();
        }
    }

    /**
     * Binds an element and a motion type and builds the markers, but leaves isEnableSet unchanged,
     * so changeGlobalMotionType decides whether they respond. A null element leaves the old
     * markers in place.
     */
    public void setElement(BaseElement element, int motionType) {
        this.element = element;
        this.motionType = motionType;
        if (element != null) {
            switch (motionType) {
                case 0:
                    refresh(element.keyFrameLocateList);
                    break;
                case 1:
                    refresh(element.keyFrameCenterList);
                    break;
                case 2:
                    refresh(element.keyFrameScaleList);
                    break;
                case 3:
                    refresh(element.keyFrameRotateList);
                    break;
                case 4:
                    refresh(element.keyFrameAlphaList);
                    break;
                case 5:
                    if (element.elementType == 109) {
                        refresh(((PenElement) element).keyFramePoints);
                    }
                    break;
            }
        }

    }

    /**
     * Runs once the press outlasts the long-press timeout, enabling dragging and giving a 30 ms
     * vibration.
     */
    Runnable longRunnable = new Runnable() {
        @Override
        public void run() {
            isLongClick = true;
            vibrator.vibrate(30);
        }
    };

    /**
     * longRunnable sets this flag and onStop clears it; while it is true, move events shift the
     * key frame.
     */
    boolean isLongClick = false;

}
