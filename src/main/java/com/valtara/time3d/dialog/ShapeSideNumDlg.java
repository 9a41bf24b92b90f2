/*
 * Edits the side count, side size and side angle of the shape element currently selected in
 * Time3dManager, writing each change straight into that element or, for the side count, into an
 * active key frame. bindView wires a seek bar for the count, and two wheels each paired with text
 * fields for size and angle. The size wheel has one integer field, and the angle wheel has a turns
 * field and a degrees field. The isStopListener and isScrollOpt flags stop the wheel callbacks and
 * text watchers from feeding back into each other. KeyOptView calls refreshUiValue, resetKeyFrame
 * and setFirstKeyFrameValue to move the side count between the element and its key frames. A
 * CodeEvent 21042 is posted with visiable true on open and false in dismiss.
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
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IKeyFrameParam;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.ShapeElement;
import com.valtara.time3d.bean.key.KeySideNums;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.widget.KeyOptView;
import com.valtara.time3d.widget.WheelLineViewV2;

/**
 * 图形边数
 */
public class ShapeSideNumDlg extends BaseAutoDismissDialog implements View.OnClickListener, KeyOptView.IKeyOptListener {
    /**
     * The element being edited, taken in bindView from the manager's current element and replaced
     * in onNewEleSelected; size and angle edits always land here.
     */
    ShapeElement mBean;
    ConstraintLayout layoutSideNum;
    LinearLayout layoutSize, layoutCorner;
    TextView tv_side_num;
    EditText et_size, et_angle_circle, et_angle;
    SeekBar sb_side_num;
    KeyOptView left_opt_view;
    WheelLineViewV2 progress_size, progress_angle;
    /**
     * The three row layouts in the order side count, size, corner; selectView and onClick keep one
     * of them selected.
     */
    View[] selectedViews;
    /**
     * True while onNewEleSelected loads a new element into the widgets, so wheel callbacks and the
     * size and turns watchers return early instead of writing the values back.
     */
    boolean isStopListener = false;
    /**
     * Set around code-driven setText calls so the text watchers skip text that the code itself
     * just wrote, which keeps wheel-to-text and text-to-wheel updates from looping.
     */
    boolean isScrollOpt = false;
    /**
     * True while the seek bar shows a key frame's side count; resetValue then leaves mBean.sideNum
     * alone.
     */
    boolean isKeyFrameValue = false;

    /**
     * Builds the dialog with the bottom-panel height dimension, converted to int pixels, stored
     * under the argument key height.
     */
    public static ShapeSideNumDlg getInstance() {
        Bundle bundle = new Bundle();
        bundle.putInt("height", (int) AppContext.getApp().getResources().getDimension(R.dimen.time3d_btm_height));
        ShapeSideNumDlg dlg = new ShapeSideNumDlg();
        dlg.setArguments(bundle);
        return dlg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_shape_side_num;
    }

