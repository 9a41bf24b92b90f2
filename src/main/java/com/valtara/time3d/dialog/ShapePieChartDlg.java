/*
 * Shows a bottom dialog that edits a pie shape through four wheels with text fields: diameter,
 * ring thickness, start angle and end angle. Each angle is typed in two fields, whole turns and
 * leftover degrees, which are combined as turns × 360 + degrees. Every edit is clamped to the
 * wheel range, and resetValue then copies all four wheel values into the element. Border thickness
 * also goes through a KeyOptView: a scroll writes into an auto-created KeyBorderThick keyframe
 * when there is one, otherwise into the element. The key-frame callbacks seed, reset and redisplay
 * that value. The isStopListener and isScrollOpt flags stop listeners from reacting to text the
 * code writes, and binding and dismissing post event 21042 with "visiable" true or false.
 */
package com.valtara.time3d.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.brareto.magic_common.common.utils.util.AppContext;
import com.brareto.magic_common.config.event.BaseEvent;
import com.brareto.magic_common.config.event.CodeEvent;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IKeyFrameParam;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.ShapeElement;
import com.valtara.time3d.bean.key.KeyBorderThick;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.widget.KeyOptView;
import com.valtara.time3d.widget.WheelLineViewV2;

/**
 * 形状编辑-饼图
 */
public class ShapePieChartDlg extends BaseAutoDismissDialog implements View.OnClickListener, KeyOptView.IKeyOptListener {

    /**
     * Wheel for pieDiameter; its range bounds the typed size.
     */
    WheelLineViewV2 progress_size;
    /**
     * Wheel for the thickness value that resetValue copies into ringThickness. Only
     * refreshBorderThickUi sets it from code.
     */
    WheelLineViewV2 progress_thick;
    /**
     * The angle wheels hold the full angle in degrees. Their text is split across a turns field
     * and a degrees field.
     */
    WheelLineViewV2 progress_start_angle;
    WheelLineViewV2 progress_end_angle;
    EditText et_size;
    EditText et_thick;
    /**
     * Whole turns of the start angle; et_start_angle holds the remainder in degrees.
     */
    EditText et_start_angle_circle;
    EditText et_start_angle;
    EditText et_end_angle_circle;
    EditText et_end_angle;

    ShapeElement mBean;
    /**
     * Key-frame control for border thickness; this dialog is its listener.
     */
    KeyOptView left_opt_view;
    LinearLayout layoutStartAngle;//起始角度选择模式
    LinearLayout layoutEndAngle;//结束角度选择模式
    LinearLayout layoutSize;//大小选择模式------------
    ConstraintLayout layoutThick;//甜甜圈厚度选择模式
    /**
     * 所有模式集合
     */
    View[] selectedViews;

    /**
     * True while onNewEleSelected loads an element, so the scroll listeners and the single-field
     * and turns watchers return early.
     */
    boolean isStopListener = false;
    /**
     * True while code writes field text, so every watcher returns without parsing the text.
     */
    boolean isScrollOpt = false;

    /**
     * Puts the bottom-panel height dimension, truncated to int, into the arguments under "height".
     */
    public static ShapePieChartDlg getInstance() {
        Bundle arguments = new Bundle();
        arguments.putInt("height",
                (int) AppContext.getApp().getResources().getDimension(R.dimen.time3d_btm_height));
        ShapePieChartDlg dialog = new ShapePieChartDlg();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_shape_pie_chart;
    }

