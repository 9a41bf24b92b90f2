/*
 * Edits the border of the element being worked on: an on/off switch, a width kept in step between
 * a text field and a wheel, and a colour picked from a dialog. initView reads the element from
 * Time3dManager once, fills the controls and only then attaches listeners, so setting the starting
 * values queues nothing. Each later change writes into the shared element object and queues a
 * TYPE_UPDATE_BORDER_COLOR command through putCommondUnique. The isScrollOpt flag stops the wheel
 * and the text watcher from feeding each other when one of them rewrites the other.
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

import com.brareto.magic_common.config.event.CodeEvent;
import com.brareto.magic_common.common.utils.util.ToastUtils2;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IColorChangeListener;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.fragment.LazyFragment2;
import com.valtara.time3d.widget.RectColorView;
import com.valtara.time3d.widget.WheelLineViewV2;

public class BorderColorFrag extends LazyFragment2 implements View.OnClickListener{
    BaseElement mBean;

    RectColorView tv_border_color;
    Switch switch_border;
    LinearLayout layoutWidth, layoutSwitch;

    EditText et_width;
    WheelLineViewV2 progress_width;
    boolean isStopListener = false;
    /**
     * Set while the code itself rewrites the width text, so that afterTextChanged ignores the
     * change instead of handling it as user input.
     */
    boolean isScrollOpt = false;
    /**
     * Links the text field and the wheel in both directions. Either path ends in resetValue, which
     * reads the width back from the wheel, so the wheel must hold the new value before resetValue
     * runs.
     */
    private void addTxtListenerV2(EditText tv, WheelLineViewV2 progreeLineView) {
        progreeLineView.setListener(new WheelLineViewV2.OnProgessListener() {
            @Override
            public void scrollTo(WheelLineViewV2 v, float oldProgress, float newProgress) {
                if (isStopListener) {
                    return;
                }
                selLayoutType(2);
                // Without the flag, the setText below would rerun afterTextChanged, set the wheel
                // again and queue a second command.
                isScrollOpt = true;
                tv.setText((int) v.getProgressValue() + "");
                isScrollOpt = false;
                resetValue();
            }
        });
        tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                if (hasfocus) {
                    // Selecting all on focus lets the next keystroke replace the old width rather
                    // than add to it.
                    tv.setSelectAllOnFocus(true);
                    tv.selectAll();
                }
            }
        });
        tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (isStopListener || isScrollOpt) {
                    return;
                }
                selLayoutType(2);
                String text = s.toString();
                // A lone plus sign is cleared. A lone minus sign is left in place, and nothing is
                // applied until digits follow.
                if("+".equals(text)){
                    tv.setText("");
                    return;
                }
                if("-".equals(text)){
                    return;
                }
                boolean needFix = false;
                // Empty text counts as 0, which is then raised to the wheel minimum if that
                // minimum is higher.
                int num = Integer.parseInt((TextUtils.isEmpty(text) ? "0" : text));
                // Out-of-range input is clamped and written back. For example, with a range of 0
                // to 20, typing 35 gives num 20, the text becomes "20" and the cursor moves to
                // index 2, the end.
                if (num < progreeLineView.getMinValue()) {
                    needFix = true;
                    num = (int) progreeLineView.getMinValue();
                } else if (num > progreeLineView.getMaxValue()) {
                    needFix = true;
                    num = (int) progreeLineView.getMaxValue();
                }
                if (needFix) {
                    // Guarded because this setText would otherwise reenter afterTextChanged.
                    isScrollOpt = true;
                    tv.setText(num + "");
                    tv.setSelection((num + "").length());
                    isScrollOpt = false;
                }
                // The wheel takes the clamped value first because resetValue reads the width from
                // the wheel, not from the text.
                progreeLineView.setProgressValue(num);
                resetValue();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
        });

    }
    public static BorderColorFrag getInstance(){
        Bundle bundle = new Bundle();
        BorderColorFrag fragment = new BorderColorFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int initRootView() {
        return R.layout.time3d_frag_set_color_border;
    }

    @Override
    protected void initView() {
        // With no current element nothing is bound and mBean stays null, which resetValue and the
        // colour click both check for.
        if(Time3dManager.getInstance().getCurElement() == null)
            return;
        // Posts the same code event that ColorSetDlg posts when it binds, with the visiable flag
        // true.
        CodeEvent eventcode = new CodeEvent(21042);
        eventcode.putBoolean("visiable",true);
        EventBusUtil.post(eventcode);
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

        // Starting values are set before the listeners exist, so neither the width nor the switch
        // queues a command when the page opens.
        progress_width.setProgressValue(mBean.borderWidth);
        et_width.setText((int) mBean.borderWidth+"");
        addTxtListenerV2(et_width, progress_width);

        tv_border_color.setSelectStrokeColor(Color.WHITE);
        tv_border_color.setColor(mBean.borderColor, true);

        switch_border.setChecked(mBean.borderSwitch);
        switch_border.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                selLayoutType(1);
                mBean.borderSwitch = checked;
                // Turning the border on with width 0 writes "3" into the text field. The text
                // watcher then moves the wheel, stores the width and queues its own command,
                // clamping first if 3 lies outside the wheel range.
                if (checked&&mBean.borderWidth==0) {
                    et_width.setText("3");
                }
                // INVISIBLE rather than GONE keeps the space of the width row in the layout.
                layoutWidth.setVisibility(mBean.borderSwitch ? View.VISIBLE : View.INVISIBLE);
                EleCommand command = new EleCommand(EleCommand.OptType.TYPE_UPDATE_BORDER_COLOR, mBean);
                Time3dManager.getInstance().putCommondUnique(command);
            }
        });
        layoutWidth.setVisibility(mBean.borderSwitch ? View.VISIBLE : View.INVISIBLE);

    }
    /**
     * Copies the wheel value into borderWidth and queues the border command. It does nothing until
     * initView has found an element.
     */
    private void resetValue(){
        if(mBean!=null) {
            mBean.borderWidth = progress_width.getProgressValue();
            EleCommand command = new EleCommand(EleCommand.OptType.TYPE_UPDATE_BORDER_COLOR, mBean);
            Time3dManager.getInstance().putCommondUnique(command);
        }
    }
    /**
     * Marks one row as selected and clears the other. The colour swatch counts as the switch row.
     */
    private void selLayoutType(int type/*1:开关，2：宽度*/){
        layoutSwitch.setSelected(type==1);
        layoutWidth.setSelected(type==2);

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_border_switch){
            selLayoutType(1);
        }else if(view.getId() == R.id.tv_label_width){
            selLayoutType(2);
        }
        else if(view.getId() == R.id.tv_border_color) {
            if(mBean == null)
                return;
            // Colour changes are refused with a toast while the border is off.
            if (!mBean.borderSwitch) {
                ToastUtils2.show("请先打开开关，开启后可以更换颜色");
                return;
            }
            selLayoutType(1);
            SelCommonColorDlg.getInstance(new IColorChangeListener() {
                @Override
                public int getPreSelectColor() {
                    // Falls back to white if the element is gone when the dialog asks.
                    return mBean != null ? mBean.borderColor : Color.WHITE;
                }

                @Override
                public void selectColor(int color) {
                        // The chosen colour goes into the element, is queued as a border update
                        // and is shown on the swatch.
                        if(mBean != null) {
                            mBean.borderColor = color;
                            EleCommand command = new EleCommand(EleCommand.OptType.TYPE_UPDATE_BORDER_COLOR, mBean);
                            Time3dManager.getInstance().putCommondUnique(command);
                            tv_border_color.setColor(color, true);
                        }
                }

                @Override
                public boolean hasSetColor() {
                    return true;
                }
            }).showV2(getActivity().getSupportFragmentManager());
        }
    }
}
