/*
 * Shows a bottom panel for the current shape element's rectangle width and height and its border
 * thickness, where each value has a text field paired with a wheel and listeners keep the two in
 * step. Width and height changes go into the wheels first, and resetValue then copies both wheel
 * values onto the element. Thickness goes through setThick, either into a key frame supplied by
 * the key-frame view or onto the element. Two shared flags stop the listeners from feeding each
 * other: isStopListener mutes every listener, and isScrollOpt mutes only the text watchers. The
 * panel posts a code event with "visiable" true when it is bound and false when it is dismissed.
 */
package com.valtara.time3d.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
 * Implements the key-frame view's listener so that view can seed, reset and display the thickness
 * value of key frames.
 */
public class ShapeThicknessDlg extends BaseAutoDismissDialog implements View.OnClickListener, KeyOptView.IKeyOptListener {

    EditText et_width;
    EditText et_height;
    EditText et_thickness;
    WheelLineViewV2 progress_width;
    WheelLineViewV2 progress_height;
    WheelLineViewV2 progress_thickness;
    ImageView iv_connect;
    LinearLayout layoutWidth;
    LinearLayout layoutHeight;
    ConstraintLayout layoutThickness;

    ShapeElement mBean;
    KeyOptView left_opt_view;

    /**
     * Indexes into valueScaleInit (0 is width, 1 is height), passed to caculateAddValue.
     */
    int TYPE_WIDTH = 0;
    int TYPE_HEIGHT = 1;

    /**
     * Set while another element is loaded, so no wheel or text listener writes the old values into
     * the new element.
     */
    boolean isStopListener = false;
    /**
     * Set around text or wheel changes made by code, so the text watchers skip their own parsing
     * and propagation.
     */
    boolean isScrollOpt = false;

    public static ShapeThicknessDlg getInstance() {
        Bundle bundle = new Bundle();
        // Puts the bottom-panel height dimension into the arguments under "height".
        bundle.putInt("height", (int) AppContext.getContext().getResources().getDimension(R.dimen.time3d_btm_height));
        ShapeThicknessDlg dlg = new ShapeThicknessDlg();
        dlg.setArguments(bundle);
        return dlg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_shape_thickness;
    }

    @Override
    protected void bindView() {
        super.bindView();

        // With no current element, dismiss runs before any view is bound, which is why dismiss
        // checks left_opt_view for null.
        if (Time3dManager.getInstance().getCurElement() == null) {
            dismiss();
            return;
        }

        BaseEvent event = new CodeEvent(21042);
        event.putBoolean("visiable", true);
        EventBusUtil.post((CodeEvent) event);

        // This cast assumes the current element is a ShapeElement.
        mBean = (ShapeElement) Time3dManager.getInstance().getCurElement();
        layoutWidth = findViewById(R.id.layout_1);
        layoutHeight = findViewById(R.id.layout_2);
        layoutThickness = findViewById(R.id.layout_3);
        et_width = findViewById(R.id.et_width);
        et_height = findViewById(R.id.et_height);
        et_thickness = findViewById(R.id.et_thickness);
        progress_width = findViewById(R.id.progress_width);
        progress_height = findViewById(R.id.progress_height);
        progress_thickness = findViewById(R.id.progress_thickness);
        iv_connect = findViewById(R.id.iv_connect);
        left_opt_view = findViewById(R.id.left_opt_view);


        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_connect).setOnClickListener(this);
        findViewById(R.id.layout_1).setOnClickListener(this);
        findViewById(R.id.layout_2).setOnClickListener(this);
        findViewById(R.id.layout_3).setOnClickListener(this);
        // Takes the starting width-to-height ratio before any drag can scale one axis from the
        // other.
        refreshScaleInit();
        progress_width.setProgressValue(mBean.rectWidth);
        progress_height.setProgressValue(mBean.rectHeight);
        // The texts are set before addTxtListener attaches the watchers, so these first values do
        // not run the watcher logic.
        et_width.setText("" + (int) mBean.rectWidth);
        et_height.setText("" + (int) mBean.rectHeight);
        addTxtListener(et_width, progress_width);
        addTxtListener(et_height, progress_height);
        addTxtListenerV2(et_thickness, progress_thickness);