    @Override
    protected void bindView() {
        super.bindView();
        // With no current element there is nothing to edit, so the dialog closes before any view
        // is found. The cast below assumes the current element is a ShapeElement.
        if (Time3dManager.getInstance().getCurElement() == null) {
            dismiss();
            return;
        }
        // Paired with the identical event carrying false in dismiss.
        CodeEvent event = new CodeEvent(21042);
        event.putBoolean("visiable", true);
        EventBusUtil.post(event);


        mBean = (ShapeElement) Time3dManager.getInstance().getCurElement();


        layoutSideNum =  findViewById(R.id.layout_1);
        layoutSize =  findViewById(R.id.layout_2);
        layoutCorner =  findViewById(R.id.layout_3);
        left_opt_view =  findViewById(R.id.left_opt_view);
        // Row order here is the order selectView walks.
        selectedViews = new View[]{layoutSideNum, layoutSize, layoutCorner};

        tv_side_num =  findViewById(R.id.tv_side_num);
        et_size =  findViewById(R.id.et_size);
        et_angle_circle =  findViewById(R.id.et_angle_circle);
        et_angle =  findViewById(R.id.et_angle);
        sb_side_num =  findViewById(R.id.sb_side_num);
        progress_size =  findViewById(R.id.progress_size);
        progress_angle =  findViewById(R.id.progress_angle);

        findViewById(R.id.layout_1).setOnClickListener(this);
        findViewById(R.id.layout_2).setOnClickListener(this);
        findViewById(R.id.layout_3).setOnClickListener(this);

        left_opt_view.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Initial values go in before addTxtListener installs the wheel and text listeners, so
        // these writes cannot reach resetValue.
        progress_size.setProgressValue(mBean.sideSize);
        progress_angle.setProgressValue(mBean.sideAngle);

        et_size.setText((int) mBean.sideSize + "");
        addTxtListener(et_size, progress_size);
        // Splits the stored angle into whole turns and remaining degrees, e.g. 450 becomes 1 and
        // 90.
        setDegree(et_angle_circle, et_angle, mBean.sideAngle);
        addTxtListener(et_angle_circle, et_angle, progress_angle);
        sb_side_num.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress 0 stands for 3 sides, so progress 5 gives 8. Only user drags pass
                    // the fromUser check, so setProgress in refreshSideNumUi does not come back
                    // through here.
                    int value = progress + 3;
                    // When KeyOptView supplies a key frame, the count goes into it and the
                    // element's own sideNum is untouched; otherwise the element takes the count
                    // directly.
                    KeySideNums keyFrameParam = (KeySideNums) left_opt_view.getAutoCreateKeyFrame();
                    if (keyFrameParam != null) {
                        keyFrameParam.numberOfSides = value;
                        isKeyFrameValue = true;
                    } else {
                        mBean.sideNum = value;
                        isKeyFrameValue = false;
                    }

                    tv_side_num.setText(value + "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The listener and key-frame mode are set before setMotionParam hands the element to the
        // key-frame view.
        left_opt_view.setKeyOptLisnter(this);
//启用关键帧
        left_opt_view.setEnableKeyFrame(true);
        left_opt_view.setMotionParam(mBean, 8);
    }

    /**
     * 重新设置控件的显示数据
     */
    @Override
    public void refreshUiValue(IKeyFrameParam param) {
        // A non-null param means the key-frame view is showing a key frame. The flag is recorded
        // first so later resetValue calls do not copy that key frame's count into the element.
        isKeyFrameValue = param != null;
        if (param != null) {
            KeySideNums keySideNums = (KeySideNums) param;
            refreshSideNumUi(keySideNums.numberOfSides);
        } else {

            refreshSideNumUi(mBean.sideNum);
        }
    }

    private void refreshSideNumUi(int sideNum) {
        // Inverse of the +3 mapping: 6 sides sets progress 3.
        sb_side_num.setProgress(sideNum - 3);
        tv_side_num.setText(sideNum + "");
    }

    @Override
    public void resetKeyFrame(IKeyFrameParam param) {
        // Restores the default count on whichever target is active, key frame or element, without
        // touching the widgets.
        if (param != null) {
            KeySideNums keySideNums = (KeySideNums) param;
            keySideNums.numberOfSides = mBean.getDefSideNum();
        } else {
            mBean.sideNum = mBean.getDefSideNum();
        }
    }

    /**
     * 关闭窗口
     */
    @Override
    public void clickBack() {
        dismiss();
    }

    /**
     * Links one integer field to a wheel in both directions. A wheel scroll rewrites the text and
     * stores values. Typed text is parsed, clamped to the wheel's range, pushed to the wheel and
     * stored.
     */
    private void addTxtListener(EditText tv, WheelLineViewV2 progreeLineView) {
        progreeLineView.setListener(new WheelLineViewV2.OnProgessListener() {
            @Override
            public void scrollTo(WheelLineViewV2 view, float progress, float maxProgress) {
                if (isStopListener) {
                    return;
                }
                // Scrolling a wheel selects its row just as tapping the row does.
                if (!view.isSelected()) {
                    selectView((View) view.getParent());
                }
                isScrollOpt = true;
                // Text shows the truncated value, e.g. 12.7 as 12, while resetValue reads the
                // wheel's own float.
                tv.setText((int) view.getProgressValue() + "");
                resetValue();
                isScrollOpt = false;
            }


        });
        tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Selecting everything on focus lets typing replace the old number.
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
//为编辑状态
                if (isScrollOpt) {
                    return;
                }
                String val = s.toString();
                // A lone plus sign is cleared and a lone minus sign is left for the user to keep
                // typing; Integer.parseInt would throw on either.
                if ("+".equals(val)) {
                    tv.setText("");
                    return;
                }
                if ("-".equals(val)) {
                    return;
                }
                // Empty text counts as 0. If the wheel's maximum were 100 and 150 were typed,
                // progress becomes 100, the text is rewritten to 100 and the cursor moves to its
                // end.
                int progress = Integer.parseInt(TextUtils.isEmpty(val) ? "0" : val);
                boolean needModify = false;
                if (progress < progreeLineView.getMinValue()) {
                    progress = (int) progreeLineView.getMinValue();
                    needModify = true;
                } else if (progress > progreeLineView.getMaxValue()) {
                    progress = (int) progreeLineView.getMaxValue();
                    needModify = true;
                }
//回复具体的值
                if (needModify) {
                    // The rewrite is wrapped in isScrollOpt so it does not re-enter this watcher.
                    isScrollOpt = true;
                    tv.setText(progress + "");
                    tv.setSelection((progress + "").length());
                    isScrollOpt = false;
                }
                progreeLineView.setProgressValue(progress);
                resetValue();
            }
        });
    }

    /**
     * 角度输入：圈数 + 度数
     */
    private void addTxtListener(EditText etCircle, EditText etDegree, WheelLineViewV2 progreeLineView) {
        progreeLineView.setListener(new WheelLineViewV2.OnProgessListener() {
            @Override
            public void scrollTo(WheelLineViewV2 view, float progress, float maxProgress) {
                if (isStopListener) {
                    return;
                }
                if (!view.isSelected()) {
                    selectView((View) view.getParent());
                }
                isScrollOpt = true;
                // Both fields are rewritten under isScrollOpt, then resetRotate stores the angle.
                setDegree(etCircle, etDegree, view.getProgressValue());
                isScrollOpt = false;
                resetRotate();
            }

        });


        etCircle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    etCircle.setSelectAllOnFocus(true);
                    etCircle.selectAll();
                }

            }

        });

        etDegree.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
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
                if (isScrollOpt || isStopListener) {
                    return;
                }
