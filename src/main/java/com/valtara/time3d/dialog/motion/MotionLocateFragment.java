/*
 * Lets the user edit the current element's position (x, y, and z when 3D is on) by dragging on a
 * central pad or through a global touch-move callback, and shows each value as whole pixels. While
 * the element has no locate keyframes, edits go to its extraLocate object; otherwise they go to
 * the keyframe selected at the current time. The addKeyFrame override copies a pending extraLocate
 * into the first keyframe added. initView registers the touch-move callback and onDestroy removes
 * it; a drag that changed a value records a history step when it ends.
 */
package com.valtara.time3d.dialog.motion;

import android.view.MotionEvent;
import android.view.View;

import com.brareto.magic_common.common.utils.util.TouchMoveListener;
import com.noober.background.view.BLConstraintLayout;
import com.noober.background.view.BLTextView;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.key.KeyFrameLocate;
import com.valtara.time3d.util.ElementUtil;
import com.valtara.time3d.util.GlobalListenerManager;
import com.valtara.time3d.util.KeyFrameUtil;

public class MotionLocateFragment extends BaseMotionFragment implements GlobalListenerManager.ITouchMoveCallback {
    BLConstraintLayout layout_center;
    BLTextView tv_center_tip;
    BLTextView tv_x_value,tv_x_label,tv_y_value,tv_y_label,tv_z_value,tv_z_label;
    /**
     * Drag modes held in mCurSetType: XY moves both axes, X or Y moves one axis, and Z turns
     * horizontal drag into depth.
     */
    int TYPE_SET_XY=0;
    int TYPE_SET_Z=1;
    int TYPE_SET_X=2;
    int TYPE_SET_Y=3;

    public static MotionLocateFragment getInstance() {
        return new MotionLocateFragment();
    }

    /**
     * Units that a drag across the full pad adds: dragging half the width (totalX = width/2) adds
     * 100 to x, or 200 to z in Z mode because of the factor of 2.
     */
    float screenValue=200.0F;
    /**
     * Starts at -1 so the first setCurType(TYPE_SET_XY) in initView is not skipped by its equality
     * guard.
     */
    int mCurSetType = -1;

    @Override
    public boolean addKeyFrame() {
        if(curElement==null)return false;
        // Checked before the super call because that call may add a keyframe, which would hide
        // whether this is the first one.
        int keyFrameCount=0;
        if(curElement.keyFrameLocateList!=null&&curElement.keyFrameLocateList.size()>0){
            keyFrameCount=1;
        }
        boolean add=super.addKeyFrame();
        if(keyFrameCount==0&&add) {
            // The first keyframe takes over the position edited while no keyframes existed, and
            // extraLocate is dropped so later edits go to the list.
            KeyFrameLocate def = (KeyFrameLocate) ElementUtil.getSelKeyFrame(curElement, motionType, Time3dManager.getInstance().getCurTimeS(), null);
            if(curElement.extraLocate!=null){
                def.x=curElement.extraLocate.x;
                def.y=curElement.extraLocate.y;
                def.z=curElement.extraLocate.z;
                curElement.extraLocate=null;
            }
        }
        return add;
    }

    @Override
    protected int initRootView() {
        return R.layout.time3d_frag_motion_locate;
    }