    @Override
    protected void bindView() {
        super.bindView();
        // With no current element the dialog closes before binding, and every view field stays
        // null. dismiss and onNewEleSelected check for that.
        if (Time3dManager.getInstance().getCurElement() == null) {
            dismiss();
            return;
        }
        BaseEvent event = new CodeEvent(21042);
        event.put("visiable", true);
        EventBusUtil.post((CodeEvent) event);
        // The cast expects a ShapeElement; any other element type throws ClassCastException.
        mBean = (ShapeElement) Time3dManager.getInstance().getCurElement();
        layoutStartAngle = findViewById(R.id.layout_1);
        layoutEndAngle = findViewById(R.id.layout_2);
        layoutSize = findViewById(R.id.layout_3);
        layoutThick = findViewById(R.id.layout_4);

        left_opt_view = findViewById(R.id.left_opt_view);
        selectedViews = new View[]{layoutStartAngle, layoutEndAngle, layoutSize,
                layoutThick};

        et_size = findViewById(R.id.et_size);
        et_thick = findViewById(R.id.et_thick);
        et_start_angle_circle = findViewById(R.id.et_start_angle_circle);
        et_start_angle = findViewById(R.id.et_start_angle);
        et_end_angle_circle = findViewById(R.id.et_end_angle_circle);
        et_end_angle = findViewById(R.id.et_end_angle);

        progress_size = findViewById(R.id.progress_size);
        progress_thick = findViewById(R.id.progress_thick);
        progress_start_angle = findViewById(R.id.progress_start_angle);
        progress_end_angle = findViewById(R.id.progress_end_angle);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.layout_1).setOnClickListener(this);
        findViewById(R.id.layout_2).setOnClickListener(this);
        findViewById(R.id.layout_3).setOnClickListener(this);
        findViewById(R.id.layout_4).setOnClickListener(this);
        // Only size and the two angles are filled here. The thickness wheel and et_thick are set
        // by refreshBorderThickUi alone.
        progress_size.setProgressValue(mBean.pieDiameter);
        progress_start_angle.setProgressValue(mBean.pieStartAngle);
        progress_end_angle.setProgressValue(mBean.pieEndAngle);

        et_size.setText(((int) mBean.pieDiameter) + "");

        //add listener
        addTxtListener(et_size, progress_size);
        addTxtListener(et_thick, progress_thick);

