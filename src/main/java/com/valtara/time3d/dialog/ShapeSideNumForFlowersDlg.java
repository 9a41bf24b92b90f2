/*
 * Edits the side settings of the current shape element in a bottom dialog. The side count is set
 * on a seek bar, the outer and inner ring sizes on wheels with number fields, and the angle on a
 * wheel with two fields for turns and degrees. Choosing one of the four rows sets curSelType and
 * points the key-frame view at parameter 8, 10 or 9. Side and ring edits go into the key frame
 * that view auto-creates when there is one, otherwise into the shape, while the angle always goes
 * into the shape. Timeline scrolls and key-frame callbacks push values back into the widgets, and
 * isScrollOpt is raised around these programmatic text changes so the watchers do not write them
 * back.
 */
package com.valtara.time3d.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.brareto.magic_common.common.utils.util.AppContext;
import com.brareto.magic_common.config.event.CodeEvent;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3DMainActivity;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IKeyFrameParam;
import com.valtara.time3d.base.ITimeLineScrollListener;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.ShapeElement;
import com.valtara.time3d.bean.key.KeyInnerRingSize;
import com.valtara.time3d.bean.key.KeyOuterRingSize;
import com.valtara.time3d.bean.key.KeySideNums;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.util.KeyFrameUtil;
import com.valtara.time3d.widget.KeyOptView;
import com.valtara.time3d.widget.WheelLineViewV2;

/**
 * 造型 - 花纹  - 边数 - 外圈大小 - 内圈大小 - 角度
 */
public class ShapeSideNumForFlowersDlg extends BaseAutoDismissDialog implements View.OnClickListener, KeyOptView.IKeyOptListener, ITimeLineScrollListener {
    /**
     * The shape being edited; onNewEleSelected replaces it when another shape element is chosen.
     */
    ShapeElement mBean;
    ConstraintLayout layoutSideNum, layoutOutsideSize, layoutInternalSize;
    LinearLayout layoutCorner;
    TextView tv_side_num;
    EditText et_angle_circle, et_angle, et_internal_size, et_outside_size;
    WheelLineViewV2 progress_angle, progress_internal_size, progress_outside_size;
    SeekBar sb_side_num;
    KeyOptView left_opt_view;

    /**
     * Rows in the order of the TYPE_ constants, so an index here is a row type; selectView relies
     * on that order.
     */
    View[] selectedViews;
    /**
     * Checked first by the wheel listeners and by most field watchers, which do nothing while it
     * is true.
     */
    boolean isStopListener = false;


    /**
     * Raised around setText calls made by the code itself so the field watchers return early
     * instead of treating the new text as typed input.
     */
    boolean isScrollOpt = false;

    /**
     * Passes a "height" argument taken from the bottom-bar dimension, truncated to whole pixels.
     */
    public static ShapeSideNumForFlowersDlg getInstance() {
        Bundle bundle = new Bundle();
        bundle.putInt("height", (int) AppContext.getApp().getResources().getDimension(R.dimen.time3d_btm_height));
        ShapeSideNumForFlowersDlg shapeSideNumDlg = new ShapeSideNumForFlowersDlg();
        shapeSideNumDlg.setArguments(bundle);
        return shapeSideNumDlg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_shape_side_num_for_flowers;
    }

    @Override
    protected void bindView() {
        super.bindView();

        // With no current element there is nothing to edit, so the dialog closes before any view
        // is looked up; dismiss checks left_opt_view for null for this case.
        if (null == Time3dManager.getInstance().getCurElement()) {
            dismiss();
            return;
        }
        // Posts code 21042 with "visiable" true; dismiss posts the same code with false.
        CodeEvent event = new CodeEvent(21042);
        event.putBoolean("visiable", true);
        EventBusUtil.post(event);


        // The cast assumes the current element is a shape.
        mBean = (ShapeElement) Time3dManager.getInstance().getCurElement();
        layoutSideNum = findViewById(R.id.layout_1);
        layoutOutsideSize = findViewById(R.id.layout_2);
        layoutInternalSize = findViewById(R.id.layout_3);
        layoutCorner = findViewById(R.id.layout_4);
        left_opt_view = findViewById(R.id.left_opt_view);

        selectedViews = new View[]{layoutSideNum, layoutOutsideSize, layoutInternalSize, layoutCorner};

        tv_side_num = findViewById(R.id.tv_side_num);
        et_outside_size = findViewById(R.id.et_outside_size);
        et_internal_size = findViewById(R.id.et_internal_size);
        et_angle_circle = findViewById(R.id.et_angle_circle);
        et_angle = findViewById(R.id.et_angle);


        sb_side_num = findViewById(R.id.sb_side_num);
        progress_outside_size = findViewById(R.id.progress_outside_size);
        progress_internal_size = findViewById(R.id.progress_internal_size);
        progress_angle = findViewById(R.id.progress_angle);

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.layout_1).setOnClickListener(this);
        findViewById(R.id.layout_2).setOnClickListener(this);
        findViewById(R.id.layout_3).setOnClickListener(this);
        layoutCorner.setOnClickListener(this);


