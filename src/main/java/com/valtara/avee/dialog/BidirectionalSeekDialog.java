/*
 * Bottom-sheet dialog holding one BidirectionalSeekBar whose range, value label and target setter
 * depend on the title string passed as the tag. showWithParams stores the tag, starting progress
 * and a parameter index. onCreate restores them after recreation, and onViewCreated configures the
 * bar from them. Each drag writes the new progress back, reformats the label and calls one
 * StyleListener setter on the host. Tapping the close icon dismisses the dialog.
 */
package com.valtara.avee.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.syrira.common.utils.util.DensityUtils;
import com.valtara.avee.R;
import com.valtara.avee.callback.StyleListener;
import com.valtara.avee.view.BidirectionalSeekBar;

import java.text.DecimalFormat;

public class BidirectionalSeekDialog extends AppCompatDialogFragment implements View.OnClickListener {


    private BidirectionalSeekBar seekBar;

    private StyleListener listener;
    private ImageView dismissView;
    private String seekType;
    /**
     * Raw seek bar position, not the scaled value shown in the label.
     */
    private int progress;
    private int paramIndex;
    private DecimalFormat format;
    private TextView titleView;
    private TextView valueView;

    /**
     * tag must be one of the three titles matched in onViewCreated. paramIndex is only used for
     * fixed height. Fields are set after show() queues the transaction and are kept across
     * recreation through the saved state.
     */
    public void showWithParams(FragmentManager manager, String tag, int paramIndex, int progress) {
        super.show(manager, tag);
        this.seekType = tag;
        this.paramIndex = paramIndex;
        this.progress = progress;
    }

    @Override
    public void onAttach(@NonNull Context context) {

        super.onAttach(context);
        // The host Context must implement StyleListener or this cast throws.
        listener = (StyleListener) context;

    }

    @Override
    public void onClick(View v) {
        // Only the dismiss icon registers this listener, so every click here is a close request.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BookDecorateBottomDialog);
        // Keys must match those written in onSaveInstanceState; on a first show the bundle is null
        // and the values from showWithParams stand.
        if (savedInstanceState != null) {
            seekType = savedInstanceState.getString("seekType");
            paramIndex = savedInstanceState.getInt("paramIndex");
            progress = savedInstanceState.getInt("progress");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("seekType", seekType);
        outState.putInt("paramIndex", paramIndex);
        outState.putInt("progress", progress);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Same window setup as the other bottom sheets: full width, 225dp tall, bottom gravity,
        // transparent background, drawn behind the system bars.
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                if (lp != null) {
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = DensityUtils.dp2px(225.0F);
                    lp.gravity = Gravity.BOTTOM;
                    window.setAttributes(lp);
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                }
            }
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.visual_audio_dialog_bidirectional_seek, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The label shows one decimal place; for example the amplitude branch turns progress 45
        // into 45 / 10 = 4.5 and prints "4.5".
        format = new DecimalFormat("0.0");
        titleView = view.findViewById(R.id.tv_bidirectional_title);
        valueView = view.findViewById(R.id.tv_bidirectional_value);
        dismissView = view.findViewById(R.id.iv_dialog_atlas_seek_dismiss);
        seekBar = view.findViewById(R.id.seek_bidirectional);
        // Each title fixes the max progress and the label scale. The amplitude title allows max
        // 100, shown as tenths. The base-height title allows max 30, shown as hundredths (20
        // becomes "0.2"). The fixed-height title allows max 50, shown as fifths (50 becomes
        // "10.0"). An unmatched title leaves the bar's maximum and the label text untouched.
        if ("波动幅度".equals(seekType)) {
            seekBar.setMaxProgress(100);
            float value = progress / 10.0f;
            valueView.setText(format.format(value));
        } else if ("基础高度".equals(seekType)) {
            seekBar.setMaxProgress(30);
            float value = progress / 100.0f;
            valueView.setText(format.format(value));
        } else if ("固定高度".equals(seekType)) {
            seekBar.setMaxProgress(50);
            float value = progress / 5.0f;
            valueView.setText(format.format(value));
        }
        seekBar.setProgress(progress);
        // The tag string doubles as the visible title.
        titleView.setText(seekType);
        dismissView.setOnClickListener(this);

        seekBar.setOnProgressChangeListener(new BidirectionalSeekBar.OnProgressChangeListener() {
            // Receives a float position. It is truncated to int when saved, so 12.9 is stored as
            // 12, while the label and setters below use the float as is.
            @Override
            public void onProgressChanged(float progress) {
                // Kept so that a recreated dialog shows the dragged value.
                BidirectionalSeekDialog.this.progress = (int) progress;
                // With no listener the new position is still remembered, but the label is not
                // refreshed.
                if (listener == null) {
                    return;
                }
                Log.e("2222222222", progress + "   setOnSeekBarChangeListener   " + progress);
                Log.e("bidirectionalSeekBar", "progress         " + progress);
                if ("波动幅度".equals(seekType)) {
                    valueView.setText(format.format(progress / 10.0f));
                    // The setter receives the raw progress, not the scaled label value: dragging
                    // to 45 shows "4.5" but passes 45.
                    listener.setWaveAmplitude(progress);
                } else if ("基础高度".equals(seekType)) {
                    valueView.setText(format.format(progress / 100.0f));
                    listener.setBaseHeight(progress);
                } else if ("固定高度".equals(seekType)) {
                    valueView.setText(format.format(progress / 5.0f));
                    // Only the fixed-height setter also receives paramIndex from showWithParams;
                    // progress 25 shows "5.0" and passes 25.
                    listener.setFixedHeight(progress, paramIndex);
                }
            }
        });

    }


}
