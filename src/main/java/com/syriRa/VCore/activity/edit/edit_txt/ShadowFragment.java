/*
 * Edits the shadow of a text element and sends every change to the hosting activity. The user
 * chooses one of four shadow types, a color from a scrolling list or from a preset grid, and an
 * opacity on a seek bar. Each change builds a new `ShotImageTextStyle` carrying only shadow fields
 * and passes it to `editHost.applyTextStyle` with the constant 9. `refreshView` does the reverse:
 * it reads the host's current style to restore the color indices, opacity and type, then redraws
 * the type highlight without sending anything back. The fragment and its listeners share two
 * selection indices, the opacity, the type and the offset/blur values.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.ColorSwatchAdapter;
import com.syriRa.VCore.activity.edit.adapter.TextColorAdapter;
import com.syriRa.VCore.activity.edit.widget.TextColorUtil;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.listener.ItemClickListener;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.view.CircleImageView;
import com.syrira.common.utils.util.DensityUtils;

import java.util.ArrayList;

/**
 * The host `Context` must implement `TextStyleCallback`. `onViewCreated` must run before
 * `refreshView`, because `refreshView` reads the color lists that `onViewCreated` fills.
 */
public class ShadowFragment extends BaseCompatFragment {
    @BindView(R.id.recylerview_color)
    RecyclerView recylerviewColor;
    @BindView(R.id.sb_alpha)
    SeekBar sbAlpha;
    @BindView(R.id.tv_alpha)
    TextView tvAlpha;
    @BindView(R.id.civ_no_shadow)
    CircleImageView civNoShadow;
    @BindView(R.id.civ_shadow)
    CircleImageView civShadow;
    @BindView(R.id.civ_real_shadow)
    CircleImageView civRealShadow;
    @BindView(R.id.civ_luminous)
    CircleImageView civLuminous;
    @BindView(R.id.ll_shadow_style)
    LinearLayout llShadowStyle;

    /**
     * `presetAdapter` fills the 12-column grid `rvColors`, while `colorAdapter` fills the
     * horizontal list `recylerviewColor`.
     */
    private ColorSwatchAdapter presetAdapter;
    private TextColorAdapter colorAdapter;
    private ArrayList<TextColorUtil.TextColor> presetColors;
    private ArrayList<TextColorUtil.TextColor> colorList;
    /**
     * Index into `colorList`, or -1 for no choice. When set, it takes precedence over the preset
     * index in `applyShadowToEditor`.
     */
    private int selectedColorIndex = -1;
    /**
     * Index into `presetColors`, or -1. It is used only while `selectedColorIndex` is -1.
     */
    private int selectedPresetIndex = -1;
    /**
     * Opacity from 0 to 1, taken from seek-bar progress divided by 100.
     */
    private float alpha = 1.0f;
    /**
     * Offsets and blur radius. `applyShadowSelection` sets them from the current type.
     */
    private float dx = 0, dy = 0, radius = 0;
    // "0" no shadow, "1" shadow, "2" real shadow, "3" luminous
    private String type = "0";
    /**
     * When true, `applyShadowSelection` only redraws the type icons and does not send a style to
     * the host.
     */
    private boolean ignore = true;


    @BindView(R.id.civ_selected_color)
    CircleImageView civSelectedColor;
    @BindView(R.id.cv_color)
    CardView cvColor;
    @BindView(R.id.iv_more_color)
    CircleImageView ivMoreColor;
    @BindView(R.id.rv_colors)
    RecyclerView rvColors;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    @BindView(R.id.ll_colors)
    LinearLayout llColors;

    public static ShadowFragment newInstance() {
        ShadowFragment fragment = new ShadowFragment();
        return fragment;
    }

    /**
     * Assigned in `onAttach`. While it is null, `onViewCreated` and `refreshView` return without
     * doing anything.
     */
    private TextStyleCallback editHost;


