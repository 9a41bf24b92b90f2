/*
 * A text-style editing panel that reads the current style from its host activity, shows it in
 * size, spacing and border controls, in B/I/U/strike toggles and in two colour pickers, and sends
 * each user change back as a new ShotImageTextStyle that carries only the changed property,
 * together with an int code. The host must implement TextStyleCallback: onAttach casts the context
 * to it, and onActivityCreated then builds the views through initViews, which ends by calling
 * refreshView. Colour choice is tracked per target (fill, border, background) by two index sets,
 * one into the horizontal list and one into the preset grid, where -1 means no match. The radio
 * group chooses which of the three targets the pickers edit.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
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
import com.syriRa.VCore.view.CircleImageView;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：编辑文字界面
 */
public class NewTextSettingFragment extends BaseCompatFragment {
    /**
     * Butter Knife binds these views after the layout is inflated; until then they are null, which
     * refreshView and updateTxtSizeVisibility check for.
     */
    @BindView(R.id.tv_txt_size)
    TextView tvTxtSize;
    @BindView(R.id.iv_italics)
    ImageView ivItalics;
    @BindView(R.id.civ_selected_color)
    CircleImageView civSelectedColor;
    @BindView(R.id.cv_color)
    CardView cvColor;
    @BindView(R.id.rg_colors)
    RadioGroup rgColors;
    @BindView(R.id.rb_fill_color)
    RadioButton rbFillColor;
    @BindView(R.id.rb_border_color)
    RadioButton rbBorderColor;
    @BindView(R.id.rb_background_color)
    RadioButton rbBackgroundColor;
    @BindView(R.id.ll_styles)
    LinearLayout llStyles;
    @BindView(R.id.iv_more_color)
    CircleImageView ivMoreColor;
    @BindView(R.id.sb_txt_size)
    SeekBar sbTxtSize;
    @BindView(R.id.sb_txt_space)
    SeekBar sbTxtSpace;
    @BindView(R.id.sb_txt_letter_space)
    SeekBar sbTxtLetterSpace;
    @BindView(R.id.iv_bold)
    ImageView ivBold;
    @BindView(R.id.iv_underline)
    ImageView ivUnderline;
    @BindView(R.id.iv_delete_line)
    ImageView ivDeleteLine;
    @BindView(R.id.rv_colors)
    RecyclerView rvColors;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    @BindView(R.id.recylerview_color)
    RecyclerView recylerviewColor;
    @BindView(R.id.sb_border_size)
    SeekBar sbBorderSize;
    @BindView(R.id.tv_border_size)
    TextView tvBorderSize;
    @BindView(R.id.ll_colors)
    LinearLayout llColors;
    @BindView(R.id.layout_txt_size)
    LinearLayout layoutTxtSize;
    @BindView(R.id.layout_line_space)
    LinearLayout layoutLineSpace;
    @BindView(R.id.layout_letter_space)
    LinearLayout layoutLetterSpace;
    @BindView(R.id.layout_border_size)
    LinearLayout layoutBorderSize;

    /**
     * Adapter for the horizontal colour list. It shows textColors for the fill and border targets
     * and backgroundColors for the background target.
     */
    private TextColorAdapter textColorAdapter;
    /**
     * Adapter for the 12-column preset grid inside llColors, always backed by presetColors.
     */
    private ColorSwatchAdapter presetAdapter;

