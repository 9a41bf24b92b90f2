/*
 * Lets the user pick a speed curve for one key frame: five preset buttons map to rows of
 * mBezierValueArr, and BezierView displays the values. Edits in BezierView are written straight
 * into the key frame's speedType, speedParams and interpolatorType. setKeyFrameBean lets the
 * motion dialog retarget an open dialog to another key frame as the timeline scrolls.
 */
package com.valtara.time3d.dialog.motion;

import android.os.Bundle;
import android.view.View;

import com.brareto.magic_common.common.utils.util.AppContext;
import com.noober.background.view.BLTextView;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.key.KeyFrameBase;
import com.valtara.time3d.dialog.BaseAutoDismissDialog;

public class VarySpeedDlg extends BaseAutoDismissDialog implements View.OnClickListener {

    /**
     * Key frame being edited; when null, curve changes are not stored anywhere.
     */
    KeyFrameBase mKeyFrameBase;
    BaseElement optBean;
    public static final int SPEED_LINEAR = 0;//线性
    public static final int SPEED_SLOW_IN = 1;
    public static final int SPEED_SLOW_OUT = 2;
    public static final int SPEED_SPRING = 3;
    public static final int SPEED_QUIET = 4;

    /**
     * -1 until the first selection; bindView then sets a type in the 0 to 4 range.
     */
    int curSpeedType = -1;
    /**
     * Four preset values per speed type, indexed by the SPEED_ constants 0 to 4; selectSpeedType
     * reads mBezierValueArr[curSpeedType], so rows and constants must stay aligned.
     */
    private float[][] mBezierValueArr = {
            {0f, 0f, 1f, 1f},//线性
            {0.42f, 0f, 1f, 1f},//缓入
            {0f, 0f, 0.58f, 1f},//缓出
            {0.42f, 0f, 0.58f, 1f},
            {0f, 0.42f, 1f, 0.58f}
    };

    BLTextView tv_speed_linear, tv_speed_slow_in, tv_speed_slow_out, tv_speed_spring, tv_speed_quiet;
    BezierView bezier;

    public VarySpeedDlg() {

    }

    /**
     * The target frame is set directly on the field, while only the height goes into the
     * arguments.
     */
    public static VarySpeedDlg getInstance(KeyFrameBase base) {
        Bundle mArgs = new Bundle();
        int height = (int) AppContext.getApp().getResources().getDimension(R.dimen.time3d_btm_height);
        mArgs.putInt("height", height);
        VarySpeedDlg bt = new VarySpeedDlg();
        bt.setArguments(mArgs);
        bt.mKeyFrameBase = base;
        return bt;
    }

