/*
 * Lets the user edit the current element's width, height and thickness scale percentages through
 * three wheel controls and their value labels. Edits go to the scale keyframe at the current time
 * if the element has scale keyframes, and otherwise to its static extraScale object. When linking
 * is on (the link icons not selected), dragging one wheel moves the other two by amounts in
 * proportion to the ratios stored in valueScaleInit. Timeline scrubbing and touch-scale callbacks
 * from Time3dManager's listener manager refresh the shown values. The callback is registered in
 * initView and removed in onDestroy.
 */
package com.valtara.time3d.dialog.motion;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.noober.background.view.BLTextView;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.key.KeyFrameScale;
import com.valtara.time3d.util.ElementUtil;
import com.valtara.time3d.util.GlobalListenerManager;
import com.valtara.time3d.util.KeyFrameUtil;
import com.valtara.time3d.widget.WheelLineViewV2;

import java.util.List;

public class MotionScaleFragment extends BaseMotionFragment implements GlobalListenerManager.ITouchScaleCallback {

    WheelLineViewV2 progress_height;
    WheelLineViewV2 progress_width;
    WheelLineViewV2 progress_thick;

    /**
     * Index constants into valueScaleInit and selection modes for setCurType; TYPE_ALL highlights
     * all three axes, and -1 highlights none.
     */
    int TYPE_WIDTH=0;
    int TYPE_HEIGHT=1;
    int TYPE_THICK=2;
    int TYPE_ALL=3;

    int mCurSetType=-1;

    BLTextView tv_h_value;
    BLTextView tv_w_value;
    BLTextView tv_x_label;

    BLTextView tv_t_value;
    BLTextView tv_y_label;
    BLTextView tv_z_label;

    ImageView iv_connect_w_h;
    ImageView iv_connect_w_t;

    /**
     * Cleared while a wheel scroll pushes values into the text and the other wheels, and set again
     * afterwards.
     */
    boolean isTxtChangeEnable=true;

    public static MotionScaleFragment getInstance() {
        return new MotionScaleFragment();
    }

    /**
     * Returns the scale object that edits should write to. With keyframes, it looks up the
     * keyframe at the current time and, if isAddWhenNull is set, adds a keyframe there and looks
     * it up again. Without keyframes, it returns extraScale, creating a zero-valued one on first
     * use. It can return null only in the keyframe branch.
     */
    private KeyFrameScale getSelKeyFrameObj(boolean isAddWhenNull){
        KeyFrameScale keyFrameScale=null;
        if(curElement.keyFrameScaleList!=null&&curElement.keyFrameScaleList.size()>0){
            keyFrameScale= (KeyFrameScale) ElementUtil.getSelKeyFrame(curElement,motionType, Time3dManager.getInstance().getCurTimeS(),null);
            if(keyFrameScale==null&&isAddWhenNull){
                addKeyFrame();
                keyFrameScale= (KeyFrameScale) ElementUtil.getSelKeyFrame(curElement,motionType, Time3dManager.getInstance().getCurTimeS(),null);
            }
        }else{
            //用户本身的属性
            if(curElement.extraScale==null){
                curElement.extraScale=new KeyFrameScale(0f);
            }
            keyFrameScale=curElement.extraScale;
        }
        return keyFrameScale;
    }

