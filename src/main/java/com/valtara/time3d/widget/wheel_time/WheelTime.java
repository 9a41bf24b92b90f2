/*
 * Drives three WheelView columns (minutes, seconds and a 0–29 sub-second unit) inside a given
 * view, so the chosen time cannot pass a maximum. setMaxTime turns a value in seconds into a limit
 * for each wheel. setPicker, through setSolar, looks up the wheels, fills their ranges and
 * installs listeners that shrink or widen the seconds and sub-second ranges as the minute and
 * second wheels move. Each style setter forwards one value to all three wheels and needs setPicker
 * to have run first, because until then the wheel fields are null.
 */
package com.valtara.time3d.widget.wheel_time;

import android.view.View;

import com.valtara.time3d.R;
import com.valtara.time3d.widget.wheel.listener.OnItemSelectedListener;
import com.valtara.time3d.widget.wheel.view.WheelView;

public class WheelTime {
    private View view;
    private WheelView wv_minutes;
    private WheelView wv_seconds;
    private WheelView wv_millis_seconds;
    private int gravity;
    private int textSize;
    /**
     * Upper limits for each wheel, set by setMaxTime; they stay 0 until it is called.
     */
    private int maxMinutes;
    private int maxSecond;
    private int maxMills;

    public WheelTime(View view, int gravity, int textSize) {
        super();
        this.view = view;
        this.gravity = gravity;
        this.textSize = textSize;
    }

    /**
     * 设置文字大小
     */
    private void setContentTextSize() {
        wv_millis_seconds.setTextSize(textSize);
        wv_millis_seconds.setTextSize(textSize);
        wv_minutes.setTextSize(textSize);
        wv_minutes.setTextSize(textSize);
        wv_seconds.setTextSize(textSize);
        wv_seconds.setTextSize(textSize);
    }

