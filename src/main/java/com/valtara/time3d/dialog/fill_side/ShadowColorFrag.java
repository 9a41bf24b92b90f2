/*
 * Edits the current element's shadow: an on/off switch, a colour swatch and a size from 0 to 100.
 * Size is kept in two linked controls, a wheel and a number field. Each one updates the other, and
 * the shared isScrollOpt flag stops those updates from echoing back and forth. Every change writes
 * to the element and queues a TYPE_UPDATE_SHADOW_COLOR command through Time3dManager. Tapping the
 * swatch opens SelCommonColorDlg with a listener that stores the picked colour as the shadow
 * colour.
 */
package com.valtara.time3d.dialog.fill_side;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.brareto.magic_common.common.utils.util.ToastUtils2;
import com.brareto.magic_common.config.event.BaseEvent;
import com.brareto.magic_common.config.event.CodeEvent;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IColorChangeListener;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.fragment.LazyFragment2;
import com.valtara.time3d.widget.RectColorView;
import com.valtara.time3d.widget.WheelLineViewV2;

public class ShadowColorFrag extends LazyFragment2 implements View.OnClickListener {

    RectColorView tv_border_color;

    LinearLayout layoutSwitch, layoutWidth;
    Switch switch_border;
    EditText et_width;
    WheelLineViewV2 progress_width;
    BaseElement mBean;
    /**
     * The element stores shadowSize as a fraction; the controls show it multiplied by this, e.g.
     * 0.3 is shown as 30.
     */
    int max = 100;
    /**
     * While true, wheel moves and text edits are ignored completely.
     */
    boolean isStopListener = false;
    /**
     * Set around text changes made in code, so afterTextChanged does not parse them and push them
     * back into the wheel.
     */
    boolean isScrollOpt = false;