    @Override
    protected void initView() {
        // With no current element the views are not bound and no callback is registered.
        if(Time3dManager.getInstance().getCurElement()==null)return;
        setMotionType(0);
        curElement=Time3dManager.getInstance().getCurElement().getOptElement();

        tv_x_value=(BLTextView)findViewById(R.id.tv_x_value);
        tv_x_label=(BLTextView)findViewById(R.id.tv_x_label);
        tv_y_value=(BLTextView)findViewById(R.id.tv_y_value);
        tv_y_label=(BLTextView)findViewById(R.id.tv_y_label);
        tv_z_value=(BLTextView)findViewById(R.id.tv_z_value);
        tv_z_label=(BLTextView)findViewById(R.id.tv_z_label);
        tv_center_tip=(BLTextView)findViewById(R.id.tv_center_tip);
        layout_center=(BLConstraintLayout)findViewById(R.id.layout_center);

        tv_y_value.setOnClickListener(this);
        tv_x_value.setOnClickListener(this);
        tv_z_value.setOnClickListener(this);
        tv_y_label.setOnClickListener(this);
        tv_x_label.setOnClickListener(this);
        tv_z_label.setOnClickListener(this);

        tv_z_label.setText("远近");
        layout_center.setOnTouchListener(new TouchMoveListener(){
            // Set by any drag step that changed a value, so onStop records history once per drag,
            // and only when something moved.
            boolean isNeedRecord=false;
            @Override
            public boolean onDown(View v, int startX, int startY, MotionEvent event) {
                if(curElement==null)return false;
                return true;
            }

            @Override
            public boolean onMove(View v, int startX, int startY, int curX, int totalX, int totalY, int totalEndX, int totalEndY, MotionEvent event) {
                if(curElement==null)return false;
                KeyFrameLocate parmObj=getSelKeyFrameObj(true);
                if(parmObj!=null){
                    if(mCurSetType==TYPE_SET_XY){
                        // y is subtracted because screen y grows downward, so dragging up raises
                        // y: totalY = -height/4 adds 50.
                        parmObj.x+=screenValue*totalX/v.getWidth();
                        parmObj.y-=screenValue*totalY/v.getHeight();
                    } else  if(mCurSetType==TYPE_SET_X){
                        parmObj.x+=screenValue*totalX/v.getWidth();
                    } else if(mCurSetType==TYPE_SET_Y){
                        parmObj.y-=screenValue*totalY/v.getHeight();
                    } else if(mCurSetType==TYPE_SET_Z){
                        parmObj.z+=2*screenValue*totalX/v.getWidth();
                    }
                    // Z drags change the value but do not set isLocateChange here.
                    if(mCurSetType!=TYPE_SET_Z) {
                        curElement.runtimeInfo().isLocateChange = true;
                    }
                    isNeedRecord=true;
                    refreshShowValue(parmObj);
                    // Sent with true on each drag step and with false in onStop, so listeners can
                    // tell a drag in progress from its end.
                    Time3dManager.getInstance().getListenerManager().notifyEleLocateChange(true);
                }
                return false;
            }

            @Override
            public boolean onStop(View v, int startX, int startY, int curX, int totalX, int totalY, int totalEndX, int totalEndY, MotionEvent event) {
                Time3dManager.getInstance().getListenerManager().notifyEleLocateChange(false);
                if(isNeedRecord){
                    isNeedRecord=false;
                    Time3dManager.getInstance().recordHistoryOpt();
                }
                return false;
            }
        });
        setCurType(TYPE_SET_XY);
        // Z controls are shown only for elements with isOpen3d.
        tv_z_label.setVisibility(curElement.isOpen3d? View.VISIBLE:View.GONE);
        tv_z_value.setVisibility(curElement.isOpen3d? View.VISIBLE:View.GONE);

        // Shows the locate at the current time as soon as the fragment opens.
        refreshShowValue(KeyFrameUtil.getKeyFrameLocate(curElement,Time3dManager.getInstance().getCurTimeS()));
        Time3dManager.getInstance().getListenerManager().addTouchMoveCallBack(this);
    }

    // Without keyframes the element's extra locate holds the position
    private KeyFrameLocate getSelKeyFrameObj(boolean isAddFrame){
        KeyFrameLocate parmObj=null;
        if(curElement.keyFrameLocateList==null||curElement.keyFrameLocateList.size()<=0){
            if(curElement.extraLocate==null){
                curElement.extraLocate=new KeyFrameLocate(0);
            }
            parmObj=curElement.extraLocate;
        }else {
            parmObj=(KeyFrameLocate) ElementUtil.getSelKeyFrame(curElement,motionType,Time3dManager.getInstance().getCurTimeS(),null);
            // Only when isAddFrame is true does a missing keyframe at the current time cause
            // addKeyFrame and a second lookup; otherwise null is returned.
            if(parmObj==null&&isAddFrame){
                addKeyFrame();
                parmObj=(KeyFrameLocate) ElementUtil.getSelKeyFrame(curElement,motionType,Time3dManager.getInstance().getCurTimeS(),null);
            }
        }
        return parmObj;
    }

    private void refreshShowValue(KeyFrameLocate parmObj){
        // The int cast truncates toward zero: 12.7 shows "12px" and -3.9 shows "-3px".
        tv_x_value.setText(((int)(parmObj.x))+"px");
        tv_y_value.setText(((int)(parmObj.y))+"px");
        tv_z_value.setText(((int)(parmObj.z))+"px");
    }

