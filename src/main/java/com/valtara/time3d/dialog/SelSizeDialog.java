/*
 * Shows the ratio and background choices as selectable views and keeps them in step with the
 * template held by Time3dManager. Each tap first writes the template, then notifies the rest of
 * the editor (an event for the size, a command for the background), and then refreshUi reads the
 * template back. Because of that read-back, the highlighted view always reflects the stored value
 * rather than the last tap.
 */
package com.valtara.time3d.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.brareto.magic_common.common.utils.util.AppContext;
import com.brareto.magic_common.config.event.CodeEvent;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.util.SizeType;

/**
 * Bottom dialog for the canvas: its ratio (SizeType) and background colour. A change is applied to
 * the template at once (21004 resizes the preview); closing it on an empty canvas asks for the
 * first element (21008).
 */
public class SelSizeDialog extends AbsFunctionDialogV2 implements View.OnClickListener {
    /**
     * SIZE_IDS and SIZE_TYPES are paired by index, so both arrays must keep the same length and
     * order; BG_IDS and BG_COLORS follow the same rule.
     */
    static final int[] SIZE_IDS = {R.id.tv_size_9_16, R.id.tv_size_16_9, R.id.tv_size_1_1, R.id.tv_size_3_4, R.id.tv_size_4_3};
    static final int[] SIZE_TYPES = {SizeType.SIZE_9_16, SizeType.SIZE_16_9, SizeType.SIZE_1_1, SizeType.SIZE_3_4, SizeType.SIZE_4_3};
    static final int[] BG_IDS = {R.id.view_bg_black, R.id.view_bg_white, R.id.view_bg_grey};
    /**
     * Colours are matched by exact int equality in refreshUi, so a background set elsewhere to any
     * other colour leaves all three choices unselected.
     */
    static final int[] BG_COLORS = {Color.BLACK, Color.WHITE, Color.parseColor("#575A60")};

    public static SelSizeDialog getInstance() {
        Bundle bundle = new Bundle();
        // getDimension returns pixels as a float; the cast drops the fraction.
        bundle.putInt("height", (int) AppContext.getContext().getResources().getDimension(R.dimen.time3d_btm_height));
        SelSizeDialog dialog = new SelSizeDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_sel_size;
    }

    @Override
    protected void bindView() {
        super.bindView();
        findViewById(R.id.iv_close).setOnClickListener(this);
        for (int id : SIZE_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        for (int id : BG_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // Marks the current ratio and colour as soon as the views are bound, before any tap.
        refreshUi();
    }

    private void refreshUi() {
        int sizeType = Time3dManager.getInstance().getTemplate().getCanvasSizeType();
        int bgColor = Time3dManager.getInstance().getTemplate().getVideoBgColor();
        for (int i = 0; i < SIZE_IDS.length; i++) {
            findViewById(SIZE_IDS[i]).setSelected(SIZE_TYPES[i] == sizeType);
        }
        for (int i = 0; i < BG_IDS.length; i++) {
            findViewById(BG_IDS[i]).setSelected(BG_COLORS[i] == bgColor);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            // Closing dismisses first and then checks the template; the return keeps the close tap
            // out of the loops and out of refreshUi.
            dismiss();
            if (Time3dManager.getInstance().getTemplate().getElementList().isEmpty()) {
                EventBusUtil.post(new CodeEvent(21008));
            }
            return;
        }
        for (int i = 0; i < SIZE_IDS.length; i++) {
            // There is no break, but the ids are distinct, so at most one entry matches.
            if (id == SIZE_IDS[i]) {
                Time3dManager.getInstance().getTemplate().setCanvasSizeType(SIZE_TYPES[i]);
                EventBusUtil.post(new CodeEvent(21004));
            }
        }
        for (int i = 0; i < BG_IDS.length; i++) {
            // The template is updated before the command is queued, so whatever handles the
            // command sees the new colour.
            if (id == BG_IDS[i]) {
                Time3dManager.getInstance().getTemplate().setVideoBgColor(BG_COLORS[i]);
                Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_UPDATE_BG_COLOR, null));
            }
        }
        // Runs after every tap except close, including a tap on the already selected choice.
        refreshUi();
    }
}
