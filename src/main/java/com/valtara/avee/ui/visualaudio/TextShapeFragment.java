/*
 * Shows the text layer's current text and passes any tap on its label or text view to the host's
 * onReset, ignoring rapid repeat taps. The bean from onTextLayerChanged is kept so that a later
 * onCreateView can prefill the text.
 */
package com.valtara.avee.ui.visualaudio;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.syrira.common.tools.ClickAndTimeUtils;
import com.valtara.avee.R;
import com.valtara.avee.bean.TextLayerBean;
import com.valtara.avee.callback.SettingsListener;
import com.valtara.avee.callback.TextLayerListener;

public class TextShapeFragment extends Fragment implements TextLayerListener {
    TextView textView;
    private Activity activity;
    private TextLayerBean layer;
    private SettingsListener listener;

    private void initView() {
        // Called from onViewCreated, so getView is non-null here.
        textView = (TextView) getView().findViewById(R.id.tv_edit_texture);
        getView().findViewById(R.id.tv_visual_audio_picture).setOnClickListener(this::onViewClicked);
        getView().findViewById(R.id.tv_edit_texture).setOnClickListener(this::onViewClicked);

    }

    public TextShapeFragment() {
    }

    public static TextShapeFragment newInstance() {
        TextShapeFragment fragment = new TextShapeFragment();
        return fragment;
    }

    @Override
    public void onTextLayerChanged(TextLayerBean data) {
        // textView must already be bound by initView, so this update expects the view to exist.
        layer = data;
        textView.setText(data.getText());
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
        // The host activity must implement SettingsListener, or this cast throws.
        listener = (SettingsListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(activity).inflate(R.layout.visual_audio_fragment_text_shape, null);
        // Prefills the text when a bean arrived before this view was created.
        if (layer != null) {
            ((TextView) view.findViewById(R.id.tv_edit_texture)).setText(layer.getText());
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener = null;
        }
    }

    private void initData() {

    }

    public void onViewClicked(View view) {
        // Taps that ClickAndTimeUtils reports as too fast are dropped.
        if (ClickAndTimeUtils.isFastClick()) {
            return;
        }
        if (listener != null) {
            // Both clickable views trigger the host's reset without passing any data.
            listener.onReset();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the text view and its click handlers once the view exists.
        initView();
        initData();
    }
}
