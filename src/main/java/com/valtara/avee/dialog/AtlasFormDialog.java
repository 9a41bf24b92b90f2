/*
 * Bottom-sheet dialog that lets the user pick between a waveform and a spectrogram display and
 * reports the choice to the host. The caller opens it with showWithMode, whose mode decides which
 * of the two options starts highlighted. Each tap then flips the selection and calls
 * setWaveformMode on the StyleListener captured in onAttach.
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

public class AtlasFormDialog extends AppCompatDialogFragment implements View.OnClickListener {

    private TextView waveformView;
    private TextView spectrumView;
    private StyleListener listener;
    private String mode;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The attached Context must implement StyleListener; otherwise this cast throws
        // ClassCastException when the dialog attaches.
        listener = (StyleListener) context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_dialog_atlas_form_dismiss) {
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.tv_dialog_atlas_waveform) {
            // The choice is mutually exclusive: the tapped option is selected and the other
            // cleared before the host is told, so the highlight changes even with no listener.
            waveformView.setSelected(true);
            spectrumView.setSelected(false);
            if (listener != null) {
                // This literal is the value the host receives, and onViewCreated compares the
                // starting mode against the same "WAVEFORM" string, so both must change together.
                listener.setWaveformMode("WAVEFORM");
            }
        } else if (v.getId() == R.id.tv_dialog_atlas_spectrum) {
            waveformView.setSelected(false);
            spectrumView.setSelected(true);
            if (listener != null) {
                listener.setWaveformMode("SPECTROGRAM");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Applies the bottom-sheet theme without a title bar; setStyle has to run here in
        // onCreate, before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.BookDecorateBottomDialog);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Makes the window a full-width strip pinned to the bottom, 225dp tall converted to
        // pixels, with a transparent background so the layout's own shape shows, and lets it draw
        // behind the system bars.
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

        // Inflated without a parent, so the root's layout params are ignored and the window
        // attributes above decide the size.
        return LayoutInflater.from(getContext()).inflate(R.layout.visual_audio_dialog_atlas_form, null);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Drops the reference to the host so the destroyed fragment no longer points at it.
        if (listener != null) {
            listener = null;
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        ImageView dismissView = view.findViewById(R.id.iv_dialog_atlas_form_dismiss);
        waveformView = view.findViewById(R.id.tv_dialog_atlas_waveform);
        spectrumView = view.findViewById(R.id.tv_dialog_atlas_spectrum);

        // Any mode other than "WAVEFORM", including null when show was used instead of
        // showWithMode, highlights the spectrogram option.
        waveformView.setSelected("WAVEFORM".equals(mode));

        spectrumView.setSelected(!"WAVEFORM".equals(mode));

        dismissView.setOnClickListener(this);
        waveformView.setOnClickListener(this);
        spectrumView.setOnClickListener(this);

    }

    /**
     * show() commits its transaction asynchronously, so mode assigned right after it is in place
     * before onViewCreated reads it. After recreation from saved state the field starts as null,
     * which onViewCreated treats as spectrogram.
     */
    public void showWithMode(FragmentManager manager, String tag, String mode) {
        super.show(manager, tag);
        this.mode = mode;
    }

}
