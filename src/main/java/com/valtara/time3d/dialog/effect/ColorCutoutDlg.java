/*
 * Shows a bottom panel for the current element's color cutout: a switch that turns the cutout on
 * or off, and a swatch with the chosen cutout color. Both the switch and color picks on the
 * drawing surface write into the element's cutOutSwitch or cutOutColor field. Each change then
 * queues a TYPE_ADD_COLOR_FILTER command through Time3dManager.putCommondUnique. bindView puts the
 * draw interaction listener into opt type 1 and installs a color-selected callback, and onDestroy
 * sets the opt type back to 0. Event code 21041 and onNewEleSelected point the panel at a
 * different element.
 */
package com.valtara.time3d.dialog.effect;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.FragmentManager;

import com.brareto.magic_common.common.utils.util.AppContext;
import com.brareto.magic_common.config.event.BaseEvent;
import com.noober.background.view.BLTextView;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.dialog.BaseAutoDismissDialog;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.render.paint.DrawPieceColor;
import com.valtara.time3d.widget.RectColorView;

import org.greenrobot.eventbus.Subscribe;

public class ColorCutoutDlg extends BaseAutoDismissDialog implements View.OnClickListener {

    Switch switch_cut;
    BLTextView tv_color_desc;
    RectColorView view_color;
    BaseElement curElement;

    /**
     * Factory that passes the bottom-panel height in the "height" argument, read from the
     * time3d_btm_height dimension and truncated to an int.
     */
    public static ColorCutoutDlg getInstance() {
        Bundle args = new Bundle();
        int height = (int) AppContext.getInstance().getResources().getDimension(R.dimen.time3d_btm_height);
        args.putInt("height" , height );
        ColorCutoutDlg fragment = new ColorCutoutDlg();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindView() {
        // With no current element the dialog closes before super.bindView, so none of the view
        // fields get assigned.
        if (Time3dManager.getInstance().getCurElement() == null) {
            dismiss();
            return;
        }

        super.bindView();
        EventBusUtil.register(this);
        curElement = Time3dManager.getInstance().getCurElement();
        switch_cut = (Switch) findViewById(R.id.switch_cut);
        tv_color_desc = (BLTextView) findViewById(R.id.tv_color_desc);
        view_color = (RectColorView) findViewById(R.id.view_color);

        findViewById(R.id.iv_close).setOnClickListener(this);
        view_color.setColor(curElement.cutOutColor , true);

        // The listener is attached before the setChecked call below. If the stored state differs
        // from the switch's current state, restoring it fires this listener and queues a filter
        // command right away.
        switch_cut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                curElement.cutOutSwitch = isChecked;
                Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_ADD_COLOR_FILTER , curElement));
            }
        });

        if (getMainSupportListener() != null && getMainSupportListener().getDrawInteractListener() != null) {
            getMainSupportListener().getDrawInteractListener().setOptType(1);
        }
        switch_cut.setChecked(curElement.cutOutSwitch);

        if (getMainSupportListener() != null && getMainSupportListener().getDrawInteractListener() != null) {
            getMainSupportListener().getDrawInteractListener().setOnColorSelectedListener(new DrawPieceColor.IChooseColorListener() {
                @Override
                public void onSelectColor(int cutOutColor) {
                    // The swatch and the element field are updated before the command is queued,
                    // so the command carries the element with the picked color already set.
                    view_color.setColor(cutOutColor , true);

                    curElement.cutOutColor = cutOutColor;
                    Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_ADD_COLOR_FILTER , curElement));
                }

                @Override
                public void onReplaced() {

                }
            });
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_cut_out;
    }

    @Override
    @Subscribe
    public void handleEvent(BaseEvent event) {
        if (event.getCode() == 21041) {

            if (Time3dManager.getInstance().getCurElement() == null) {
                dismiss();
            } else {
                // Before switching, the previously edited element's opt element has
                // supportTouchType reset to 0.
                if (curElement != null) {
                    curElement.getOptElement().runtimeInfo().supportTouchType = 0;
                }
                // curElement is reassigned before setChecked so that, if the switch state changes,
                // the listener writes into the new element rather than the old one.
                curElement = Time3dManager.getInstance().getCurElement();
                view_color.setColor(curElement.cutOutColor , true);
                switch_cut.setChecked(curElement.cutOutSwitch);
            }
        }
    }

    @Override
    public void show(FragmentManager manager) {
        super.show(manager);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reverts the opt type 1 set in bindView, with the same guard because the listener may be
        // absent.
        if (getMainSupportListener() != null && getMainSupportListener().getDrawInteractListener() != null) {
            getMainSupportListener().getDrawInteractListener().setOptType(0);
        }
    }

    @Override
    public void onNewEleSelected(BaseElement eleBase) {
        curElement = eleBase;
    }
}