        // Each angle's fields are filled before its watchers are attached, so this first text is
        // not parsed back into the wheel.
        setDegree(et_start_angle_circle, et_start_angle, mBean.pieStartAngle);
        addTxtListener(et_start_angle_circle, et_start_angle, progress_start_angle);
        setDegree(et_end_angle_circle, et_end_angle, mBean.pieEndAngle);
        addTxtListener(et_end_angle_circle, et_end_angle, progress_end_angle);
        //关键帧设置
        left_opt_view.setKeyOptLisnter(this);
        left_opt_view.setEnableKeyFrame(true);
        // Binds the key-frame view to the element with type code 11. onNewEleSelected repeats this
        // for each new element.
        left_opt_view.setMotionParam(mBean, 11);

    }

    /**
     * Back action from the key-frame view closes the dialog.
     */
    @Override
    public void clickBack() {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // left_opt_view is null when bindView returned early.
        if (left_opt_view != null) {
            left_opt_view.onRealse();
        }
        BaseEvent event = new CodeEvent(21042);
        event.put("visiable", false);
        EventBusUtil.post((CodeEvent) event);
    }

    @Override
    public FragmentManager getDlgFragmentManager() {
        return getFragmentManager();
    }

    /**
     * Splits an angle with Java int truncation and remainder, which both keep the sign. Example:
     * 450 gives "1" and "90", -30 gives "0" and "-30", and -400 gives "-1" and "-40".
     */
    private void setDegree(EditText editText1, EditText editText2, float degree) {
        editText1.setText(((int) (degree / 360)) + "");
        editText2.setText(((int) (degree % 360)) + "");
    }

    /**
     * Links an angle wheel to its turns and degrees fields. A scroll splits the wheel value into
     * both fields. Typing in either field recombines both fields, clamps the result and sets the
     * wheel.
     */
    private void addTxtListener(EditText etCircle, EditText etDegree, WheelLineViewV2 progreeLineView) {

        progreeLineView.setListener(new WheelLineViewV2.OnProgessListener() {
            @Override
            public void scrollTo(WheelLineViewV2 progreeLineView, float progress, float dlat) {
                if (isStopListener) {
                    return;
                }
                if (!progreeLineView.isSelected()) {
                    selectView((View) progreeLineView.getParent());
                }
                isScrollOpt = true;
                // Both fields are rewritten under isScrollOpt, so neither watcher reparses them.
                setDegree(etCircle, etDegree, progreeLineView.getProgressValue());
                isScrollOpt = false;
                resetValue();
            }

        });
        etCircle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etCircle.setSelectAllOnFocus(true);
                    etCircle.selectAll();
                }
            }
        });
        etDegree.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etDegree.setSelectAllOnFocus(true);
                    etDegree.selectAll();
                }
            }
        });
        etCircle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // isScrollOpt is checked first, so a code write returns at once.
                if (isScrollOpt) {
                    return;
                }
                if (isStopListener) {
                    return;
                }
                String val = s.toString();
                if ("+".equals(val)) {
                    etCircle.setText("");
                    return;
                }
                if ("-".equals(val)) {
                    return;
                }
                // The other field may be empty or hold only "-" while being edited; either counts
                // as 0 degrees.
                int circle = TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s.toString());
                int degree = TextUtils.isEmpty(etDegree.getText().toString())
                        || "-".equals(etDegree.getText().toString()) ? 0 : Integer.parseInt(etDegree.getText()
                        .toString());

                boolean isBoundary = false;
                int min = (int) progreeLineView.getMinValue();
                int max = (int) progreeLineView.getMaxValue();
                // Example: 1 turn and 30 degrees give 390. If the wheel max were 360, the sum
                // becomes 360 and the fields are rewritten to "1" and "0".
                int sum = circle * 360 + degree;
                if (sum < min) {
                    sum = min;
                    isBoundary = true;
                } else if (sum > max) {
                    sum = max;
                    isBoundary = true;
                }
                if (isBoundary) {
                    isScrollOpt = true;
                    // Both fields are rewritten under isScrollOpt. Unlike the single-field
                    // watcher, the cursor is not moved here.
                    setDegree(etCircle, etDegree, sum);
                    isScrollOpt = false;
                }
                progreeLineView.setProgressValue(sum);
                resetValue();
            }
        });
        etDegree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only isScrollOpt is checked. onNewEleSelected sets it along with isStopListener,
                // so reloading still skips this watcher.
                if (isScrollOpt) {
                    return;
                }
                String val = s.toString();
                if ("+".equals(val)) {
                    etDegree.setText("");
                    return;
                }
                if ("-".equals(val)) {
                    return;
                }
                int degree = TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s.toString());
                // The turns field may be empty or hold only "-" mid-edit; either counts as 0
                // turns.
                int circle = TextUtils.isEmpty(etCircle.getText().toString())
                        || "-".equals(etCircle.getText().toString()) ? 0 : Integer.parseInt(etCircle.getText()
                        .toString());

                boolean isBoundary = false;
                int min = (int) progreeLineView.getMinValue();
                int max = (int) progreeLineView.getMaxValue();
                int sum = circle * 360 + degree;
                if (sum < min) {
                    sum = min;
                    isBoundary = true;
                } else if (sum > max) {
                    sum = max;
                    isBoundary = true;
                }
                if (isBoundary) {
                    isScrollOpt = true;
                    setDegree(etCircle, etDegree, sum);
                    isScrollOpt = false;
                }
                progreeLineView.setProgressValue(sum);
                resetValue();
            }
        });

    }

    /**
     * Links one field to one wheel, as for size. For et_thick, a scroll also stores the thickness
     * either in a key frame or on the element.
     */
    private void addTxtListener(EditText tv, WheelLineViewV2 progreeLineView) {

        progreeLineView.setListener(new WheelLineViewV2.OnProgessListener() {
            @Override
            public void scrollTo(WheelLineViewV2 progreeLineView, float progress, float dlat) {
                if (isStopListener) {
                    return;
                }
                if (!progreeLineView.isSelected()) {
                    selectView((View) progreeLineView.getParent());
                }
                isScrollOpt = true;
                tv.setText("" + ((int) progreeLineView.getProgressValue()));
                // A thickness scroll goes into the auto-created KeyBorderThick keyframe when the
                // key-frame view returns one. Otherwise it goes straight to the element's border
                // thickness.
                if (tv == et_thick) {
                    // The cast expects the key frame for this dialog to be a KeyBorderThick.
                    KeyBorderThick borderKeyFrame = (KeyBorderThick) left_opt_view.getAutoCreateKeyFrame();
                    if (borderKeyFrame != null) {
                        borderKeyFrame.borderThickness = progreeLineView.getProgressValue();
                    } else {
                        mBean.setBorderThick(progreeLineView.getProgressValue());
                    }
                }
                // Here isScrollOpt is cleared only after resetValue, so the whole scroll step runs
                // with the watchers muted.
                resetValue();
                isScrollOpt = false;
            }


        });
        tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tv.setSelectAllOnFocus(true);
                    tv.selectAll();
                }
            }
        });
        tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isStopListener) {
                    return;
                }
                if (isScrollOpt) {
                    return;
                }
                String val = s.toString();
                if ("+".equals(val)) {
                    tv.setText("");
                    return;
                }
                if ("-".equals(val)) {
                    return;
                }
                // Empty text counts as 0 before clamping. A lone "+" is cleared and a lone "-" is
                // kept so a sign can be typed first.
                int value = Integer.parseInt(TextUtils.isEmpty(val) ? "0" : val);
                boolean isBoundary = false;
                // Example: min 10 and typed "3" gives value 10, the text "10", and the cursor at
                // position 2.
                if (value < progreeLineView.getMinValue()) {
                    value = (int) progreeLineView.getMinValue();
                    isBoundary = true;
                } else if (value > progreeLineView.getMaxValue()) {
                    value = (int) progreeLineView.getMaxValue();
                    isBoundary = true;
                }
                if (isBoundary) {
                    isScrollOpt = true;
                    tv.setText(value + "");
                    tv.setSelection((value + "").length());
                    isScrollOpt = false;
                }
                // Typed thickness reaches the element only through resetValue's ringThickness. The
                // key-frame branch above runs for wheel scrolls only.
                progreeLineView.setProgressValue(value);
                resetValue();
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.layout_1) {
            selectView(layoutStartAngle);
        } else if (v.getId() == R.id.layout_2) {
            selectView(layoutEndAngle);
        } else if (v.getId() == R.id.layout_3) {
            selectView(layoutSize);
        } else if (v.getId() == R.id.layout_4) {
            selectView(layoutThick);
        }
    }

    /**
     * 设置选中模式
     */
    private void selectView(View selectedView) {
        // Already selected: nothing to change. Otherwise only the given row stays selected among
        // the four in selectedViews.
        if (selectedView.isSelected()) {
            return;
        }
        for (View v : selectedViews) {
            if (selectedView == v) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
        }
    }

    /**
     * Copies all four wheel values, which are already clamped, into the pie fields of the element.
     * No draw command is queued here.
     */
    private void resetValue() {
        if (mBean != null) {
            mBean.pieStartAngle = progress_start_angle.getProgressValue();
            mBean.pieEndAngle = progress_end_angle.getProgressValue();
            mBean.pieDiameter = progress_size.getProgressValue();
            mBean.ringThickness = progress_thick.getProgressValue();
        }
    }

    @Override
    public void onNewEleSelected(BaseElement mBean) {
        if (mBean instanceof ShapeElement) {
            this.mBean = (ShapeElement) mBean;
            // The wheels and fields show the new element, so resetValue does not copy the old
            // element's values into it.
            if (progress_size != null) {
                // Both flags are set because the degree watcher checks only isScrollOpt, while the
                // scroll listeners check only isStopListener.
                isStopListener = true;
                isScrollOpt = true;
                progress_size.setProgressValue(this.mBean.pieDiameter);
                progress_start_angle.setProgressValue(this.mBean.pieStartAngle);
                progress_end_angle.setProgressValue(this.mBean.pieEndAngle);
                et_size.setText(((int) this.mBean.pieDiameter) + "");
                setDegree(et_start_angle_circle, et_start_angle, this.mBean.pieStartAngle);
                setDegree(et_end_angle_circle, et_end_angle, this.mBean.pieEndAngle);
                isScrollOpt = false;
                isStopListener = false;
                // Rebinds the key-frame view to the new element with the same type code used in
                // bindView.
                left_opt_view.setMotionParam(this.mBean, 11);
            }
        }
    }

    /**
     * Seeds a newly created thickness key frame with the element's current border thickness.
     */
    @Override
    public void setFirstKeyFrameValue(IKeyFrameParam param) {
        ((KeyBorderThick) param).borderThickness = mBean.getBorderThick();
    }

    /**
     * With a key frame, only that frame returns to the default thickness. Without one, the
     * element's own border thickness does.
     */
    @Override
    public void resetKeyFrame(IKeyFrameParam param) {
        if (param != null) {
            ((KeyBorderThick) param).borderThickness = mBean.getDefBorderThick();

        } else {
            mBean.setBorderThick(mBean.getDefBorderThick());

        }
    }

    /**
     * Shows the key frame's thickness when there is one, otherwise the element's.
     */
    @Override
    public void refreshUiValue(IKeyFrameParam param) {
        if (param != null) {
            refreshBorderThickUi(((KeyBorderThick) param).borderThickness);
        } else {
            refreshBorderThickUi(mBean.getBorderThick());
        }
    }

    /**
     * Neither flag is set here. The et_thick watcher therefore parses this text, clamps it, sets
     * the wheel again and calls resetValue, except while isStopListener is true.
     */
    private void refreshBorderThickUi(float value) {
        progress_thick.setProgressValue(value);
        et_thick.setText(((int) value) + "");
    }

}
