/*
 * Fill tab that chooses between no fill, a solid colour and, where the element supports it, a
 * gradient, each shown on its own page of a nested view pager. initView builds the pages and
 * selects the button matching solidColorType without saving anything. Later button taps go through
 * selectView, which rewrites solidColorType, solidColor, solidGradualColor and alpha on the shared
 * element and queues a command. The two remembered fields let switching away and back restore the
 * previous solid colour or gradient.
 */
package com.valtara.time3d.dialog.fill_side;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.brareto.magic_common.common.view.adapter.TabFragmentAdapter;
import com.noober.background.view.BLImageView;
import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.bean.ShapeElement;
import com.valtara.time3d.fragment.LazyFragment2;
import com.valtara.time3d.util.ElementUtil;
import com.valtara.time3d.widget.StopScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class FillColorStep1Frag extends LazyFragment2 implements View.OnClickListener{
    BLImageView iv_color_clear, iv_color_panel, iv_color_gradual,iv_color_panel_round;

    BaseElement mBean;

    List<Pair<String, Fragment>> pages = new ArrayList<>();
    StopScrollViewPager viewPager;
    ClearColorFrag clearFrag;
    GradualColorFrag colorGradualFrag;
    FillColorStep2Frag colorPanelFrag;

    /**
     * Last non-zero solid colour seen while switching modes. It stays white until a colour is
     * remembered, so the first switch to solid fills white at alpha 1.
     */
    int preSoildColor = Color.WHITE;
    /**
     * Last gradient seen. While it is null, choosing the gradient mode applies nothing.
     */
    int[] preSoilGradualColor = null;

    public static FillColorStep1Frag getInstance(){
        Bundle bundle = new Bundle();
        FillColorStep1Frag fragment = new FillColorStep1Frag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int initRootView() {
        return R.layout.time3d_frag_set_color_fill_v2;
    }

    @Override
    protected void initView() {
        if(Time3dManager.getInstance().getCurElement() == null)
            return;
        mBean = Time3dManager.getInstance().getCurElement().getOptElement();
        iv_color_clear = (BLImageView) findViewById(R.id.iv_color_clear);
        iv_color_panel = (BLImageView) findViewById(R.id.iv_color_panel);
        iv_color_gradual = (BLImageView) findViewById(R.id.iv_color_gradual);
        iv_color_panel_round = (BLImageView) findViewById(R.id.iv_color_panel_round);
        viewPager = (StopScrollViewPager) findViewById(R.id.viewpager);
        iv_color_clear.setOnClickListener(this);
        iv_color_panel.setOnClickListener(this);
        iv_color_gradual.setOnClickListener(this);
        iv_color_panel_round.setOnClickListener(this);
        clearFrag = ClearColorFrag.getInstance();
        colorPanelFrag = FillColorStep2Frag.getInstance();
        colorGradualFrag = GradualColorFrag.getInstance();

        pages.add(Pair.create("清除颜色", clearFrag));
        pages.add(Pair.create("填充颜色", colorPanelFrag));
        // Without gradient support only two pages exist, and the round panel button stands in for
        // the panel and gradient buttons, so position 2 is never used.
        if(ElementUtil.isSupportGradual(mBean)){
            pages.add(Pair.create("渐变颜色",colorGradualFrag));
        }else{
            iv_color_panel_round.setVisibility(View.VISIBLE);
            iv_color_panel.setVisibility(View.GONE);
            iv_color_gradual.setVisibility(View.GONE);
        }
        viewPager.setAdapter(new TabFragmentAdapter(getChildFragmentManager()).setPages(pages));

        // Passing ignoreSave as true keeps the first selection from writing to the element or
        // queuing a command. An unsupported element whose type is 2 falls to the clear button.
        if(ElementUtil.isSupportGradual(mBean)){
            if(mBean.solidColorType == 2){
                selectView(iv_color_gradual, 2, true);
            }else if(mBean.solidColorType == 1)
                selectView(iv_color_panel, 1, true);
            else{
                selectView(iv_color_clear, 0, true);
            }
        }else if(mBean.solidColorType == 1){
            selectView(iv_color_panel_round, 1, true);
        }else{
            selectView(iv_color_clear, 0, true);

        }
    }
    private void selectView(View view, int pos, boolean ignoreSave){
        // Tapping the button that is already selected changes nothing.
        if(view.isSelected())
            return;
        // One of the four buttons ends up selected, and each icon switches to its y or n variant
        // to match.
        iv_color_clear.setSelected(view == iv_color_clear);
        iv_color_panel.setSelected(view == iv_color_panel);
        iv_color_panel_round.setSelected(view==iv_color_panel_round);
        iv_color_gradual.setSelected(view == iv_color_gradual);
        iv_color_clear.setImageResource(iv_color_clear.isSelected()?R.mipmap.time3d_color_none_y:R.mipmap.time3d_color_none_n);
        iv_color_panel.setImageResource(iv_color_panel.isSelected()?R.mipmap.time3d_color_full_y:R.mipmap.time3d_color_full_n);
        iv_color_panel_round.setImageResource(iv_color_panel_round.isSelected()?R.mipmap.time3d_color_full_y:R.mipmap.time3d_color_full_n);
        iv_color_gradual.setImageResource(iv_color_gradual.isSelected()?R.mipmap.time3d_color_gradual_y:R.mipmap.time3d_color_gradual_n);
        viewPager.setCurrentItem(pos,false);
        if(pos == 0){
            //0:取消，1:纯色2:渐变
            if(!ignoreSave) {
                mBean.solidColorType = 0;
                // Only a non-zero colour is remembered, so clearing does not overwrite the last
                // real colour. solidColor itself is kept, and only the type marks no fill.
                if (mBean.solidColor != 0) {
                    //记住之前填充颜色
                    preSoildColor = mBean.solidColor;
                }
                if (mBean.solidGradualColor != null) {
                    //记住之前渐变颜色
                    preSoilGradualColor = mBean.solidGradualColor;
                }
                mBean.solidGradualColor = null;
                mBean.alpha = 1f;
                EleCommand command = new EleCommand(EleCommand.OptType.TYPE_UPDATE_SOLID_COLOR, mBean);
                Time3dManager.getInstance().putCommondUnique(command);
                boolean isShape = mBean instanceof ShapeElement;
            }
        }else if(pos == 1){
            // The type is set even when ignoreSave is true; only the colour fields wait for a tap.
            mBean.solidColorType = 1;
            if(!ignoreSave){
                if (mBean.solidGradualColor != null) {
                    //记住之前渐变颜色
                    preSoilGradualColor = mBean.solidGradualColor;
                }
                mBean.solidGradualColor = null;
                mBean.solidColor = preSoildColor;
                // Alpha comes from the alpha channel of the colour. For example, 0x80FF0000 gives
                // 128/255 ≈ 0.502, and the default white gives 1.0.
                mBean.alpha = Color.alpha(preSoildColor)/255f;
                EleCommand command = new EleCommand(EleCommand.OptType.TYPE_UPDATE_SOLID_COLOR, mBean);
                Time3dManager.getInstance().putCommondUnique(command);
            }
            // Refreshes the solid page on every selection, saved or not.
            colorPanelFrag.refreshColor(true);

        }else if(pos == 2){
            mBean.solidColorType = 2;
            if(!ignoreSave) {
                // With no remembered gradient, only the type and the page change and nothing is
                // queued.
                if (preSoilGradualColor != null) {
                    mBean.alpha = 1f;
                    if (mBean.solidColor != 0) {
                        //记住之前填充颜色
                        preSoildColor = mBean.solidColor;
                    }
                    mBean.solidGradualColor = preSoilGradualColor;
                    // Gradients use TYPE_SET_GRADUAL_COLOR, not the solid-colour command used by
                    // the other modes.
                    EleCommand command = new EleCommand(EleCommand.OptType.TYPE_SET_GRADUAL_COLOR, mBean);
                    Time3dManager.getInstance().putCommondUnique(command);
                }
            }
            colorGradualFrag.refreshColor();
        }
    }
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.iv_color_clear){
            selectView(view, 0, false);
        }else if(view.getId() == R.id.iv_color_panel
        || view.getId()==R.id.iv_color_panel_round){
            selectView(view, 1, false);
        }else if(view.getId() == R.id.iv_color_gradual){
            selectView(view, 2, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
