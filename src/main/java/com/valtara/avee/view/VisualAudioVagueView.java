/*
 * Inflates the visual_audio_item_vague layout into itself and forwards clicks on its colour,
 * proportion and radius rows to a PlaybackListener chosen by view id. setData tints the colour
 * swatch and writes the scaled proportion and radius from a VagueBean. The listener set via
 * setOnAtlasViewClickListener is needed for any row click to reach it.
 */
package com.valtara.avee.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtara.avee.R;
import com.valtara.avee.bean.VagueBean;
import com.valtara.avee.callback.PlaybackListener;

/**
 * 模糊
 */
public class VisualAudioVagueView extends RelativeLayout implements View.OnClickListener {

    private View rootView;
    private ImageView colorValue;
    private TextView proportionLabel, proportionValue, radiusLabel, radiusValue;
    private PlaybackListener listener;

    public VisualAudioVagueView(Context context) {
        this(context, null);
    }

    public VisualAudioVagueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisualAudioVagueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.visual_audio_item_vague, this, true);
        bindViews();
    }

    private void bindViews() {
        RelativeLayout vagueLayout = rootView.findViewById(R.id.rl_atlas_vague_content);
        TextView vagueText = rootView.findViewById(R.id.tv_vague);
        TextView colorText = rootView.findViewById(R.id.tv_vague_color);
        colorValue = rootView.findViewById(R.id.iv_vague_color_value);
        proportionLabel = rootView.findViewById(R.id.tv_vague_proportion);
        proportionValue = rootView.findViewById(R.id.tv_vague_proportion_value);
        radiusLabel = rootView.findViewById(R.id.tv_vague_radius);
        radiusValue = rootView.findViewById(R.id.tv_vague_radius_value);

        // Labels and value views share this listener, and onClick handles each pair of ids
        // together.
        vagueText.setOnClickListener(this);
        colorText.setOnClickListener(this);
        colorValue.setOnClickListener(this);
        proportionLabel.setOnClickListener(this);
        proportionValue.setOnClickListener(this);
        radiusLabel.setOnClickListener(this);
        radiusValue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Without a listener, every click except tv_vague returns here, which keeps the listener
        // calls below from running on null.
        if (null == listener && id != R.id.tv_vague) {
            return;
        }

        if (id == R.id.tv_vague) {
        } else if (id == R.id.tv_vague_color || id == R.id.iv_vague_color_value) {
            // Colour maps to onClose, proportion to onRefresh and radius to onSave.
            listener.onClose();
        } else if (id == R.id.tv_vague_proportion || id == R.id.tv_vague_proportion_value) {
            listener.onRefresh();
        } else if (id == R.id.tv_vague_radius || id == R.id.tv_vague_radius_value) {
            listener.onSave();
        }
    }

    public void setData(VagueBean item) {
        if (item == null) return;

        // 颜色
        colorValue.setColorFilter(Color.parseColor(item.getColor()));
        // 比例
        proportionValue.setText(String.valueOf(item.getScale() / 50.f));
        // 半径
        radiusValue.setText(String.valueOf(item.getRadius() / 5.f));
    }

    /**
     * Passing null makes onClick ignore every click except tv_vague.
     */
    public void setOnAtlasViewClickListener(PlaybackListener listener) {
        this.listener = listener;
    }

}