    @Override
    public void onClick(View v) {
        // Tapping z always selects Z mode. Tapping x goes from XY or X to Y, from Z to X, and from
        // Y back to XY; tapping y mirrors this with the axes swapped.
        if(v.getId()==R.id.tv_z_label||v.getId()==R.id.tv_z_value){
            setCurType(TYPE_SET_Z);
        }else if(v.getId()==R.id.tv_x_label||v.getId()==R.id.tv_x_value){
            if(mCurSetType==TYPE_SET_XY||mCurSetType==TYPE_SET_X){
                setCurType(TYPE_SET_Y);
            }else if(mCurSetType==TYPE_SET_Z){
                setCurType(TYPE_SET_X);
            }else if(mCurSetType==TYPE_SET_Y){
                setCurType(TYPE_SET_XY);
            }
        }else if(v.getId()==R.id.tv_y_label||v.getId()==R.id.tv_y_value){
            if(mCurSetType==TYPE_SET_XY||mCurSetType==TYPE_SET_Y){
                setCurType(TYPE_SET_X);
            }else if(mCurSetType==TYPE_SET_Z){
                setCurType(TYPE_SET_Y);
            }else if(mCurSetType==TYPE_SET_X){
                setCurType(TYPE_SET_XY);
            }
        }
    }
    private void setCurType(int type){
        // Returns on a repeated mode, so tip and highlight updates run only on a real change.
        if(mCurSetType==type)return;
        mCurSetType=type;
        String tipStr="自由滑动此处移动图层";
        if(mCurSetType!=TYPE_SET_XY){
            if(mCurSetType==TYPE_SET_X){
                tipStr="左右滑动水平移动图层";
            }else if(mCurSetType==TYPE_SET_Y){
                tipStr="上下滑动垂直移动图层";
            } else if(mCurSetType==TYPE_SET_Z){
                tipStr="左右滑动调整图层远近";
            }
        }
        tv_center_tip.setText(tipStr);

        // XY mode highlights both the x and y controls.
        tv_x_value.setSelected(mCurSetType==TYPE_SET_XY||mCurSetType==TYPE_SET_X);
        tv_x_label.setSelected(mCurSetType==TYPE_SET_XY||mCurSetType==TYPE_SET_X);
        tv_y_value.setSelected(mCurSetType==TYPE_SET_XY||mCurSetType==TYPE_SET_Y);
        tv_y_label.setSelected(mCurSetType==TYPE_SET_XY||mCurSetType==TYPE_SET_Y);
        tv_z_value.setSelected(mCurSetType==TYPE_SET_Z);
        tv_z_label.setSelected(mCurSetType==TYPE_SET_Z);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops touch-move callbacks to this fragment once it is destroyed.
        Time3dManager.getInstance().getListenerManager().removeTouchMoveCallBack(this);
    }

    @Override
    public void onThumbScoll(boolean isStartScrolling, int startFrame, int endFrame, int startX, int endX, float nowTime) {
        if(curElement==null)return;
        // Only keyframed elements are refreshed while scrubbing, because an extraLocate value does
        // not change with time.
        if(curElement.keyFrameLocateList!=null&&curElement.keyFrameLocateList.size()>0){
            KeyFrameLocate selKey= KeyFrameUtil.getKeyFrameLocate(curElement,nowTime);
            if(selKey!=null){
                refreshShowValue(selKey);
            }
        }
    }

    @Override
    public void onTouchMove(float widthPer, float heightPer,float sizePer) {
        if(curElement==null)return;
        // Shows the value at the current time, then adds the deltas unscaled to the editable
        // locate and shows the result. Unlike a pad drag, this path records no history.
        curElement.runtimeInfo().isLocateChange=true;
        KeyFrameLocate selKey= KeyFrameUtil.getKeyFrameLocate(curElement,Time3dManager.getInstance().getCurTimeS());
        if(selKey!=null){
            refreshShowValue(selKey);
        }
        KeyFrameLocate parmObj=getSelKeyFrameObj(true);
        if(parmObj!=null){
            parmObj.x+=widthPer;
            parmObj.y+=heightPer;
            parmObj.z+=sizePer;
            refreshShowValue(parmObj);
        }
    }

    @Override
    public void removeKeyFrame() {
        super.removeKeyFrame();
        // After removal the display falls back to the keyframes that remain, then to extraLocate,
        // then to zero.
        if(curElement.keyFrameLocateList!=null&&curElement.keyFrameLocateList.size()>0){
            refreshShowValue(KeyFrameUtil.getKeyFrameLocate(curElement,Time3dManager.getInstance().getCurTimeS()));
        }else {
            if(curElement.extraLocate!=null){
                refreshShowValue(curElement.extraLocate);
            }else {
                refreshShowValue(new KeyFrameLocate(0));
            }
        }
    }

    @Override
    public void resetValue() {
        if(curElement==null)return;
        curElement.runtimeInfo().isLocateChange=true;
        // Reset passes false, so it never adds a keyframe; with keyframes but none selected at the
        // current time, nothing is reset.
        KeyFrameLocate parmObj= getSelKeyFrameObj(false);
        if(parmObj!=null){
            parmObj.x=0;
            parmObj.y=0;
            parmObj.z=0;
            refreshShowValue(parmObj);
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes only after data is initialised and only when the fragment becomes visible, so
        // the values match the current time after a switch between tabs.
        if(isDataInitiated) {
            if (isVisibleToUser) {
                KeyFrameLocate selKey= KeyFrameUtil.getKeyFrameLocate(curElement,Time3dManager.getInstance().getCurTimeS());
                if(selKey!=null) {
                    refreshShowValue(selKey);
                }
            }
        }
    }
}