        left_opt_view.setKeyOptLisnter(this);
        left_opt_view.setEnableKeyFrame(true);
        // Binds the key-frame view to this shape; the thickness field is filled through
        // refreshUiValue and not here.
        left_opt_view.setMotionParam(mBean, 11);
    }

    /**
     * Wires the thickness wheel and field: a drag writes the field, and typing is clamped to the
     * wheel's range before it moves the wheel.
     */
    private void addTxtListenerV2(EditText tv, WheelLineViewV2 progreeLineView) {
        progreeLineView.setListener(new WheelLineViewV2.OnProgessListener() {
            @Override
            public void scrollTo(WheelLineViewV2 pl, float v, float add) {
                if (isStopListener) {
                    return;
                }

                // Marks the setText as code-driven so the thickness watcher does not parse it and
                // call setThick a second time.
                isScrollOpt = true;
                tv.setText("" + (int) pl.getProgressValue());
                setThick(pl.getProgressValue());
                isScrollOpt = false;
                resetValue();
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
                String text = s.toString();
                // A lone "+" is cleared, and a lone "-" is left as an unfinished entry rather than
                // parsed.
                if ("+".equals(text)) {
                    tv.setText("");
                    return;
                }
                if ("-".equals(text)) {
                    return;
                }
                int value = 0;
                if (!TextUtils.isEmpty(text)) {
                    value = Integer.parseInt(text);
                }
                boolean scrollChagen = false;
                // Out-of-range input is clamped and written back. For example, with a maximum of
                // 50, typing 80 shows "50", puts the cursor after it, and sets thickness 50.
                if (value < progreeLineView.getMinValue()) {
                    scrollChagen = true;
                    value = (int) progreeLineView.getMinValue();
                } else if (value > progreeLineView.getMaxValue()) {
                    scrollChagen = true;
                    value = (int) progreeLineView.getMaxValue();
                }
                if (scrollChagen) {
                    isScrollOpt = true;
                    tv.setText("" + value);
                    tv.setSelection(("" + value).length());
                    isScrollOpt = false;
                }
                progreeLineView.setProgressValue(value);
                // Reads the value back from the wheel, so the thickness follows whatever value the
                // wheel accepted.
                setThick(progreeLineView.getProgressValue());
                resetValue();
            }
        });
    }

    /**
     * The thickness, dragged or typed, chooses its row and goes into the key frame that the
     * key-frame view makes when the shape has key frames, otherwise onto the shape.
     */
    private void setThick(float value) {
        if (!layoutThickness.isSelected()) {
            layoutWidth.setSelected(false);
            layoutHeight.setSelected(false);
            layoutThickness.setSelected(true);
        }
        // The key frame returned here is cast to KeyBorderThick, matching the casts in the
        // key-frame callbacks below.
        KeyBorderThick autoCreateKeyFrame = (KeyBorderThick) left_opt_view.getAutoCreateKeyFrame();
        if (autoCreateKeyFrame != null) {
            autoCreateKeyFrame.borderThickness = value;
        } else {
            mBean.setBorderThick(value);
        }
    }

    /**
     * Wires a width or height wheel and field. A drag moves the other axis by a ratio-scaled delta
     * when iv_connect is not selected, while typing copies the same number to the other axis.
     */
    private void addTxtListener(EditText tv, WheelLineViewV2 progreeLineView) {
        progreeLineView.setListener(new WheelLineViewV2.OnProgessListener() {
            @Override
            public void scrollTo(WheelLineViewV2 pl, float v, float add) {
                if (isStopListener) {
                    return;
                }

                if (!layoutWidth.isSelected()) {
                    layoutWidth.setSelected(true);
                    layoutHeight.setSelected(true);
                    layoutThickness.setSelected(false);
                }
                // add is the wheel's delta. The other axis gets add times its baseline over this
                // axis's baseline. For example, with a 200x100 baseline, dragging height by +10
                // moves width by +20.
                float addWidth = add;
                float addHeigh = add;
                if (tv == et_height) {
                    addWidth = caculateAddValue(add, TYPE_HEIGHT, TYPE_WIDTH);
                } else {
                    addHeigh = caculateAddValue(add, TYPE_WIDTH, TYPE_HEIGHT);
                }

                // With iv_connect selected, only the dragged axis changes. Otherwise the drag is
                // kept only if both wheels' checkIsValid accept their deltas.
                if (iv_connect.isSelected() || (progress_height.checkIsValid(addHeigh) && progress_width.checkIsValid(addWidth))) {
                    isScrollOpt = true;
                    tv.setText("" + (int) pl.getProgressValue());
                    if (tv == et_height) {
                        if (!iv_connect.isSelected()) {
                            progress_width.addValue(addWidth);
                        }
                    } else if (tv == et_width) {
                        if (!iv_connect.isSelected()) {
                            progress_height.addValue(addHeigh);
                        }
                    }
                    // Copies both wheels onto the element and rewrites both fields from it, still
                    // under isScrollOpt so the watchers stay quiet.
                    resetValue();
                    et_width.setText("" + (int) mBean.rectWidth);
                    et_height.setText("" + (int) mBean.rectHeight);
                    isScrollOpt = false;
                } else {
                    // Moves the dragged wheel back by the same delta, so neither axis changes.
                    pl.addValue(-add);
                }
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
                String text = s.toString();
                if ("+".equals(text)) {
                    tv.setText("");
                    return;
                }
                if ("-".equals(text)) {
                    return;
                }
                int value = 0;
                if (!TextUtils.isEmpty(text)) {
                    value = Integer.parseInt(text);
                }
                // mBean is checked only after parsing. Nothing above this line touches the
                // element.
                if (mBean == null) {
                    return;
                }
                String num = value + "";
                if (tv == et_height) {
                    // Comparing against the stored size skips text that already matches, such as
                    // the text rewritten after a drag.
                    if (value != mBean.rectHeight) {
                        progress_height.setProgressValue(value);
                        if (!iv_connect.isSelected()) {
                            // Setting the other field runs its own watcher. That watcher finds
                            // this field already holds num and does not set it back, which ends
                            // the exchange after one step. For example, typing 150 in width sets
                            // height to 150.
                            if (!num.equals(et_width.getText().toString())) {
                                et_width.setText(num);
                            }
                            progress_width.setProgressValue(value);
                        }
                    }
                } else if (tv == et_width) {
                    if (value != mBean.rectWidth) {
                        progress_width.setProgressValue(value);
                        if (!iv_connect.isSelected()) {
                            if (!num.equals(et_height.getText().toString())) {
                                et_height.setText(num);
                            }
                            progress_height.setProgressValue(value);
                        }
                    }
                }
                // The wheels hold the final values, so the element is updated from them only once,
                // at the end.
                resetValue();
            }
        });
    }

    /**
     * Width and height used as the baseline ratio for ratio-scaled drags; starts at 1:1.
     */
    float[] valueScaleInit = {1, 1};

    /**
     * The ratio is taken again only when iv_connect is not selected or the sides are equal. A zero
     * side becomes 1 so caculateAddValue never divides by zero.
     */
    private void refreshScaleInit() {
        if (!iv_connect.isSelected()
                || mBean.rectWidth == mBean.rectHeight) {
            valueScaleInit[0] = mBean.rectWidth;
            valueScaleInit[1] = mBean.rectHeight;
            if (valueScaleInit[0] == 0) {
                valueScaleInit[0] = 1;
            }
            if (valueScaleInit[1] == 0) {
                valueScaleInit[1] = 1;
            }
        }
    }

    /**
     * The wheels are the source of truth; the element's sizes are overwritten from them.
     */
    private void resetValue() {
        if (mBean != null) {
            mBean.rectWidth = progress_width.getProgressValue();
            mBean.rectHeight = progress_height.getProgressValue();
        }
    }

    /**
     * Scales a delta from the typeCurr axis to the typeResultSave axis using the baseline ratio.
     */
    private float caculateAddValue(float addCurr, int typeCurr, int typeResultSave) {
        float value = addCurr * valueScaleInit[typeResultSave] / valueScaleInit[typeCurr];
        return value;
    }

    @Override
    public void clickBack() {
        dismiss();
    }

    @Override
    public void setFirstKeyFrameValue(IKeyFrameParam firstKeyFrame) {
        KeyBorderThick keyBorderThick = (KeyBorderThick) firstKeyFrame;
        keyBorderThick.borderThickness = mBean.getBorderThick();
    }

    @Override
    public void resetKeyFrame(IKeyFrameParam resetKeyFrameValue) {
        if (resetKeyFrameValue != null) {
            KeyBorderThick keyBorderThick = (KeyBorderThick) resetKeyFrameValue;
            keyBorderThick.borderThickness = mBean.getDefBorderThick();
        } else {
            mBean.setBorderThick(mBean.getDefBorderThick());
        }
    }

    @Override
    public void refreshUiValue(IKeyFrameParam refreshUiValue) {
        if (refreshUiValue != null) {
            KeyBorderThick keyBorderThick = (KeyBorderThick) refreshUiValue;
            refreshBorderThickUi(keyBorderThick.borderThickness);
        } else {
            refreshBorderThickUi(mBean.getBorderThick());
        }
    }

    /**
     * Shown, not typed: isScrollOpt keeps the thickness watcher from writing it back (and from
     * making a key frame at each time the timeline passes).
     */
    private void refreshBorderThickUi(float refreshUiValue) {
        progress_thickness.setProgressValue(refreshUiValue);
        isScrollOpt = true;
        et_thickness.setText("" + (int) refreshUiValue);
        isScrollOpt = false;
    }

    @Override
    public void onNewEleSelected(BaseElement ele) {
        if (ele instanceof ShapeElement) {
            mBean = (ShapeElement) ele;
            // Mutes the listeners while the wheels and fields load the new element's sizes, so
            // nothing is copied between axes or onto the element.
            isStopListener = true;
            progress_width.setProgressValue(mBean.rectWidth);
            progress_height.setProgressValue(mBean.rectHeight);
            et_width.setText("" + (int) mBean.rectWidth);
            et_height.setText("" + (int) mBean.rectHeight);
            isStopListener = false;
            // The ratio is taken after the new sizes are loaded, so ratio-scaled drags use the new
            // shape's proportions.
            refreshScaleInit();
            left_opt_view.setMotionParam(mBean, 11);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.iv_connect) {
            // Toggling the link takes a fresh ratio when it ends up not selected, so ratio-scaled
            // drags then start from the current sizes.
            iv_connect.setSelected(!iv_connect.isSelected());
            refreshScaleInit();
        } else if (v.getId() == R.id.layout_1 || v.getId() == R.id.layout_2) {
            // The width and height rows are always highlighted together, and the thickness row is
            // highlighted alone.
            layoutWidth.setSelected(true);
            layoutHeight.setSelected(true);
            layoutThickness.setSelected(false);
        } else if (v.getId() == R.id.layout_3) {
            layoutWidth.setSelected(false);
            layoutHeight.setSelected(false);
            layoutThickness.setSelected(true);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (left_opt_view != null) {
            // Releases the key-frame view, which may be null if dismiss ran before the views were
            // bound.
            left_opt_view.onRealse();
        }
        BaseEvent event = new CodeEvent(21042);
        event.putBoolean("visiable", false);
        EventBusUtil.post((CodeEvent) event);
    }

    @Override
    public FragmentManager getDlgFragmentManager() {
        return getFragmentManager();
    }
}
