/*
 * Wraps one DatePicker in an AlertDialog that has confirm and cancel buttons. On confirm, it
 * reports the picker's year, zero-based month and day to an OnDateSetListener. All constructors
 * chain into the seven-argument one, which inflates the layout, initialises the picker and
 * optionally hides the day column. The Calendar constructor then also applies minimum and maximum
 * bounds. The picker's date survives saved instance state under three bundle keys.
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
import android.widget.TextView;

import com.syriRa.VCore.R;

import java.lang.reflect.Field;
import java.util.Calendar;

public class ChooseOneDateDialog extends AlertDialog implements DialogInterface.OnClickListener, DatePicker.OnDateChangedListener {


    // 回调接口，自定义的设置开始日期
    private final OnDateSetListener mCallBack;


    // 控件
    private final DatePicker mDatePicker_start;

    private final TextView titleTv;


    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int start_year, int start_monthOfYear, int start_dayOfMonth);
    }

    private static final String START_YEAR = "start_year";
    private static final String START_MONTH = "start_month";
    private static final String START_DAY = "start_day";

    public ChooseOneDateDialog(Context context, OnDateSetListener callBack, int year_start, int monthOfYear_start, int dayOfMonth_start) {
        // Theme 0 lets AlertDialog fall back to the default alert dialog theme of the context.
        this(context, 0, callBack, year_start, monthOfYear_start, dayOfMonth_start);
    }

    public ChooseOneDateDialog(Context context, int themeResId, OnDateSetListener callBack, int year_start, int monthOfYear_start, int dayOfMonth_start) {
        // Passes hidDay as true, which leaves the day column visible.
        this(context, themeResId, callBack, year_start, monthOfYear_start, dayOfMonth_start, true);
    }

    /**
     * On Lollipop and later, looks up the platform id named day and hides that view if both the id
     * and the view exist. On older releases, it uses reflection to search the picker's runtime
     * class for a field named mDaySpinner or mDayPicker and hides the view it holds.
     */
    private void hidDay(DatePicker mDatePicker_start) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // getIdentifier returns 0 when no such resource exists, which is why the lookup stops
            // there.
            int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
            if (daySpinnerId != 0) {
                View daySpinner = mDatePicker_start.findViewById(daySpinnerId);
                if (daySpinner != null) {
                    daySpinner.setVisibility(View.GONE);
                }
            }
        } else { // < android l 的处理
            // getDeclaredFields covers only fields declared on the picker's own runtime class, not
            // those inherited from superclasses.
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

    public ChooseOneDateDialog(Context context, int themeResId, OnDateSetListener callBack, int year_start, int monthOfYear_start, int dayOfMonth_start, boolean hidDay) {
        super(context, themeResId);
        mCallBack = callBack;

        // getContext returns the dialog's themed context, so the inflated layout picks up the
        // dialog theme.
        Context mContext = getContext();
        setButton(DialogInterface.BUTTON_POSITIVE, "确 定", this);
        setButton(DialogInterface.BUTTON_NEGATIVE, "取 消", this);
        setIcon(0);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_date_time_layout2, null);
        setView(view);

        titleTv = view.findViewById(R.id.titleTv);

        mDatePicker_start = view.findViewById(R.id.datePickerStart);
        // Registers this dialog as the date-change listener, so onDateChanged receives the
        // picker's changes.
        mDatePicker_start.init(year_start, monthOfYear_start, dayOfMonth_start, this);
        // The day column is hidden only when hidDay is false.
        if (!hidDay) {
            hidDay(mDatePicker_start);
        }
    }

    public ChooseOneDateDialog(Context context, int themeResId, OnDateSetListener callBack, java.util.Calendar start, java.util.Calendar min, java.util.Calendar max, boolean hidDay) {
        // Calendar.MONTH is zero-based like the picker's month, so a Calendar set in March passes
        // 2 and no adjustment is needed.
        this(context, themeResId, callBack, start.get(java.util.Calendar.YEAR), start.get(java.util.Calendar.MONTH), start.get(java.util.Calendar.DAY_OF_MONTH), hidDay);
        // setMinDate and setMaxDate take epoch milliseconds, which is what Date.getTime returns.
        mDatePicker_start.setMinDate(min.getTime().getTime());
        mDatePicker_start.setMaxDate(max.getTime().getTime());
    }

    private void tryNotifyDateSet() {
        if (mCallBack != null) {
            // Clearing focus commits any value still being typed into a spinner field before the
            // getters read it.
            mDatePicker_start.clearFocus();
            // 通过mCallBack回传picker中的年月日的值,1月是0，2月是1
            mCallBack.onDateSet(mDatePicker_start,
                    mDatePicker_start.getYear(), mDatePicker_start.getMonth(), mDatePicker_start.getDayOfMonth());
        }
    }

    /**
     * Positive and negative buttons set through setButton also dismiss the dialog, so the negative
     * case needs no code of its own.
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
     * Re-initialises the picker with the date it just reported, keeping this dialog as its
     * listener. The id check ignores any other picker.
     */
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        if (view.getId() == R.id.datePickerStart)
            mDatePicker_start.init(year, month, day, this);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getInt returns 0 when a key is absent, so a bundle without these keys initialises
        // the picker with zeros.
        int year = savedInstanceState.getInt(START_YEAR);
        int month = savedInstanceState.getInt(START_MONTH);
        int day = savedInstanceState.getInt(START_DAY);
        mDatePicker_start.init(year, month, day, this);

    }

    /**
     * Adds the picker's date to the bundle built by AlertDialog, and onRestoreInstanceState reads
     * it back under the same keys.
     */
    public Bundle onSaveInstanceState() {
        Bundle bundle = super.onSaveInstanceState();
        bundle.putInt(START_YEAR, mDatePicker_start.getYear());
        bundle.putInt(START_MONTH, mDatePicker_start.getMonth());
        bundle.putInt(START_DAY, mDatePicker_start.getDayOfMonth());
        return bundle;
    }

    protected void onStop() {
        super.onStop();
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public DatePicker getDatePickerStart() {
        return mDatePicker_start;
    }

    //修改开始时间,月份从0开始
    public void updateStartDate(int year, int monthOfYear, int dayOfMonth) {
        mDatePicker_start.updateDate(year, monthOfYear, dayOfMonth);
    }

}
