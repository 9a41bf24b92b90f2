/*
 * Edits a saber glow effect with three controls: a colour swatch, two seek bars for strength and
 * spread, and a horizontal strip of saber types. Each control writes straight into the effect bean
 * held by the base class. Each user edit updates the on-screen readout, highlights the matching
 * label and then sends a refresh command so the element is redrawn. Views are bound in initUi
 * during construction. Values and listeners are set in initData, which the base class runs once a
 * non-null bean is supplied.
 */
package com.valtara.time3d.dialog.effect;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.noober.background.view.BLTextView;
import com.valtara.time3d.R;
import com.valtara.time3d.base.IColorChangeListener;
import com.valtara.time3d.bean.effect.EffectSaber;
import com.valtara.time3d.dialog.fill_side.SelCommonColorDlg;
import com.valtara.time3d.widget.RectColorView;

public class EffectSaberView extends ExpandChildView {
    /**
     * These view fields must keep no initializers. initUi fills them from the superclass
     * constructor, and an initializer would run afterwards and overwrite them with null.
     */
    BLTextView tv_saber_color;
    BLTextView tv_strength_label;
    BLTextView tv_spread_label;
    RectColorView view_saber_color;
    RecyclerView rv_saber_type;
    TextView tv_strength_num;
    TextView tv_spread_num;
    SeekBar sb_strength;
    SeekBar sb_spead;
    /**
     * Ids passed to selectLabel to say which of the three labels is highlighted.
     */
    int LABEL_STRENGTH=0;
    int LABEL_COLOR=1;
    int LABEL_SPREAD=2;

    public EffectSaberView(Context context) {
        super(context);
    }

    public EffectSaberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectSaberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Casts the shared bean, so it is valid only while this view has been given a saber effect.
     */
    private EffectSaber getEffectSaber(){
        return  (EffectSaber)mEffectBean;
    }

    @Override
    public int getChildLayoutResId() {
        return R.layout.time3d_frag_effect_saber_v2;
    }

    @Override
    protected void initData() {
        super.initData();
        // Repeats the guard in setEffectBean, which already skips this call for a null bean.
        if(mEffectBean==null){
            return;
        }
        view_saber_color.setSelectStrokeColor(Color.WHITE);
        view_saber_color.setColor(getEffectSaber().glowColor,true);

        // Bean values are fractions shown as whole percentages. The cast truncates, so 0.5 shows
        // 50% and 0.257 shows 25%.
        tv_strength_num.setText((int)(getEffectSaber().glowStrength*100)+"%");
        tv_spread_num.setText((int)(getEffectSaber().glowSpread*100)+"%");
        // Progress is set before the listeners below are attached, so these calls do not write
        // back into the bean.
        sb_strength.setProgress((int)(getEffectSaber().glowStrength*100));
        sb_spead.setProgress((int)(getEffectSaber().glowSpread*100));

        sb_strength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user change the bean, so programmatic setProgress calls never
                // send refresh commands.
                if(fromUser) {
                    // Progress is divided by 100, so a position of 40 is stored as 0.4.
                    getEffectSaber().glowStrength = progress/100f;
                    tv_strength_num.setText(progress + "%");
                    selectLabel(LABEL_STRENGTH);
                    sendRefreshCmd();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sb_spead.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same path as the strength bar, but writing glowSpread and highlighting the
                // spread label.
                if(fromUser) {
                    getEffectSaber().glowSpread = progress/100f;
                    tv_spread_num.setText(progress + "%");
                    selectLabel(LABEL_SPREAD);
                    sendRefreshCmd();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // A new adapter is built each time initData runs, so its rows reflect the bean given at
        // that time.
        rv_saber_type.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
        rv_saber_type.setAdapter(new SaberTypeAdapter());
    }

    @Override
    protected void initUi(Context context) {
        super.initUi(context);
        tv_saber_color = (BLTextView)findViewById(R.id.tv_saber_color);
        tv_strength_label = (BLTextView)findViewById(R.id.tv_strength_label);
        tv_spread_label = (BLTextView)findViewById(R.id.tv_spread_label);
        view_saber_color = (RectColorView)findViewById(R.id.view_saber_color);
        rv_saber_type = (RecyclerView)findViewById(R.id.rv_saber_type);
        tv_strength_num = (TextView)findViewById(R.id.tv_strength_num);
        tv_spread_num = (TextView)findViewById(R.id.tv_spread_num);
        sb_strength = (SeekBar)findViewById(R.id.sb_strength);
        sb_spead = (SeekBar)findViewById(R.id.sb_spead);
        tv_saber_color.setOnClickListener(this);
        tv_strength_label.setOnClickListener(this);
        tv_spread_label.setOnClickListener(this);
        view_saber_color.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping the swatch opens the shared colour picker. Its callbacks read and write the bean
        // directly, and the preselected colour falls back to white when there is no bean.
        if (v.getId() == R.id.view_saber_color) {
            selectLabel(LABEL_COLOR);
            SelCommonColorDlg.getInstance(new IColorChangeListener() {
                @Override
                public int getPreSelectColor() {
                    if (getEffectSaber() != null) {
                        return getEffectSaber().glowColor;
                    }
                    return Color.WHITE;
                }

                @Override
                public void selectColor(int color) {
                    // A picked colour is ignored without a bean. Otherwise the bean, the swatch
                    // and the element are updated together.
                    if (getEffectSaber() != null) {
                        getEffectSaber().glowColor = color;
                        view_saber_color.setColor(color, true);
                        sendRefreshCmd();
                    }
                }

                @Override
                public boolean hasSetColor() {
                    return true;
                }
            }).showV2(getActivity().getSupportFragmentManager());
        }else if (v.getId() == R.id.tv_saber_color) {
            selectLabel(LABEL_COLOR);
        } else if (v.getId() == R.id.tv_strength_label) {
            selectLabel(LABEL_STRENGTH);
        }else if (v.getId() == R.id.tv_spread_label) {
            selectLabel(LABEL_SPREAD);
        }

    }

    /**
     * For ids 0, 1 or 2 exactly one label ends up selected, and any other value clears all three.
     */
    private void selectLabel(int label){
        tv_strength_label.setSelected(label==LABEL_STRENGTH);
        tv_saber_color.setSelected(label==LABEL_COLOR);
        tv_spread_label.setSelected(label==LABEL_SPREAD);
    }

    /**
     * Lists every saber type id as an Integer row, and the bean's current saberType decides which
     * row shows as selected.
     */
    class SaberTypeAdapter extends BaseQuickAdapter<Integer, BaseViewHolder>{

        public SaberTypeAdapter() {
            super(R.layout.time3d_item_effect_saber_type);
            int[] allTypes=EffectSaber.getAllSaberType();
            for(int type:allTypes){
                addData(type);
            }
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only a change of type rewrites the bean. notifyDataSetChanged then rebinds
                    // every row, so the old selection mark is cleared and the new one is set.
                    if(getEffectSaber().saberType!=getItem(position)) {
                        getEffectSaber().saberType = getItem(position);
                        notifyDataSetChanged();
                        sendRefreshCmd();
                    }
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            View iv_status =helper.getView(R.id.iv_status);
            ImageView iv_bg =(ImageView)helper.getView(R.id.iv_bg);
            if(item==getEffectSaber().saberType){
                iv_status.setSelected(true);
            }else{
                iv_status.setSelected(false);
            }
            // The type id doubles as an index into the icon array, so every id from
            // getAllSaberType must lie within that array's bounds.
            iv_bg.setImageResource(EffectSaber.getAllSaberIcon()[item]);
        }
    }
}
