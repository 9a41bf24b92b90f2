/*
 * Bottom-sheet dialog with four mutually exclusive line style options plus a close icon.
 * showWithStyle records the current style name and line width, and onViewCreated highlights the
 * matching option. Each tap highlights the tapped option and sends its style name together with
 * the unchanged width to the StyleListener host.
 */
package com.valtara.avee.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

public class LineStyleDialog extends AppCompatDialogFragment implements View.OnClickListener {

    private TextView nullView;
    private TextView waveView;
    private TextView barView;
    private TextView sharpView;
    private StyleListener listener;
    /**
     * Matched against the four style literals; any other value, including null, leaves all options
     * unselected.
     */
    private String style;
    /**
     * Never edited here: every setLineStyle call echoes the width given to showWithStyle, or 0 if
     * plain show() was used.
     */
    private int lineWidth;

    /**
     * Sets each option's selected state; every caller here passes exactly one true, which keeps
     * the choice exclusive.
     */
    private void selectStyle(boolean isNull, boolean isWave, boolean isBar, boolean isSharp) {
        nullView.setSelected(isNull);
        waveView.setSelected(isWave);
        barView.setSelected(isBar);
        sharpView.setSelected(isSharp);
    }

    @Override
    public void onAttach(@NonNull Context context) {

        super.onAttach(context);
        // The host Context must implement StyleListener or this cast throws.
        listener = (StyleListener) context;

    }

    @Override
    public void onClick(View v) {
        // Each style branch updates the highlight before notifying the host, so the UI changes
        // even when the listener is null.
        if (v.getId() == R.id.iv_dialog_atlas_line_dismiss) {
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.tv_dialog_line_null) {
            selectStyle(true, false, false, false);
            if (listener != null) {
                // These four names are the values the host receives and the same ones
                // onViewCreated matches, so renaming one means changing both places.
                listener.setLineStyle("STYLE_NONE", lineWidth);
            }
        } else if (v.getId() == R.id.tv_dialog_line_wave) {
            selectStyle(false, true, false, false);
            if (listener != null) {
                listener.setLineStyle("STYLE_RIPPLE", lineWidth);
            }
        } else if (v.getId() == R.id.tv_dialog_line_bar) {
            selectStyle(false, false, true, false);
            if (listener != null) {
                listener.setLineStyle("STYLE_BAR", lineWidth);
            }
        } else if (v.getId() == R.id.tv_dialog_line_sharp) {
            selectStyle(false, false, false, true);
            if (listener != null) {
                listener.setLineStyle("STYLE_SHARP", lineWidth);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Applies the bottom-sheet theme without a title bar; setStyle has to run here, before the
        // dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.BookDecorateBottomDialog);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Full-width, 225dp, bottom-anchored transparent window drawn behind the system bars, as
        // in the other bottom sheets.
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

        // Inflated without a parent, so the window attributes above decide the size.
        return LayoutInflater.from(getContext()).inflate(R.layout.visual_audio_dialog_line_style, null);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Drops the reference to the host once the fragment is destroyed.
        if (listener != null) {
            listener = null;
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        ImageView dismissView = view.findViewById(R.id.iv_dialog_atlas_line_dismiss);
        nullView = view.findViewById(R.id.tv_dialog_line_null);
        waveView = view.findViewById(R.id.tv_dialog_line_wave);
        barView = view.findViewById(R.id.tv_dialog_line_bar);
        sharpView = view.findViewById(R.id.tv_dialog_line_sharp);

        // Listeners are set before the initial highlight, but selectStyle does not trigger clicks,
        // so no callback fires for the starting style.
        dismissView.setOnClickListener(this);
        nullView.setOnClickListener(this);
        waveView.setOnClickListener(this);
        barView.setOnClickListener(this);
        sharpView.setOnClickListener(this);

        // Restores the highlight from the style passed to showWithStyle without notifying the
        // host.
        if ("STYLE_NONE".equals(style)) {
            selectStyle(true, false, false, false);
        } else if ("STYLE_RIPPLE".equals(style)) {
            selectStyle(false, true, false, false);
        } else if ("STYLE_BAR".equals(style)) {
            selectStyle(false, false, true, false);
        } else if ("STYLE_SHARP".equals(style)) {
            selectStyle(false, false, false, true);
        }

    }

    /**
     * show() commits asynchronously, so width and style set right after it are in place when
     * onViewCreated runs. Neither is saved, so after recreation the style is null (nothing
     * highlighted) and the width is 0.
     */
    public void showWithStyle(FragmentManager manager, String tag, int lineWidth, String style) {

        super.show(manager, tag);

        this.lineWidth = lineWidth;
        this.style = style;

    }

}