//为编辑状态
                String val = s.toString();
                if ("+".equals(val)) {
                    etCircle.setText("");
                    return;
                }
                if ("-".equals(val)) {
                    return;
                }
                int progress = Integer.parseInt(TextUtils.isEmpty(val) ? "0" : val);
                // An empty or lone-minus degrees field counts as 0 here.
                int progressDegeree = TextUtils.isEmpty(etDegree.getText().toString()) || "-".equals(etDegree.getText().toString()) ? 0 : Integer.parseInt(etDegree.getText().toString());
                boolean needModify = false;

                int minProgressScroll = (int) progreeLineView.getMinValue();
                int maxProgressScroll = (int) progreeLineView.getMaxValue();
                // Turns 2 and degrees 30 give 750. If that lies outside the wheel's range it is
                // clamped and split back into both fields.
                int totalProgress = progress * 360 + progressDegeree;

                if (totalProgress < minProgressScroll) {
                    totalProgress = minProgressScroll;
                    needModify = true;
                } else if (totalProgress > maxProgressScroll) {
                    totalProgress = maxProgressScroll;
                    needModify = true;
                }
//修改角度值
                if (needModify) {
                    isScrollOpt = true;
                    setDegree(etCircle, etDegree, totalProgress);
                    isScrollOpt = false;
                }
                progreeLineView.setProgressValue(totalProgress);
                resetRotate();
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
                // onNewEleSelected raises isScrollOpt together with isStopListener, so this
                // watcher also stays quiet while a new element is loaded.
                if (isScrollOpt) {
                    return;
                }