    /**
     * Host activity, set in onAttach. All reads of the current style and all writes of new style
     * values go through it.
     */
    private TextStyleCallback textEditor;
    /**
     * Colour list for the fill and border targets. fillColorIndex and borderColorIndex are
     * positions in this list.
     */
    private List<TextColorUtil.TextColor> textColors;
    /**
     * Colour list for the background target, built with the flag set to true. bgColorIndex is a
     * position in this list.
     */
    private List<TextColorUtil.TextColor> backgroundColors;
    /**
     * Preset colours for the grid. The *PresetIndex fields are positions in this list.
     */
    private ArrayList<TextColorUtil.TextColor> presetColors;
    /**
     * Border colour as last read from the style. Together with the "#00000000" check, it forces
     * borderWidth to 0 for display.
     */
    private String borderColor = "#00000000";
    /**
     * Border width shown on sbBorderSize and tvBorderSize. It is truncated to int for display, so
     * 2.7 shows as 2.
     */
    private float borderWidth = 0f;
    /**
     * Selected positions in the horizontal list for each target. -1 means the current colour is
     * not from that list; the "more" button is then highlighted.
     */
    private int fillColorIndex = -1;
    private int borderColorIndex = -1;
    private int bgColorIndex = -1;

    /**
     * Selected positions in the preset grid for each target. -1 means no preset match. Picking
     * from the list does not clear these.
     */
    private int fillPresetIndex = -1;
    private int borderPresetIndex = -1;
    private int bgPresetIndex = -1;

    /**
     * Takes no arguments; all state comes from the host in onAttach and refreshView.
     */
    public static NewTextSettingFragment newInstance() {
        NewTextSettingFragment fragment = new NewTextSettingFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_text_setting;
    }

