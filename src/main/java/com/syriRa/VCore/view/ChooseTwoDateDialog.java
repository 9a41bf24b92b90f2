/*
 * Shows start and end DatePickers in one AlertDialog. On confirm, it reports both dates, with
 * zero-based months, to a single OnDateSetListener call. The constructors chain into the
 * seven-argument one, which inflates the layout and sets both pickers to the same start date. The
 * Calendar constructor then moves the end picker to its own date and gives both pickers the same
 * min and max bounds. Both dates are kept across saved state under six bundle keys.
 */
package com.syriRa.VCore.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.syriRa.VCore.R;

import java.lang.reflect.Field;
import java.util.Calendar;

public class ChooseTwoDateDialog extends AlertDialog implements DialogInterface.OnClickListener, DatePicker.OnDateChangedListener {


    // 回调接口，自定义的设置开始日期和结束日期
    private final OnDateSetListener mCallBack;


    // 控件
    private final DatePicker mDatePicker_start;
    private final DatePicker mDatePicker_end;


    public interface OnDateSetListener {
        void onDateSet(DatePicker view_start, int start_year, int start_monthOfYear, int start_dayOfMonth, DatePicker view_end, int end_year, int end_monthOfYear, int end_dayOfMonth);
    }

    private static final String START_YEAR = "start_year";
    private static final String START_MONTH = "start_month";
    private static final String START_DAY = "start_day";
    private static final String END_YEAR = "end_year";
    private static final String END_MONTH = "end_month";
    private static final String END_DAY = "end_day";

    public ChooseTwoDateDialog(Context context, OnDateSetListener callBack, int year_start, int monthOfYear_start, int dayOfMonth_start) {
        // A theme of 0 makes AlertDialog use the default alert dialog theme of the context.
        this(context, 0, callBack, year_start, monthOfYear_start, dayOfMonth_start);
    }

    public ChooseTwoDateDialog(Context context, int themeResId, OnDateSetListener callBack, int year_start, int monthOfYear_start, int dayOfMonth_start) {
        // hidDay is true here, so both pickers keep their day column.
        this(context, themeResId, callBack, year_start, monthOfYear_start, dayOfMonth_start, true);
    }