        progress_angle.setProgressValue(mBean.sideAngle);


        addTxtListener(et_outside_size, progress_outside_size);
        addTxtListener(et_internal_size, progress_internal_size);


        // The angle fields are filled before their watchers are attached on the next line, so this
        // first fill is not read back as typing.
        setDegree(et_angle_circle, et_angle, mBean.sideAngle);
        addTxtListener(et_angle_circle, et_angle, progress_angle);


        sb_side_num.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are handled; refreshSideNumUi moves the bar with
                // setProgress, which reports fromUser false, so its values are not written back.
                // Progress 0 means 3 sides, and progress 4 gives 7.
                if (fromUser) {
                    selectView(layoutSideNum);
                    int num = 3 + progress;
                    // A null key frame means the side count has no key frames, so the static
                    // sideNum of the shape is written instead.
                    KeySideNums keySideNums = (KeySideNums) left_opt_view.getAutoCreateKeyFrame();
                    if (null != keySideNums) {
                        keySideNums.numberOfSides = num;
                    } else {
                        mBean.sideNum = num;
                    }
                    tv_side_num.setText(num + "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        left_opt_view.setKeyOptLisnter(this);
        left_opt_view.setEnableKeyFrame(true);
        // Starts on the side-count row, which also points the key view at parameter 8.
        selectView(layoutSideNum);
        Time3DMainActivity.getMainSupportListener(getContext()).getMainActCallBack().addTimeLineScrollListener(this);
        // onThumbScoll ignores its arguments and reads the current time from Time3dManager, so
        // this call fills the rows that are not selected with their values at that time.
        onThumbScoll(false, 0, 0, 0, 0);

    }


    @Override
    public void clickBack() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // left_opt_view is still null when bindView dismissed early for a missing element.
        super.dismiss();
        if (null != left_opt_view) {
            left_opt_view.onRealse();
        }
        // Undoes the registration made in bindView, then reports the dialog as hidden with the
        // same event code.
        Time3DMainActivity.getMainSupportListener(getContext()).getMainActCallBack().removeTimeLineScrollListener(this);
        CodeEvent event = new CodeEvent(21042);
        event.putBoolean("visiable", false);
        EventBusUtil.post(event);

    }

    /**
     * Index in selectedViews of the row whose parameter the key view edits; it is never set to
     * TYPE_CORNER, so choosing the angle row keeps the previous type.
     */
    int curSelType = 0;
    final int TYPE_SIDE_NUM = 0, TYPE_OUTER_SIZE = 1, TYPE_INNER_SIZE = 2, TYPE_CORNER = 3;


