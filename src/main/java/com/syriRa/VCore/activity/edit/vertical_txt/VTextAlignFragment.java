/*
 * Lets the user pick top, center or bottom vertical alignment for a text style passed in through
 * the fragment arguments. onViewCreated reads the style back and highlights its current value;
 * each click writes a new code into the style through updateAlign and then posts a NotifyEvent.
 */
package com.syriRa.VCore.activity.edit.vertical_txt;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.anima.model.ShotImageCustStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;

import org.greenrobot.eventbus.EventBus;

public class VTextAlignFragment extends BaseCompatFragment {
    @BindView(R.id.iv_v_text_align_top)
    ImageView ivVTextAlignTop;
    @BindView(R.id.iv_v_text_align_center)
    ImageView ivVTextAlignCenter;
    @BindView(R.id.iv_v_text_align_bottom)
    ImageView ivVTextAlignBottom;
    private ShotImageCustStyle style;

    /**
     * Stores the style as a Serializable argument under "style", the key onViewCreated reads back.
     */
    public static VTextAlignFragment newInstance(ShotImageCustStyle style) {
        VTextAlignFragment fragment = new VTextAlignFragment();
        Bundle args = new Bundle();
        args.putSerializable("style",style);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_v_text_align;
    }

    /**
     * Codes map to buttons as "1" center, "2" top, "3" bottom, each selecting exactly one of the
     * three. Any other code leaves the selection as it was but is still written to the style; a
     * null code throws NullPointerException, as a switch on a null String does.
     */
    private void updateAlign(String align){
        switch (align) {
            case "1":
                ivVTextAlignCenter.setSelected(true);
                ivVTextAlignBottom.setSelected(false);
                ivVTextAlignTop.setSelected(false);
                break;
            case "2":
                ivVTextAlignTop.setSelected(true);
                ivVTextAlignCenter.setSelected(false);
                ivVTextAlignBottom.setSelected(false);
                break;
            case "3":
                ivVTextAlignBottom.setSelected(true);
                ivVTextAlignTop.setSelected(false);
                ivVTextAlignCenter.setSelected(false);
                break;
        }
        style.setVerticalAlign(align);
    }

    @OnClick({R.id.iv_v_text_align_top, R.id.iv_v_text_align_center, R.id.iv_v_text_align_bottom})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_v_text_align_top:
                updateAlign("2");
                break;
            case R.id.iv_v_text_align_center:
                updateAlign("1");
                break;
            case R.id.iv_v_text_align_bottom:
                updateAlign("3");
                break;
            default:
                break;
        }
        // Posted after every click, even one that matched no case, so listeners learn of each
        // alignment change.
        EventBus.getDefault().post(new NotifyEvent(357));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        style = (ShotImageCustStyle) getArguments().getSerializable("style");
        if (style != null) {
            updateAlign(style.getVerticalAlign());
        }
    }
}
