/*
 * Displays the particle layer's colour, size and density and opens a colour or seek-bar dialog
 * when the label or value of any of them is tapped. onParticleLayerChanged stores the bean, and
 * initView then tints the colour swatch and writes size and density divided by ten. The click
 * handler reads the stored bean, so the size and density dialogs expect a layer to have been
 * delivered first.
 */
package com.valtara.avee.ui.visualaudio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valtara.avee.R;
import com.valtara.avee.bean.ParticleLayerBean;
import com.valtara.avee.callback.ParticleLayerListener;
import com.valtara.avee.callback.SettingsListener;
import com.valtara.avee.dialog.ColorCustomizationDialog;
import com.valtara.avee.dialog.SeekBarDialog;
import com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements.Element;

public class ParticleShapeFragment extends Fragment implements ParticleLayerListener {
    /**
     * Swatch tinted with the layer colour in initView.
     */
    ImageView colorView;
    private Activity activity;
    /**
     * Last bean from onParticleLayerChanged; it is null until the first update.
     */
    private ParticleLayerBean layer;
    TextView sizeText;
    TextView densityText;
    /**
     * Passed as is to the colour dialog; it is null until onCustomizationChanged runs.
     */
    private Element.CustomizationList customizations;
    private SettingsListener listener;

    public ParticleShapeFragment() {
    }

    public static ParticleShapeFragment newInstance() {
        ParticleShapeFragment fragment = new ParticleShapeFragment();
        return fragment;
    }

    @Override
    public void onCustomizationChanged(Element.CustomizationList customizations) {
        this.customizations = customizations;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
        // The host activity must implement SettingsListener, or attaching throws
        // ClassCastException.
        listener = (SettingsListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, using the activity captured in onAttach.
        View view = LayoutInflater.from(activity).inflate(R.layout.visual_audio_fragment_particle_shape, null);
        return view;
    }

    private void initData() {
    }

    public void onClick(View view) {
        int id = view.getId();
        // The label and the value view of each setting lead to the same dialog.
        if (id == R.id.tv_particle_color || id == R.id.iv_particle_color_value) {
            ColorCustomizationDialog.newInstance(getChildFragmentManager(), customizations, "粒子颜色");
        } else if (id == R.id.tv_particle_size || id == R.id.tv_particle_size_value) {
            new SeekBarDialog().showWithParams(getChildFragmentManager(), "粒子大小", -1, layer.getSize());
        } else if (id == R.id.tv_particle_density || id == R.id.tv_particle_density_value) {
            // The float density is truncated to int for the seek-bar dialog.
            new SeekBarDialog().showWithParams(getChildFragmentManager(), "粒子密度", -1, (int) layer.getDensity());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        colorView = (ImageView) view.findViewById(R.id.iv_particle_color_value);
        sizeText = (TextView) view.findViewById(R.id.tv_particle_size_value);
        densityText = (TextView) view.findViewById(R.id.tv_particle_density_value);
        view.findViewById(R.id.tv_particle_color).setOnClickListener(this::onClick);
        view.findViewById(R.id.iv_particle_color_value).setOnClickListener(this::onClick);
        view.findViewById(R.id.tv_particle_size).setOnClickListener(this::onClick);
        view.findViewById(R.id.tv_particle_size_value).setOnClickListener(this::onClick);
        view.findViewById(R.id.tv_particle_density).setOnClickListener(this::onClick);
        view.findViewById(R.id.tv_particle_density_value).setOnClickListener(this::onClick);
        initData();
    }

    @Override
    public void onParticleLayerChanged(ParticleLayerBean data) {
        layer = data;
        // These raw values are overwritten straight away by initView, so a size of 25 first shows
        // "25" and then "2.5".
        sizeText.setText(String.valueOf(data.getSize()));
        densityText.setText(String.valueOf(data.getDensity()));
        initView();
    }

    private void initView() {
        ParticleLayerBean layerBean = layer;

        if (layerBean != null) {
            // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
            // IllegalArgumentException for anything else.
            colorView.setColorFilter(Color.parseColor(layerBean.getColor()));
            // Divides by 10f so the text is a one-decimal float, e.g. a density of 7 shows "0.7".
            sizeText.setText(String.valueOf(layerBean.getSize()/10f));
            densityText.setText(String.valueOf(layerBean.getDensity()/10f));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
