/*
 * A text button that flags or unflags the current playback time. A click looks for a stored time
 * within 1/30 of the current time: if none is found it adds one, otherwise it removes the match.
 * It then hands the list to the host's time-view listener and refreshes the selected state.
 * Timeline scroll callbacks, registered in init when the context implements IMainSupportListener,
 * refresh the same state. preFlagSelected remembers the last state, so onTimeFlagSelected fires
 * only when that state changes.
 */
package com.valtara.time3d.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brareto.magic_common.common.utils.util.CollectionUtils;
import com.noober.background.view.BLTextView;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IMainSupportListener;
import com.valtara.time3d.base.ITimeLineScrollListener;
import com.valtara.time3d.util.TimeFormate;

import java.util.ArrayList;
import java.util.List;

public class FlagView extends BLTextView  implements View.OnClickListener , ITimeLineScrollListener {


    /**
     * Flagged times, kept in click order and never sorted.
     */
    List<Float> flagTimeList = new ArrayList<>();



    /**
     * Returns the host only when the context implements IMainSupportListener, otherwise null, so
     * every caller checks the result before using it.
     */
    private IMainSupportListener getMainSupportListener() {
        if (getContext() != null && getContext() instanceof  IMainSupportListener) {
            return (IMainSupportListener) getContext();
        }
        return null;
    }

    /**
     * Linear scan that returns the first match. For example, with curTime 2.00 and entries [1.5,
     * 2.02], it returns 1. It returns -1 when the list is empty or no entry is close enough.
     */
    private int getSelectTimeIndex(){
        float curTime = Time3dManager.getInstance().getCurTimeS();
        int size = flagTimeList.size();
        for (int index = 0  ; index < size ; index++) {
            float time = flagTimeList.get(index);
            // matches when closer than 1/30
            if (Math.abs(time - curTime) < 0.033333335F) {
                return  index;
            }
        }
        return -1;
    }


    public FlagView(Context context) {
        super(context);
        this.init(context);
    }

    public FlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public FlagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    /**
     * Registration happens only if the host and its callback already exist when the view is
     * constructed. Otherwise scroll updates never reach this view.
     */
    private void init(Context context) {

        if (getMainSupportListener() != null && getMainSupportListener().getMainActCallBack() != null) {
            getMainSupportListener().getMainActCallBack().addTimeLineScrollListener(this);
        }
        setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // Toggle behaviour: off a flag the click adds one, and on a flag it removes that entry.
        int selectIndex = getSelectTimeIndex();
        if (selectIndex == -1) {
            flagTimeList.add(TimeFormate.timeMillsToFrame(Time3dManager.getInstance().getCurTimeS()));
        }else {
            flagTimeList.remove(selectIndex);
        }

        // The listener receives the same list object this view keeps mutating.
        if (getMainSupportListener() != null && getMainSupportListener().getTimeViewListener() != null) {
            getMainSupportListener().getTimeViewListener().onKeyFlagChanged(flagTimeList);
        }

        // Runs after the list change, so the label and selected state match the new list.
        updateFlagStatus();

    }

    @Override
    public void onThumbScoll(boolean isUserJustStop, int curTime, int maxDuring, int midMinTime, int curDuring) {
        updateFlagStatus();
    }

    /**
     * Starts false, which matches the initial unselected state.
     */
    boolean preFlagSelected;
    private void updateFlagStatus(){

        // An empty list always ends unselected. The host is told only if a flag was selected
        // before.
        if (!CollectionUtils.isNotEmpty(flagTimeList) ) {
            if (preFlagSelected) {
                preFlagSelected = false;
                setSelected(false);
                if (getMainSupportListener() != null ) {
                    getMainSupportListener().onTimeFlagSelected(false);
                }
            }

        }else {

            int selectIndex = getSelectTimeIndex();
            boolean curStatus = selectIndex != -1;
            if (preFlagSelected != curStatus) {
                setSelected(curStatus);
                if (getMainSupportListener() != null ) {
                    getMainSupportListener().onTimeFlagSelected(curStatus);
                }
            }
            // Updated even when nothing changed, so the next call compares against the latest
            // state.
            preFlagSelected = curStatus;


        }


    }


    /**
     * Overridden so the label switches between its two texts every time the selected state is set,
     * including from updateFlagStatus.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setText(selected ? "取消" : "标记");
    }
}