    @Override
    protected void initView() {
        if(Time3dManager.getInstance().getCurElement()==null){
            return;
        }
        setMotionType(2);
        curElement=Time3dManager.getInstance().getCurElement().getOptElement();
        tv_h_value = (BLTextView)findViewById(R.id.tv_y_value);
        tv_y_label = (BLTextView)findViewById(R.id.tv_y_label);
        tv_w_value = (BLTextView) findViewById(R.id.tv_x_value);
        tv_x_label = (BLTextView) findViewById(R.id.tv_x_label);
        tv_t_value= (BLTextView) findViewById(R.id.tv_z_value);
        tv_z_label=(BLTextView) findViewById(R.id.tv_z_label);
        tv_z_label=(BLTextView) findViewById(R.id.tv_z_label);
        progress_height=(WheelLineViewV2) findViewById(R.id.progress_height);
        progress_width=(WheelLineViewV2) findViewById(R.id.progress_width);
        progress_thick=(WheelLineViewV2) findViewById(R.id.progress_thick);
        iv_connect_w_h=(ImageView) findViewById(R.id.iv_connect_w_h);
        iv_connect_w_t=(ImageView) findViewById(R.id.iv_connect_w_t);
        iv_connect_w_t.setOnClickListener(this);
        iv_connect_w_h.setOnClickListener(this);
        tv_h_value.setOnClickListener(this);
        tv_w_value.setOnClickListener(this);
        tv_t_value.setOnClickListener(this);
        tv_y_label.setOnClickListener(this);
        tv_x_label.setOnClickListener(this);
        tv_z_label.setOnClickListener(this);
        // The type is set before refreshScaleInit so the labels start highlighted. The link icons
        // start unselected, so the initial ratios are always captured.
        setCurType(TYPE_ALL);
        refreshScaleInit();
        // Thickness controls are only shown for elements with isOpen3d set.
        tv_z_label.setVisibility(curElement.isOpen3d?View.VISIBLE:View.GONE);
        tv_t_value.setVisibility(curElement.isOpen3d?View.VISIBLE:View.GONE);
        iv_connect_w_t.setVisibility(curElement.isOpen3d?View.VISIBLE:View.GONE);
        progress_thick.setVisibility(curElement.isOpen3d?View.VISIBLE:View.GONE);
        refreshShowValue(KeyFrameUtil.getKeyFrameScale(curElement, Time3dManager.getInstance().getCurTimeS()));

        addTxtListener(tv_h_value,progress_height);
        addTxtListener(tv_w_value,progress_width);
        addTxtListener(tv_t_value,progress_thick);
        Time3dManager.getInstance().getListenerManager().addTouchScaleCallBack(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_z_label||v.getId()==R.id.tv_z_value){
            if(iv_connect_w_h.isSelected()){
                setCurType(TYPE_THICK);
            }else{
                setCurType(TYPE_ALL);
            }
        }else if(v.getId()==R.id.tv_x_label||v.getId()==R.id.tv_x_value){
            if(iv_connect_w_h.isSelected()){
                setCurType(TYPE_WIDTH);
            }else{
                setCurType(TYPE_ALL);
            }
        }else if(v.getId()==R.id.tv_y_label||v.getId()==R.id.tv_y_value){
                if(iv_connect_w_h.isSelected()){
                    setCurType(TYPE_HEIGHT);
                }else{
                    setCurType(TYPE_ALL);
                }

        } else if (v.getId() == R.id.iv_connect_w_t) {
            // Both link icons are toggled together so they never disagree. Unlinking sets type -1
            // so no axis is highlighted, and the ratios are re-captured from the current values.
            iv_connect_w_t.setSelected(!iv_connect_w_t.isSelected());
            iv_connect_w_h.setSelected(iv_connect_w_t.isSelected());
            setCurType(iv_connect_w_h.isSelected()?-1:TYPE_ALL);
            refreshScaleInit();
        } else if (v.getId() == R.id.iv_connect_w_h) {
            iv_connect_w_h.setSelected(!iv_connect_w_h.isSelected());
            iv_connect_w_t.setSelected(iv_connect_w_h.isSelected());
            setCurType(iv_connect_w_h.isSelected()?-1:TYPE_ALL);
            refreshScaleInit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Time3dManager.getInstance().getListenerManager().removeTouchScaleCallBack(this);
    }

    @Override
    public void onThumbScoll(boolean isDrag,int stateV1, int stateV2, int deltaX, int duration,float curTiming) {
        if(curElement==null){
            return;
        }
        if(curElement.keyFrameScaleList!=null&&curElement.keyFrameScaleList.size()>0){
            KeyFrameScale keyFrameScale=KeyFrameUtil.getKeyFrameScale(curElement,curTiming);
            if(keyFrameScale!=null){

                refreshShowValue(keyFrameScale);
            }
        }
    }

    @Override
    public void onTouchScale() {
        if(curElement==null){
            return;
        }
        KeyFrameScale keyFrameScale=KeyFrameUtil.getKeyFrameScale(curElement, Time3dManager.getInstance().getCurTimeS());
        if(keyFrameScale!=null){
            refreshShowValue(keyFrameScale);
        }
    }

    @Override
    public void removeKeyFrame() {
        super.removeKeyFrame();
        if(curElement.keyFrameScaleList!=null&&curElement.keyFrameScaleList.size()>0) {
            refreshShowValue(KeyFrameUtil.getKeyFrameScale(curElement, Time3dManager.getInstance().getCurTimeS()));
        }else{
            if(curElement.extraScale!=null){
                refreshShowValue(curElement.extraScale);
            }else{
                refreshShowValue(new KeyFrameScale(0f));
            }
        }
    }

    @Override
    public void resetValue() {
        if(curElement==null){
            return;
        }
        curElement.runtimeInfo().isLocateChange=true;
        KeyFrameScale keyFrameScale=getSelKeyFrameObj(false);
        if(keyFrameScale!=null){
            keyFrameScale.width=100f;
            keyFrameScale.height=100f;
            keyFrameScale.thick=100f;
            refreshShowValue(keyFrameScale);
            refreshScaleInit();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isDataInitiated&&isVisibleToUser){
            KeyFrameScale keyFrameScale=KeyFrameUtil.getKeyFrameScale(curElement, Time3dManager.getInstance().getCurTimeS());
            if(keyFrameScale!=null){
                refreshShowValue(keyFrameScale);
            }
        }
    }

    /**
     * Wires one wheel to its value label. Each scroll step computes the proportional deltas for
     * the other two axes, applies them if allowed, and writes all three wheel values into the
     * edited scale object.
     */
    private void addTxtListener(TextView etv,final WheelLineViewV2 progressView){
        progressView.setListener(new WheelLineViewV2.OnProgessListener() {
            @Override
            public void scrollTo(WheelLineViewV2 wheelLineView, float oriValueTo1, float deltaValue) {
                float targetWidth=0;
                float targetHeight=0;
                float targetThick=0;
                // In single-axis mode, dragging a wheel whose label is not highlighted moves the
                // highlight to that axis.
                if(mCurSetType!=TYPE_ALL&&!etv.isSelected()){
                    if(etv== tv_w_value){
                        setCurType(TYPE_WIDTH);
                    }else if(etv==tv_h_value){
                        setCurType(TYPE_HEIGHT);
                    }else if(etv==tv_t_value){
                        setCurType(TYPE_THICK);
                    }
                }
                // deltaValue is this wheel's own change. The other two deltas are scaled by their
                // stored ratio to this axis.
                if(etv== tv_h_value){
                    targetWidth=caculateAddValue(deltaValue, TYPE_HEIGHT,TYPE_WIDTH);
                    targetHeight=deltaValue;
                    targetThick=caculateAddValue(deltaValue, TYPE_HEIGHT,TYPE_THICK);
                }else if(etv== tv_w_value){
                    targetHeight=caculateAddValue(deltaValue, TYPE_WIDTH,TYPE_HEIGHT);
                    targetWidth=deltaValue;
                    targetThick=caculateAddValue(deltaValue, TYPE_WIDTH,TYPE_THICK);
                }else{
                    targetThick=deltaValue;
                    targetWidth=caculateAddValue(deltaValue, TYPE_THICK,TYPE_WIDTH);
                    targetHeight=caculateAddValue(deltaValue, TYPE_THICK,TYPE_HEIGHT);
                }
                //宽高要满足缩放最小值
                if((iv_connect_w_h.isSelected()||(progress_height.checkIsValid(targetHeight)&&progress_width.checkIsValid(targetWidth)&&progress_thick.checkIsValid(targetThick)))){
                    isTxtChangeEnable=false;
                    int disPlayValue=(int) wheelLineView.getProgressValue();
                    etv.setText(disPlayValue+"");
                    if(etv== tv_h_value){
                        if(!iv_connect_w_h.isSelected()){
                            progress_width.addValue(targetWidth);
                            if(curElement.is3D())
                                progress_thick.addValue(targetThick);
                        }
                    }else if(etv== tv_w_value){
                        if(!iv_connect_w_h.isSelected()) {
                            progress_height.addValue(targetHeight);
                            if(curElement.is3D())
                                progress_thick.addValue(targetThick);
                        }
                    }else if(etv== tv_t_value){
                        if(!iv_connect_w_t.isSelected()) {
                            progress_width.addValue(targetWidth);
                            progress_height.addValue(targetHeight);
                        }
                    }

                    // Fetched with add-on-miss, so dragging at a time with no keyframe creates one
                    // there before the values are collected.
                    KeyFrameScale scale = getSelKeyFrameObj(true);//取新值
                    if (scale != null) {
                        collectValue(scale);
                        // Passes false so the wheels are not set back while they are being
                        // dragged; only the labels change.
                        refreshShowValue(scale, false);
                    }
                    curElement.runtimeInfo().isScaleChange=true;
                    isTxtChangeEnable=true;
                }else{
                    // A rejected step is undone by moving this wheel back by the same delta, so no
                    // axis changes.
                    wheelLineView.addValue(-deltaValue);
                }
            }

            @Override
            public void scrollEnd() {
                // History is recorded once per drag gesture rather than per scroll step.
                Time3dManager.getInstance().recordHistoryOpt();
            }
        });
    }

    //等比缩放，当三个都选中时间
    private float caculateAddValue(float valueM, int curSet, int targetSet){
        return valueM*valueScaleInit[targetSet]/valueScaleInit[curSet];
    }

    @Override
    public boolean addKeyFrame() {
        if(curElement!=null){
            int beforeSize=0;
            if(curElement.keyFrameScaleList!=null){
                beforeSize=curElement.keyFrameScaleList.size();
            }
            boolean isSuc= super.addKeyFrame();
            //当由于没帧变有帧时，需对帧进行赋予自身的值
            if(beforeSize==0&&isSuc){
                KeyFrameScale keyFrameXYZ= (KeyFrameScale) ElementUtil.getSelKeyFrame(curElement,motionType, Time3dManager.getInstance().getCurTimeS(),null);
                if(curElement.extraScale!=null){
                    keyFrameXYZ.width=curElement.extraScale.width;
                    keyFrameXYZ.height=curElement.extraScale.height;
                    keyFrameXYZ.thick=curElement.extraScale.thick;
                    curElement.extraScale=null;
                }
            }
            return isSuc;
        }
        return false;
    }

    private void refreshShowValue(KeyFrameScale keyFrameScale){
        refreshShowValue(keyFrameScale,true);
    }

    private void collectValue(KeyFrameScale keyFrameScale){
        keyFrameScale.width= progress_width.getProgressValue();
        keyFrameScale.height=progress_height.getProgressValue();
        keyFrameScale.thick= progress_thick.getProgressValue();
    }

    /**
     * Reference values, indexed by TYPE_WIDTH, TYPE_HEIGHT and TYPE_THICK, that caculateAddValue
     * divides by. Any zero is replaced by 1 so the division never uses zero.
     */
    float [] valueScaleInit=new float[]{100,100,100};
    //按住缩放时记录比例
    private void refreshScaleInit(){
        // Uses the scale object being edited, falling back to the interpolated keyframe value at
        // the current time.
        KeyFrameScale keyFrameScale=getSelKeyFrameObj(false);
        if(keyFrameScale==null){
            keyFrameScale= KeyFrameUtil.getKeyFrameScale(curElement, Time3dManager.getInstance().getCurTimeS());
        }
        // While unlinked, the old ratios are kept if the three axes differ, so a later relink
        // still uses the proportions captured before.
        if(iv_connect_w_h.isSelected()&&(keyFrameScale.width!=keyFrameScale.height||keyFrameScale.height!=keyFrameScale.thick)){
            return;
        }
        valueScaleInit[TYPE_WIDTH]=keyFrameScale.width;
        valueScaleInit[TYPE_HEIGHT]=keyFrameScale.height;
        valueScaleInit[TYPE_THICK]=keyFrameScale.thick;
        if(valueScaleInit[TYPE_WIDTH]==0){
            valueScaleInit[TYPE_WIDTH]=1;
        }
        if(valueScaleInit[TYPE_HEIGHT]==0){
            valueScaleInit[TYPE_HEIGHT]=1;
        }
        if(valueScaleInit[TYPE_THICK]==0){
            valueScaleInit[TYPE_THICK]=1;
        }
    }

    /**
     * Labels show the truncated integer with a percent sign. isNotifyPro decides whether the
     * wheels are also moved to the given values.
     */
    private void refreshShowValue(KeyFrameScale keyFrameScale,boolean isNotifyPro){
        tv_w_value.setText((int) keyFrameScale.width+"%");
        tv_h_value.setText((int) keyFrameScale.height+"%");
        tv_t_value.setText((int) keyFrameScale.thick+"%");
        if(isNotifyPro) {
            progress_width.setProgressValue(keyFrameScale.width);
            progress_height.setProgressValue(keyFrameScale.height);
            progress_thick.setProgressValue(keyFrameScale.thick);
        }
    }

    private void setCurType(int curSetType){
        // Returns early for a repeated type. This avoids re-applying the same selection states on
        // every scroll step.
        if(mCurSetType==curSetType){
            return;
        }
        mCurSetType=curSetType;
        // Each axis's value and label are highlighted when that axis alone is chosen or when
        // TYPE_ALL is set.
        tv_w_value.setSelected(mCurSetType ==TYPE_ALL||mCurSetType ==TYPE_WIDTH);
        tv_x_label.setSelected(mCurSetType ==TYPE_ALL||mCurSetType ==TYPE_WIDTH);
        tv_h_value.setSelected(mCurSetType ==TYPE_ALL||mCurSetType ==TYPE_HEIGHT);
        tv_y_label.setSelected(mCurSetType ==TYPE_ALL||mCurSetType ==TYPE_HEIGHT);
        tv_t_value.setSelected(mCurSetType ==TYPE_ALL||mCurSetType ==TYPE_THICK);
        tv_z_label.setSelected(mCurSetType ==TYPE_ALL||mCurSetType ==TYPE_THICK);
    }

    @Override
    protected int initRootView() {
        return R.layout.time3d_frag_motion_scale;
    }
}
