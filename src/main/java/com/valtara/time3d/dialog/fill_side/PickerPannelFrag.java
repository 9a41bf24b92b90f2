/*
 * Colour-wheel page with two modes, chosen by whether getInstance received a listener. With a
 * listener it only passes each colour on and seeds the wheel from the listener's remembered
 * colour. Without one it writes each colour into the operated element as a type-1 solid colour,
 * with alpha taken from the colour, and queues a unique update command. refreshColor re-seeds the
 * wheel from the same source when the page is shown again.
 */
package com.valtara.time3d.dialog.fill_side;

import android.graphics.Color;
import android.os.Bundle;

import com.valtara.time3d.R;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IColorChangeListener;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.fragment.LazyFragment2;
import com.valtara.time3d.widget.ColorPickView;

/**
 * 色盘页面
 */

public class PickerPannelFrag extends LazyFragment2 {
    ColorPickView colorPickView;
    BaseElement mBean;
    IColorChangeListener mListener;

    public static PickerPannelFrag getInstance(IColorChangeListener listener) {
        Bundle bundle = new Bundle();
        PickerPannelFrag fragment = new PickerPannelFrag();
        // The listener is kept in a field, not in the argument bundle; null selects the mode that
        // writes directly to the element.
        fragment.mListener = listener;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int initRootView() {
        return R.layout.time3d_frag_color_pannel;
    }

    @Override
    protected void initView() {
        if(Time3dManager.getInstance().getCurElement() == null) return;
        mBean = Time3dManager.getInstance().getCurElement().getOptElement();
        colorPickView = findViewById(R.id.color_view);
        // The wheel is seeded only when the listener reports a colour already set, or when the
        // element's solid colour is type 1; otherwise it keeps its own starting colour.
        if(mListener!= null){
            if(mListener.hasSetColor()) {
                colorPickView.setColor(mListener.getPreSelectColor());
            }
        }else{
            if(mBean.solidColorType == 1) {
                colorPickView.setColor(mBean.solidColor);
            }
        }
        colorPickView.setOnColorChangedListener(new ColorPickView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                if(mListener != null){
                    mListener.selectColor(color);
                }else {
                    mBean.solidColor = color;
                    mBean.solidColorType = 1;
                    // Alpha comes from the colour's top byte: an alpha of 128 gives 128/255, about
                    // 0.502.
                    mBean.alpha = Color.alpha(color)/255f;
                    Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_UPDATE_SOLID_COLOR, mBean));
                }
            }
        });
    }

    public void refreshColor() {
        if(mBean == null || colorPickView == null) return;
        if(mListener!= null){
            if(mListener.hasSetColor()) {
                colorPickView.setColor(mListener.getPreSelectColor());
            }
        }else{
            // Refresh seeds from solidColor whenever it is non-zero, whatever solidColorType is; a
            // value of 0 leaves the wheel as it is.
            if(mBean.solidColor != 0){
                colorPickView.setColor(mBean.solidColor);
            }
        }
    }
}
