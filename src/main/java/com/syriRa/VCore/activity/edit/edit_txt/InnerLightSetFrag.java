/*
 * Edits an inner light effect for text. Three seek bars set the horizontal offset, vertical offset
 * and blur radius of an InnerLight working copy, and a color row plus a more-colors panel set its
 * color. onViewCreated copies the current style's inner light if there is one, sets the bars from
 * it, and wires the switch and the color list. Every later edit goes through applyInnerLight,
 * which wraps a clone in a new ShotImageTextStyle and sends it with code 18 only while the switch
 * is on. The switch itself sends a clone when turned on and null when turned off.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.anima.model.InnerLight;
import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.TextColorAdapter;
import com.syriRa.VCore.activity.edit.widget.TextColorUtil;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.listener.ItemClickListener;
import com.valtara.time3d.util.IItemCallBack;

public class InnerLightSetFrag extends BaseCompatFragment {
    @BindView(R.id.tv_x_offset)
    TextView tv_x_offset;
    @BindView(R.id.sb_x_offset)
    SeekBar sb_x_offset;
    @BindView(R.id.tv_y_offset)
    TextView tv_y_offset;
    @BindView(R.id.sb_y_offset)
    SeekBar sb_y_offset;
    @BindView(R.id.tv_blur)
    TextView tv_blur;
    @BindView(R.id.sb_blur)
    SeekBar sb_blur;
    @BindView(R.id.switch_name)
    Switch switch_name;

    @BindView(R.id.recylerview_color)
    RecyclerView recylerviewColor;
    @BindView(R.id.color_view)
    ColorMoreView color_view;
    /**
     * Supplies the horizontal swatch row; created in onViewCreated.
     */
    private TextColorAdapter colorAdapter;

    /**
     * Set in onAttach by casting the context to TextStyleCallback.
     */
    private TextStyleCallback listener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_txt_set_inner_light;
    }

    /**
     * Each drag updates innerLight and calls applyInnerLight. Events with fromUser false, such as
     * those from setProgress in onViewCreated, are ignored.
     */
    private void bindSeekBarListener(final TextView tv, final SeekBar sb){
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser){
                    tv.setText(String.valueOf(progress));
                    final InnerLight innerLight =  InnerLightSetFrag.this.innerLight;
                    if (innerLight != null){
                        if (seekBar == sb_blur){
                            //0~20
                            innerLight.blurRadius = (1f * progress) / seekBar.getMax() * 20f;
                        }else if (seekBar == sb_y_offset){
                            // Offsets map progress onto -1..1: progress 0 gives -1, half the max
                            // gives 0, and the max gives 1. Blur maps the max to 20 and half the
                            // max to 10.
                            innerLight.yOffset = (2f * progress) / seekBar.getMax() - 1;
                        }else if (seekBar == sb_x_offset){
                            innerLight.xOffset = (2f * progress) / seekBar.getMax() - 1;
                        }
                        applyInnerLight();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    public static InnerLightSetFrag newInstance(){
        return new InnerLightSetFrag();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (TextStyleCallback) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener == null){
            return ;
        }
        // Default used when the current style has none. The local on the next line shadows this
        // field, and its null test also sets the switch.
        innerLight = new InnerLight();
        final InnerLight innerLight = listener.getCurrentStyle().getInnerLight();
        bindSeekBarListener(tv_blur, sb_blur);
        bindSeekBarListener(tv_x_offset, sb_x_offset);
        bindSeekBarListener(tv_y_offset, sb_y_offset);

        if (innerLight != null ){
            this.innerLight = innerLight.clone();
        }
        // Inverse of the offset mapping: offset 0 gives half the max, and offset -1 gives 0.
        int yOffset = ( int) ((1 + this.innerLight.yOffset) / 2 * sb_y_offset.getMax());
        tv_y_offset.setText("" + yOffset);
        sb_y_offset.setProgress(yOffset);

        int xOffset = ( int) ((1 + this.innerLight.xOffset) / 2 * sb_x_offset.getMax());
        tv_x_offset.setText("" + xOffset);
        sb_x_offset.setProgress(xOffset);

        // A blurRadius of 10 gives half of the bar's max.
        int blur = ( int) (this.innerLight.blurRadius / 20 * sb_blur.getMax());
        tv_blur.setText("" + blur);
        sb_blur.setProgress(blur);

        // Checked before the listener is attached, so this call sends nothing.
        switch_name.setChecked(innerLight != null);
        switch_name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (listener != null ){
                    ShotImageTextStyle item = new ShotImageTextStyle();
                    item.setInnerLight(b ? InnerLightSetFrag.this.innerLight.clone() : null );
                    listener.applyTextStyle(item, 18);
                }
            }
        });
        colorAdapter = new TextColorAdapter(this ,getContext());
        colorAdapter.setColors(TextColorUtil.getTextColorsWithTransport(false));
        colorAdapter.setColorClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Marks the chosen swatch, then parses its color string with Color.parseColor,
                // which throws IllegalArgumentException for an unrecognised format, and sends the
                // result.
                colorAdapter.setSelectedPosition(position);
                colorAdapter.notifyDataSetChanged();
                InnerLightSetFrag.this.innerLight.color = android.graphics.Color.parseColor(colorAdapter.getColor(position).color);
                applyInnerLight();
            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recylerviewColor.setLayoutManager(llm);
        recylerviewColor.setAdapter(colorAdapter);
    }

    /**
     * Working copy read by every handler; it stays null until onViewCreated gets past the listener
     * check.
     */
    InnerLight innerLight;

    /**颜色设置
     * */
    @OnClick(R.id.tv_color_more)
    public void clickMoreColor(){
        // Sets the callback before showing the panel; a color chosen there is parsed and sent
        // through applyInnerLight, like a swatch in the row.
        color_view.setCallBack(new IItemCallBack<TextColorUtil.TextColor>() {
            @Override
            public void onCall(TextColorUtil.TextColor data) {
                innerLight.color = Color.parseColor(data.color);
                applyInnerLight();
            }
        });
        color_view.show();
    }
    /**
     * Sends only when a listener exists and the switch is on. Edits made while the switch is off
     * stay in innerLight and go out when the switch turns on.
     */
    private void applyInnerLight(){
        if (listener != null && switch_name.isChecked()){
            ShotImageTextStyle item = new ShotImageTextStyle();
            item.setInnerLight(innerLight.clone());
            listener.applyTextStyle(item, 18);
        }
    }

}
