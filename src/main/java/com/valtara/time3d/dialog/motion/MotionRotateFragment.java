/*
 * Edits an element's rotation in degrees on the x, y and z axes through a circular dial, showing
 * whole turns and the remaining degrees. While the element has rotate keyframes, edits go to the
 * keyframe at the current time, and one is added if none sits there. With no keyframes, edits go
 * to the element's temporary extraRotate, which the first added keyframe takes over and clears.
 * The fragment registers for global touch-rotate and thumb-scroll callbacks in initView and
 * unregisters in onDestroy, so both paths update the same values and display.
 */
package com.valtara.time3d.dialog.motion;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.noober.background.view.BLConstraintLayout;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.key.KeyFrameRotate;
import com.valtara.time3d.util.ElementUtil;
import com.valtara.time3d.util.GlobalListenerManager;
import com.valtara.time3d.util.KeyFrameUtil;
import com.valtara.time3d.widget.CircleDegreeView;

public class MotionRotateFragment extends BaseMotionFragment implements GlobalListenerManager.ITouchRotateCallback {

    public static MotionRotateFragment getInstance() {
        return new MotionRotateFragment();
    }

    LinearLayout layout_x;
    LinearLayout layout_y;
    LinearLayout layout_z;
    BLConstraintLayout layout_center;
    CircleDegreeView progress_degree;
    TextView tv_cicles;
    TextView tv_degree;

    int TYPE_SET_X = 0;
    int TYPE_SET_Y = 1;
    int TYPE_SET_Z = 2;

    /**
     * Starts at -1 so the first setCurSetType call in initView never hits the same-type early
     * return.
     */
    int mCurSetType = -1;

    @Override
    public boolean addKeyFrame() {
        if (curElement == null) return false;
        Log.e("devlog", " timeS=" + Time3dManager.getInstance().getCurTimeS());

        // 不是添加第一个关键帧的时候 临时的扩展变量就不用添加
        boolean isFirstKeyFrame = curElement.keyFrameRotateList == null || !(curElement.keyFrameRotateList.size() > 0);

        // isFirstKeyFrame must be read before this call, because the super call adds to
        // keyFrameRotateList and the size check would then be false.
        boolean isSuccess = super.addKeyFrame();
        if (isFirstKeyFrame && isSuccess) {
            // 添加的是第一个关键帧 将临时的扩展变量 放进去 并且清空之
            KeyFrameRotate val = (KeyFrameRotate) ElementUtil.getSelKeyFrame(curElement, motionType, Time3dManager.getInstance().getCurTimeS(), null);
            Log.e("devlog", "bean null=" + (val == null) + " timeS=" + Time3dManager.getInstance().getCurTimeS());
            // Copies the axis values into the keyframe just created at the current time, then
            // clears extraRotate so later edits go to keyframes only.
            if (curElement.extraRotate != null) {
                val.xDegree = curElement.extraRotate.xDegree;
                val.yDegree = curElement.extraRotate.yDegree;
                val.zDegree = curElement.extraRotate.zDegree;
                curElement.extraRotate = null;
            }
        }
        return isSuccess;
    }

    /**
     * With autoCreate false this can return null when keyframes exist but none lies at the current
     * time; callers then fall back or skip.
     */
    private KeyFrameRotate getSelKeyFrameObj(boolean autoCreate) {
        if (curElement.keyFrameRotateList != null && curElement.keyFrameRotateList.size() > 0) {
            KeyFrameRotate selKeyFrame = (KeyFrameRotate) ElementUtil.getSelKeyFrame(curElement, motionType, Time3dManager.getInstance().getCurTimeS(), null);
            // addKeyFrame creates a keyframe at the current time, so the second lookup is expected
            // to find it.
            if (selKeyFrame == null && autoCreate) {
                addKeyFrame();
                selKeyFrame = (KeyFrameRotate) ElementUtil.getSelKeyFrame(curElement, motionType, Time3dManager.getInstance().getCurTimeS(), null);
            }
            return selKeyFrame;
        } else {
            // Created lazily with zero rotation, so edits made before any keyframe exists persist
            // on the element.
            if (curElement.extraRotate == null) {
                curElement.extraRotate = new KeyFrameRotate(0f);
            }
            return curElement.extraRotate;
        }
    }


