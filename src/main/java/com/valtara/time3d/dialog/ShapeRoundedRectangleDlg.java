/*
 * Bottom dialog that edits the current shape element's rectangle width, height and corner radius
 * through paired wheels and number fields. addTxtListener wires the size pairs and
 * addTxtListenerV2 wires the corner pair, and most accepted changes end in resetValue, which
 * copies the size wheels into mBean and posts a draw command to Time3dManager. Two flags shared by
 * all listeners stop feedback loops: isScrollOpt is set while a wheel handler writes text, and
 * isStopListener is set while a newly selected element is loaded. valueScaleInit holds the width
 * and height snapshot used to move the other size in proportion, so refreshScaleInit runs before
 * any scroll. For elements with sourceType 1 the corner radius can be stored in key frames through
 * the KeyOptView; for other elements the corner row is hidden.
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

import com.brareto.magic_common.config.event.CodeEvent;
import com.brareto.magic_common.common.utils.util.AppContext;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IKeyFrameParam;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.bean.ShapeElement;
import com.valtara.time3d.bean.key.KeyCornerRadius;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.widget.KeyOptView;
import com.valtara.time3d.widget.WheelLineViewV2;

public class ShapeRoundedRectangleDlg extends BaseAutoDismissDialog implements View.OnClickListener {
    /**
     * et_thick and progress_thick edit the width (mBean.rectWidth), et_height and progress_height
     * edit the height, and et_angle and progress_angle edit the corner radius.
     */
    EditText et_angle;
    EditText et_height;
    EditText et_thick;
    /**
     * The selection state of iv_connect decides linking: when it is not selected, changing one
     * size also changes the other; when it is selected, each size moves on its own.
     */
    ImageView iv_connect;
    ConstraintLayout layoutCorner;
    LinearLayout layoutHeight;
    LinearLayout layoutWidth;
    ShapeElement mBean;
    WheelLineViewV2 progress_angle;
    WheelLineViewV2 progress_height;
    WheelLineViewV2 progress_thick;
    /**
     * Indexes into valueScaleInit, where 0 is the width and 1 is the height.
     */
    int TYPE_WIDTH = 0;
    int TYPE_HEIGHT = 1;
    /**
     * isStopListener makes every wheel and text listener return early and is set only around the
     * refresh in onNewEleSelected. isScrollOpt makes the text watchers return early while code,
     * not the user, writes a field.
     */
    boolean isStopListener = false;
    boolean isScrollOpt = false;
    KeyOptView left_opt_view;
    /**
     * Width and height snapshot filled by refreshScaleInit. It never holds 0 and serves as the
     * ratio in caculateAddValue.
     */
    float[] valueScaleInit = {1.0f, 1.0f};

    /**
     * Wires a size wheel and its field in both directions: scrolling writes the field and mBean,
     * and typing moves the wheel and mBean.
     */
    private void addTxtListener(final EditText editText, final WheelLineViewV2 wheelLineViewV2) {
        wheelLineViewV2.setListener(new WheelLineViewV2.OnProgessListener() {
            @Override
            public void scrollTo(WheelLineViewV2 wheelLineViewV22, float f, float f2) {
                ShapeRoundedRectangleDlg shapeRoundedRectangleDlg = ShapeRoundedRectangleDlg.this;
                if (shapeRoundedRectangleDlg.isStopListener) {
                    return;
                }
                // Scrolling a size wheel highlights both size rows and clears the corner row, the
                // same as tapping them in onClick.
                if (!shapeRoundedRectangleDlg.layoutWidth.isSelected()) {
                    ShapeRoundedRectangleDlg.this.layoutWidth.setSelected(true);
                    ShapeRoundedRectangleDlg.this.layoutHeight.setSelected(true);
                    ShapeRoundedRectangleDlg.this.layoutCorner.setSelected(false);
                }
                // f3 is the height delta, f4 the width delta; the other dimension is scaled by the initial ratio
                float f3;
                float f4;
                // Example: with a snapshot of width 200 and height 100, moving the height wheel by
                // 10 gives f4 = 200 * 10 / 100 = 20, so the width moves by 20 and the 2:1 ratio is
                // kept.
                if (editText == ShapeRoundedRectangleDlg.this.et_height) {
                    f4 = shapeRoundedRectangleDlg.caculateAddValue(f2, shapeRoundedRectangleDlg.TYPE_HEIGHT, shapeRoundedRectangleDlg.TYPE_WIDTH);
                    f3 = f2;
                } else {
                    f3 = shapeRoundedRectangleDlg.caculateAddValue(f2, shapeRoundedRectangleDlg.TYPE_WIDTH, shapeRoundedRectangleDlg.TYPE_HEIGHT);
                    f4 = f2;
                }
                // With iv_connect selected the move is always taken. Otherwise both the height and
                // width deltas must pass checkIsValid on their own wheels, so the pair moves only
                // if both wheels accept their part.
                if (ShapeRoundedRectangleDlg.this.iv_connect.isSelected() || (ShapeRoundedRectangleDlg.this.progress_height.checkIsValid(f3) && ShapeRoundedRectangleDlg.this.progress_thick.checkIsValid(f4))) {
                    // Keeps the setText calls below from re-entering the text watchers.
                    ShapeRoundedRectangleDlg.this.isScrollOpt = true;
                    EditText editText2 = editText;
                    editText2.setText("" + ((int) wheelLineViewV22.getProgressValue()));
                    if (editText == ShapeRoundedRectangleDlg.this.et_height) {
                        if (!ShapeRoundedRectangleDlg.this.iv_connect.isSelected()) {
                            ShapeRoundedRectangleDlg.this.progress_thick.addValue(f4);
                        }
                    } else if (editText == ShapeRoundedRectangleDlg.this.et_thick && !ShapeRoundedRectangleDlg.this.iv_connect.isSelected()) {
                        ShapeRoundedRectangleDlg.this.progress_height.addValue(f3);
                    }
                    // resetValue copies both wheels into mBean first, so the fields rewritten next
                    // show the stored sizes truncated to int.
                    ShapeRoundedRectangleDlg.this.resetValue();
                    EditText editText3 = ShapeRoundedRectangleDlg.this.et_thick;
                    editText3.setText("" + ((int) ShapeRoundedRectangleDlg.this.mBean.rectWidth));
                    EditText editText4 = ShapeRoundedRectangleDlg.this.et_height;
                    editText4.setText("" + ((int) ShapeRoundedRectangleDlg.this.mBean.rectHeight));
                    ShapeRoundedRectangleDlg.this.isScrollOpt = false;
                    return;
                }
                // Refused move: the wheel is stepped back by the same delta and nothing else
                // changes.
                wheelLineViewV22.addValue(-f2);
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override // android.view.View.OnFocusChangeListener
            public void onFocusChange(View view, boolean z) {
                // Selecting all text on focus lets a typed number replace the old one.
                if (z) {
                    editText.setSelectAllOnFocus(true);
                    editText.selectAll();
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
                ShapeRoundedRectangleDlg shapeRoundedRectangleDlg = ShapeRoundedRectangleDlg.this;
                // Text written by a wheel handler or during an element refresh is not treated as
                // user input.
                if (shapeRoundedRectangleDlg.isScrollOpt || shapeRoundedRectangleDlg.isStopListener) {
                    return;
                }
                String obj = editable.toString();
                // A lone "+" is cleared and a lone "-" is left alone, so neither reaches
                // Integer.parseInt. An empty field counts as 0.
                if ("+".equals(obj)) {
                    editText.setText("");
                } else if ("-".equals(obj)) {
                } else {
                    int parseInt = TextUtils.isEmpty(obj) ? 0 : Integer.parseInt(obj);
                    if (ShapeRoundedRectangleDlg.this.mBean == null) {
                        return;
                    }
                    String str = "" + parseInt;
                    EditText editText2 = editText;
                    if (editText2 == ShapeRoundedRectangleDlg.this.et_height) {
                        // Only a value that differs from the stored height moves the wheels. When
                        // the sizes are linked (iv_connect not selected), the same number, not a
                        // scaled one, is copied into the width field and wheel.
                        if (parseInt != ShapeRoundedRectangleDlg.this.mBean.rectHeight) {
                            ShapeRoundedRectangleDlg.this.progress_height.setProgressValue(parseInt);
                            if (!ShapeRoundedRectangleDlg.this.iv_connect.isSelected()) {
                                // The equality check keeps the two watchers from rewriting each
                                // other without end: the width watcher fired by this setText finds
                                // the height field already holding the same text and does not
                                // write it back.
                                if (!str.equals(ShapeRoundedRectangleDlg.this.et_thick.getText().toString())) {
                                    ShapeRoundedRectangleDlg.this.et_thick.setText(str);
                                }
                                ShapeRoundedRectangleDlg.this.progress_thick.setProgressValue(parseInt);
                            }
                        }
                    } else if (editText2 == ShapeRoundedRectangleDlg.this.et_thick && parseInt != ShapeRoundedRectangleDlg.this.mBean.rectWidth) {
                        ShapeRoundedRectangleDlg.this.progress_thick.setProgressValue(parseInt);
                        if (!ShapeRoundedRectangleDlg.this.iv_connect.isSelected()) {
                            if (!str.equals(ShapeRoundedRectangleDlg.this.et_height.getText().toString())) {
                                ShapeRoundedRectangleDlg.this.et_height.setText(str);
                            }
                            ShapeRoundedRectangleDlg.this.progress_height.setProgressValue(parseInt);
                        }
                    }
                    // Runs even when the typed value matched the stored one, and pushes the
                    // current wheel values into mBean.
                    ShapeRoundedRectangleDlg.this.resetValue();
                }
            }
        });
    }

    /**
     * Wires the corner-radius wheel and its field; no ratio or size linking is involved here.
     */
    private void addTxtListenerV2(final EditText editText, final WheelLineViewV2 wheelLineViewV2) {
        wheelLineViewV2.setListener(new WheelLineViewV2.OnProgessListener() {
            @Override
            public void scrollTo(WheelLineViewV2 wheelLineViewV22, float f, float f2) {
                if (ShapeRoundedRectangleDlg.this.isStopListener) {
                    return;
                }
                // Scrolling the corner wheel highlights only the corner row.
                if (!ShapeRoundedRectangleDlg.this.layoutCorner.isSelected()) {
                    ShapeRoundedRectangleDlg.this.layoutWidth.setSelected(false);
                    ShapeRoundedRectangleDlg.this.layoutHeight.setSelected(false);
                    ShapeRoundedRectangleDlg.this.layoutCorner.setSelected(true);
                }
                ShapeRoundedRectangleDlg.this.isScrollOpt = true;
                editText.setText("" + ((int) wheelLineViewV22.getProgressValue()));
                // The radius goes to the auto-created key frame or to mBean through
                // applyCornerRadius, and resetValue then posts the shape draw again.
                ShapeRoundedRectangleDlg.this.applyCornerRadius(wheelLineViewV22.getProgressValue());
                ShapeRoundedRectangleDlg.this.isScrollOpt = false;
                ShapeRoundedRectangleDlg.this.resetValue();
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override // android.view.View.OnFocusChangeListener
            public void onFocusChange(View view, boolean z) {
                if (z) {
                    editText.setSelectAllOnFocus(true);
                    editText.selectAll();
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
                if (ShapeRoundedRectangleDlg.this.isStopListener || ShapeRoundedRectangleDlg.this.isScrollOpt) {
                    return;
                }
                String obj = editable.toString();
                if ("+".equals(obj)) {
                    editText.setText("");
                } else if ("-".equals(obj)) {
                } else {
                    if (TextUtils.isEmpty(obj)) {
                        obj = "0";
                    }
                    int parseInt = Integer.parseInt(obj);
                    // Clamp to the wheel's range and write the clamped value back
                    boolean clamped = true;
                    // Out-of-range input is clamped and written back with the cursor at the end.
                    // For example, with a maximum of 50, a typed 80 becomes 50. The rewrite is
                    // guarded by isScrollOpt so the watcher does not run again for it.
                    if (parseInt < wheelLineViewV2.getMinValue()) {
                        parseInt = (int) wheelLineViewV2.getMinValue();
                    } else if (parseInt > wheelLineViewV2.getMaxValue()) {
                        parseInt = (int) wheelLineViewV2.getMaxValue();
                    } else {
                        clamped = false;
                    }
                    if (clamped) {
                        ShapeRoundedRectangleDlg.this.isScrollOpt = true;
                        EditText editText2 = editText;
                        editText2.setText("" + parseInt);
                        EditText editText3 = editText;
                        editText3.setSelection(("" + parseInt).length());
                        ShapeRoundedRectangleDlg.this.isScrollOpt = false;
                    }
                    wheelLineViewV2.setProgressValue((float) parseInt);
                    // rectAngle is read from progress_angle, which is the wheel this method is
                    // wired to in bindView, after setProgressValue above has updated it.
                    ShapeRoundedRectangleDlg.this.mBean.rectAngle = ShapeRoundedRectangleDlg.this.progress_angle.getProgressValue();
                    ShapeRoundedRectangleDlg.this.applyCornerRadius(wheelLineViewV2.getProgressValue());
                    ShapeRoundedRectangleDlg.this.resetValue();
                }
            }
        });
    }

    /**
     * Writes the radius to the auto-created key frame if there is one, otherwise straight to mBean.
     */
    private void applyCornerRadius(float f) {
        KeyCornerRadius keyCornerRadius = (KeyCornerRadius) this.left_opt_view.getAutoCreateKeyFrame();
        if (keyCornerRadius != null) {
            keyCornerRadius.cornerRadius = f;
        } else {
            this.mBean.setCornerRadius(f);
        }
    }

    /**
     * Converts a delta on dimension i into a delta on dimension i2 by the snapshot ratio: result =
     * f * valueScaleInit[i2] / valueScaleInit[i]. The snapshot never holds 0, so the division is
     * always defined.
     */
    private float caculateAddValue(float f, int i, int i2) {
        float[] fArr = this.valueScaleInit;
        return (fArr[i2] * f) / fArr[i];
    }

    /**
     * Passes the bottom-panel height dimension under the "height" argument key.
     */
    public static ShapeRoundedRectangleDlg getInstance() {
        Bundle bundle = new Bundle();
        bundle.putInt("height", (int) AppContext.getApp().getResources().getDimension(R.dimen.time3d_btm_height));
        ShapeRoundedRectangleDlg shapeRoundedRectangleDlg = new ShapeRoundedRectangleDlg();
        shapeRoundedRectangleDlg.setArguments(bundle);
        return shapeRoundedRectangleDlg;
    }

    /**
     * Called from the key-frame listener. Unless a guard flag is set, the setText fires the angle
     * field's watcher, which clamps the value and writes it back through applyCornerRadius and
     * resetValue.
     */
    private void refreshCornerUi(float f) {
        this.progress_angle.setProgressValue(f);
        this.et_angle.setText("" + ((int) f));
    }

    /**
     * Retakes the ratio snapshot, then fills both size wheels and fields from mBean.
     */
    private void refreshSizeUi() {
        refreshScaleInit();
        this.progress_thick.setProgressValue(this.mBean.rectWidth);
        this.progress_height.setProgressValue(this.mBean.rectHeight);
        this.et_thick.setText("" + ((int) this.mBean.rectWidth));
        this.et_height.setText("" + ((int) this.mBean.rectHeight));
    }

    /**
     * With iv_connect selected, the snapshot is retaken only when width equals height; otherwise
     * the old snapshot is kept. Zero sizes become 1 so caculateAddValue never divides by zero; for
     * example, width 0 and height 50 give {1, 50}.
     */
    private void refreshScaleInit() {
        if (this.iv_connect.isSelected()) {
            ShapeElement shapeElement = this.mBean;
            if (shapeElement.rectWidth != shapeElement.rectHeight) {
                return;
            }
        }
        float[] fArr = this.valueScaleInit;
        ShapeElement shapeElement2 = this.mBean;
        fArr[0] = shapeElement2.rectWidth;
        fArr[1] = shapeElement2.rectHeight;
        if (fArr[0] == 0.0f) {
            fArr[0] = 1.0f;
        }
        if (fArr[1] == 0.0f) {
            fArr[1] = 1.0f;
        }
    }

    /**
     * The wheels are the source of truth here: their values overwrite mBean's size. Elements with
     * sourceType 1 get no draw command from this method; other elements get a TYPE_DRAW_SHAPE
     * command through putCommondUnique.
     */
    private void resetValue() {
        ShapeElement shapeElement = this.mBean;
        if (shapeElement != null) {
            shapeElement.rectHeight = this.progress_height.getProgressValue();
            this.mBean.rectWidth = this.progress_thick.getProgressValue();
            ShapeElement shapeElement2 = this.mBean;
            if (shapeElement2.sourceType != 1) {
                Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_DRAW_SHAPE, shapeElement2));
            }
        }
    }

    @Override
    protected void bindView() {
        super.bindView();
        // Without a current element the dialog closes before any view is looked up, so the view
        // fields stay null; dismiss checks left_opt_view for that case.
        if (Time3dManager.getInstance().getCurElement() == null) {
            dismiss();
            return;
        }
        // Posts event 21042 with "visiable" set to true; dismiss posts the same event with false.
        CodeEvent codeEvent = new CodeEvent(21042);
        codeEvent.putBoolean("visiable", true);
        EventBusUtil.post(codeEvent);
        // Cast to ShapeElement; any other element type throws ClassCastException here.
        this.mBean = (ShapeElement) Time3dManager.getInstance().getCurElement();
        this.layoutWidth = (LinearLayout) findViewById(R.id.layout_1);
        this.layoutHeight = (LinearLayout) findViewById(R.id.layout_2);
        this.layoutCorner = (ConstraintLayout) findViewById(R.id.layout_3);
        this.et_thick = (EditText) findViewById(R.id.et_thick);
        this.et_height = (EditText) findViewById(R.id.et_height);
        this.et_angle = (EditText) findViewById(R.id.et_angle);
        this.progress_thick = (WheelLineViewV2) findViewById(R.id.progress_thick);
        this.progress_height = (WheelLineViewV2) findViewById(R.id.progress_height);
        this.progress_angle = (WheelLineViewV2) findViewById(R.id.progress_angle);
        this.iv_connect = (ImageView) findViewById(R.id.iv_connect);
        this.left_opt_view = (KeyOptView) findViewById(R.id.left_opt_view);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_connect).setOnClickListener(this);
        findViewById(R.id.layout_1).setOnClickListener(this);
        findViewById(R.id.layout_2).setOnClickListener(this);
        findViewById(R.id.layout_3).setOnClickListener(this);
        // Must come before any scroll, so caculateAddValue uses the current size. The fields are
        // filled before the watchers are attached below, so these setText calls do not trigger
        // them.
        refreshSizeUi();
        addTxtListener(this.et_thick, this.progress_thick);
        addTxtListener(this.et_height, this.progress_height);
        addTxtListenerV2(this.et_angle, this.progress_angle);
        // Only sourceType 1 elements get key-frame editing of the corner radius. The listener maps
        // KeyOptView's key-frame callbacks onto the radius, and the method then returns so the
        // corner row stays visible.
        if (this.mBean.sourceType == 1) {
            this.left_opt_view.setKeyOptLisnter(new KeyOptView.IKeyOptListener() {
                @Override
                public FragmentManager getDlgFragmentManager() {
                    return ShapeRoundedRectangleDlg.this.getFragmentManager();
                }

                @Override
                public void clickBack() {
                    ShapeRoundedRectangleDlg.this.dismiss();
                }

                // A new first key frame starts from the element's current radius.
                @Override
                public void setFirstKeyFrameValue(IKeyFrameParam iKeyFrameParam) {
                    ((KeyCornerRadius) iKeyFrameParam).cornerRadius = ShapeRoundedRectangleDlg.this.mBean.getCornerRadius();
                }

                // When there is no key frame at the current position, the element's own radius is
                // shown.
                @Override
                public void refreshUiValue(IKeyFrameParam iKeyFrameParam) {
                    if (iKeyFrameParam != null) {
                        ShapeRoundedRectangleDlg.this.refreshCornerUi(((KeyCornerRadius) iKeyFrameParam).cornerRadius);
                    } else {
                        ShapeRoundedRectangleDlg.this.refreshCornerUi(ShapeRoundedRectangleDlg.this.mBean.getCornerRadius());
                    }
                }

                // Reset sets the default radius on the key frame if one is given, otherwise on the
                // element.
                @Override
                public void resetKeyFrame(IKeyFrameParam iKeyFrameParam) {
                    if (iKeyFrameParam != null) {
                        ((KeyCornerRadius) iKeyFrameParam).cornerRadius = ShapeRoundedRectangleDlg.this.mBean.getDefCornerRadius();
                    } else {
                        ShapeRoundedRectangleDlg.this.mBean.setCornerRadius(ShapeRoundedRectangleDlg.this.mBean.getDefCornerRadius());
                    }
                }
            });
            this.left_opt_view.setEnableKeyFrame(true);
            this.left_opt_view.setMotionParam(this.mBean, 12);
            return;
        }
        // Other elements lose the corner row, and the back button only closes the dialog.
        this.layoutCorner.setVisibility(View.GONE);
        this.left_opt_view.setBackListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                ShapeRoundedRectangleDlg.this.dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // left_opt_view is null when bindView dismissed early; otherwise the KeyOptView is
        // released. The closing event pairs with the one posted in bindView.
        super.dismiss();
        KeyOptView keyOptView = this.left_opt_view;
        if (keyOptView != null) {
            keyOptView.onRealse();
        }
        CodeEvent codeEvent = new CodeEvent(21042);
        codeEvent.putBoolean("visiable", false);
        EventBusUtil.post(codeEvent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_shape_rounded_rectangle;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            dismiss();
        } else if (view.getId() == R.id.iv_connect) {
            // Toggling the link retakes the ratio snapshot, so later linked scrolls scale from the
            // current size.
            this.iv_connect.setSelected(!this.iv_connect.isSelected());
            refreshScaleInit();
        } else if (view.getId() == R.id.layout_1 || view.getId() == R.id.layout_2) {
            this.layoutWidth.setSelected(true);
            this.layoutHeight.setSelected(true);
            this.layoutCorner.setSelected(false);
        } else if (view.getId() == R.id.layout_3) {
            this.layoutWidth.setSelected(false);
            this.layoutHeight.setSelected(false);
            this.layoutCorner.setSelected(true);
        }
    }

    @Override
    public void onNewEleSelected(BaseElement baseElement) {
        // Non-shape elements are ignored. Before bindView has run the views are null and only
        // mBean is replaced; after that, the fields and wheels are refilled with isStopListener
        // set, so the listeners return early instead of writing values back or posting commands.
        if (baseElement instanceof ShapeElement) {
            this.mBean = (ShapeElement) baseElement;
            if (this.progress_thick != null) {
                this.isStopListener = true;
                refreshSizeUi();
                this.isStopListener = false;
            }
        }
    }
}
