/*
 * Shows a bottom dialog that edits two numbers of the current shape element, rectWidth and
 * rectThickness, each through a wheel and a text field that are kept in step. When a wheel
 * scrolls, the matching field is rewritten. When a field is typed in, the number is clamped to the
 * wheel's range and pushed back to the wheel. Either path ends in resetValue, which copies both
 * wheel values into the element and queues a draw command with Time3dManager. Two flags stop the
 * listeners from reacting to text that the code writes itself. Binding posts code event 21042 with
 * "visiable" true, and dismiss posts it again with false.
 */
package com.valtara.time3d.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brareto.magic_common.common.utils.util.AppContext;
import com.brareto.magic_common.config.event.BaseEvent;
import com.brareto.magic_common.config.event.CodeEvent;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.bean.ShapeElement;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.widget.WheelLineViewV2;

/**
 * 形状编辑
 */
public class ShapeCrescentDlg extends BaseAutoDismissDialog implements View.OnClickListener {

    /**
     * Wheel for rectWidth; its min and max are the bounds for clamping typed width text.
     */
    WheelLineViewV2 progress_width;
    WheelLineViewV2 progress_offset;

    /**
     * Mode rows. Their selected state is switched by row clicks and by scrolling a wheel inside a
     * row.
     */
    LinearLayout layoutWidth;//宽度选择模式
    LinearLayout layoutOffset;//偏移选择模式
    EditText et_width;
    EditText et_offset;
    /**
     * 所有模式集合
     */
    View[] selectedViews;

    ShapeElement mBean;

    /**
     * True while onNewEleSelected loads a new element, so the wheel and text listeners return
     * before calling resetValue.
     */
    boolean isStopListener = false;
    /**
     * True while code writes a field's text, so that field's afterTextChanged skips parsing and
     * resetting the wheel.
     */
    boolean isScrollOpt = false;

    /**
     * Puts the bottom-panel height dimension, truncated to int, into the arguments under "height".
     */
    public static ShapeCrescentDlg getInstance() {
        Bundle arguments = new Bundle();
        arguments.putInt("height",
                (int) AppContext.getApp().getResources().getDimension(R.dimen.time3d_btm_height));
        ShapeCrescentDlg dialog = new ShapeCrescentDlg();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_shape_crescent;
    }

