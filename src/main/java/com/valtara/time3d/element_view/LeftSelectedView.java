/*
 * A header control for the element list that toggles a choice mode and a select-all state. The
 * first tap enters choice mode, clears the current element and posts event 21025. Later taps check
 * or uncheck every visible element through IEleMainActCallBack. The check icon's selected state is
 * the shared flag. The click handler and the exposed iEleCheckListener both keep it in step with
 * the callback's counts.
 */
package com.valtara.time3d.element_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.noober.background.view.BLLinearLayout;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IEleMainActCallBack;
import com.valtara.time3d.event.EventBusUtil;

import java.util.List;

public class LeftSelectedView extends FrameLayout implements View.OnClickListener {
    ImageView iv_check;
    IEleMainActCallBack mainActCallBack;
    /**
     * False until the first tap. setChoiceMode is the only place that changes it.
     */
    boolean isChoiceMode = false;
    TextView tv_sel_status;
    BLLinearLayout layout_left;

    public EleLeftSetView.IEleCheckListener getEleCheckListener() {
        return iEleCheckListener;
    }

    /**
     * Called when element checks change elsewhere. It marks the icon as "all selected" only if at
     * least one element is visible and every visible one is checked. For example, 3 visible with 3
     * checked selects it, 3 visible with 2 checked clears it, and 0 visible always clears it.
     */
    EleLeftSetView.IEleCheckListener iEleCheckListener = new EleLeftSetView.IEleCheckListener() {
        @Override
        public void onEleCheckedChange() {
            if (mainActCallBack != null) {
                List checkedList = mainActCallBack.getCheckedEleList(true);
                int checkedSize = checkedList.size();
                int visiableNum = mainActCallBack.getAllVisiableNum();
                iv_check.setSelected(visiableNum > 0 && visiableNum == checkedSize);
            }
        }
    };


    public LeftSelectedView(Context context) {
        super(context);
        init();
    }

    public LeftSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LeftSelectedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.time3d_item_left_select, this);
        iv_check = findViewById(R.id.iv_check);
        layout_left = findViewById(R.id.layout_left);
        tv_sel_status = findViewById(R.id.tv_sel_status);
        layout_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_left) {
            if (!isChoiceMode) {//进入选择模式
                setChoiceMode(true);
                // Leaving no current element while choosing, so a single-element selection does
                // not stay active next to the multi-check.
                if (Time3dManager.getInstance().getCurElement() != null) {
                    Time3dManager.getInstance().setCurElement(null);
                }
                EventBusUtil.post(21025);
            } else {//选择所有
                if (null != mainActCallBack) {
                    // Select-all only runs when there is something visible. With zero visible
                    // elements and the icon unchecked, the tap does nothing.
                    if (!iv_check.isSelected() && mainActCallBack.getAllVisiableNum() > 0) {
                        iv_check.setSelected(true);
                        mainActCallBack.setAllVisiableEleChecked(true);
                    } else {
                        if (iv_check.isSelected()) {
                            iv_check.setSelected(false);
                            mainActCallBack.setAllVisiableEleChecked(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Swaps the label between "全选" and "选中" and switches the icon. Leaving choice mode also clears
     * the select-all mark.
     */
    public void setChoiceMode(boolean isChoiceMode) {
        this.isChoiceMode = isChoiceMode;
        tv_sel_status.setText(isChoiceMode ? "全选" : "选中");
        iv_check.setImageResource(isChoiceMode ? R.drawable.time3d_sel_check : R.mipmap.time3d_left_group);
        if (!isChoiceMode) {
            iv_check.setSelected(false);
        }
    }

    public void setMainActCallBack(IEleMainActCallBack mainActCallBack) {
        this.mainActCallBack = mainActCallBack;
    }

}
