/*
 * Bottom-sheet colour picker with hue, saturation and lightness seek bars that edits one colour of
 * a visualizer customization. newInstance packs the customization and a title tag into the
 * arguments and shows the dialog, and onCreateView reads them back. onViewCreated picks a
 * CustomizationData entry by tag and by the shared ImageClass.templateId, then seeds the bars from
 * its colour. Every user drag rebuilds an opaque colour from all three bars, sends it to the
 * StyleListener setter matching the tag, and recolours the saturation and lightness bars.
 */
package com.valtara.avee.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.syrira.common.utils.util.DensityUtils;
import com.valtara.avee.R;
import com.valtara.avee.callback.StyleListener;
import com.valtara.avee.engine.com.aveeopen.comp.AlbumArt.ImageClass;
import com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements.Element;
import com.valtara.avee.view.HslColor;
import com.valtara.avee.view.VisualAudioHueSeekBar;
import com.valtara.avee.view.VisualAudioLightnessSeekBar;
import com.valtara.avee.view.VisualAudioSaturationSeekBar;

public class ColorCustomizationDialog extends AppCompatDialogFragment implements View.OnClickListener {

    /**
     * Title and selector in one: it picks both the data entry read at startup and the setter
     * called on each drag.
     */
    private String tag;
    private VisualAudioHueSeekBar hueSeekBar;
    private VisualAudioLightnessSeekBar lightnessSeekBar;
    private VisualAudioSaturationSeekBar saturationSeekBar;

    private Element.CustomizationList customization;
    /**
     * Scratch colour refilled from all three bars on every user change, so its starting black
     * value is never sent.
     */
    private HslColor hslColor;
    private StyleListener listener;

    /**
     * Creates and shows in one call. The values go into the arguments, which, unlike plain fields,
     * survive fragment recreation, and the same tag is also used as the fragment tag.
     */
    public static ColorCustomizationDialog newInstance(FragmentManager manager, Element.CustomizationList customization, String tag) {
        ColorCustomizationDialog dialog = new ColorCustomizationDialog();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putSerializable("customization", customization);
        dialog.setArguments(bundle);
        dialog.show(manager, tag);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {

        super.onAttach(context);
        // The host Context must implement StyleListener or this cast throws.
        listener = (StyleListener) context;

    }

    @Override
    public void onClick(View v) {
        // Only the dismiss icon is wired to this listener.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BookDecorateBottomDialog);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                if (lp != null) {
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    // 280dp instead of the 225dp used by the other bottom sheets; otherwise the
                    // same full-width, bottom-anchored, transparent window.
                    lp.height = DensityUtils.dp2px(280.0F);
                    lp.gravity = Gravity.BOTTOM;
                    window.setAttributes(lp);
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                }
            }
        }

        // Arguments are read here, before onViewCreated uses customization and tag; with no
        // arguments both stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            customization = (Element.CustomizationList) bundle.getSerializable("customization");
            tag = bundle.getString("tag");
        }

        hslColor = new HslColor(0.0F, 0.0F, 0.0F);
        return LayoutInflater.from(getContext()).inflate(R.layout.visual_audio_dialog_compound_seek, null);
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

        TextView titleView = view.findViewById(R.id.tv_dialog_seek_title);
        ImageView dismissView = view.findViewById(R.id.iv_dialog_atlas_seek_dismiss);
        hueSeekBar = view.findViewById(R.id.seek_hue);
        saturationSeekBar = view.findViewById(R.id.seek_saturation);
        lightnessSeekBar = view.findViewById(R.id.seek_lightness);

        titleView.setText(tag);

        // Stays null for an unknown tag, which skips seeding so the bars keep whatever state they
        // start with.
        Element.CustomizationData data = null;

        // Template "2" keeps its colour entries one index further on
        if ("图谱颜色".equals(tag)) {
            // isEmpty also covers a null templateId, so equals is never called on null. For
            // example, the spectrum title reads entry 8 under template "2" and entry 7 otherwise.
            if (!TextUtils.isEmpty(ImageClass.templateId) && ImageClass.templateId.equals("2")) {
                data = customization.getData(8);
            } else {
                data = customization.getData(7);
            }
        } else if ("模糊颜色".equals(tag)) {
            if (!TextUtils.isEmpty(ImageClass.templateId) && ImageClass.templateId.equals("2")) {
                data = customization.getData(7);
            } else {
                data = customization.getData(6);
            }
        } else if ("粒子颜色".equals(tag)) {
            if (!TextUtils.isEmpty(ImageClass.templateId) && ImageClass.templateId.equals("2")) {
                data = customization.getData(9);
            } else {
                data = customization.getData(8);
            }
        }

        if (data != null) {
            int color = 0xFF891DA4;
            // Reads the stored "color" property, falling back to the default colour when it is
            // absent.
            color = data.getPropertyInt("color", color);

            // A stored -1 is also replaced by the default.
            if (color == -1) {
                color = 0xFF891DA4;
            }

            int alpha = Color.alpha(color);
            // Alpha is stripped so the bars are seeded with a fully opaque version of the stored
            // colour, e.g. 0x80FF0000 becomes 0xFFFF0000.
            color = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));

            // All three bars get the same colour. hslColor is not set here, because the change
            // listener reads each bar instead.
            hueSeekBar.applyColor(color);
            saturationSeekBar.applyColor(color);
            lightnessSeekBar.applyColor(color);
        }


        dismissView.setOnClickListener(this);

        // One listener is shared by all three bars, so a change on any bar recomputes the whole
        // colour.
        SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignores programmatic progress changes, so seeding or recolouring the bars does
                // not echo back to the host.
                if (fromUser) {
                    hslColor.setHue(hueSeekBar.getHue());
                    hslColor.setSaturation(saturationSeekBar.getSaturation());
                    hslColor.setLightness(lightnessSeekBar.getLightness());
                    // Forces full alpha over the RGB of the HSL result: a getColor of 0x00336699
                    // becomes 0xFF336699.
                    int color = (0xFF << 24) | (hslColor.getColor() & 0x00FFFFFF);
                    if (listener != null) {
                        if ("图谱颜色".equals(tag)) {
                            listener.setSpectrumColor(color);
                        } else if ("模糊颜色".equals(tag)) {
                            listener.setBlurColor(color);
                        } else if ("粒子颜色".equals(tag)) {
                            listener.setParticleColor(color);
                        }
                    }
                    // The saturation and lightness bars are recoloured from the new HSL so their
                    // tracks follow the current pick, while the hue bar is left as is. This runs
                    // even when no listener is attached or the tag is unmatched.
                    saturationSeekBar.setColor(hslColor);
                    lightnessSeekBar.setColor(hslColor);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };

        hueSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        saturationSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        lightnessSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

    }

}