    /**
     * 根据情况显示界面
     */
    public void updateTxtSizeVisibility(boolean isShowSize){
        if (textEditor.getTextSetParams().isSupportOneWordEditTxtSize() || sbTxtSize == null){
            return;
        }
        if (isShowSize){
            layoutTxtSize.setVisibility(View.GONE);
        }else {
            layoutTxtSize.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        textEditor = (TextStyleCallback) context;
    }


    @OnClick({R.id.iv_add_size, R.id.iv_sub_size})
    public void onTextSizeClick(View view) {
        // tvTxtSize only ever holds text written by this class from an int, so the parse expects a
        // plain integer.
        int size = Integer.parseInt(tvTxtSize.getText().toString());
        if (view.getId() == R.id.iv_add_size) {
            size++;
            if (size >200) {
                ToastUtils2.showShort("字体大小已经最大啦");
                return;
            }
        } else if (view.getId() == R.id.iv_sub_size) {
            size--;
            if (size < 10) {
                ToastUtils2.showShort("字体大小不能再小啦");
                return;
            }
        }
        tvTxtSize.setText(String.valueOf(size));
        // Moving the slider from code gives fromUser == false, so the sbTxtSize listener does not
        // send the size a second time.
        int progress = (int) ((size - 10) / 190f * 100);
        sbTxtSize.setProgress(progress);
        ShotImageTextStyle params = new ShotImageTextStyle();
        params.setSize(size);
        textEditor.applyTextStyle(params, 2);
    }

    @OnClick({R.id.iv_underline, R.id.iv_more_color, R.id.iv_italics, R.id.iv_bold, R.id.iv_delete_line, R.id.iv_cancel})
    public void onViewClick(View view) {
        ShotImageTextStyle params = new ShotImageTextStyle();
        switch (view.getId()) {
            case R.id.iv_more_color://更多颜色
                // Scans the presets against the current fill, border and background colours. An
                // index keeps its previous value when nothing matches, and the last match wins
                // when presets repeat a colour.
                for (int i = 0; i < presetColors.size(); i++) {
                    if (presetColors.get(i).color.equals(textEditor.getCurrentStyle().getColor())) {
                        fillPresetIndex = i;
                    }
                    if (presetColors.get(i).color.equals((textEditor.getCurrentStyle().getBorderColor()))) {
                        borderPresetIndex = i;
                    }
                    if (presetColors.get(i).color.equals((textEditor.getCurrentStyle().getTxtBgColor()))) {
                        bgPresetIndex = i;
                    }
                }
                // The tab must be both checked and visible. A hidden border or background tab
                // therefore never selects its preset index.
                if (rbFillColor.isChecked() && rbFillColor.getVisibility() == View.VISIBLE) {
                    presetAdapter.setSelectedPosition(fillPresetIndex);
                } else if (rbBorderColor.isChecked() && rbBorderColor.getVisibility() == View.VISIBLE) {
                    presetAdapter.setSelectedPosition(borderPresetIndex);
                } else if (rbBackgroundColor.isChecked() && rbBackgroundColor.getVisibility() == View.VISIBLE) {
                    presetAdapter.setSelectedPosition(bgPresetIndex);
                }
                presetAdapter.notifyDataSetChanged();
                llColors.setVisibility(View.VISIBLE);
                // Starts one parent width to the right and slides to its resting place over 500
                // ms, with no vertical movement.
                TranslateAnimation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 1f,
                        Animation.RELATIVE_TO_PARENT, 0f,
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0
                );
                animation.setDuration(500);
                animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
                        android.R.anim.accelerate_decelerate_interpolator));
                llColors.startAnimation(animation);
                break;
            case R.id.iv_bold://加粗
                if (ivBold.isSelected()) {
                    ivBold.setSelected(false);
                    params.setTxtStyleBold(false);
                } else {
                    ivBold.setSelected(true);
                    params.setTxtStyleBold(true);
                }
                textEditor.applyTextStyle(params, 10);
                break;
            case R.id.iv_underline://下划线
                if (ivUnderline.isSelected()) {
                    ivUnderline.setSelected(false);
                    params.setTxtStyleUnderline(false);
                } else {
                    ivUnderline.setSelected(true);
                    params.setTxtStyleUnderline(true);
                }
                textEditor.applyTextStyle(params, 13);
                break;
            case R.id.iv_delete_line://删除线
                if (ivDeleteLine.isSelected()) {
                    ivDeleteLine.setSelected(false);
                    params.setTxtStyleDeleteLine(false);
                } else {
                    ivDeleteLine.setSelected(true);
                    params.setTxtStyleDeleteLine(true);
                }
                textEditor.applyTextStyle(params, 14);
                break;
            case R.id.iv_italics://斜体
                if (ivItalics.isSelected()) {
                    ivItalics.setSelected(false);
                    params.setTxtStyleItalics(false);
                } else {
                    ivItalics.setSelected(true);
                    params.setTxtStyleItalics(true);
                }
                textEditor.applyTextStyle(params, 12);
                break;
            case R.id.iv_cancel:
                // Mirror of the opening slide: from the resting place to one parent width to the
                // right. The panel's visibility is set to GONE right after the animation starts.
                TranslateAnimation animation2 = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0f,
                        Animation.RELATIVE_TO_PARENT, 1f,
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0
                );
                animation2.setDuration(500);
                animation2.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
                        android.R.anim.accelerate_decelerate_interpolator));
                llColors.startAnimation(animation2);
                llColors.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * One-time setup, run from onActivityCreated. It applies the host's feature flags, loads the
     * colour lists, attaches listeners and adapters, and finally calls refreshView to fill every
     * control from the current style. Without setup parameters from the host, the activity is
     * finished instead.
     */
    private void initViews(){
        if (textEditor.getTextSetParams() == null){
            getActivity().finish();
            return;
        }
        // When setAll is supported, 60 dp is added below the style row and the preset grid.
        if (textEditor.getTextSetParams().isSupportSetAll()){
            llStyles.setPadding(0,0,0, DensityUtils.dp2px(60));
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rvColors.getLayoutParams();
            lp.bottomMargin = DensityUtils.dp2px(60);
        }
        if (!textEditor.getTextSetParams().isSupportTxtBorder()) {
            rbBorderColor.setVisibility(View.GONE);
            layoutBorderSize.setVisibility(View.GONE);
        }
        if (!textEditor.getTextSetParams().isSupportTxtBg()) {
            rbBackgroundColor.setVisibility(View.GONE);
        }
        if (!textEditor.getTextSetParams().isSupportTxtSize()){
            layoutTxtSize.setVisibility(View.GONE);
        }
        // The lists must be loaded before the adapters below are created and before refreshView
        // indexes into them.
        textColors = TextColorUtil.getTextColorsWithTransport(false);
        backgroundColors = TextColorUtil.getTextColorsWithTransport(true);
        presetColors = TextColorUtil.getDefaultTextColors();
        // Fill is checked before the group listener is attached, so this default does not run the
        // listener. The listener's body uses textColorAdapter, which is only created further down.
        rbFillColor.setChecked(true);
        rbBorderColor.setVisibility(textEditor.getTextSetParams().isSupportTxtBorder() ? View.VISIBLE : View.GONE);
        rbFillColor.setTextColor(getResources().getColor(R.color.colorAccent));

        if(textEditor.getTextSetParams().isSupportTxtLineSpace()){
            // This listener has no fromUser check. The setProgress call in refreshView therefore
            // also sends a line-spacing update built from the converted value.
            sbTxtSpace.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    float value = ShotImageTextStyle.rowSpacePercentToValue(progress);
                    ShotImageTextStyle params = new ShotImageTextStyle();
                    params.setLineSpaceAdd(value);
                    textEditor.applyTextStyle(params, 6);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
        if(textEditor.getTextSetParams().isSupportTxtLetterSpace()){
            // Like line spacing, it converts the slider percentage through ShotImageTextStyle, and
            // it also fires on programmatic progress changes.
            sbTxtLetterSpace.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    float value = ShotImageTextStyle.letterSpacePercentToValue(progress);
                    ShotImageTextStyle params = new ShotImageTextStyle();
                    params.setLetterSpace(value);
                    textEditor.applyTextStyle(params, 15);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
        rgColors.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs swaps the list data (background uses its own list), highlights
                // the chosen label, and restores that target's saved list selection and "more"
                // state. The colour values are not changed.
                if (checkedId == rbBorderColor.getId()) {
                    textColorAdapter.setColors(textColors);
                    rbBorderColor.setTextColor(getResources().getColor(R.color.colorAccent));
                    rbFillColor.setTextColor(getResources().getColor(R.color.color_89969d));
                    rbBackgroundColor.setTextColor(getResources().getColor(R.color.color_89969d));
                    textColorAdapter.setSelectedPosition(borderColorIndex);
                    updateMoreButton(borderColorIndex, borderPresetIndex);
                } else if (checkedId == rbFillColor.getId()) {
                    textColorAdapter.setColors(textColors);
                    rbBorderColor.setTextColor(getResources().getColor(R.color.color_89969d));
                    rbFillColor.setTextColor(getResources().getColor(R.color.colorAccent));
                    rbBackgroundColor.setTextColor(getResources().getColor(R.color.color_89969d));
                    textColorAdapter.setSelectedPosition(fillColorIndex);
                    updateMoreButton(fillColorIndex, fillPresetIndex);
                } else if (checkedId == rbBackgroundColor.getId()) {
                    textColorAdapter.setColors(backgroundColors);
                    rbBorderColor.setTextColor(getResources().getColor(R.color.color_89969d));
                    rbFillColor.setTextColor(getResources().getColor(R.color.color_89969d));
                    rbBackgroundColor.setTextColor(getResources().getColor(R.color.colorAccent));
                    textColorAdapter.setSelectedPosition(bgColorIndex);
                    updateMoreButton(bgColorIndex, bgPresetIndex);
                }
                textColorAdapter.notifyDataSetChanged();
            }

            // With no list selection (-1), the "more" button gets a 4 px accent border, and the
            // chosen preset's swatch is shown in cvColor when there is one. With a list selection,
            // both are cleared.
            private void updateMoreButton(int colorIndex, int presetIndex) {
                if (colorIndex == -1) {
                    ivMoreColor.setBorderWidth(4);
                    ivMoreColor.setBorderColor(getContext().getResources().getColor(R.color.colorAccent));
                    if (presetIndex != -1) {
                        cvColor.setVisibility(View.VISIBLE);
                        civSelectedColor.setImageResource(presetColors.get(presetIndex).drawable);
                    } else {
                        cvColor.setVisibility(View.GONE);
                    }
                } else {
                    ivMoreColor.setBorderWidth(0);
                    ivMoreColor.setBorderColor(getContext().getResources().getColor(R.color.transparent));
                    cvColor.setVisibility(View.GONE);
                }
            }
        });

        sbTxtSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Inverse of the size-to-progress mapping, truncated to int. Progress 0 gives
                    // 10 and 100 gives 200, while 37 gives 0.37 * 190 + 10 = 80.3, so 80.
                    int total = (int) ((progress / 100f) * 190 + 10);
                    tvTxtSize.setText("" + total);
                    ShotImageTextStyle params = new ShotImageTextStyle();
                    params.setSize(total);
                    textEditor.applyTextStyle(params, 2);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Only when borders are supported. At this point borderColor still holds its initial
        // "#00000000", so the width shown is 0 until refreshView loads the real values.
        if(textEditor.getTextSetParams().isSupportTxtBorder()) {
            if (TextUtils.isEmpty(borderColor) || "#00000000".equals(borderColor)) {
                borderWidth = 0.0f;
            }
            tvBorderSize.setText(String.valueOf((int) borderWidth));
            sbBorderSize.setProgress((int) borderWidth);
            sbBorderSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // Slider progress is used directly as the width, and only user drags send
                        // it.
                        borderWidth = progress;
                        tvBorderSize.setText("" + (int) borderWidth);
                        ShotImageTextStyle params = new ShotImageTextStyle();
                        params.setBorderWidth(borderWidth);
                        textEditor.applyTextStyle(params, 5);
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

        textColorAdapter = new TextColorAdapter(this,getContext());
        textColorAdapter.setColors(textColors);
        textColorAdapter.setColorClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A list pick sets the index of the checked, visible target only. The position is
                // read from textColors for fill and border, and from backgroundColors for the
                // background target.
                ShotImageTextStyle params = new ShotImageTextStyle();
                if (rbFillColor.isChecked() && rbFillColor.getVisibility() == View.VISIBLE) {
                    fillColorIndex = position;
                    params.setColor(textColors.get(fillColorIndex).color);
                    textEditor.applyTextStyle(params, 3);
                } else if (rbBorderColor.isChecked() && rbBorderColor.getVisibility() == View.VISIBLE) {
                    borderColorIndex = position;
                    params.setBorderColor(textColors.get(borderColorIndex).color);
                    textEditor.applyTextStyle(params, 4);
                    // Shows the stored border width again after a border colour change. The width
                    // itself is not resent.
                    tvBorderSize.setText(String.valueOf((int) borderWidth));
                    sbBorderSize.setProgress((int) borderWidth);
                } else if (rbBackgroundColor.isChecked() && rbBackgroundColor.getVisibility() == View.VISIBLE) {
                    bgColorIndex = position;
                    params.setTxtBgColor(backgroundColors.get(bgColorIndex).color);
                    textEditor.applyTextStyle(params, 8);
                }
                textColorAdapter.setSelectedPosition(position);
                textColorAdapter.notifyDataSetChanged();

                // A list pick clears the "more" highlight and the preset swatch, but the preset
                // index for that target is kept.
                ivMoreColor.setBorderWidth(0);
                ivMoreColor.setBorderColor(getContext().getResources().getColor(R.color.transparent));
                cvColor.setVisibility(View.GONE);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recylerviewColor.setLayoutManager(layoutManager);
        recylerviewColor.setAdapter(textColorAdapter);

        presetAdapter = new ColorSwatchAdapter(this,getContext());
        presetAdapter.setColors(presetColors);
        presetAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                ShotImageTextStyle params = new ShotImageTextStyle();
                // A preset pick sets that target's list index to -1 and records the grid position,
                // so updateMoreButton and refreshView later treat the colour as coming from the
                // preset grid.
                if (rbFillColor.isChecked() && rbFillColor.getVisibility() == View.VISIBLE) {
                    fillColorIndex = -1;
                    fillPresetIndex = position;
                    params.setColor(presetColors.get(fillPresetIndex).color);
                    textEditor.applyTextStyle(params, 3);
                } else if (rbBorderColor.isChecked() && rbBorderColor.getVisibility() == View.VISIBLE) {
                    borderColorIndex = -1;
                    borderPresetIndex = position;
                    params.setBorderColor(presetColors.get(borderPresetIndex).color);
                    textEditor.applyTextStyle(params, 4);
                    tvBorderSize.setText(String.valueOf((int) borderWidth));
                    sbBorderSize.setProgress((int) borderWidth);
                } else if (rbBackgroundColor.isChecked() && rbBackgroundColor.getVisibility() == View.VISIBLE) {
                    bgColorIndex = -1;
                    bgPresetIndex = position;
                    params.setTxtBgColor(presetColors.get(bgPresetIndex).color);
                    textEditor.applyTextStyle(params, 8);
                }
                // Clears the list selection, because the active colour now comes from the grid.
                textColorAdapter.setSelectedPosition(-1);
                textColorAdapter.notifyDataSetChanged();

                ivMoreColor.setBorderWidth(4);
                ivMoreColor.setBorderColor(getContext().getResources().getColor(R.color.colorAccent));
                cvColor.setVisibility(View.VISIBLE);
                civSelectedColor.setImageResource(presetColors.get(position).drawable);
            }
        });
        // 12 columns with vertical scrolling off, so the grid shows every preset row at once
        // inside llColors.
        MyGridLayoutManager layoutManager1 = new MyGridLayoutManager(activity, 12);
        layoutManager1.setScrollEnabled(false);
        rvColors.setLayoutManager(layoutManager1);
        rvColors.setAdapter(presetAdapter);
        refreshView();
    }

    @Override
    public void refreshView() {
        if (tvTxtSize == null || textEditor == null) {
            return;
        }
        tvTxtSize.setText(String.valueOf((int) textEditor.getCurrentStyle().getSize()));
        // Same mapping as the buttons: size 48 gives (38 / 190) * 100 = 20.
        int progress = (int) (((textEditor.getCurrentStyle().getSize()) - 10f) / 190f * 100);
        sbTxtSize.setProgress(progress);
        if (textEditor.getTextSetParams().isSupportTxtBorder()) {
            borderColor = textEditor.getCurrentStyle().getBorderColor();
            borderWidth = textEditor.getCurrentStyle().getBorderWidth();
            // An empty or "#00000000" border colour is displayed as width 0 whatever width the
            // style stores.
            if (TextUtils.isEmpty(borderColor) || "#00000000".equals(borderColor)) {
                borderWidth = 0.0f;
            }
            tvBorderSize.setText(String.valueOf((int) borderWidth));
            sbBorderSize.setProgress((int) borderWidth);
        }
        if(textEditor.getTextSetParams().isSupportTxtLineSpace()) {
            layoutLineSpace.setVisibility(View.VISIBLE);
            int lineSpaceProgress = ShotImageTextStyle.rowSpaceValueToPercent(textEditor.getCurrentStyle().getLineSpaceAdd());
            sbTxtSpace.setProgress(lineSpaceProgress);
        }
        if(textEditor.getTextSetParams().isSupportTxtLetterSpace()){
            layoutLetterSpace.setVisibility(View.VISIBLE);
            int letterSpaceProgress = ShotImageTextStyle.letterSpaceValueToPercent(textEditor.getCurrentStyle().getLetterSpace());
            sbTxtLetterSpace.setProgress(letterSpaceProgress);
        }

        // The indices are not reset to -1 first. When the style's colour is not in the list, the
        // earlier index stays. With duplicate colours, the last match wins.
        for (int i = 0; i < textColors.size(); i++) {
            if (textColors.get(i).color.equals(textEditor.getCurrentStyle().getColor())) {
                fillColorIndex = i;
            }
            if (textColors.get(i).color.equals(borderColor)) {
                borderColorIndex = i;
            }
        }
        for (int i = 0; i < backgroundColors.size(); i++) {
            // An empty style background maps to the first entry of backgroundColors. The same
            // assignment repeats on every pass of the loop.
            if (TextUtils.isEmpty(textEditor.getCurrentStyle().getTxtBgColor())){
                bgColorIndex = 0;
            }else {
                if (backgroundColors.get(i).color.equals(textEditor.getCurrentStyle().getTxtBgColor())) {
                    bgColorIndex = i;
                }
            }
        }
        // The "more" highlight follows the fill target only, whichever tab is checked.
        if (fillColorIndex == -1) {
            ivMoreColor.setBorderWidth(4);
            ivMoreColor.setBorderColor(getContext().getResources().getColor(R.color.colorAccent));
        } else {
            ivMoreColor.setBorderWidth(0);
            ivMoreColor.setBorderColor(getContext().getResources().getColor(R.color.transparent));
        }
        // The fill swatch appears only when the fill colour matched no list entry. Border and
        // background preset indices are just recorded here for later tab switches.
        for (int i = 0; i < presetColors.size(); i++) {
            if (presetColors.get(i).color.equals(textEditor.getCurrentStyle().getColor())) {
                fillPresetIndex = i;
                if (fillColorIndex == -1) {
                    cvColor.setVisibility(View.VISIBLE);
                    civSelectedColor.setImageResource(presetColors.get(i).drawable);
                }
            }
            if (presetColors.get(i).color.equals((textEditor.getCurrentStyle().getBorderColor()))) {
                borderPresetIndex = i;
            }
            if (presetColors.get(i).color.equals((textEditor.getCurrentStyle().getTxtBgColor()))) {
                bgPresetIndex = i;
            }
        }
        // The adapters are null only if this runs before initViews has created them.
        if (textColorAdapter != null) {
            textColorAdapter.notifyDataSetChanged();
        }
        if (presetAdapter != null) {
            if (rbFillColor.isChecked() && rbFillColor.getVisibility() == View.VISIBLE) {
                presetAdapter.setSelectedPosition(fillPresetIndex);
            } else if (rbBorderColor.isChecked() && rbBorderColor.getVisibility() == View.VISIBLE) {
                presetAdapter.setSelectedPosition(borderPresetIndex);
            } else if (rbBackgroundColor.isChecked() && rbBackgroundColor.getVisibility() == View.VISIBLE) {
                presetAdapter.setSelectedPosition(bgPresetIndex);
            }
            presetAdapter.notifyDataSetChanged();
        }
        // The toggles take their state straight from the style, which undoes any local flip the
        // host did not keep.
        ivBold.setSelected(textEditor.getCurrentStyle().isTxtStyleBold());
        ivItalics.setSelected(textEditor.getCurrentStyle().isTxtStyleItalics());
        ivUnderline.setSelected(textEditor.getCurrentStyle().isTxtStyleUnderline());
        ivDeleteLine.setSelected(textEditor.getCurrentStyle().isTxtStyleDeleteLine());
    }

    /**
     * Inner grid manager whose vertical scrolling can be switched off. It is used for the preset
     * grid so the grid does not scroll by itself.
     */
    public class MyGridLayoutManager extends GridLayoutManager {

        private boolean scrollEnabled = true;

        public MyGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public void setScrollEnabled(boolean enabled) {
            this.scrollEnabled = enabled;
        }

        @Override
        public boolean canScrollVertically() {
            return scrollEnabled && super.canScrollVertically();
        }
    }
}