    @Override
    protected void bindView() {
        super.bindView();
        // super.bindView runs first; with no current element the dialog closes and no buttons are
        // wired.
        if (Time3dManager.getInstance().getCurElement() == null) {
            dismiss();
            return;
        }
        optBean = Time3dManager.getInstance().getCurElement().getOptElement();
        findViewById(R.id.iv_close).setOnClickListener(this);
        tv_speed_linear = findViewById(R.id.tv_speed_linear);
        tv_speed_slow_in = findViewById(R.id.tv_speed_slow_in);
        tv_speed_slow_out = findViewById(R.id.tv_speed_slow_out);
        tv_speed_spring = findViewById(R.id.tv_speed_spring);
        tv_speed_quiet = findViewById(R.id.tv_speed_quiet);
        bezier = findViewById(R.id.bezier);

        tv_speed_linear.setOnClickListener(this);
        tv_speed_slow_in.setOnClickListener(this);
        tv_speed_slow_out.setOnClickListener(this);
        tv_speed_spring.setOnClickListener(this);
        tv_speed_quiet.setOnClickListener(this);

        bezier.setListener(new BezierView.IBezierListener() {
            @Override
            public void onChangeValue(float[] value) {
                // Every curve change stores the current type and values and sets interpolatorType
                // to 1; tapping linear later resets it to 0.
                if (mKeyFrameBase != null) {
                    mKeyFrameBase.speedType = curSpeedType;
                    mKeyFrameBase.speedParams = value;
                    mKeyFrameBase.interpolatorType = 1;
                }
            }
        });

        // A stored speedType within 0 to 4 is restored, otherwise linear is used; justSet true
        // makes the stored speedParams appear instead of the preset.
        if (mKeyFrameBase != null && mKeyFrameBase.speedType >= 0 && mKeyFrameBase.speedType <= 4) {
            selectSpeedType(mKeyFrameBase.speedType, true);
        } else {
            selectSpeedType(SPEED_LINEAR, true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_motion_vary_speed;
    }


    public void setKeyFrameBean(KeyFrameBase mKeyFrameBase) {
        // Proceeds only when mBg is non-null and the frame differs by reference; a null frame
        // hides the curve through setEnableShow(false).
        if (mBg != null && mBezierValueArr != null && this.mKeyFrameBase != mKeyFrameBase) {
            this.mKeyFrameBase = mKeyFrameBase;
            bezier.setEnableShow(mKeyFrameBase != null);

            // A frame whose speedType falls outside 0 to 4 leaves the previous selection and curve
            // on screen.
            if (this.mKeyFrameBase != null && this.mKeyFrameBase.speedType >= 0 && this.mKeyFrameBase.speedType <= 4) {
                selectSpeedType(this.mKeyFrameBase.speedType, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_speed_linear) {
            selectSpeedType(SPEED_LINEAR, false);
        } else if (v.getId() == R.id.tv_speed_slow_in) {
            selectSpeedType(SPEED_SLOW_IN, false);
        } else if (v.getId() == R.id.tv_speed_slow_out) {
            selectSpeedType(SPEED_SLOW_OUT, false);
        } else if (v.getId() == R.id.tv_speed_spring) {
            selectSpeedType(SPEED_SPRING, false);
        } else if (v.getId() == R.id.tv_speed_quiet) {
            selectSpeedType(SPEED_QUIET, false);
        }
    }

    @Override
    public void onNewEleSelected(BaseElement curEle) {
        // Keeps the operated element in step so that selectSpeedType's null guard reflects the
        // newly selected element.
        optBean = curEle;
    }

    private void selectSpeedType(int type, boolean justSet) {
        // A repeat tap on the active type is ignored, but justSet calls always redraw; nothing
        // happens without an operated element.
        if ((curSpeedType == type && !justSet) || optBean == null)
            return;
        curSpeedType = type;
        tv_speed_linear.setSelected(curSpeedType == SPEED_LINEAR);
        tv_speed_slow_in.setSelected(curSpeedType == SPEED_SLOW_IN);
        tv_speed_slow_out.setSelected(curSpeedType == SPEED_SLOW_OUT);
        tv_speed_spring.setSelected(curSpeedType == SPEED_SPRING);
        tv_speed_quiet.setSelected(curSpeedType == SPEED_QUIET);
        if (justSet) {
            // Loading path: stored params take priority over the preset, so a frame with speedType
            // 1 and custom speedParams shows those params rather than row 1; false is passed to
            // setBezierValue here.
            if (mKeyFrameBase != null && mKeyFrameBase.speedType >= 0 && mKeyFrameBase.speedType <= 4 && mKeyFrameBase.speedParams != null) {
                bezier.setBezierValue(mKeyFrameBase.speedParams, false);
            } else {
                bezier.setBezierValue(mBezierValueArr[curSpeedType], false);
            }
        } else {
            // Tap path passes true to setBezierValue; choosing linear also sets interpolatorType
            // back to 0 on the frame.
            bezier.setBezierValue(mBezierValueArr[curSpeedType], true);
            if (curSpeedType == SPEED_LINEAR && mKeyFrameBase != null) {
                mKeyFrameBase.interpolatorType = 0;
            }
        }

    }
}