    public void setMaxTime(float fileTime) {
        // Whole hours are dropped. For example, 3725.5 seconds leaves 125.5, giving limits of 2
        // minutes, 5 seconds and 15 (the fraction 0.5 times 30), so the last selectable time is
        // 2:5:15.
        float max = fileTime % 3600;
        maxMinutes = (int)(max / 60);
        maxSecond = (int)(max % 60);
        maxMills = (int)(max % 1 * 30);
    }
    /**
     * Each call finds the wheels again, replaces their adapters and listeners, and sets their
     * current items. Callers must pass values within the limits, because nothing here checks them.
     */
    private void setSolar(int minute, int second, int mills) {
        wv_minutes = (WheelView) view.findViewById(R.id.min);
        wv_minutes.setAdapter(new NumericWheelAdapter(0, maxMinutes));
        wv_minutes.setCurrentItem(minute);
        wv_minutes.setGravity(gravity);


        wv_seconds = (WheelView) view.findViewById(R.id.second);
        // Seconds run only to maxSecond at the last minute, and always when maxMinutes is 0. With
        // limits of 2:5:15, minute 2 allows 0–5 and minute 1 allows 0–59.
        if (maxMinutes == 0 || minute == maxMinutes) {
            wv_seconds.setAdapter(new NumericWheelAdapter(0, maxSecond));
        } else {
            wv_seconds.setAdapter(new NumericWheelAdapter(0, 59));
        }
        wv_seconds.setCurrentItem(second);
        wv_seconds.setGravity(gravity);

        wv_millis_seconds = (WheelView) view.findViewById(R.id.millisecond);
        // The sub-second wheel is limited only when both minute and second sit at their maxima, or
        // when both maxima are 0. With limits of 2:5:15, the time 2:5 allows 0–15 while 2:4 allows
        // 0–29.
        if ((maxMinutes != 0 || maxSecond != 0) && (maxMinutes != minute || maxSecond != second)) {
            wv_millis_seconds.setAdapter(new NumericWheelAdapter(0, 29));
        } else {
            wv_millis_seconds.setAdapter(new NumericWheelAdapter(0, maxMills));
        }
        wv_millis_seconds.setCurrentItem(mills);
        wv_millis_seconds.setGravity(gravity);

        // Moving the minute wheel resets both lower ranges. At the last minute the seconds shrink
        // to maxSecond, and the sub-second range depends on the seconds wheel's current item; at
        // any other minute both open to their full range.
        wv_minutes.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (index == maxMinutes) {
                    wv_seconds.setAdapter(new NumericWheelAdapter(0, maxSecond));
                    if (wv_minutes.getCurrentItem() == maxMinutes
                            && wv_seconds.getCurrentItem() == maxSecond) {
                        wv_millis_seconds.setAdapter(new NumericWheelAdapter(0, maxMills));
                    } else {
                        wv_millis_seconds.setAdapter(new NumericWheelAdapter(0, 29));
                    }
                } else {
                    wv_seconds.setAdapter(new NumericWheelAdapter(0, 59));
                    wv_millis_seconds.setAdapter(new NumericWheelAdapter(0, 29));
                }
            }
        });

        // Limits the sub-second wheel only when the minute wheel is at its last item and this
        // index is the last second.
        wv_seconds.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (wv_minutes.getCurrentItem() == maxMinutes && index == maxSecond) {
                    wv_millis_seconds.setAdapter(new NumericWheelAdapter(0, maxMills));
                } else {
                    wv_millis_seconds.setAdapter(new NumericWheelAdapter(0, 29));
                }
            }
        });
        wv_millis_seconds.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

            }
        });
        // Applies the text size given to the constructor to the wheels just found.
        setContentTextSize();
    }

    /**
     * Joins the three current items with colons and no zero padding, for example "2:5:15"; call
     * this only after setPicker.
     */
    public String getTime() {
        StringBuilder sb = new StringBuilder();
        sb.append(wv_minutes.getCurrentItem()).append(":").append(wv_seconds.getCurrentItem())
                .append(":").append(wv_millis_seconds.getCurrentItem());
        return sb.toString();
    }

    public View getView() {
        return view;
    }

    /**
     * 设置是否显示中间选中条目的Label文字
     */
    public void isCenterLabel(boolean centerLabel) {
        wv_minutes.isCenterLabel(centerLabel);
        wv_seconds.isCenterLabel(centerLabel);
        wv_millis_seconds.isCenterLabel(centerLabel);
    }

    /**
     * 设置滚轮是否开启渐变
     */
    public void setAlphaGradient(boolean alphaGradient) {
        wv_minutes.setAlphaGradient(alphaGradient);
        wv_seconds.setAlphaGradient(alphaGradient);
        wv_millis_seconds.setAlphaGradient(alphaGradient);
    }

    /**
     * 设置是否循环滚动
     *
     * @param cyclic 是否循环
     */
    public void setCyclic(boolean cyclic) {
        wv_millis_seconds.setCyclic(cyclic);
        wv_minutes.setCyclic(cyclic);
        wv_seconds.setCyclic(cyclic);
    }

    /**
     * 设置分割线的颜色
     */
    public void setDividerColor(int dividerColor) {
        wv_minutes.setDividerColor(dividerColor);
        wv_seconds.setDividerColor(dividerColor);
        wv_millis_seconds.setDividerColor(dividerColor);
    }

    /**
     * 设置分割线的类型
     */
    public void setDividerType(WheelView.DividerType dividerType) {
        wv_minutes.setDividerType(dividerType);
        wv_seconds.setDividerType(dividerType);
        wv_millis_seconds.setDividerType(dividerType);
    }


    /**
     * 设置可见条目数
     */
    public void setItemsVisible(int itemsVisible) {
        wv_minutes.setItemsVisibleCount(itemsVisible);
        wv_seconds.setItemsVisibleCount(itemsVisible);
        wv_millis_seconds.setItemsVisibleCount(itemsVisible);
    }



    /**
     * 单位的字体大小
     */
    public void setLabelTextSize(int textSize) {
        wv_minutes.setLabelTextSize(textSize);
        wv_seconds.setLabelTextSize(textSize);
        wv_millis_seconds.setLabelTextSize(textSize);
    }


    /**
     * 设置两个滚轮单元格数据间距
     */
    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        wv_minutes.setLineSpacingMultiplier(lineSpacingMultiplier);
        wv_seconds.setLineSpacingMultiplier(lineSpacingMultiplier);
        wv_millis_seconds.setLineSpacingMultiplier(lineSpacingMultiplier);
    }


    /**
     * 设置各滚轮文字的X轴偏移量
     */
    public void setTextXOffset(int minutesXOffset, int secondsXOffset, int milliSecondsXOffset) {
        wv_minutes.setTextXOffset(minutesXOffset);
        wv_seconds.setTextXOffset(secondsXOffset);
        wv_millis_seconds.setTextXOffset(milliSecondsXOffset);
    }

    /**
     * A null label leaves that wheel's current label unchanged, so callers can replace single
     * labels.
     */
    public void setLabels(String minutesLabel, String secondsLabel, String milliSecondsLabel) {
        if (minutesLabel != null) {
            wv_minutes.setLabel(minutesLabel);
        }
        if (secondsLabel != null) {
            wv_seconds.setLabel(secondsLabel);
        }
        if (milliSecondsLabel != null) {
            wv_millis_seconds.setLabel(milliSecondsLabel);
        }
    }


    /**
     * 设置选中项文字颜色
     */
    public void setTextColorCenter(int textColorCenter) {
        wv_minutes.setTextColorCenter(textColorCenter);
        wv_seconds.setTextColorCenter(textColorCenter);
        wv_millis_seconds.setTextColorCenter(textColorCenter);
    }

    /**
     * 设置非选中项文字的颜色
     */
    public void setTextColorOut(int textColorOut) {
        wv_minutes.setTextColorOut(textColorOut);
        wv_seconds.setTextColorOut(textColorOut);
        wv_millis_seconds.setTextColorOut(textColorOut);
    }

    /**
     * Call setMaxTime first, because the ranges built here read the stored maxima.
     */
    public void setPicker(int minutes, int second, int milli_second) {
        setSolar(minutes, second, milli_second);
    }
}
