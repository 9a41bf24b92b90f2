/*
 * Holds the group tools for two or more checked timeline elements: align, cut at the playhead, and
 * split at the playhead. onClick fetches the checked elements through the main activity's callback
 * and changes their show-in and show-out times or trim in place. It has each changed element's UI
 * redrawn, then has Time3dManager recompute durations. refreshGroupUiStatus is the other entry
 * point: it records whether group mode applies and shows the three cut buttons only when the
 * playhead falls inside an element.
 */
package com.valtara.time3d.function_bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valtara.time3d.R;
import com.valtara.time3d.Time3DMainActivity;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IEleMainActCallBack;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.VideoElement;
import com.valtara.time3d.util.ElementUtil;

import java.util.List;

public class AlignOptView extends FrameLayout implements View.OnClickListener {
    ImageView iv_align_left,iv_align_right;
    ImageView iv_cut_left,iv_cut_spilt,iv_cut_right;

    /**
     * Set only by refreshGroupUiStatus, true when that call got two or more elements; starts false
     * and is read through isActiveMode().
     */
    boolean isActiveMode;

    public AlignOptView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Yields null when no support listener exists for this view's context, so onClick can bail
     * out; the lookup runs twice, once for the test and once for the value.
     */
    private IEleMainActCallBack getListener() {
        return Time3DMainActivity.getMainSupportListener(getContext()) != null ? Time3DMainActivity.getMainSupportListener(getContext()).getMainActCallBack() : null;
    }