//为编辑状态
                String val = s.toString();
                if ("+".equals(val)) {
                    etDegree.setText("");
                    return;
                }
                if ("-".equals(val)) {
                    return;
                }
                int progress = Integer.parseInt(TextUtils.isEmpty(val) ? "0" : val);
                int progressCircle = TextUtils.isEmpty(etCircle.getText().toString()) || "-".equals(etCircle.getText().toString()) ? 0 : Integer.parseInt(etCircle.getText().toString());
                boolean needModify = false;

                int minProgressScroll = (int) progreeLineView.getMinValue();
                int maxProgressScroll = (int) progreeLineView.getMaxValue();
                // Degrees over 359 are summed as typed, e.g. turns 1 and degrees 400 give 760. The
                // fields are re-split only when clamping occurs.
                int totalProgress = progressCircle * 360 + progress;

                if (totalProgress < minProgressScroll) {
                    totalProgress = minProgressScroll;
                    needModify = true;
                } else if (totalProgress > maxProgressScroll) {
                    totalProgress = maxProgressScroll;
                    needModify = true;
                }
//修改角度值
                if (needModify) {
                    isScrollOpt = true;
                    setDegree(etCircle, etDegree, totalProgress);
                    isScrollOpt = false;
                }
                progreeLineView.setProgressValue(totalProgress);
                resetRotate();
            }
        });
    }

    /**
     * Integer division and Java's remainder keep the sign of the input, so -450 is shown as -1
     * turns and -90 degrees.
     */
    private void setDegree(EditText etCircle, EditText etDegree, float progress) {
        etCircle.setText((int) (progress / 360) + "");
        etDegree.setText((int) (progress % 360) + "");
    }

    private void resetRotate() {
        if (mBean != null) {
            // sideAngle is written here and again inside resetValue, along with the other two
            // values.
            mBean.sideAngle = progress_angle.getProgressValue();
            resetValue();
        }
    }

    /**
     * Copies all three wheel and seek bar values into the element in one pass, so any single edit
     * leaves the element consistent with the widgets. While the seek bar shows a key frame's side
     * count, that count is left out, so the element's own side count is kept.
     */
    private void resetValue() {
        if (mBean != null) {
            mBean.sideAngle = progress_angle.getProgressValue();
            mBean.sideSize = progress_size.getProgressValue();
            if (!isKeyFrameValue) {
                // Same +3 offset as onProgressChanged and refreshSideNumUi.
                mBean.sideNum = sb_side_num.getProgress() + 3;
            }
        }
    }


    /**
     * Returns early if the row is already selected. Otherwise only the matching row is marked
     * selected, and a view outside the array leaves every row unselected.
     */
    private void selectView(View view) {
        if (view.isSelected()) {
            return;
        }
        for (View v : selectedViews) {
            if (view == v) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
        }
    }


    /**
     * Row taps set the same one-selected state as selectView, here written out for each row.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_1) {
            layoutSideNum.setSelected(true);
            layoutSize.setSelected(false);
            layoutCorner.setSelected(false);
        } else if (v.getId() == R.id.layout_2) {
            layoutSideNum.setSelected(false);
            layoutSize.setSelected(true);
            layoutCorner.setSelected(false);
        } else if (v.getId() == R.id.layout_3) {
            layoutSideNum.setSelected(false);
            layoutSize.setSelected(false);
            layoutCorner.setSelected(true);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null check is needed because bindView can call dismiss before any views are found.
        if (left_opt_view != null) {
            left_opt_view.onRealse();
        }
        CodeEvent event = new CodeEvent(21042);
        event.putBoolean("visiable", false);
        EventBusUtil.post(event);
    }

    @Override
    public FragmentManager getDlgFragmentManager() {
        return getFragmentManager();
    }

    @Override
    public void onNewEleSelected(BaseElement baseElement) {
        if (baseElement instanceof ShapeElement) {
            mBean = (ShapeElement) baseElement;
            isStopListener = true;
            isScrollOpt = true;
            progress_size.setProgressValue(mBean.sideSize);
            progress_angle.setProgressValue(mBean.sideAngle);
            et_size.setText((int) mBean.sideSize + "");
            setDegree(et_angle_circle, et_angle, mBean.sideAngle);
            isScrollOpt = false;
            isStopListener = false;
            left_opt_view.setMotionParam(mBean, 8);
        }
    }

    @Override
    public void setFirstKeyFrameValue(IKeyFrameParam iKeyFrameParam) {
        // A new key frame starts from the element's current side count; the cast assumes the
        // key-frame view always passes a KeySideNums.
        KeySideNums keySideNums = (KeySideNums) iKeyFrameParam;
        keySideNums.numberOfSides = mBean.sideNum;
    }
}
