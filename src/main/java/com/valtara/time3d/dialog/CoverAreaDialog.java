/*
 * Panel that edits two cover values of a DirParam, clockwise and anticlockwise, each through a
 * wheel paired with a number field. Wheel scrolls write into the field, and field edits clamp the
 * number and move the wheel. Both paths end in resetValue, which copies the wheel values into the
 * DirParam and queues a cover-area command for the current element. Two flags stop the paired
 * listeners from re-triggering each other while one side updates the other.
 */
package com.valtara.time3d.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.brareto.magic_common.common.utils.util.AppContext;
import com.brareto.magic_common.common.utils.util.KeyboardUtils;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.DirParam;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.widget.WheelLineViewV2;

public class CoverAreaDialog extends AbsFunctionDialogV2 implements View.OnClickListener {
    WheelLineViewV2 progress_x;
    WheelLineViewV2 progress_y;
    EditText et_x;
    EditText et_y;
    /**
     * Held only as a field, not in the arguments bundle; bindView closes the panel when it is
     * null.
     */
    DirParam mDirParam;

    public static CoverAreaDialog getInstance(DirParam change) {
        Bundle bundle = new Bundle();
        bundle.putInt("height", (int) AppContext.getInstance().getResources().getDimension(R.dimen.time3d_btm_height));
        CoverAreaDialog folderDialog = new CoverAreaDialog();
        folderDialog.setArguments(bundle);

        folderDialog.mDirParam = change;

        return folderDialog;
    }

    /**
     * True while a wheel callback writes into its field, so the text watcher skips that echo.
     */
    boolean isScrollOpt = false;
    /**
     * True while the reset button sets the wheels and fields, silencing both listeners until a
     * single resetValue at the end.
     */
    boolean isStopListener = false;

    private void addTxtListener(EditText tv, WheelLineViewV2 progreeLineView) {
        progreeLineView.setListener(new WheelLineViewV2.OnProgessListener() {
            @Override
            public void scrollTo(WheelLineViewV2 lineView, float handleX, float handleY) {
                if (isStopListener) {
                    return;
                }
                isScrollOpt = true;

                // The cast drops the fraction, so a wheel value of 45.7 shows as 45.
                tv.setText("" + (int) lineView.getProgressValue());
                resetValue();
                isScrollOpt = false;
            }
        });

        tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isStopListener || isScrollOpt) {
                    return;
                }

                String value = editable.toString();
                // A lone minus sign is left alone so the user can go on typing a negative number.
                if ("-".equals(value)) {//-符号直接回车，不用处理
                    return;
                }
                // Empty text counts as 0 and is then clamped like any other entry.
                int result = Integer.parseInt(TextUtils.isEmpty(value) ? "0" : value);
                if ((float) result < progreeLineView.getMinValue()) {
                    result = (int) progreeLineView.getMinValue();
                } else if ((float) result > progreeLineView.getMaxValue()) {
                    result = (int) progreeLineView.getMaxValue();
                }
                String dist = "" + result;
                // Only clamped values are written back. The setText call re-enters this watcher
                // with text that now matches, so it stops there. Example: with a wheel maximum of
                // 90, typing 120 rewrites the field to 90 and puts the cursor at position 2.
                if (!dist.equals(editable.toString())) {
                    tv.setText("" + result);
                    tv.setSelection(dist.length());
                }
                progreeLineView.setProgressValue(result);
                resetValue();
            }
        });
    }


    /**
     * Reads the wheels rather than the fields, so the command carries the clamped values; it does
     * nothing without a DirParam.
     */
    private void resetValue() {
        if (mDirParam != null) {
            mDirParam.setCoverClockwise(progress_x.getProgressValue());
            mDirParam.setCoverAntiClockwise(progress_y.getProgressValue());

            EleCommand eleCommand = new EleCommand(EleCommand.OptType.TYPE_STICKER_COVER_AREA, Time3dManager.getInstance().getCurElement());
            eleCommand.sticker = mDirParam;
            Time3dManager.getInstance().putCommondUnique(eleCommand);

        }
    }

    @Override
    protected void bindView() {
        if (mDirParam == null) {
            dismiss();
            return;
        }
        progress_x = (WheelLineViewV2) findViewById(R.id.progress_x);
        progress_y = (WheelLineViewV2) findViewById(R.id.progress_y);
        et_x = (EditText) findViewById(R.id.et_x);
        et_y = (EditText) findViewById(R.id.et_y);
        findViewById(R.id.iv_confirm).setOnClickListener(this);
        findViewById(R.id.iv_refresh).setOnClickListener(this);

        progress_x.setProgressValue(mDirParam.getCoverClockwise());
        progress_y.setProgressValue(mDirParam.getCoverAntiClockwise());
        et_x.setText("" + (int) mDirParam.getCoverClockwise());
        et_y.setText("" + (int) mDirParam.getCoverAntiClockwise());

        addTxtListener(et_x, progress_x);
        addTxtListener(et_y, progress_y);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_cover_area;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_confirm) {
            KeyboardUtils.hideSoftInput(v);
            dismiss();
        } else if (v.getId() == R.id.iv_refresh) {

            // Resets both values to 45 before the views are refreshed from the DirParam.
            mDirParam.setCoverClockwise(45);
            mDirParam.setCoverAntiClockwise(45);

            isStopListener = true;
            progress_x.setProgressValue(mDirParam.getCoverClockwise());
            progress_y.setProgressValue(mDirParam.getCoverAntiClockwise());
            et_x.setText("" + (int) mDirParam.getCoverClockwise());
            et_y.setText("" + (int) mDirParam.getCoverAntiClockwise());
            isStopListener = false;

            resetValue();
        }
    }

}