    /**
     * Hides the given picker's day column. On Lollipop and later, it finds the platform view with
     * id day. Before that, it reflects over the picker class's own declared fields for mDaySpinner
     * or mDayPicker. Both branches leave the picker unchanged if nothing matches.
     */
    private void hidDay(DatePicker mDatePicker_start) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
            if (daySpinnerId != 0) {
                View daySpinner = mDatePicker_start.findViewById(daySpinnerId);
                if (daySpinner != null) {
                    daySpinner.setVisibility(View.GONE);
                }
            }
        } else { // < android l 的处理
            for (Field datePickerDialogField : mDatePicker_start.getClass().getDeclaredFields()) {
                if ("mDaySpinner".equals(datePickerDialogField.getName()) || "mDayPicker".equals(datePickerDialogField.getName())) {
                    datePickerDialogField.setAccessible(true);
                    Object dayPicker = new Object();
                    try {
                        dayPicker = datePickerDialogField.get(mDatePicker_start);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    ((View) dayPicker).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Both pickers start on the same date. Only the Calendar constructor gives the end picker a
     * separate date.
     */
    public ChooseTwoDateDialog(Context context, int themeResId, OnDateSetListener callBack, int year_start, int monthOfYear_start, int dayOfMonth_start, boolean hidDay) {
        super(context, themeResId);
        mCallBack = callBack;

        Context mContext = getContext();
        setButton(BUTTON_POSITIVE, "确 定", this);
        setButton(BUTTON_NEGATIVE, "取 消", this);
        setIcon(0);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_date_time_layout, null);
        setView(view);

        mDatePicker_start = (DatePicker) view.findViewById(R.id.datePickerStart);
        mDatePicker_end = (DatePicker) view.findViewById(R.id.datePickerEnd);
        // Each init registers this dialog as the picker's change listener, so one onDateChanged
        // serves both pickers.
        mDatePicker_start.init(year_start, monthOfYear_start, dayOfMonth_start, this);
        mDatePicker_end.init(year_start, monthOfYear_start, dayOfMonth_start, this);
        // The day columns are hidden only when hidDay is false, and then on both pickers together.
        if (!hidDay) {
            hidDay(mDatePicker_start);
            hidDay(mDatePicker_end);
        }
    }

    public ChooseTwoDateDialog(Context context, int themeResId, OnDateSetListener callBack, java.util.Calendar start, java.util.Calendar end, java.util.Calendar min, java.util.Calendar max, boolean hidDay) {
        this(context, themeResId, callBack, start.get(java.util.Calendar.YEAR), start.get(java.util.Calendar.MONTH), start.get(java.util.Calendar.DAY_OF_MONTH), hidDay);
        // Runs after the chained constructor, so it replaces the start date that was copied into
        // the end picker.
        mDatePicker_end.init(end.get(java.util.Calendar.YEAR), end.get(java.util.Calendar.MONTH), end.get(java.util.Calendar.DAY_OF_MONTH), this);
        // Each picker gets the same epoch-millisecond bounds on its own. Nothing here keeps the
        // end date on or after the start date, so the callback can receive an end before the
        // start.
        mDatePicker_start.setMinDate(min.getTime().getTime());
        mDatePicker_start.setMaxDate(max.getTime().getTime());
        mDatePicker_end.setMinDate(min.getTime().getTime());
        mDatePicker_end.setMaxDate(max.getTime().getTime());
    }

    /**
     * Does nothing without a callback. Otherwise it clears focus on both pickers, so typed spinner
     * values are committed, then reads each picker's year, month and day for one call.
     */
    private void tryNotifyDateSet() {
        if (mCallBack != null) {
            mDatePicker_start.clearFocus();
            mDatePicker_end.clearFocus();
            // 通过mCallBack回传picker中的年月日的值,1月是0，2月是1
            mCallBack.onDateSet(mDatePicker_start,
                    mDatePicker_start.getYear(), mDatePicker_start.getMonth(), mDatePicker_start.getDayOfMonth(),
                    mDatePicker_end, mDatePicker_end.getYear(), mDatePicker_end.getMonth(), mDatePicker_end.getDayOfMonth());
        }
    }

    /**
     * AlertDialog dismisses itself after either button, so only the positive case has work to do.
     */
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_POSITIVE://确定
                tryNotifyDateSet();
                break;
            case BUTTON_NEGATIVE:
                break;
        }
    }

    /**
     * Each branch compares the reporting picker's id. A change on one picker re-initialises only
     * that picker, with the same date and this dialog as listener.
     */
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        if (view.getId() == R.id.datePickerStart)
            mDatePicker_start.init(year, month, day, this);
        if (view.getId() == R.id.datePickerEnd)
            mDatePicker_end.init(year, month, day, this);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the start picker first, then reuses the locals for the end picker. A missing
        // key reads as 0.
        int year = savedInstanceState.getInt(START_YEAR);
        int month = savedInstanceState.getInt(START_MONTH);
        int day = savedInstanceState.getInt(START_DAY);
        mDatePicker_start.init(year, month, day, this);
        year = savedInstanceState.getInt(END_YEAR);
        month = savedInstanceState.getInt(END_MONTH);
        day = savedInstanceState.getInt(END_DAY);
        mDatePicker_end.init(year, month, day, this);
    }

    /**
     * Stores both pickers' dates on top of the AlertDialog bundle, using the keys that
     * onRestoreInstanceState reads.
     */
    public Bundle onSaveInstanceState() {
        Bundle bundle = super.onSaveInstanceState();
        bundle.putInt(START_YEAR, mDatePicker_start.getYear());
        bundle.putInt(START_MONTH, mDatePicker_start.getMonth());
        bundle.putInt(START_DAY, mDatePicker_start.getDayOfMonth());
        bundle.putInt(END_YEAR, mDatePicker_end.getYear());
        bundle.putInt(END_MONTH, mDatePicker_end.getMonth());
        bundle.putInt(END_DAY, mDatePicker_end.getDayOfMonth());
        return bundle;
    }

    protected void onStop() {
        super.onStop();
    }


    /**
     * Exposes the end picker so callers can adjust it directly, for example its bounds.
     */
    public DatePicker getDatePickerEnd() {
        return mDatePicker_end;
    }

    public DatePicker getDatePickerStart() {
        return mDatePicker_start;
    }

    //修改开始时间,月份从0开始
    public void updateStartDate(int year, int monthOfYear, int dayOfMonth) {
        mDatePicker_start.updateDate(year, monthOfYear, dayOfMonth);
    }

    //修改结束时间,月份从0开始
    public void updateEndDate(int year, int monthOfYear, int dayOfMonth) {
        // The month is zero-based, so a call with 11 selects December.
        mDatePicker_end.updateDate(year, monthOfYear, dayOfMonth);
    }
}
