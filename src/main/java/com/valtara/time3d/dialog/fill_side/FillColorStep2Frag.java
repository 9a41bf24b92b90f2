/*
 * Drives the solid-fill colour step. A preset page and a colour-wheel page sit in a pager, and two
 * text buttons switch between them. Both pages are built once in initView, and the page that is
 * showing is refreshed each time its tab is chosen or refreshColor is called from outside. A third
 * toggle, layout_piece, puts the main activity's draw-interaction listener into option type 1 and
 * registers a callback that writes each reported colour into the current element and queues a
 * unique solid-colour update. Turning the toggle off sets type 0, and hiding or destroying the
 * page does the same.
 */
package com.valtara.time3d.dialog.fill_side;

import android.os.Bundle;
import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.brareto.magic_common.common.view.adapter.FragmentPageAdapter;
import com.noober.background.view.BLFrameLayout;
import com.noober.background.view.BLTextView;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3DMainActivity;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.fragment.LazyFragment2;
import com.valtara.time3d.render.paint.DrawPieceColor;
import com.valtara.time3d.widget.StopScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 填充-填颜色
 */

public class FillColorStep2Frag extends LazyFragment2 implements View.OnClickListener {

    BLFrameLayout layout_piece;
    BLTextView tv_color_preset, tv_color_picker;
    StopScrollViewPager viewPager;
    /**
     * Holds getCurElement() itself, while the child pages work on its getOptElement(). It stays
     * null when there was no element, and refreshColor then returns at once.
     */
    BaseElement mBean;

    PresetColorFrag presetFrag;
    PickerPannelFrag colorPanelFrag;
    /**
     * Title and fragment pairs in tab order: index 0 is the preset page and index 1 the wheel,
     * matching the indices passed to selectView.
     */
    List<Pair<String, Fragment>> pages = new ArrayList<>();

    public FillColorStep2Frag() {

    }

    public static FillColorStep2Frag getInstance() {
        Bundle bundle = new Bundle();
        FillColorStep2Frag fragment = new FillColorStep2Frag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int initRootView() {
        return R.layout.time3d_frag_color_select_way;
    }

    @Override
    protected void initView() {
        // With no current element nothing is bound: no listeners, no pages, view fields stay null.
        // The null checks in onDestroy, setUserVisibleHint and refreshColor then skip their work.
        if(Time3dManager.getInstance().getCurElement() == null) return;
        mBean = Time3dManager.getInstance().getCurElement();
        layout_piece = findViewById(R.id.layout_piece);
        tv_color_preset = findViewById(R.id.tv_color_preset);
        tv_color_picker = findViewById(R.id.tv_color_picker);
        viewPager = findViewById(R.id.viewpager);
        layout_piece.setOnClickListener(this);
        tv_color_preset.setOnClickListener(this);
        tv_color_picker.setOnClickListener(this);
        // A null listener makes the wheel page write colours straight into the element and queue
        // updates itself, rather than only reporting them.
        presetFrag = PresetColorFrag.getInstance(null);
        colorPanelFrag = PickerPannelFrag.getInstance(null);
        pages.add(Pair.create("预设", presetFrag));
        pages.add(Pair.create("色盘", colorPanelFrag));
        viewPager.setAdapter(new FragmentPageAdapter(getChildFragmentManager())
                .setPages(pages));
        // Neither button is selected yet, so this call passes selectView's early return and opens
        // the preset tab.
        selectView(tv_color_preset,0);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_color_preset) {
            selectView(v,0);
        }else if(v.getId() == R.id.tv_color_picker){
            selectView(v,1);

        }else if(v.getId() == R.id.layout_piece){
            // Flips pick mode; the new state decides whether option type 1 or 0 is sent.
            setPieceStatus(!layout_piece.isSelected());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Turns pick mode off when the page goes away, so the draw listener is not left in option
        // type 1.
        if(layout_piece != null && layout_piece.isSelected()){
            setPieceStatus(false);
        }
    }

    /**
     * Returns early for a tab that is already selected, so repeated taps do not reload the page.
     * Otherwise it moves the selected state and the _y/_n top icons to the tapped button, jumps
     * the pager without animation, and refreshes only the page now shown.
     */
    private void selectView(View view,int index){
        if(view.isSelected()){
            return;
        }
        tv_color_preset.setSelected(view == tv_color_preset);
        tv_color_picker.setSelected(view == tv_color_picker);
        tv_color_preset.setCompoundDrawablesWithIntrinsicBounds(0
                ,tv_color_preset.isSelected() ? R.mipmap.time3d_color_preset_y : R.mipmap.time3d_color_preset_n,0,0);
        tv_color_picker.setCompoundDrawablesWithIntrinsicBounds(0
                ,tv_color_picker.isSelected() ? R.mipmap.time3d_color_picker_y : R.mipmap.time3d_color_picker_n,0,0);
        viewPager.setCurrentItem(index,false);
        if(index == 1){
            colorPanelFrag.refreshColor();
        }else if(index == 0){
            presetFrag.refreshColor();
        }
    }

    private void setPieceStatus(boolean isSelect){
        layout_piece.setSelected(isSelect);
        // The toggle's selected state changes either way; the option type and callback change only
        // when both the support listener and its draw-interaction listener exist.
        if(Time3DMainActivity.getMainSupportListener(getContext()) != null
                && Time3DMainActivity.getMainSupportListener(getContext()).getDrawInteractListener() != null){
            if(isSelect) {
                Time3DMainActivity.getMainSupportListener(getContext()).getDrawInteractListener().setOptType(1);
                //获取到颜色，更新填色
                Time3DMainActivity.getMainSupportListener(getContext()).getDrawInteractListener().setOnColorSelectedListener(new DrawPieceColor.IChooseColorListener() {
                    @Override
                    public void onSelectColor(int color) {
                        // A colour from the drawing sets type 1 with alpha fixed at 1.0, unlike
                        // the wheel page, which takes alpha from the colour.
                        mBean.solidColorType = 1;
                        mBean.solidColor = color;
                        mBean.alpha = 1.0f;
                        Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_UPDATE_SOLID_COLOR,mBean));
                    }

                    @Override
                    public void onReplaced() {
                        // Clears only the toggle's look; setPieceStatus is not called, so no
                        // option type is sent from here.
                        if(layout_piece != null && layout_piece.isSelected()){
                            layout_piece.setSelected(false);
                        }
                    }
                });
            }else{
                Time3DMainActivity.getMainSupportListener(getContext()).getDrawInteractListener().setOptType(0);
            }
        }
    }

    //此方法只有当fragment显示隐藏改变时触发
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the page turns pick mode off; becoming visible does not turn it back on.
        if(!isVisibleToUser){
            if(layout_piece != null && layout_piece.isSelected()){
                setPieceStatus(false);
            }
        }
    }

    /**
     * Refreshes only the page whose tab is selected. A false argument leaves both pages as they
     * are.
     */
    public void refreshColor(boolean isRefreshViewPager) {
        if(mBean == null || tv_color_picker == null) return;
        if(isRefreshViewPager){
            if(tv_color_picker.isSelected()){
                colorPanelFrag.refreshColor();
            }else if(tv_color_preset.isSelected()){
                presetFrag.refreshColor();
            }
        }
    }
}