    /**
     * Inflates into this FrameLayout itself and routes all five buttons to onClick; every
     * constructor calls it, so the button fields exist before onClick or refreshGroupUiStatus run.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.time3d_layout_align_opt, this);
        iv_align_left = findViewById(R.id.iv_align_left);
        iv_align_right = findViewById(R.id.iv_align_right);
        iv_cut_left = findViewById(R.id.iv_cut_left);
        iv_cut_spilt = findViewById(R.id.iv_cut_spilt);
        iv_cut_right = findViewById(R.id.iv_cut_right);

        iv_align_left.setOnClickListener(this);
        iv_align_right.setOnClickListener(this);
        iv_cut_left.setOnClickListener(this);
        iv_cut_spilt.setOnClickListener(this);
        iv_cut_right.setOnClickListener(this);
    }

    public boolean isActiveMode() {
        return isActiveMode;
    }

    @Override
    public void onClick(View v) {
        IEleMainActCallBack listener = getListener();
        if (listener == null) {
            return;
        }
        List<BaseElement> eleList = listener.getCheckedEleList(true);
        // Every action needs at least two checked elements; with fewer, the method returns before
        // refreshDurations and nothing changes.
        if(eleList.size()<2){
            return;
        }
        if (v.getId() == R.id.iv_align_left) {//左对齐
            // Finds the earliest in point, then shifts each element by its distance to it: in
            // points 3, 1, 4 give minTime 1 and offsets -2, none, -3.
            float minTime = 0;
            int i=0;
            for (BaseElement baseElement : eleList) {
                if (i == 0) {
                    minTime = baseElement.showInPoint;
                } else {
                    minTime = Math.min(minTime, baseElement.showInPoint);
                }
                i++;
            }
            // Elements already at the minimum are skipped, so only moved elements get a UI
            // refresh.
            for (BaseElement baseElement : eleList) {
                if (baseElement.getShowInPoint() != minTime) {
                    ElementUtil.addElementOffsetTimeS(baseElement, minTime - baseElement.getShowInPoint());
                    listener.refreshSelectEleUi(baseElement);
                }
            }
        }
        else if (v.getId() == R.id.iv_align_right) {//右对齐
            // Mirror of left align on out points: out points 5, 9, 7 give maxTime 9 and offsets
            // +4, none, +2, applied to the whole element.
            float maxTime = 0;
            int i=0;
            for (BaseElement baseElement : eleList) {
                if (i == 0) {
                    maxTime = baseElement.showOutPoint;
                } else {
                    maxTime = Math.max(maxTime, baseElement.showOutPoint);
                }
                i++;
            }
            for (BaseElement baseElement : eleList) {
                if (baseElement.getShowOutPoint() != maxTime) {
                    ElementUtil.addElementOffsetTimeS(baseElement, maxTime - baseElement.getShowOutPoint());
                    listener.refreshSelectEleUi(baseElement);
                }
            }
        }
        else if (v.getId() == R.id.iv_cut_left) {//左裁剪
            // Only elements whose range strictly contains the playhead are cut, keeping the part
            // before it: range 2..8 at playhead 5 becomes 2..5; an in or out point equal to the
            // playhead is left alone, so no zero-length range results.
            float curTimeS= Time3dManager.getInstance().getCurTimeS();
            for(BaseElement baseElement:eleList){
                if(curTimeS>baseElement.showInPoint&&curTimeS<baseElement.showOutPoint){
                    if(baseElement.elementType == 102){
                        baseElement.showOutPoint = curTimeS;
                        listener.refreshSelectEleUi(baseElement);
                    }
                    else{
                        baseElement.showOutPoint = curTimeS;
                        listener.refreshSelectEleUi(baseElement);
                    }
                }
            }
        }
        else if (v.getId() == R.id.iv_cut_spilt) {//分割
            // Each element the playhead falls strictly inside is passed to the listener's onCopy
            // with 2; the element is not changed here.
            float curTimeS= Time3dManager.getInstance().getCurTimeS();
            for(BaseElement baseElement:eleList){
                if(curTimeS>baseElement.showInPoint&&curTimeS<baseElement.showOutPoint){
                    listener.onCopy(baseElement,2);
                }
            }
        }
        else if (v.getId() == R.id.iv_cut_right) {//右裁剪
            float curTimeS= Time3dManager.getInstance().getCurTimeS();
            for(BaseElement baseElement:eleList){
                if(curTimeS>baseElement.showInPoint&&curTimeS<baseElement.showOutPoint){
                    // For type 102, cast to VideoElement, trimIn grows by the part cut from the
                    // front so the clip's source start moves with its in point: range 2..8 at
                    // playhead 5 adds 3 to trimIn and gives 5..8.
                    if(baseElement.elementType == 102){
                        VideoElement videoElement = (VideoElement) baseElement;
                        videoElement.trimIn += curTimeS-baseElement.showInPoint;
                        baseElement.showInPoint = curTimeS;
                        listener.refreshSelectEleUi(baseElement);
                    }
                    else{
                        baseElement.showInPoint = curTimeS;
                        listener.refreshSelectEleUi(baseElement);
                    }
                }
            }
        }

        // Runs after any of the five buttons, whether or not an element was changed.
        Time3dManager.getInstance().refreshDurations();
    }

    /**
     * With null or fewer than two elements only isActiveMode is cleared and button visibility is
     * left as it was; otherwise one element strictly containing the playhead is enough to show all
     * three cut buttons.
     */
    public void refreshGroupUiStatus(List<BaseElement> eleList) {
        if (eleList == null || eleList.size() < 2) {
            isActiveMode = false;
            return;
        }

        isActiveMode = true;

        float curTimeS= Time3dManager.getInstance().getCurTimeS();
        boolean hasSameInPlayRegion = false;
        for(BaseElement baseElement:eleList){
            if(baseElement.showInPoint < curTimeS && baseElement.showOutPoint>curTimeS){
                hasSameInPlayRegion=true;
                break;
            }
        }

        iv_cut_left.setVisibility(hasSameInPlayRegion?VISIBLE:GONE);
        iv_cut_spilt.setVisibility(hasSameInPlayRegion?VISIBLE:GONE);
        iv_cut_right.setVisibility(hasSameInPlayRegion?VISIBLE:GONE);
    }

    public AlignOptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AlignOptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