    @Override
    protected int initRootView() {
        return R.layout.time3d_frag_motion_rotate;
    }

    @Override
    protected void initView() {
        if (Time3dManager.getInstance().getCurElement() == null) {
            return;
        }
        setMotionType(3);
        curElement = Time3dManager.getInstance().getCurElement().getOptElement();

        layout_x = (LinearLayout) findViewById(R.id.layout_x);
        layout_y = (LinearLayout) findViewById(R.id.layout_y);
        layout_z = (LinearLayout) findViewById(R.id.layout_z);
        layout_center = (BLConstraintLayout) findViewById(R.id.layout_center);
        progress_degree = (CircleDegreeView) findViewById(R.id.progress_degree);
        tv_cicles = (TextView) findViewById(R.id.tv_cicles);
        tv_degree = (TextView) findViewById(R.id.tv_degree);
        // The fragment is the click listener for all three axis rows; onClick maps the row id to
        // an axis.
        layout_z.setOnClickListener(this);


        layout_x.setOnClickListener(this);
        layout_y.setOnClickListener(this);
        // The x and y rows are shown only when 3D is on; otherwise the dial starts on z, the only
        // axis offered.
        layout_x.setVisibility(curElement.isOpen3d ? View.VISIBLE : View.GONE);
        layout_y.setVisibility(curElement.isOpen3d ? View.VISIBLE : View.GONE);

        setCurSetType(curElement.isOpen3d ? TYPE_SET_X : TYPE_SET_Z);
        KeyFrameRotate progress = KeyFrameUtil.getKeyFrameRotate(curElement, Time3dManager.getInstance().getCurTimeS());
        refreshShowValue(progress);
        // Each dial movement writes the dial value into the active axis of the selected or
        // auto-created keyframe, or into extraRotate when there are no keyframes.
        progress_degree.setListener(new CircleDegreeView.IDegreeChangeListener() {
            @Override
            public void onDegreeChanged(float progress) {
                KeyFrameRotate bean = getSelKeyFrameObj(true);
                if (bean != null) {
                    if (mCurSetType == TYPE_SET_X) {
                        bean.xDegree = progress;
                    } else if (mCurSetType == TYPE_SET_Y) {
                        bean.yDegree = progress;
                    } else if (mCurSetType == TYPE_SET_Z) {
                        bean.zDegree = progress;
                    }
                    // Passing false leaves the dial alone, since the change came from the dial
                    // itself; only the two labels update.
                    refreshShowValue(bean, false);
                }
            }

            @Override
            public void onActionUp(boolean hasChanged) {
                // History is recorded once per drag, on release, and only when the value changed.
                if (hasChanged) {
                    Time3dManager.getInstance().recordHistoryOpt();
                }
            }
        });
        // Registration here is paired with removal in onDestroy.
        Time3dManager.getInstance().getListenerManager().addCallBack(this);
    }

    private void refreshShowValue(KeyFrameRotate bean) {
        refreshShowValue(bean, true);
    }


    private void refreshShowValue(KeyFrameRotate bean, boolean needRefreshProgress) {
        float degree = 0;
        if (mCurSetType == TYPE_SET_X) {
            degree = bean.xDegree;
        } else if (mCurSetType == TYPE_SET_Y) {
            degree = bean.yDegree;
        } else if (mCurSetType == TYPE_SET_Z) {
            degree = bean.zDegree;
        }

        // needRefreshProgress is always true inside this branch, so setDegree always receives
        // true.
        if (needRefreshProgress) progress_degree.setDegree(degree, needRefreshProgress);

        // Integer casts truncate toward zero, e.g. 765 gives 2 turns and 45 degrees, and -400
        // gives -1 turns and -40 degrees.
        int cicles = (int) (degree / (float) 360);
        int degrees = (int) (degree - cicles * 360);
        tv_cicles.setText(cicles + "x");
        tv_degree.setText(degrees + "°");
    }

