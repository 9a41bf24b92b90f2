/*
 * Builds a three-wheel picker for a time offset within an hour. It inflates its layout, creates a
 * WheelTime over the timepicker container and styles all three wheels from default PickerOptions.
 * setCurTime loads a start position and an upper limit, both given in seconds, and getData reads
 * the selection back as a colon-joined string.
 */
package com.valtara.time3d.widget.wheel_time;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.valtara.time3d.R;

public class TimePickerView extends LinearLayout {

    protected PickerOptions mPickerOptions;//配置类
    private WheelTime wheelTime;

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimePickerView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mPickerOptions = new PickerOptions();
        LayoutInflater.from(context).inflate(R.layout.pickerview_time, this);

        // The options object was just created, so every value read here and in initWheelTime is
        // its default.
        LinearLayout timepickerview = (LinearLayout) findViewById(R.id.timepicker);
        timepickerview.setBackgroundColor(mPickerOptions.bgColorWheel);
        //初始化时间选择控件
        initWheelTime(timepickerview);
    }

    private void initWheelTime(LinearLayout timepickerview) {
        wheelTime = new WheelTime(timepickerview, mPickerOptions.textGravity, mPickerOptions.textSizeContent);
        // setPicker must run before the setters below, because it finds and stores the three
        // WheelView fields they call. With the maxima still 0, each wheel holds only the value 0.
        wheelTime.setPicker(0, 0, 0);
        //设置选择的三级单位
        wheelTime.setLabels(mPickerOptions.label_minutes, mPickerOptions.label_seconds, mPickerOptions.label_millis_seconds);

        //设置X轴偏移量
        wheelTime.setTextXOffset(mPickerOptions.x_offset_minutes,
                mPickerOptions.x_offset_seconds,
                mPickerOptions.x_offset_millis_seconds
        );

        //设置是否关闭文字渐变
        wheelTime.setAlphaGradient(mPickerOptions.isAlphaGradient);
        // 设置是否循环滚动
        wheelTime.setCyclic(mPickerOptions.cyclic);
        wheelTime.setDividerColor(mPickerOptions.dividerColor);
        //分割线的类型
        wheelTime.setDividerType(mPickerOptions.dividerType);
        //间距
        wheelTime.setLineSpacingMultiplier(mPickerOptions.lineSpacingMultiplier);
        //颜色
        wheelTime.setTextColorOut(mPickerOptions.textColorOut);
        wheelTime.setTextColorCenter(mPickerOptions.textColorCenter);
        // 设置是否只显示中间选中项的单位
        wheelTime.isCenterLabel(mPickerOptions.isCenterLabel);
        //单位文字大小
        wheelTime.setLabelTextSize(mPickerOptions.labelTextSizeContent);
        //设置可见条目数
        wheelTime.setItemsVisible(mPickerOptions.itemsVisibleCount);
    }

    /**
     * Returns the minute, second and sub-second items joined by colons, for example "2:5:15".
     */
    public String getData() {
        return wheelTime.getTime();
    }

    /**
     * For example, a startTime of 3725.5 leaves 125.5 within the hour, giving minute 2, second 5
     * and a third wheel of 15 (the fraction 0.5 times 30). The limit is set first so setPicker
     * builds the wheel ranges from it.
     */
    public void setCurTime(float startTime, float endTime) {

        float curTime = startTime % 3600;
        wheelTime.setMaxTime(endTime);
        wheelTime.setPicker((int)(curTime / 60), (int)(curTime % 60), (int)(curTime % 1 * 30));
    }
}
