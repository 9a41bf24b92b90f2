/*
 * Dialog for picking a canvas shape from four text options. A tap stores that option's code in
 * selectedCanvasSize and marks only that option as activated. The down button dismisses the
 * dialog. The code lives on the fragment instance, so a reused instance re-marks its last choice
 * when its view is recreated.
 */
package com.syriRa.VCore.activity.edit.combine_video;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;

public class SelectCanvasSizeDlg extends BaseDialogFragment implements View.OnClickListener{
    @BindView(R.id.iv_downward_canvas)
    Button buttonDown;
    @BindView(R.id.tv_canvas_9_16)
    TextView tv_canvas_9_16;
    @BindView(R.id.tv_canvas_4_3)
    TextView tv_canvas_4_3;
    @BindView(R.id.tv_canvas_3_4)
    TextView tv_canvas_3_4;
    @BindView(R.id.tv_canvas_1_1)
    TextView tv_canvas_1_1;
    // canvas size code: 916, 430, 240 or 110
    private int selectedCanvasSize;
    @Override
    public int getLayoutId() {
        return R.layout.layout_edit_video_canvas_size;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
          // Runs before the click listeners are attached; both steps need the bound views, and
          // either order works.
          updateActivated(selectedCanvasSize);
        initView();
    }

    private void initView(){
        buttonDown.setOnClickListener(this);
        tv_canvas_1_1.setOnClickListener(this);
        tv_canvas_3_4.setOnClickListener(this);
        tv_canvas_4_3.setOnClickListener(this);
        tv_canvas_9_16.setOnClickListener(this);
    }
    /**
     * Activates at most one option; a code such as 0 that matches none clears all four. Example:
     * 430 activates only the 4:3 option.
     */
    private void updateActivated(int canvasType){
        tv_canvas_9_16.setActivated(canvasType== 916);
        tv_canvas_4_3.setActivated(canvasType== 430);
        tv_canvas_3_4.setActivated(canvasType== 240);
        tv_canvas_1_1.setActivated(canvasType== 110);
    }

    @Override
    public void onClick(View v) {
        // Each option updates the stored code and the highlight together, so they never disagree;
        // the down button only dismisses.
        switch (v.getId()){
            case R.id.tv_canvas_9_16:
                selectedCanvasSize=916;
                updateActivated(selectedCanvasSize);
                break;
            case R.id.tv_canvas_4_3:
                selectedCanvasSize=430;
                updateActivated(selectedCanvasSize);
                break;
            case R.id.tv_canvas_3_4:
                selectedCanvasSize=240;
                updateActivated(selectedCanvasSize);
                break;
            case R.id.tv_canvas_1_1:
                selectedCanvasSize=110;
                updateActivated(selectedCanvasSize);
                break;
            case R.id.iv_downward_canvas:
                dismiss();
                break;
        }
    }

}
