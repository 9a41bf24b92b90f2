/*
 * Edits an emboss effect for text: five seek bars map their progress onto fields of an EmbossParam
 * working copy, and a switch decides whether that copy is sent to the host. The host activity must
 * implement TextStyleCallback, because onAttach casts the context to it. onViewCreated reads the
 * current style's emboss setting, copies it and sets each bar and label from it before the switch
 * listener is installed. Each drag by the user rewrites one field. While the switch is on, the
 * handler wraps a clone in a new ShotImageTextStyle and passes it to applyTextStyle with code 17,
 * so the host never holds the working copy itself.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.android.anima.model.EmbossParam;
import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseCompatFragment;

public class EmossSetFrag extends BaseCompatFragment {
    @BindView(R.id.switch_name)
    Switch switch_name;
    @BindView(R.id.tv_light_degree)
    TextView tv_light_degree;
    @BindView(R.id.sb_light_degree)
    SeekBar sb_light_degree;
    @BindView(R.id.tv_light_stength)
    TextView tv_light_stength;
    @BindView(R.id.sb_light_stength)
    SeekBar sb_light_stength;
    @BindView(R.id.tv__env_light)
    TextView tv__env_light;
    @BindView(R.id.sb_env_light)
    SeekBar sb_env_light;
    @BindView(R.id.tv_specular)
    TextView tv_specular;
    @BindView(R.id.sb_specular)
    SeekBar sb_specular;
    @BindView(R.id.tv_curve)
    TextView tv_curve;
    @BindView(R.id.sb_curve)
    SeekBar sb_curve;

    /**
     * Set in onAttach by casting the context; a host that does not implement TextStyleCallback
     * makes that cast throw ClassCastException.
     */
    private TextStyleCallback listener;
    /**
     * Working copy edited by the bars; only clones of it leave the fragment. It stays null if
     * onViewCreated returns early because listener is null, and in that case no bar handlers are
     * bound.
     */
    EmbossParam embossParam;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_txt_set_emoss;
    }

    /**
     * Installs one handler per bar; the handler tells bars apart by identity with the bound
     * fields, so view binding must have set them first. Only events with fromUser true act, so the
     * setProgress calls in onViewCreated neither change the copy nor send anything.
     */
    private void bindSeekBarListener(final TextView tv, final SeekBar sb){
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser){
                    tv.setText(String.valueOf(progress));
                    // Read from the field at each event, so the handler sees the copy that
                    // onViewCreated stores after binding.
                    final EmbossParam embossParam =  EmossSetFrag.this.embossParam;
                    if (embossParam != null){
                        if (seekBar == sb_light_degree){
                            //0~360
                            float angle = (float) Math.toRadians((360f * progress / seekBar.getMax()));
                            embossParam.degree = progress;
                            embossParam.direction[0] = (float) (5 * Math.cos(angle));
                            embossParam.direction[1] = (float) (5 * Math.sin(angle));
                        }else if (seekBar == sb_curve){
                            //0~5
                            embossParam.direction[2] = (5f * progress) / seekBar.getMax();
                        }else  if (seekBar == sb_env_light){
                            //0~1
                            embossParam.light = (1f * progress) / seekBar.getMax();
                        }else if (seekBar == sb_specular){
                            //0~10
                            embossParam.specular = (10f * progress) / seekBar.getMax();
                        }else if (seekBar == sb_light_stength){
                            //1~11
                            embossParam.blur = 1 + (10f * progress) / seekBar.getMax();
                        }
                        // A drag while the switch is off still changes the working copy, so
                        // turning the switch on later sends the edited values.
                        if (listener != null && switch_name.isChecked()){
                            ShotImageTextStyle item = new ShotImageTextStyle();
                            // Cloned so later drags do not change the object already passed to the
                            // host.
                            item.setEmbossParam(embossParam.clone());
                            listener.applyTextStyle(item, 17);
                        }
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
    public static EmossSetFrag newInstance(){
        return new EmossSetFrag();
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
        // Default used when the current style has no emboss setting. The local on the next line
        // shadows this field, and its null test also decides whether the switch starts checked.
        embossParam = new EmbossParam();
        final EmbossParam embossParam = listener.getCurrentStyle().getEmbossParam();

        // Bound before the setProgress calls below, which report fromUser false and are therefore
        // ignored by the handlers.
        bindSeekBarListener(tv_light_degree, sb_light_degree);
        bindSeekBarListener(tv_light_stength, sb_light_stength);
        bindSeekBarListener(tv__env_light, sb_env_light);
        bindSeekBarListener(tv_specular, sb_specular);
        bindSeekBarListener(tv_curve, sb_curve);

        if (embossParam != null ){
            this.embossParam = embossParam.clone();
        }
        // Inverse of the handler's mapping; for example, specular 5 on a bar whose max is 100
        // gives progress 50.
        tv_specular.setText(String.valueOf((int)(this.embossParam.specular / 10f * sb_specular.getMax())));
        sb_specular.setProgress((int)(this.embossParam.specular / 10f * sb_specular.getMax()));
        tv__env_light.setText(String.valueOf((int)(this.embossParam.light / 1f * sb_env_light.getMax())));
        sb_env_light.setProgress((int)(this.embossParam.light / 1f * sb_env_light.getMax()));
        tv_light_degree.setText(String.valueOf((int)this.embossParam.degree));
        sb_light_degree.setProgress((int)this.embossParam.degree);
        tv_light_stength.setText(String.valueOf((int)((this.embossParam.blur - 1) / 10f * sb_env_light.getMax())));
        sb_light_stength.setProgress((int)((this.embossParam.blur - 1) / 10f * sb_env_light.getMax()));
        tv_curve.setText(String.valueOf((int)(this.embossParam.direction[2] / 5f * sb_env_light.getMax())));
        sb_curve.setProgress((int)(this.embossParam.direction[2] / 5f * sb_env_light.getMax()));
        // Checked only when the current style already had an emboss setting; set before the
        // listener is attached, so it sends nothing.
        switch_name.setChecked(embossParam != null);
        // Turning on sends a clone of the working copy, and turning off sends a null emboss
        // parameter, both with code 17.
        switch_name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (listener != null ){
                    ShotImageTextStyle item = new ShotImageTextStyle();
                    item.setEmbossParam(b ? EmossSetFrag.this.embossParam.clone() : null );
                    listener.applyTextStyle(item, 17);
                }
            }
        });
    }

}