    /**
     * Also marks the chosen row as selected and shows that axis value from the keyframe at the
     * current time, or the interpolated value if no keyframe sits there.
     */
    private void setCurSetType(int type) {
        if (mCurSetType == type || curElement == null) {
            return;
        }
        mCurSetType = type;
        layout_x.setSelected(mCurSetType == TYPE_SET_X);
        layout_y.setSelected(mCurSetType == TYPE_SET_Y);
        layout_z.setSelected(mCurSetType == TYPE_SET_Z);
        KeyFrameRotate bean = getSelKeyFrameObj(false);
        if (bean == null) {
            bean = KeyFrameUtil.getKeyFrameRotate(curElement, Time3dManager.getInstance().getCurTimeS());
        }
        refreshShowValue(bean);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_x) {
            setCurSetType(TYPE_SET_X);
        } else if (v.getId() == R.id.layout_y) {
            setCurSetType(TYPE_SET_Y);
        } else if (v.getId() == R.id.layout_z) {
            setCurSetType(TYPE_SET_Z);//Z轴
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Time3dManager.getInstance().getListenerManager().removeCallBack(this);
    }

    @Override
    public void onThumbScoll(boolean isTouch, int lastPixel, int curPixel, int videoW, int videoH, float videoTimeS) {
        if (curElement == null) {
            return;
        }
        //所有开启了关键帧的以及动画动画
        if (curElement.keyFrameRotateList != null && curElement.keyFrameRotateList.size() > 0) {
            // Only refreshed while keyframes exist; without them the shown value does not vary
            // with the video time.
            KeyFrameRotate changeVal = KeyFrameUtil.getKeyFrameRotate(curElement, videoTimeS);
            if (changeVal != null) {
                refreshShowValue(changeVal);
            }
        }
    }

    @Override
    public void onTouchRotate(float angleX, float angleY, float angleZ) {
        if (curElement == null) {
            return;
        }
        // Shows the value at the current time first, before the touch delta is applied to the
        // selected keyframe.
        KeyFrameRotate changeVal = KeyFrameUtil.getKeyFrameRotate(curElement, Time3dManager.getInstance().getCurTimeS());
        if (changeVal != null) {
            refreshShowValue(changeVal);
        }
        KeyFrameRotate bean = getSelKeyFrameObj(true);
        if (bean != null) {
            if (mCurSetType == TYPE_SET_X) {
                bean.xDegree += angleX;
            } else if (mCurSetType == TYPE_SET_Y) {
                bean.yDegree += angleY;
            } else {//Z轴
                // In z mode, the x and y touch angles are both added as well.
                bean.xDegree += angleX;
                bean.yDegree += angleY;
            }
            // The z angle is added in every mode.
            bean.zDegree += angleZ;
            refreshShowValue(bean);
        }
    }

    @Override
    public void removeKeyFrame() {
        super.removeKeyFrame();
        // 还有关键帧时显示当前时间的值, 否则显示临时的扩展变量
        if (curElement.keyFrameRotateList != null && curElement.keyFrameRotateList.size() > 0) {
            refreshShowValue(KeyFrameUtil.getKeyFrameRotate(curElement, Time3dManager.getInstance().getCurTimeS()));
        } else if (curElement.extraRotate != null) {
            refreshShowValue(curElement.extraRotate);
        } else {
            // With no keyframes and no extraRotate, a zero rotation is shown.
            refreshShowValue(new KeyFrameRotate(0));
        }
    }

    @Override
    public void resetValue() {
        if (curElement == null) {
            return;
        }
        // No keyframe is auto-created here, so when keyframes exist but none lies at the current
        // time, nothing is reset.
        KeyFrameRotate bean = getSelKeyFrameObj(false);
        if (bean != null) {
            bean.xDegree = 0;
            bean.yDegree = 0;
            bean.zDegree = 0;
            refreshShowValue(bean);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skips the refresh until the base class has initialised the data, as curElement may not
        // be set yet.
        if(!isDataInitiated) return;

        // 每次更新一下界面
        if(isVisibleToUser){
            // 用户点击 第二次开始.. 再获取当前时间因为显示位置可能变了
            KeyFrameRotate changeVal = KeyFrameUtil.getKeyFrameRotate(curElement, Time3dManager.getInstance().getCurTimeS());
            // Reads the value again on every return to this tab, since the current time may have
            // moved while the tab was hidden.
            if (changeVal != null) {
                refreshShowValue(changeVal);
            }
        }
    }
}