    @Override
    protected void bindView() {
        super.bindView();
        // With no current element the dialog closes before any view is looked up. The fields stay
        // null, and onNewEleSelected checks for that.
        if (Time3dManager.getInstance().getCurElement() == null) {
            dismiss();
            return;
        }
        BaseEvent event = new CodeEvent(21042);
        event.put("visiable", true);
        EventBusUtil.post((CodeEvent) event);
        // The cast expects the current element to be a ShapeElement; any other type throws
        // ClassCastException here.
        mBean = (ShapeElement) Time3dManager.getInstance().getCurElement();
        layoutWidth = findViewById(R.id.layout_1);
        layoutOffset = findViewById(R.id.layout_2);
        selectedViews = new View[]{layoutWidth, layoutOffset};

        et_width = findViewById(R.id.et_width);
        et_offset = findViewById(R.id.et_offset);
        progress_width = findViewById(R.id.progress_width);
        progress_offset = findViewById(R.id.progress_offset);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.layout_1).setOnClickListener(this);
        findViewById(R.id.layout_2).setOnClickListener(this);
        // Wheels and fields are filled before the text listeners are attached, so this first
        // setText is not parsed back. Fields show the value truncated, e.g. 12.7 becomes "12".
        progress_width.setProgressValue(mBean.rectWidth);
        progress_offset.setProgressValue(mBean.rectThickness);
        et_width.setText(((int) mBean.rectWidth) + "");
        et_offset.setText(((int) mBean.rectThickness) + "");
        //add listener
        addTxtListenerV2(et_width, progress_width);
        addTxtListenerV2(et_offset, progress_offset);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        BaseEvent event = new CodeEvent(21042);
        event.put("visiable", false);
        EventBusUtil.post((CodeEvent) event);
    }

    /**
     * Links one field to one wheel in both directions: wheel scroll to text, typed text to wheel.
     * Both directions end in resetValue. Focus selects the whole text.
     */
    private void addTxtListenerV2(EditText tv, WheelLineViewV2 progreeLineView) {

        progreeLineView.setListener(new WheelLineViewV2.OnProgessListener() {
            @Override
            public void scrollTo(WheelLineViewV2 progreeLineView, float progress, float dlat) {
                if (isStopListener) {
                    return;
                }
                // Scrolling a wheel makes its parent row the selected mode.
                if (!progreeLineView.isSelected()) {
                    selectView((View) progreeLineView.getParent());
                }
                // The flag wraps setText so this field's watcher returns at once instead of
                // parsing the text and setting the wheel again.
                isScrollOpt = true;
                tv.setText("" + ((int) progreeLineView.getProgressValue()));
                isScrollOpt = false;
                resetValue();
            }

        });
        tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Selecting all on focus lets typing replace the number instead of appending
                    // to it.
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
                // A lone "+" is cleared and a lone "-" is kept so a sign can be typed first.
                // Integer.parseInt would reject either one.
                if ("+".equals(val)) {
                    tv.setText("");
                    return;
                }
                if ("-".equals(val)) {
                    return;
                }
                // Empty text counts as 0 and is then clamped. For example, with a range of 1..100,
                // empty text becomes 1 and the field is rewritten to "1".
                int value = Integer.parseInt(TextUtils.isEmpty(val) ? "0" : val);
                boolean isBoundary = false;
                // Out-of-range input is replaced by the nearest bound. Example: max 100 and typed
                // "150" gives value 100, the text "100", and the cursor at position 3.
                if (value < progreeLineView.getMinValue()) {
                    value = (int) progreeLineView.getMinValue();
                    isBoundary = true;
                } else if (value > progreeLineView.getMaxValue()) {
                    value = (int) progreeLineView.getMaxValue();
                    isBoundary = true;
                }
                if (isBoundary) {
                    // The text is rewritten under isScrollOpt so this watcher does not run again
                    // on the corrected text.
                    isScrollOpt = true;
                    tv.setText(value + "");
                    tv.setSelection((value + "").length());
                    isScrollOpt = false;
                }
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
            selectView(layoutWidth);
        } else if (v.getId() == R.id.layout_2) {
            selectView(layoutOffset);
        }
    }

    /**
     * 设置选中模式
     */
    private void selectView(View selectedView) {
        // Already selected: nothing to change. Otherwise the loop selects only the given view and
        // deselects every other row in selectedViews.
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
     * Reads both wheels, not the fields, so the element always gets the clamped values. Skipped
     * while mBean is null.
     */
    private void resetValue() {
        if (mBean != null) {
            mBean.rectWidth = progress_width.getProgressValue();
            mBean.rectThickness = progress_offset.getProgressValue();
            EleCommand command = new EleCommand(EleCommand.OptType.TYPE_DRAW_SHAPE,
                    mBean);
            Time3dManager.getInstance().putCommondUnique(command);
        }
    }

    @Override
    public void onNewEleSelected(BaseElement mBean) {
        // Other element types are ignored; for a shape the wheels and fields show the new element.
        if (mBean instanceof ShapeElement) {
            this.mBean = (ShapeElement) mBean;
            // progress_width is null if bindView ended early. isStopListener keeps the listeners
            // from calling resetValue while the new values are loaded.
            if (progress_width != null) {
                isStopListener = true;
                progress_width.setProgressValue(this.mBean.rectWidth);
                progress_offset.setProgressValue(this.mBean.rectThickness);
                et_width.setText(((int) this.mBean.rectWidth) + "");
                et_offset.setText(((int) this.mBean.rectThickness) + "");
                isStopListener = false;
            }
        }
    }


}