    public static ShadowColorFrag getInstance() {
        Bundle bundle = new Bundle();
        ShadowColorFrag fragment = new ShadowColorFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int initRootView() {
        return R.layout.time3d_frag_set_color_shadow;
    }

    @Override
    protected void initView() {
        if (Time3dManager.getInstance().getCurElement() == null) {
            return;
        }
        // Posted only when a current element exists, with "visiable" set to true.
        BaseEvent event = new CodeEvent(21042);
        event.putBoolean("visiable", true);
        EventBusUtil.post((CodeEvent) event);
        mBean = Time3dManager.getInstance().getCurElement().getOptElement();
        tv_border_color = (RectColorView) findViewById(R.id.tv_border_color);
        switch_border = (Switch) findViewById(R.id.switch_border);
        layoutWidth = (LinearLayout) findViewById(R.id.layout_1);
        layoutSwitch = (LinearLayout) findViewById(R.id.layout_switch);
        et_width = (EditText) findViewById(R.id.et_width);
        progress_width = (WheelLineViewV2) findViewById(R.id.progress_width);
        findViewById(R.id.tv_border_switch).setOnClickListener(this);
        findViewById(R.id.tv_label_width).setOnClickListener(this);
        tv_border_color.setOnClickListener(this);


        // Both size controls are filled before their listeners are attached, so the initial values
        // don't queue an update command.
        progress_width.setProgressValue(max * mBean.shadowSize);
        et_width.setText("" + (int) (max * mBean.shadowSize));
        addTxtListenerV2(et_width, progress_width);

        tv_border_color.setSelectStrokeColor(Color.WHITE);
        tv_border_color.setColor(mBean.shadowColor, true);
        switch_border.setChecked(mBean.shadowSwitch);
        switch_border.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any switch toggle highlights the switch row.
                selLayoutType(1);
                mBean.shadowSwitch = isChecked;
                if (isChecked && mBean.shadowSize == 0) {
                    // Turning the shadow on at size 0 starts it at 30; through the text watcher
                    // this moves the wheel and stores shadowSize 30 / 100 = 0.3.
                    et_width.setText("30");
                }
                // INVISIBLE rather than GONE, so hiding the size row keeps its space and the
                // layout does not jump.
                layoutWidth.setVisibility(mBean.shadowSwitch ? View.VISIBLE : View.INVISIBLE);
                Time3dManager.getInstance().putCommondUnique((new EleCommand(EleCommand.OptType.TYPE_UPDATE_SHADOW_COLOR, Time3dManager.getInstance().getCurElement())));
            }
        });
        layoutWidth.setVisibility(mBean.shadowSwitch ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_border_switch) {
            selLayoutType(1);
        } else if (view.getId() == R.id.tv_label_width) {
            selLayoutType(2);
        } else if (view.getId() == R.id.tv_border_color) {
            if (mBean == null) {
                return;
            }
            // While the shadow is off, the swatch only shows a toast and opens no dialog.
            if(!mBean.shadowSwitch){
                ToastUtils2.show("请先打开开关，开启后可以更换颜色");
                return;
            }
            selLayoutType(1);
            SelCommonColorDlg.getInstance(new IColorChangeListener() {
                @Override
                public int getPreSelectColor() {
                    return mBean != null ? mBean.shadowColor : -1;
                }

                @Override
                public void selectColor(int color) {
                    if (mBean != null) {
                        mBean.shadowColor = color;
                        Time3dManager.getInstance().putCommondUnique((new EleCommand(EleCommand.OptType.TYPE_UPDATE_SHADOW_COLOR, mBean)));
                        tv_border_color.setColor(color, true);
                    }
                }

                @Override
                public boolean hasSetColor() {
                    // Always true, so the preset grid highlights the square matching shadowColor.
                    return true;
                }
            }).showV2(getActivity().getSupportFragmentManager());
        }
    }

    private void addTxtListenerV2(EditText editText, WheelLineViewV2 progressBar) {
        progressBar.setListener(new WheelLineViewV2.OnProgessListener() {
            @Override
            public void scrollTo(WheelLineViewV2 view, float progress, float rotateAngle) {
                if (isStopListener) {
                    return;
                }
                selLayoutType(2);
                isScrollOpt = true;
                editText.setText("" + (int) view.getProgressValue());
                isScrollOpt = false;
                resetValue();
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editText.setSelectAllOnFocus(true);
                    // Selecting the whole text on focus means typing a digit replaces the value
                    // rather than appending to it.
                    editText.selectAll();//获得焦点的时候，是全选状态
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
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
                if (!isScrollOpt) {
                    selLayoutType(2);
                    String value = s.toString();
                    // A lone "+" is cleared, and that clearing runs this method again as an empty
                    // value, which is treated as 0.
                    if("+".equals(value)) {
                        editText.setText("");
                        return;
                    }
                    // A lone "-" is left as typed and not applied, waiting for the digits that
                    // follow.
                    if("-".equals(value)) {
                        return;
                    }
                    if (TextUtils.isEmpty(value)) {
                        value = "0";
                    }
                    int scale = Integer.parseInt(value);
                    boolean isChanged = false;
                    // Out-of-range input is clamped and written back, e.g. with a maximum of 100,
                    // typing 150 turns the text into "100" with the cursor at the end.
                    if (scale < progressBar.getMinValue()) {
                        scale = (int) progressBar.getMinValue();
                        isChanged = true;
                    } else if (scale > progressBar.getMaxValue()) {
                        scale = (int) progressBar.getMaxValue();
                        isChanged = true;
                    }
                    if (isChanged) {
                        isScrollOpt = true;
                        editText.setText(scale + "");
                        editText.setSelection((scale + "").length());
                        isScrollOpt = false;
                    }
                    progressBar.setProgressValue(scale);
                    resetValue();
                }
            }
        });
    }

    /**
     * Reads the size back from the wheel, not from the text, e.g. progress 45 stores 0.45.
     */
    private void resetValue() {
        if (mBean != null) {
            mBean.shadowSize = 1.0f * progress_width.getProgressValue() / max;
            EleCommand command = new EleCommand(EleCommand.OptType.TYPE_UPDATE_SHADOW_COLOR, Time3dManager.getInstance().getCurElement());
            Time3dManager.getInstance().putCommondUnique(command);
        }
    }

    /**
     * Type 1 highlights the switch row and type 2 the size row; any other value clears both
     * highlights.
     */
    private void selLayoutType(int type) {
        layoutSwitch.setSelected(type == 1);
        layoutWidth.setSelected(type == 2);
    }
}
