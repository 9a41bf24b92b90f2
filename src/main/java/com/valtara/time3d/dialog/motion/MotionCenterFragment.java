/*
 * Lets the user edit the center point (x, y, z) of the current element by dragging on a touch
 * area. Tapping the axis labels or values switches the drag mode between XY, X, Y and Z. Each drag
 * turns scroll distance into a change scaled by screenValue over the view size, writes it into the
 * center keyframe at the current time, and refreshes the labels. While the element has no center
 * keyframes, edits go into extraCenter instead; that value is copied into the first keyframe added
 * and then cleared. Each drag that changed something records one history entry when it stops.
 */
package com.valtara.time3d.dialog.motion;

import android.view.MotionEvent;
import android.view.View;

import com.brareto.magic_common.common.utils.util.TouchMoveListener;
import com.noober.background.view.BLConstraintLayout;
import com.noober.background.view.BLTextView;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.key.KeyFrameCenter;
import com.valtara.time3d.util.ElementUtil;
import com.valtara.time3d.util.KeyFrameUtil;

import java.util.List;

public class MotionCenterFragment extends BaseMotionFragment {
    BLTextView tv_y_value;
    BLTextView tv_y_label;
    BLTextView tv_x_value;
    BLTextView tv_x_label;
    BLTextView tv_z_value;
    BLTextView tv_z_label;
    BLTextView tv_center_tip;
    BLConstraintLayout layout_center;

    /**
     * Drag modes. mCurSetType starts at -1 so that the first setCurType(TYPE_SET_XY) call in
     * initView is not skipped by its early return.
     */
    int TYPE_SET_XY = 0;
    int TYPE_SET_Z = 1;
    int TYPE_SET_X = 2;
    int TYPE_SET_Y = 3;

    /**
     * A drag across the full view width or height changes x or y by 100, shown as a percent. For
     * example, scrollX 54 on a 540-wide view adds 10 to x.
     */
    float screenValue = 100;
    int mCurSetType = -1;

    public MotionCenterFragment() {
    }

    public static MotionCenterFragment getInstance() {
        MotionCenterFragment fragment = new MotionCenterFragment();
        return fragment;
    }

    @Override
    protected int initRootView() {
        return R.layout.time3d_frag_motion_locate;
    }


    @Override
    public void onClick(View view) {
        // Z always selects Z. Tapping X while X is active (alone or in XY) switches to Y only,
        // from Z it goes to X, and from Y it goes back to XY. Tapping Y mirrors this.
        if(view.getId() == R.id.tv_z_label || view.getId() == R.id.tv_z_value) {
            setCurType(TYPE_SET_Z);
        } else if(view.getId() == R.id.tv_x_label || view.getId() == R.id.tv_x_value) {
            if(mCurSetType == TYPE_SET_XY || mCurSetType == TYPE_SET_X) {
                setCurType(TYPE_SET_Y);
            } else if(mCurSetType == TYPE_SET_Z) {
                setCurType(TYPE_SET_X);
            } else if(mCurSetType == TYPE_SET_Y) {
                setCurType(TYPE_SET_XY);
            }
        } else if(view.getId() == R.id.tv_y_label || view.getId() == R.id.tv_y_value) {
            if(mCurSetType == TYPE_SET_XY || mCurSetType == TYPE_SET_Y) {
                setCurType(TYPE_SET_X);
            } else if(mCurSetType == TYPE_SET_Z) {
                setCurType(TYPE_SET_Y);
            } else if(mCurSetType == TYPE_SET_X) {
                setCurType(TYPE_SET_XY);
            }
        }
    }