    @Override
    public FragmentManager getDlgFragmentManager() {
        return getFragmentManager();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.layout_1) {
            selectView(layoutSideNum);
        } else if (v.getId() == R.id.layout_2) {
            selectView(layoutOutsideSize);
        } else if (v.getId() == R.id.layout_3) {
            selectView(layoutInternalSize);
        } else if (v.getId() == R.id.layout_4) {
            selectView(layoutCorner);
        }
    }

    /**
     * Does nothing when the row is already selected. Only v is marked selected; setSelected on a
     * layout also reaches its children, so the wheels inside report isSelected as their row does,
     * which the listeners use. After the outer-size row, choosing the angle row leaves curSelType
     * at 1 and the key view on parameter 10.
     */
    private void selectView(View v) {
        if (v.isSelected()) return;
        for (int i = 0; i < selectedViews.length; i++) {
            if (v == selectedViews[i]) {
                if (i != TYPE_CORNER) {
                    curSelType = i;
                }
                selectedViews[i].setSelected(true);
            } else {
                selectedViews[i].setSelected(false);
            }
        }
        // The parameter numbers are not in row order: the inner size (row 2) maps to 9 and the
        // outer size (row 1) maps to 10.
        if (curSelType == TYPE_SIDE_NUM) {
            left_opt_view.setMotionParam(mBean, 8);
        } else if (curSelType == TYPE_INNER_SIZE) {
            left_opt_view.setMotionParam(mBean, 9);
        } else if (curSelType == TYPE_OUTER_SIZE) {
            left_opt_view.setMotionParam(mBean, 10);
        }
    }

    @Override
    public void onNewEleSelected(BaseElement data) {
        if (data instanceof ShapeElement) {
            mBean = (ShapeElement) data;
            isScrollOpt = true;
            progress_angle.setProgressValue(mBean.sideAngle);
            setDegree(et_angle_circle, et_angle, mBean.sideAngle);
            isScrollOpt = false;
            left_opt_view.setMotionParam(mBean, curSelType == TYPE_SIDE_NUM ? 8 : curSelType == TYPE_INNER_SIZE ? 9 : 10);
            onThumbScoll(false, 0, 0, 0, 0);
        }

    }

    @Override
    public void onThumbScoll(boolean isScroll, int scrollState, int curTime, int timeUnitInterval, int selectLayerIndex) {
        if (curSelType != TYPE_SIDE_NUM) {
            refreshSideNumUi(((KeySideNums) KeyFrameUtil.getKeyFrameValue(mBean, 8, Time3dManager.getInstance().getCurTimeS(), null)).numberOfSides);
        }
        if (curSelType != TYPE_INNER_SIZE) {
            refreshInnerSide(((KeyInnerRingSize) KeyFrameUtil.getKeyFrameValue(mBean, 9, Time3dManager.getInstance().getCurTimeS(), null)).innerRingSize);
        }
        if (curSelType != TYPE_OUTER_SIZE) {
            refreshOuterSide(((KeyOuterRingSize) KeyFrameUtil.getKeyFrameValue(mBean, 10, Time3dManager.getInstance().getCurTimeS(), null)).outerRingSize);
        }

    }


    @Override
    public void refreshUiValue(IKeyFrameParam keyFrameParam) {
        if (null != keyFrameParam) {
            if (keyFrameParam instanceof KeySideNums) {
                refreshSideNumUi(((KeySideNums) keyFrameParam).numberOfSides);
            } else if (keyFrameParam instanceof KeyInnerRingSize) {
                refreshInnerSide(((KeyInnerRingSize) keyFrameParam).innerRingSize);
            } else if (keyFrameParam instanceof KeyOuterRingSize) {
                refreshOuterSide(((KeyOuterRingSize) keyFrameParam).outerRingSize);
            }

        } else {
            if (curSelType == TYPE_SIDE_NUM) {
                refreshSideNumUi(mBean.sideNum);
            } else if (curSelType == TYPE_OUTER_SIZE) {
                refreshOuterSide(mBean.sideOutsideSize);
            } else if (curSelType == TYPE_INNER_SIZE) {
                refreshInnerSide(mBean.sideInternalSize);
            }
        }
    }

    @Override
    public void resetKeyFrame(IKeyFrameParam keyFrameParam) {
        if (null != keyFrameParam) {
            if (keyFrameParam instanceof KeySideNums) {
                ((KeySideNums) keyFrameParam).numberOfSides = mBean.getDefSideNum();
            } else if (keyFrameParam instanceof KeyInnerRingSize) {
                ((KeyInnerRingSize) keyFrameParam).innerRingSize = mBean.getDefSideInnersideSize();
            } else if (keyFrameParam instanceof KeyOuterRingSize) {
                ((KeyOuterRingSize) keyFrameParam).outerRingSize = mBean.getDefSideOutsideSize();
            }
        } else {
            if (curSelType == TYPE_SIDE_NUM) {
                mBean.sideNum = mBean.getDefSideNum();
            } else if (curSelType == TYPE_OUTER_SIZE) {
                mBean.sideOutsideSize = mBean.getDefSideOutsideSize();
            } else if (curSelType == TYPE_INNER_SIZE) {
                mBean.sideInternalSize = mBean.getDefSideInnersideSize();
            }
        }
    }


    @Override
    public void setFirstKeyFrameValue(IKeyFrameParam keyFrameParam) {
        if (keyFrameParam instanceof KeySideNums) {
            ((KeySideNums) keyFrameParam).numberOfSides = mBean.sideNum;
        } else if (keyFrameParam instanceof KeyInnerRingSize) {
            ((KeyInnerRingSize) keyFrameParam).innerRingSize = mBean.sideInternalSize;
        } else if (keyFrameParam instanceof KeyOuterRingSize) {
            ((KeyOuterRingSize) keyFrameParam).outerRingSize = mBean.sideOutsideSize;
        }
    }

    private void refreshSideNumUi(int sideNum) {
        // This inverts the seek bar mapping, so 5 sides gives progress 2.
        sb_side_num.setProgress(sideNum - 3);
        tv_side_num.setText(sideNum + "");
    }

    /**
     * The field shows the value truncated to an int while the wheel gets the exact float, so 2.9
     * shows as "2". Shown, not typed: the field's watcher is kept from writing it back.
     */
    private void refreshInnerSide(float value) {
        isScrollOpt = true;
        et_internal_size.setText((int) value + "");
        isScrollOpt = false;
        progress_internal_size.setProgressValue(value);

    }

    /**
     * Works like refreshInnerSide, except that the wheel is set before the field.
     */
    private void refreshOuterSide(float value) {
        progress_outside_size.setProgressValue(value);
        isScrollOpt = true;
        et_outside_size.setText((int) value + "");
        isScrollOpt = false;

    }


    /**
     * Copies the angle wheel's value into sideAngle when a shape is set.
     */
    private void resetValue() {
        if (null != mBean) {
            mBean.sideAngle = progress_angle.getProgressValue();
        }
    }

    /**
     * Has no key-frame path: the angle from the wheel is always written to the shape.
     */
    private void resetRotate() {
        if (null != mBean) {
            mBean.sideAngle = progress_angle.getProgressValue();
            resetValue();
        }

    }


    /**
     * Ties a ring-size field to its wheel in both directions; both directions end in setRingSize,
     * which picks inner or outer by the field passed in.
     */
    private void addTxtListener(EditText tv, WheelLineViewV2 progreeLineView) {
        progreeLineView.setListener(new WheelLineViewV2.OnProgessListener() {
            @Override
            public void scrollTo(WheelLineViewV2 wheelLineView, float progressValue, float step) {
                if (isStopListener) return;

                // If the wheel's row is not yet chosen, choosing it first points the key view at
                // that row's parameter, so the value goes into the right key frame.
                if (!wheelLineView.isSelected()) {
                    selectView((View) wheelLineView.getParent());
                }
                isScrollOpt = true;

                // The field gets the truncated int and setRingSize the exact float: 42.7 shows as
                // "42" and stores 42.7.
                tv.setText((int) wheelLineView.getProgressValue() + "");
                setRingSize(tv, wheelLineView.getProgressValue());
                isScrollOpt = false;

            }
        });

        tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Selecting all on focus lets the first keystroke replace the whole value.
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
                if (isStopListener) return;
                if (isScrollOpt) return;
                String v = s.toString();
                // Typing in a row chooses it, as its wheel does, so that the key frame made is the
                // row's; the choice shows the row's value, so the typed text is put back.
                if (!progreeLineView.isSelected()) {
                    selectView((View) progreeLineView.getParent());
                    isScrollOpt = true;
                    tv.setText(v);
                    tv.setSelection(v.length());
                    isScrollOpt = false;
                }
                // A lone "+" is cleared and a lone "-" waits for digits; an empty field counts as
                // 0.
                if ("+".equals(v)) {
                    tv.setText("");
                    return;
                }
                if ("-".equals(v)) {
                    return;
                }
                int value = Integer.parseInt(TextUtils.isEmpty(v) ? "0" : v);
                int curV = value;
                boolean limit = false;
                // Clamps to the wheel's range. With a range of 10 to 100, typing 150 gives 100,
                // and the field is rewritten to "100" with the cursor at its end. The rewrite runs
                // under isScrollOpt, so this watcher does not run again on it.
                if (value < progreeLineView.getMinValue()) {
                    curV = (int) progreeLineView.getMinValue();
                    limit = true;
                } else if (value > progreeLineView.getMaxValue()) {
                    curV = (int) progreeLineView.getMaxValue();
                    limit = true;
                }
                if (limit) {
                    isScrollOpt = true;
                    tv.setText(curV + "");
                    tv.setSelection((curV + "").length());
                    isScrollOpt = false;
                }
                progreeLineView.setProgressValue(curV);
                // The stored size is the wheel's value after setProgressValue, not the typed
                // number itself.
                setRingSize(tv, progreeLineView.getProgressValue());
            }
        });
    }

    /**
     * The size of the field's ring goes into the key frame that the key view makes when the shape
     * has key frames for it, otherwise into the shape.
     */
    private void setRingSize(EditText tv, float value) {
        if (tv == et_internal_size) {
            KeyInnerRingSize keyInnerRingSize = (KeyInnerRingSize) left_opt_view.getAutoCreateKeyFrame();
            if (null != keyInnerRingSize) {
                keyInnerRingSize.innerRingSize = value;
            } else {
                mBean.sideInternalSize = value;
            }

        } else if (tv == et_outside_size) {
            KeyOuterRingSize keyOuterRingSize = (KeyOuterRingSize) left_opt_view.getAutoCreateKeyFrame();
            if (null != keyOuterRingSize) {
                keyOuterRingSize.outerRingSize = value;
            } else {
                mBean.sideOutsideSize = value;
            }
        }
    }

    // Splits the angle into full turns and the remaining degrees
    private void setDegree(EditText et_circle, EditText et_dr, float angle) {
        // Both parts truncate toward zero, and Java's % keeps the sign: 750 gives "2" and "30",
        // -450 gives "-1" and "-90", and 725.5 gives "2" and "5".
        et_circle.setText((int) (angle / 360) + "");
        et_dr.setText((int) (angle % 360) + "");
    }

    /**
     * Ties the angle wheel to the turns and degrees fields. Each field's watcher combines its own
     * text with the other field's text as turns * 360 + degrees, and every path ends in
     * resetRotate.
     */
    private void addTxtListener(EditText et_circle, EditText et_dr, WheelLineViewV2 progreeLineView) {
        progreeLineView.setListener(new WheelLineViewV2.OnProgessListener() {
            @Override
            public void scrollTo(WheelLineViewV2 wheelLineView, float progressValue, float step) {
                if (isStopListener) return;

                if (!wheelLineView.isSelected()) {
                    selectView((View) wheelLineView.getParent());
                }
                isScrollOpt = true;
                // Both fields are rewritten under isScrollOpt, so neither watcher combines a
                // half-updated pair.
                setDegree(et_circle, et_dr, wheelLineView.getProgressValue());
                isScrollOpt = false;
                resetRotate();

            }
        });

        et_circle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_circle.setSelectAllOnFocus(true);
                    et_circle.selectAll();
                }
            }
        });

        et_dr.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_dr.setSelectAllOnFocus(true);
                    et_dr.selectAll();
                }
            }
        });

        et_circle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isStopListener) return;
                if (isScrollOpt) return;
                String v = s.toString();
                if ("+".equals(v)) {
                    et_circle.setText("");
                    return;
                }
                if ("-".equals(v)) {
                    return;
                }
                // The other field counts as 0 when it is empty or a lone "-"; 2 turns with 30
                // degrees gives 750.
                int circle = TextUtils.isEmpty(v) ? 0 : Integer.parseInt(v);
                int dr = TextUtils.isEmpty(et_dr.getText().toString()) || "-".equals(et_dr.getText().toString()) ? 0 : Integer.parseInt(et_dr.getText().toString());
                int angle = circle * 360 + dr;
                int curV = angle;
                boolean limit = false;
                // If the wheel's maximum were 720, an angle of 750 would become 720 and the fields
                // would be rewritten to "2" and "0".
                if (angle < (int) progreeLineView.getMinValue()) {
                    curV = (int) progreeLineView.getMinValue();
                    limit = true;
                } else if (angle > (int) progreeLineView.getMaxValue()) {
                    curV = (int) progreeLineView.getMaxValue();
                    limit = true;
                }
                if (limit) {
                    isScrollOpt = true;
                    setDegree(et_circle, et_dr, curV);
                    isScrollOpt = false;
                }
                // The wheel takes the clamped angle, and resetRotate reads it back from the wheel
                // into the shape.
                progreeLineView.setProgressValue(curV);
                resetRotate();
            }
        });

        et_dr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the turns watcher, this one checks only isScrollOpt.
                if (isScrollOpt) return;
                String v = s.toString();
                if ("+".equals(v)) {
                    et_dr.setText("");
                    return;
                }
                if ("-".equals(v)) {
                    return;
                }
                // Same combination with the roles swapped: 30 degrees typed with "-1" turns gives
                // -330.
                int dr = TextUtils.isEmpty(v) ? 0 : Integer.parseInt(v);
                int circle = TextUtils.isEmpty(et_circle.getText().toString()) || "-".equals(et_circle.getText().toString()) ? 0 : Integer.parseInt(et_circle.getText().toString());
                int angle = circle * 360 + dr;
                int curV = angle;
                boolean limit = false;
                if (angle < (int) progreeLineView.getMinValue()) {
                    curV = (int) progreeLineView.getMinValue();
                    limit = true;
                } else if (angle > (int) progreeLineView.getMaxValue()) {
                    curV = (int) progreeLineView.getMaxValue();
                    limit = true;
                }
                // After clamping, both fields are rewritten from the clamped angle under
                // isScrollOpt, so a degrees value over 359 is shown split: 400 degrees with 0
                // turns is rewritten to "1" and "40" when within range.
                if (limit) {
                    isScrollOpt = true;
                    setDegree(et_circle, et_dr, curV);
                    isScrollOpt = false;
                }
                progreeLineView.setProgressValue(curV);
                resetRotate();

            }
        });
    }
}