    /**
     * Handles taps on the four type icons. `ignore` is cleared so that the new type is sent to the
     * host.
     */
    @OnClick({R.id.civ_no_shadow, R.id.civ_shadow, R.id.civ_luminous, R.id.civ_real_shadow})
    public void clickShadowType(View v) {
        ignore = false;
        switch (v.getId()) {
            case R.id.civ_no_shadow:
                type = "0";
                applyShadowSelection(ignore);
                break;
            case R.id.civ_shadow:
                type = "1";
                applyShadowSelection(ignore);
                break;
            case R.id.civ_real_shadow:
                type = "2";
                applyShadowSelection(ignore);
                break;
            case R.id.civ_luminous:
                type = "3";
                applyShadowSelection(ignore);
                break;
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast throws `ClassCastException` if the hosting context does not implement
        // `TextStyleCallback`.
        editHost = (TextStyleCallback) context;
    }

    /**
     * All four icons are first reset to unselected, then only the chosen one is highlighted and
     * its offsets and radius are set. For example, type "1" gives dx=8, dy=8, radius=8; "2" gives
     * 6, 6, 0.1; "3" gives 0, 0, 16; "0" gives all zeros. A type outside these four leaves every
     * icon unselected and keeps the previous offsets.
     */
    private void applyShadowSelection(boolean ignore) {
        ImageLoader.loadResourceImage(getContext(), R.drawable.ic_color_transport, civNoShadow);
        civShadow.setBorderWidth(0);
        civShadow.setBorderColor(ContextCompat.getColor(getContext(), R.color.transparent));
        civRealShadow.setBorderWidth(0);
        civRealShadow.setBorderColor(ContextCompat.getColor(getContext(), R.color.transparent));
        civLuminous.setBorderWidth(0);
        civLuminous.setBorderColor(ContextCompat.getColor(getContext(), R.color.transparent));
        switch (type) {
            case "0":
                ImageLoader.loadResourceImage(getContext(), R.drawable.ic_color_transport_select, civNoShadow);
                dx = 0;
                dy = 0;
                radius = 0;
                break;
            case "1":
                civShadow.setBorderWidth(4);
                civShadow.setBorderColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                dx = 8;
                dy = 8;
                radius = 8;
                break;
            case "2":
                civRealShadow.setBorderWidth(4);
                civRealShadow.setBorderColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                dx = 6;
                dy = 6;
                radius = .1f;
                break;
            case "3":
                civLuminous.setBorderWidth(4);
                civLuminous.setBorderColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                dx = 0;
                dy = 0;
                radius = 16;
                break;
        }
        // Sends the result only for user-initiated changes; when called from `refreshView`,
        // `ignore` is true.
        if (!ignore) {
            applyShadowToEditor();

        }
    }


    /**
     * Resolves the color with the list choice first and the preset second. If neither index is
     * set, or the chosen entry's color is empty, it falls back to black for types "1" and "2" and
     * to white for "3". Type "0" gets no color. Opacity, offsets, radius and type are copied from
     * the fields every time.
     */
    private void applyShadowToEditor() {
        ShotImageTextStyle selectColor = new ShotImageTextStyle();
        String colorValue = "";
        if (selectedColorIndex == -1 && selectedPresetIndex != -1) {
            colorValue = presetColors.get(selectedPresetIndex).color;
            selectColor.setShadowColor(presetColors.get(selectedPresetIndex).color);
        }else if(selectedColorIndex!=-1){
            colorValue = colorList.get(selectedColorIndex).color;
            selectColor.setShadowColor(colorList.get(selectedColorIndex).color);
        }
        if (TextUtils.isEmpty(colorValue)) {
            if ("2".equals(type) || "1".equals(type))
                selectColor.setShadowColor("#000000");
                else if ("3".equals(type))
                selectColor.setShadowColor("#ffffff");
        }
        selectColor.setShadowAlpha(alpha);
        selectColor.setShadowDx(dx);
        selectColor.setShadowDy(dy);
        selectColor.setShadowRadius(radius);
        selectColor.setShadowType(type);
        // The host always receives a new style object and never the one returned by
        // `getCurrentStyle`.
        editHost.applyTextStyle(selectColor, 9);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_shadow;
    }

    @OnClick({R.id.iv_cancel, R.id.iv_more_color})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                // Slides the preset panel from its current position to one parent width to the
                // right over 500 ms.
                TranslateAnimation exitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                        Animation.RELATIVE_TO_PARENT, 1.0f,
                        Animation.RELATIVE_TO_PARENT, 0f,
                        Animation.RELATIVE_TO_PARENT, 0f);
                exitAnimation.setDuration(500);
                exitAnimation.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
                        android.R.anim.accelerate_decelerate_interpolator));
                llColors.startAnimation(exitAnimation);
                llColors.setVisibility(View.GONE);
                break;
            case R.id.iv_more_color:
                // Finds the last preset whose color equals the host's current shadow color. If
                // nothing matches, `selectedPresetIndex` keeps whatever it held before.
                for (int i = 0; i < presetColors.size(); i++) {
                    if (presetColors.get(i).color.equals(editHost.getCurrentStyle().getShadowColor())) {
                        selectedPresetIndex = i;
                    }
                }
                presetAdapter.setSelectedPosition(selectedPresetIndex);
                presetAdapter.notifyDataSetChanged();
                llColors.setVisibility(View.VISIBLE);
                // Entry animation is the reverse of the cancel one: the panel slides in from one
                // parent width to the right.
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
                        Animation.RELATIVE_TO_PARENT, 0f,
                        Animation.RELATIVE_TO_PARENT, 0f,
                        Animation.RELATIVE_TO_PARENT, 0f);
                animation.setDuration(500);
                animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
                        android.R.anim.accelerate_decelerate_interpolator));
                llColors.startAnimation(animation);




                break;
        }
    }

    /**
     * A grid manager whose vertical scrolling can be turned off. It scrolls only while the flag is
     * true and the base class also allows it.
     */
    public class MyGridLayoutManager extends GridLayoutManager {
        private boolean isScrollEnabled = true;

        public MyGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            return isScrollEnabled && super.canScrollVertically();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a host nothing is set up. Without text parameters the whole activity is
        // finished.
        if (editHost == null) {
            return;
        }
        if (editHost.getTextSetParams() == null) {
            getActivity().finish();
            return;
        }
        // When the parameters support setting all, both the style row and the preset grid get 60
        // dp of bottom space.
        if (editHost.getTextSetParams().isSupportSetAll()) {
            llShadowStyle.setPadding(0, 0, 0, DensityUtils.dp2px(60.0f));
            ((ViewGroup.MarginLayoutParams) rvColors.getLayoutParams()).bottomMargin = DensityUtils.dp2px(60.0f);
        }
        colorList = TextColorUtil.getTextColorsWithTransport(false);
        presetColors = TextColorUtil.getDefaultTextColors();
        colorAdapter = new TextColorAdapter(this, getContext());
        colorAdapter.setColors(colorList);
        // Choosing a list color clears the preset choice, sends the style, and hides the preset
        // highlight and swatch preview.
        colorAdapter.setColorClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedColorIndex = position;
                selectedPresetIndex = -1;
                colorAdapter.setSelectedPosition(position);
                colorAdapter.notifyDataSetChanged();
                applyShadowToEditor();

                ivMoreColor.setBorderWidth(0);
                ivMoreColor.setBorderColor(getContext().getResources().getColor(R.color.transparent));
                cvColor.setVisibility(View.GONE);


            }
        });
        LinearLayoutManager layoutManager0 = new LinearLayoutManager(getContext());
        layoutManager0.setOrientation(LinearLayoutManager.HORIZONTAL);
        recylerviewColor.setLayoutManager(layoutManager0);
        recylerviewColor.setAdapter(colorAdapter);

        // Only user drags send updates. The `setProgress` call in `refreshView` reports `fromUser`
        // as false, so restoring does not echo back to the host. For example, progress 35 gives
        // `alpha` 0.35.
        sbAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    alpha = progress / 100.0f;
                    tvAlpha.setText(String.valueOf(progress));
                    applyShadowToEditor();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        presetAdapter = new ColorSwatchAdapter(this, getContext());
        presetAdapter.setColors(presetColors);
        // Choosing a preset clears the list selection to -1, sends the style, and shows the chosen
        // swatch's drawable in `civSelectedColor`.
        presetAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ShotImageTextStyle selectColor = new ShotImageTextStyle();
                selectedColorIndex = -1;
                selectedPresetIndex = position;
                colorAdapter.setSelectedPosition(selectedColorIndex);
                colorAdapter.notifyDataSetChanged();
                applyShadowToEditor();
                ivMoreColor.setBorderWidth(4);
                ivMoreColor.setBorderColor(getContext().getResources().getColor(R.color.colorAccent));
                cvColor.setVisibility(View.VISIBLE);
                civSelectedColor.setImageResource(presetColors.get(position).drawable);
            }
        });


        // Scrolling is disabled so that the 12-column grid does not scroll on its own.
        MyGridLayoutManager layoutManager1 = new MyGridLayoutManager(activity, 12);
        layoutManager1.setScrollEnabled(false);
        rvColors.setLayoutManager(layoutManager1);
        rvColors.setAdapter(presetAdapter);
        // Runs last because it iterates `colorList` and `presetColors` and updates both adapters
        // created above.
        refreshView();
    }



    @Override
    public void refreshView() {
        if (editHost == null) {
            return;
        }
        ShotImageTextStyle shadowStyle = editHost.getCurrentStyle();
        String colorStr = shadowStyle.getShadowColor();
        if (!TextUtils.isEmpty(colorStr)) {
            selectedColorIndex = -1;
            for (int i = 0; i < colorList.size(); i++) {
                if (colorList.get(i).color.equals(colorStr)) {
                    selectedColorIndex = i;
                    break;
                }
            }
            if (selectedColorIndex == -1) {
                for (int i = 0; i < presetColors.size(); i++) {
                    if (presetColors.get(i).color.equals(editHost.getCurrentStyle().getShadowColor())) {
                        selectedPresetIndex = i;
                        cvColor.setVisibility(View.VISIBLE);
                        civSelectedColor.setImageResource(presetColors.get(i).drawable);
                        ivMoreColor.setBorderWidth(4);
                        ivMoreColor.setBorderColor(getContext().getResources().getColor(R.color.colorAccent));
                    }
                }

            }


        } else {
            // Both indices are reset when the style has no shadow color. A color matching neither
            // list leaves the earlier preset index as it was.
            selectedColorIndex = -1;
            selectedPresetIndex = -1;
            cvColor.setVisibility(View.GONE);
            ivMoreColor.setBorderWidth(0);
            ivMoreColor.setBorderColor(getContext().getResources().getColor(R.color.transparent));
        }
        if (colorAdapter != null) {
            colorAdapter.setSelectedPosition(selectedColorIndex);
            colorAdapter.notifyDataSetChanged();
        }
        if (presetAdapter != null) {
            presetAdapter.setSelectedPosition(selectedPresetIndex);
            presetAdapter.notifyDataSetChanged();
        }
        // The cast to int truncates, so an alpha of 0.355 shows as 35 and puts the seek bar at 35.
        alpha = shadowStyle.getShadowAlpha();
        int alphaPct = (int) (shadowStyle.getShadowAlpha() * 100);
        tvAlpha.setText(String.valueOf(alphaPct));
        sbAlpha.setProgress(alphaPct);
        // An empty stored type keeps the type already in the field.
        if (!TextUtils.isEmpty(shadowStyle.getShadowType())) {
            type = shadowStyle.getShadowType();
        }
        // Restoring the type must not send a style back, so `ignore` is forced to true before the
        // icons are redrawn.
        ignore = true;
        applyShadowSelection(ignore);
    }
}
