/*
 * Fills the layer with one "mm:ss" label per two-second step, sizing each label to that step's
 * pixel width, and highlights the label under the scroll position. setWidth must run before
 * drawTimeGraduation because the label widths come from the stored width. onScrollChange then
 * compares the scroll position with the laid-out label edges.
 */
package com.valtara.timeline.widget.layers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtara.timeline.R;

import com.brareto.utils_standard.util.LogUtils;

/**
 * 时间刻度编辑层。
 */
public class TimeGraduationEditLayer extends LinearLayout {

    protected int mWidth;

    /**
     * Two seconds in microseconds, matching the two-second step between labels.
     */
    public static final long GRADUATION_UNIT=2000000L;

    public TimeGraduationEditLayer(Context context) {
        super(context);
    }

    public TimeGraduationEditLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeGraduationEditLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 每隔 2 秒绘制一个 "mm:ss" 刻度。
     */
    public void drawTimeGraduation(long timelineEndTime) {
        // An end time of zero would divide by zero in the width math below, so nothing is redrawn
        // and the old labels remain.
        if(timelineEndTime==0L){
            return;
        }
        removeAllViews();
        // Example with an end time of 7,000,000 and mWidth 700: i = ceil(3.5) = 4 labels,
        // unitWidth = 700 * 2,000,000 / 7,000,000 = 200, and margin = (700 - 800) / 3 = -33, which
        // is only logged.
        int i = (int) Math.ceil((1.0f * timelineEndTime) / GRADUATION_UNIT);

        int unitWidth = (int) (mWidth * GRADUATION_UNIT / timelineEndTime);
        int margin = 0;


        int size =  1;
        if (i - size != 0) {

            margin = (mWidth - unitWidth * i) / (i - size);
            LogUtils.log("drawTimeGraduation=====margen" + margin);
        }


        int taltalWidth = 0;
        long beginPos = 0;
        long endPos = 0;
        for (int index = 0; index < i; index++) {

            TextView child = new TextView(getContext());
            child.setTextColor(getResources().getColor(R.color.time_graduation_color));
            beginPos = (int) (mWidth * index * GRADUATION_UNIT / timelineEndTime);
            LayoutParams layoutParams ;
            if (index + 1 < i) {

                endPos = (mWidth * (index + 1) * GRADUATION_UNIT / timelineEndTime);
            }else{
                LogUtils.log("drawTimeGraduation=====beginPos" + beginPos + "width===" + (mWidth - beginPos));
            }
            // Every label, including the last, gets the full unit width and a wrap-content height
            // (-2).
            layoutParams = new LayoutParams(unitWidth, -2);
            taltalWidth += unitWidth;

            // For example, index 31 gives 62 seconds, shown as 01:02; both parts are zero-padded
            // to two digits.
            int second = index * 2;

            int minute=second/60;
            second=second%60;

            String text="";

            if(minute>9){
                text=""+minute;
            }else{
                text="0"+minute;
            }

            text+=":";

            if(second>9){
                text+=""+second;
            }else{
                text+="0"+second;
            }

            child.setText(text);

            child.setLayoutParams(layoutParams);
            addView(child);
        }
        LogUtils.log("drawTimeGraduation=====" + taltalWidth);
    }

    public void setWidth(int width) {
        this.mWidth = width;
        // The parent must be a RelativeLayout for this cast. The layer wraps its labels, and
        // mWidth is used only to size them.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        setLayoutParams(layoutParams);
    }


    public void onScrollChange(int scrollX) {



        for (int i = 0,count=getChildCount(); i <count ; i++) {
            TextView child= (TextView) getChildAt(i);
            // The left edge is inclusive and the right edge exclusive, so at scrollX 200 with
            // 200-wide labels only the second label turns white and all others revert to the
            // default color.
            if(scrollX>=child.getLeft()&&scrollX<child.getRight()){
                child.setTextColor(getResources().getColor(R.color.white));
            }else{
                child.setTextColor(getResources().getColor(R.color.time_graduation_color));
            }
        }
    }
}
