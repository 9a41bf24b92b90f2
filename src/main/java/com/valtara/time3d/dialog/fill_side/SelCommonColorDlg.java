/*
 * Bottom dialog that lets the user pick a colour in one of three ways and reports it to the
 * IColorChangeListener passed to getInstance. bindView builds two pager pages, the preset grid and
 * the picker panel, and both share that same listener. The two tab labels switch pages through
 * selectView, which also asks the page being shown to refresh its highlight. The layout_piece
 * toggle switches the drawing interaction into a colour-picking mode whose picked colour is sent
 * to the same listener. onDestroy switches that mode off again if it was still on.
 */
package com.valtara.time3d.dialog.fill_side;

import android.os.Bundle;
import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brareto.magic_common.common.utils.util.AppContext;
import com.brareto.magic_common.common.view.pager.PageFragmentAdapter;
import com.noober.background.view.BLFrameLayout;
import com.noober.background.view.BLTextView;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3DMainActivity;
import com.valtara.time3d.base.IColorChangeListener;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.dialog.BaseAutoDismissDialog;
import com.valtara.time3d.render.paint.DrawPieceColor;
import com.valtara.time3d.widget.StopScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class SelCommonColorDlg extends BaseAutoDismissDialog implements View.OnClickListener {


    StopScrollViewPager viewPager;

    /**
     * Both pages are created in bindView and are non-null after it, which selectView relies on.
     */
    PickerPannelFrag colorPanelFrag;
    PresetColorFrag presetFrag;

    BLFrameLayout layout_piece;

    List<Pair<String, Fragment>> pages = new ArrayList<>();

    BLTextView tv_color_preset, tv_color_picker;
    IColorChangeListener listener;

    /**
     * The bottom bar height is passed in the arguments under "height"; the listener is kept in a
     * field, not in the bundle.
     */
    public static SelCommonColorDlg getInstance(IColorChangeListener listener) {
        Bundle args = new Bundle();
        int height = (int) AppContext.getApp().getResources().getDimension(R.dimen.time3d_btm_height);
        args.putInt("height", height);
        SelCommonColorDlg fragment = new SelCommonColorDlg();
        fragment.listener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void show(FragmentManager fragmentManager) {
        super.show(fragmentManager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.time3d_dlg_select_colors;
    }

    @Override
    protected void bindView() {
        super.bindView();
        tv_color_preset = (BLTextView) findViewById(R.id.tv_color_preset);
        tv_color_picker = (BLTextView) findViewById(R.id.tv_color_picker);
        layout_piece = (BLFrameLayout) findViewById(R.id.layout_piece);
        viewPager = (StopScrollViewPager) findViewById(R.id.viewpager);
        tv_color_preset.setOnClickListener(this);
        tv_color_picker.setOnClickListener(this);
        layout_piece.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        presetFrag = PresetColorFrag.getInstance(listener);
        colorPanelFrag = PickerPannelFrag.getInstance(listener);
        // Page order must match the positions used in selectView and onClick: 0 is the preset grid
        // and 1 is the picker panel.
        pages.add(Pair.create("预设", presetFrag));
        pages.add(Pair.create("色盘", colorPanelFrag));
        viewPager.setAdapter(new PageFragmentAdapter(getChildFragmentManager()).setPages(pages));
        // Opens on the preset page.
        selectView(tv_color_preset, 0);
    }

    /**
     * Clicking the tab that is already selected does nothing, so the page is not reset and
     * refreshColor is not called twice.
     */
    private void selectView(View view, int position) {
        if (view.isSelected())
            return;
        tv_color_preset.setSelected(view == tv_color_preset);
        tv_color_picker.setSelected(view == tv_color_picker);
        // Each tab's top drawable is switched between its selected (_y) and unselected (_n) image
        // to match the new state.
        tv_color_preset.setCompoundDrawablesWithIntrinsicBounds(0, tv_color_preset.isSelected() ? R.mipmap.time3d_color_preset_y : R.mipmap.time3d_color_preset_n, 0, 0);
        tv_color_picker.setCompoundDrawablesWithIntrinsicBounds(0, tv_color_picker.isSelected() ? R.mipmap.time3d_color_picker_y : R.mipmap.time3d_color_picker_n, 0, 0);
        // Switches page without the scroll animation.
        viewPager.setCurrentItem(position, false);
        if (position == 1) {
            colorPanelFrag.refreshColor();
        } else if (position == 0) {
            presetFrag.refreshColor();
        }
    }


    /**
     * Left empty, so selecting another element while the dialog is open changes nothing here.
     */
    @Override
    public void onNewEleSelected(BaseElement bean) {
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_color_preset) {
            selectView(v, 0);
        } else if (v.getId() == R.id.tv_color_picker) {
            selectView(v, 1);
        } else if (v.getId() == R.id.layout_piece) {
            // Each click flips piece-picking mode on or off.
            setPieceStatus(!layout_piece.isSelected());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Turns piece-picking off on close, so the drawing interaction is not left in opt type 1
        // after the dialog is gone.
        if(layout_piece != null && layout_piece.isSelected()){
            setPieceStatus(false);
        }
    }

    /**
     * If the main support listener or its draw interaction listener is missing, only the toggle's
     * selected state changes.
     */
    private void setPieceStatus(boolean isSelect) {
        layout_piece.setSelected(isSelect);
        if (Time3DMainActivity.getMainSupportListener(getContext()) != null
                && Time3DMainActivity.getMainSupportListener(getContext()).getDrawInteractListener() != null) {
            if (isSelect) {
                // Opt type 1 is set when picking starts and opt type 0 when it stops.
                Time3DMainActivity.getMainSupportListener(getContext()).getDrawInteractListener().setOptType(1);
                Time3DMainActivity.getMainSupportListener(getContext()).getDrawInteractListener().setOnColorSelectedListener(new DrawPieceColor.IChooseColorListener() {
                    @Override
                    public void onSelectColor(int realColor) {
                        if (listener != null) {
                            listener.selectColor(realColor);
                        }
                    }

                    @Override
                    public void onReplaced() {
                        if(layout_piece != null && layout_piece.isSelected()){
                            layout_piece.setSelected(false);
                        }
                    }
                });
            } else {
                Time3DMainActivity.getMainSupportListener(getContext()).getDrawInteractListener().setOptType(0);
            }
        }
    }
}