    @Override
    protected void initView() {
        // Returns before any view is bound or any listener is set, so nothing on this screen
        // responds when there is no current element.
        if(Time3dManager.getInstance().getCurElement() == null) return;
        // motionType is what getSelKeyFrameObj and addKeyFrame pass to ElementUtil.getSelKeyFrame
        // to find the selected keyframe.
        setMotionType(1);

        curElement = Time3dManager.getInstance().getCurElement().getOptElement();

        tv_y_value = (BLTextView) findViewById(R.id.tv_y_value);
        tv_y_label = (BLTextView) findViewById(R.id.tv_y_label);
        tv_x_value = (BLTextView) findViewById(R.id.tv_x_value);
        tv_x_label = (BLTextView) findViewById(R.id.tv_x_label);
        tv_z_value = (BLTextView) findViewById(R.id.tv_z_value);
        tv_z_label = (BLTextView) findViewById(R.id.tv_z_label);

        tv_center_tip = (BLTextView) findViewById(R.id.tv_center_tip);
        layout_center = (BLConstraintLayout) findViewById(R.id.layout_center);

        tv_y_value.setOnClickListener(this);
        tv_x_value.setOnClickListener(this);
        tv_z_value.setOnClickListener(this);
        tv_y_label.setOnClickListener(this);
        tv_x_label.setOnClickListener(this);
        tv_z_label.setOnClickListener(this);

        layout_center.setOnTouchListener(new TouchMoveListener() {
            // Set by any move that edited a value and cleared in onStop, so a whole gesture
            // produces at most one history entry.
            boolean isChanged = false;
            @Override
            public boolean onDown(View v, int x, int y, MotionEvent event) {
                return curElement != null;
            }

            @Override
            public boolean onMove(View v, int action, int x, int y, int scrollX, int scrollY, int sx1, int sy1, MotionEvent event) {
                if(curElement == null) return false;
                // Passing true means that when keyframes exist but none is selected at the current
                // time, one is added there before it is edited.
                KeyFrameCenter centerItem = getSelKeyFrameObj(true);
                if(centerItem != null) {
                    if(mCurSetType == TYPE_SET_XY) {
                        centerItem.x += (scrollX*screenValue) / v.getWidth();
                        // Subtracted because screen y grows downward, so dragging up raises y.
                        centerItem.y -= (scrollY*screenValue) / v.getHeight();
                    }
                    if(mCurSetType == TYPE_SET_X) {
                        centerItem.x += (scrollX*screenValue) / v.getWidth();
                    }
                    if(mCurSetType == TYPE_SET_Y) {
                        centerItem.y -= (scrollY*screenValue) / v.getHeight();
                    } else if(mCurSetType == TYPE_SET_Z) {
                        // Depth follows horizontal drags at twice the x rate. For example, scrollX
                        // 54 on a 540-wide view adds 20 to z.
                        centerItem.z += (scrollX*screenValue*2 / v.getWidth());
                    }
                    refreshShowValue(centerItem);
                    isChanged = true;
                }
                return false;
            }

            @Override
            public boolean onStop(View v, int action, int x, int y, int scrollX, int scrollY, int sx1, int sy1, MotionEvent event) {
                if(isChanged) {
                    Time3dManager.getInstance().recordHistoryOpt();
                }
                isChanged = false;
                return false;
            }
        });

        setCurType(TYPE_SET_XY);
        // The depth controls are shown only for elements with isOpen3d set.
        tv_z_label.setVisibility(curElement.isOpen3d ? View.VISIBLE : View.GONE);
        tv_z_value.setVisibility(curElement.isOpen3d ? View.VISIBLE : View.GONE);


        KeyFrameCenter centerItem = KeyFrameUtil.getKeyFrameCenter(curElement, Time3dManager.getInstance().getCurTimeS());
        refreshShowValue(centerItem);
    }

    /**
     * Keeps the labels in step with the timeline. This happens only when center keyframes exist,
     * because an extraCenter value does not depend on time.
     */
    @Override
    public void onThumbScoll(boolean isOnTouching, int onChange, int oldPlayState, int nowPlayState, int evtTag, float effectiveSeconds) {
        if(curElement == null) return;
        List<KeyFrameCenter> keyFrameCenterList = curElement.keyFrameCenterList;
        if(keyFrameCenterList != null && keyFrameCenterList.size() > 0) {
            KeyFrameCenter centerItem = KeyFrameUtil.getKeyFrameCenter(curElement, effectiveSeconds);
            if(centerItem != null) {
                refreshShowValue(centerItem);
            }
        }
    }

    /**
     * With no keyframes, returns extraCenter, creating a zeroed one on first use. Otherwise
     * returns the keyframe selected at the current time, or null if there is none and createIfNull
     * is false.
     */
    private KeyFrameCenter getSelKeyFrameObj(boolean createIfNull) {
        KeyFrameCenter curItem;
        List<KeyFrameCenter> keyFrameCenterList = curElement.keyFrameCenterList;
        if(keyFrameCenterList == null || keyFrameCenterList.size() <= 0) {
            if(curElement.extraCenter == null) {
                curElement.extraCenter = new KeyFrameCenter(0);
            }
            curItem = curElement.extraCenter;
        } else {
            curItem = (KeyFrameCenter) ElementUtil.getSelKeyFrame(curElement, motionType,
                    Time3dManager.getInstance().getCurTimeS(), null);
            if(curItem == null && createIfNull) {
                addKeyFrame();
                curItem = (KeyFrameCenter) ElementUtil.getSelKeyFrame(curElement, motionType,
                        Time3dManager.getInstance().getCurTimeS(), null);
            }
        }
        return curItem;
    }

    private void refreshShowValue(KeyFrameCenter centerItem) {
        // The int cast truncates toward zero: 12.7 shows as "12%" and -3.9 as "-3%".
        tv_x_value.setText(((int)centerItem.x)+"%");
        tv_y_value.setText(((int)centerItem.y)+"%");
        tv_z_value.setText(((int)centerItem.z)+"px");
    }

    private void setCurType(int type) {
        // Re-selecting the current mode does nothing, so the tip text and highlights are not
        // rewritten.
        if(mCurSetType == type) return;
        mCurSetType = type;
        String btnTips;
        if(type == TYPE_SET_X) {
            btnTips = "左右滑动水平移动中心点";
        } else if(type == TYPE_SET_Y) {
            btnTips = "上下滑动垂直移动中心点";
        } else if(type == TYPE_SET_Z) {
            btnTips = "左右滑动调整中心点远近";
        } else {
            btnTips = "自由滑动调整中心点位置";
        }
        tv_center_tip.setText(btnTips);

        // In XY mode both the x and y controls are highlighted.
        tv_x_value.setSelected(mCurSetType == TYPE_SET_XY || mCurSetType == TYPE_SET_X);
        tv_x_label.setSelected(mCurSetType == TYPE_SET_XY || mCurSetType == TYPE_SET_X);
        tv_y_value.setSelected(mCurSetType == TYPE_SET_XY || mCurSetType == TYPE_SET_Y);
        tv_y_label.setSelected(mCurSetType == TYPE_SET_XY || mCurSetType == TYPE_SET_Y);
        tv_z_value.setSelected(mCurSetType == TYPE_SET_Z);
        tv_z_label.setSelected(mCurSetType == TYPE_SET_Z);
    }

    @Override
    public boolean addKeyFrame() {
        if(curElement == null) return false;
        List<KeyFrameCenter> keyFrameCenterList = curElement.keyFrameCenterList;
        // Measured before super.addKeyFrame, which changes the list, so it tells whether this is
        // the element's first center keyframe.
        boolean isOldEmpty = keyFrameCenterList == null || keyFrameCenterList.size() <= 0;
        boolean isAdded = super.addKeyFrame();
        // Moves the offsets made while there were no keyframes into the new first keyframe, so
        // they are kept. Clearing extraCenter means that once every keyframe is removed,
        // getSelKeyFrameObj starts again from a zeroed center.
        if (isOldEmpty && isAdded) {
            KeyFrameCenter curItem = (KeyFrameCenter) ElementUtil.getSelKeyFrame(curElement, motionType,
                    Time3dManager.getInstance().getCurTimeS(), null);
            if(curElement.extraCenter != null) {
                curItem.x = curElement.extraCenter.x;
                curItem.y = curElement.extraCenter.y;
                curItem.z = curElement.extraCenter.z;
                curElement.extraCenter = null;
            }
        }
        return isAdded;
    }

    @Override
    public void removeKeyFrame() {
        // After removal the labels show, in order of preference, the value at the current time
        // from the remaining keyframes, then extraCenter, then a zeroed center.
        super.removeKeyFrame();
        List<KeyFrameCenter> keyFrameCenterList = curElement.keyFrameCenterList;
        if(keyFrameCenterList != null && keyFrameCenterList.size() > 0) {
            KeyFrameCenter centerItem = KeyFrameUtil.getKeyFrameCenter(curElement, Time3dManager.getInstance().getCurTimeS());
            refreshShowValue(centerItem);
        } else if(curElement.extraCenter != null) {
            refreshShowValue(curElement.extraCenter);
        } else {
            refreshShowValue(new KeyFrameCenter(0));
        }
    }

    @Override
    public void resetValue() {
        if(curElement == null) return;
        // Passing false means a reset never creates a keyframe. If keyframes exist but none is
        // selected at the current time, nothing is changed.
        KeyFrameCenter centerObj = getSelKeyFrameObj(false);
        if(centerObj != null) {
            centerObj.x = 0;
            centerObj.y = 0;
            centerObj.z = 0;
            refreshShowValue(centerObj);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The playhead may have moved while this page was hidden, so the labels are refreshed for
        // the current time once data is set up and the page becomes visible.
        if(isDataInitiated && isVisibleToUser) {
            KeyFrameCenter centerItem = KeyFrameUtil.getKeyFrameCenter(curElement, Time3dManager.getInstance().getCurTimeS());
            if(centerItem != null) {
                refreshShowValue(centerItem);
            }
        }
    }
}
