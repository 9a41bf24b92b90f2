/*
 * Drives a text-style panel in which seek bars, toggle buttons, a horizontal row of preset colors
 * and a 12-column grid of all colors each build a fresh ShotImageTextStyle2 holding the changed
 * property and pass it, with an integer index, to the host through
 * TextStyleHolder.setStyleByIndex. The host activity must implement TextStyleHolder, because
 * onAttach casts the context to it. View fields are filled in onViewCreated and wired in
 * onActivityCreated, so both must have run before initControls. Three radio buttons (fill, border,
 * background) choose which property a color tap changes, and each target keeps a pair of indexes
 * recording whether its current color came from the preset row or the grid. refreshView reads the
 * host's current style back into every control and recomputes those indexes.
 */
package com.valtara.timeline.fragment.label;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

import com.valtara.timeline.R;
import com.valtara.timeline.common.ShotImageTextStyle2;
import com.valtara.timeline.common.TextStyleHolder;
import com.valtara.timeline.util.CircleImageView2;

import framework.app.BaseFragment2;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns its layout id from initRootView. Apart from the border width and color and the selection
 * indexes below, it keeps no style of its own and reads the current style from the host's
 * getTextStyle().
 */
public class NewTextSettingFragment2 extends BaseFragment2 {
    RadioButton fillColorRadio;
    RadioButton borderColorRadio;
    RadioButton backgroundColorRadio;
    RadioGroup colorRadioGroup;
    RecyclerView colorRecyclerView;

    TextView txtSizeText;
    SeekBar txtSizeSeekBar;

    TextView borderSizeText;
    SeekBar borderSizeSeekBar;

    SeekBar txtSpaceSeekBar;
    LinearLayout lineSpaceLayout;
    LinearLayout txtSizeLayout;
    LinearLayout borderSizeLayout;
    ImageView boldButton;
    ImageView italicsButton;
    ImageView underlineButton;
    ImageView deleteLineButton;
    SeekBar letterSpaceSeekBar;
    LinearLayout letterSpaceLayout;
    CircleImageView2 moreColorView;
    ImageView cancelButton;
    RecyclerView colorsRecyclerView;
    LinearLayout colorsLayout;
    CardView colorCardView;
    CircleImageView2 selectedColorView;
    ImageView addSizeButton;
    ImageView subSizeButton;

    /**
     * Adapter for the preset row. The radio group swaps its list between fillColors and
     * backgroundColors. It is created near the end of initControls, after the radio listener is
     * installed.
     */
    private TextColorAdapter textColorAdapter;
    /**
     * Full palette shown in the grid; every *ColorIndex field is a position in this list.
     */
    private ArrayList<TextColorUtil2.TextColor> allColors;

    /**
     * Preset lists: fillColors serves both the fill and the border targets, backgroundColors the
     * background target. They are built with false and true respectively, so positions in one
     * cannot be assumed to match the other.
     */
    private List<TextColorUtil2.TextColor> fillColors;
    private List<TextColorUtil2.TextColor> backgroundColors;
    /**
     * Set in onAttach. Every style change goes out through it and every refresh reads from it.
     */
    private TextStyleHolder styleEditorHost;

    public static NewTextSettingFragment2 newInstance() {
        return new NewTextSettingFragment2();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int initRootView() {
        // findViews looks up its child ids in the view built from this layout.
        return R.layout.fragment_new_text_setting2;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onAttach has set styleEditorHost and onViewCreated has filled the view
        // fields, and initControls needs both.
        initControls();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the hosting activity does not implement TextStyleHolder.
        styleEditorHost = (TextStyleHolder) context;
    }

    /**
     * Working border state. The color holds the fully transparent ARGB value when there is no
     * border, and the width is forced to 0 whenever the color is empty or transparent.
     */
    private String borderColor = "#00000000";
    private float borderWidth = 0;
    /**
     * Each target keeps a preset index (position in its preset list) and a color index (position
     * in allColors), where -1 means nothing is chosen from that source. A grid pick sets the
     * preset index to -1, which is how updateBorderAppearance and the border seek bar tell that
     * the grid choice is current.
     */
    private int borderPresetIndex = -1, borderColorIndex = -1;
    private int fillPresetIndex = -1, fillColorIndex = -1;
    private int backgroundPresetIndex = -1, backgroundColorIndex = -1;
    private ColorPickerAdapter colorGridAdapter;

    private void initControls() {
        // Without the host's parameters no control can be configured, so the activity is closed
        // and the rest of setup is skipped.
        if (styleEditorHost.getTextSetParams() == null) {
            getActivity().finish();
            return;
        }

        // Feature flags from the host hide unsupported controls. The color listeners also check
        // visibility, so a hidden radio never routes a color tap.
        if (!styleEditorHost.getTextSetParams().isSupportTxtBorder()) {
            borderColorRadio.setVisibility(View.GONE);
            borderSizeLayout.setVisibility(View.GONE);
        }

        if (!styleEditorHost.getTextSetParams().isSupportTxtBg()) {
            backgroundColorRadio.setVisibility(View.GONE);
        }

        if (!styleEditorHost.getTextSetParams().isSupportTxtSize()) {
            txtSizeLayout.setVisibility(View.GONE);
        }

        fillColors = TextColorUtil2.getColorsWithOptionalNone(false);
        backgroundColors = TextColorUtil2.getColorsWithOptionalNone(true);
        allColors = TextColorUtil2.getDefaultColors();

        // Fill is the initial target. The check happens before the group listener exists, so
        // onCheckedChanged does not run for it, and the accent text color is applied by hand two
        // lines down.
        fillColorRadio.setChecked(true);
        borderColorRadio.setVisibility(styleEditorHost.getTextSetParams().isSupportTxtBorder() ? View.VISIBLE : View.GONE);
        fillColorRadio.setTextColor(getResources().getColor(R.color.colorAccent));

        if (styleEditorHost.getTextSetParams().isSupportTxtLineSpace()) {
            txtSpaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Maps progress to added line spacing using integer division, so two steps
                    // make one unit: progress 25 gives 25/2 = 12, minus 10 = 2. refreshView
                    // inverts this as 2 * (add + 10), so an add of 2 sets progress 24, which maps
                    // back to 2. There is no fromUser check, so the setProgress call in
                    // refreshView also sends the value to the host.
                    float lineSpace = progress / 2 - 10;
                    ShotImageTextStyle2 textStyle = new ShotImageTextStyle2();
                    textStyle.setLineSpaceAdd(lineSpace);
                    styleEditorHost.setStyleByIndex(textStyle, 6);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

        if (styleEditorHost.getTextSetParams().isSupportTxtLetterSpace()) {
            letterSpaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    ShotImageTextStyle2 textStyle = new ShotImageTextStyle2();
                    // Progress counts hundredths, so progress 25 sends a letter spacing of 0.25;
                    // refreshView multiplies by 100 to restore it. Like the line-space bar, it
                    // also reports changes made in code.
                    textStyle.setLetterSpace(1f * progress / 100);
                    styleEditorHost.setStyleByIndex(textStyle, 15);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

        colorRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Shows where the active target's color came from. With no preset chosen, the
            // more-colors button gets an accent ring, and the card beside it shows the grid color
            // if one was picked. A preset choice clears both.
            private void updateBorderAppearance(int presetIndex, int colorIndex) {
                if (presetIndex == -1) {
                    moreColorView.setBorderWidth(4);
                    moreColorView.setBorderColor(getContext().getResources().getColor(R.color.colorAccent));
                    if (colorIndex != -1) {
                        colorCardView.setVisibility(View.VISIBLE);
                        // colorIndex is a position in allColors, set by the grid listener or by
                        // the palette searches in refreshView and the more-colors click.
                        selectedColorView.setImageResource(allColors.get(colorIndex).drawable);
                    } else {
                        colorCardView.setVisibility(View.GONE);
                    }
                } else {
                    moreColorView.setBorderWidth(0);
                    moreColorView.setBorderColor(getContext().getResources().getColor(R.color.transparent));
                    colorCardView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == borderColorRadio.getId()) { // 边框颜色
                    // Border presets come from the same fillColors list as fill, which is why the
                    // border code below reads fillColors with borderPresetIndex.
                    textColorAdapter.setColors(fillColors);
                    borderColorRadio.setTextColor(getResources().getColor(R.color.colorAccent));
                    fillColorRadio.setTextColor(getResources().getColor(R.color.color_89969d));
                    backgroundColorRadio.setTextColor(getResources().getColor(R.color.color_89969d));
                    // Each branch restores the target's remembered preset selection, so switching
                    // tabs keeps each target's own highlight.
                    textColorAdapter.setSelectedPosition(borderPresetIndex);
                    updateBorderAppearance(borderPresetIndex, borderColorIndex);
                } else if (checkedId == fillColorRadio.getId()) { // 填充色
                    textColorAdapter.setColors(fillColors);
                    borderColorRadio.setTextColor(getResources().getColor(R.color.color_89969d));
                    fillColorRadio.setTextColor(getResources().getColor(R.color.colorAccent));
                    backgroundColorRadio.setTextColor(getResources().getColor(R.color.color_89969d));
                    textColorAdapter.setSelectedPosition(fillPresetIndex);
                    updateBorderAppearance(fillPresetIndex, fillColorIndex);
                } else if (checkedId == backgroundColorRadio.getId()) { // 背景色
                    textColorAdapter.setColors(backgroundColors);
                    borderColorRadio.setTextColor(getResources().getColor(R.color.color_89969d));
                    fillColorRadio.setTextColor(getResources().getColor(R.color.color_89969d));
                    backgroundColorRadio.setTextColor(getResources().getColor(R.color.colorAccent));
                    textColorAdapter.setSelectedPosition(backgroundPresetIndex);
                    updateBorderAppearance(backgroundPresetIndex, backgroundColorIndex);
                }
                // Redraws the row after its list and selection have been swapped.
                textColorAdapter.notifyDataSetChanged();
            }
        });

        txtSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are sent. Programmatic setProgress calls from refreshView and
                // from the size buttons, which send the size themselves, pass through without
                // effect.
                if (fromUser) {
                    // Maps progress 0–100 linearly onto sizes 10–200: progress 50 gives 0.5 * 190
                    // + 10 = 105. The inverse, (size - 10) / 190 * 100, is used by refreshView and
                    // the size buttons.
                    int fontSize = (int) (progress / 100f * 190 + 10);
                    txtSizeText.setText(fontSize + "");
                    ShotImageTextStyle2 textStyle = new ShotImageTextStyle2();
                    textStyle.setSize(fontSize);
                    styleEditorHost.setStyleByIndex(textStyle, 2);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        if (styleEditorHost.getTextSetParams().isSupportTxtBorder()) {
            // Applies the zero-width rule to the current fields before the listener is attached;
            // refreshView repeats it later with the host's values.
            if (TextUtils.isEmpty(borderColor) || borderColor.equals("#00000000")) {
                borderWidth = 0;
            }
            borderSizeText.setText(String.valueOf((int) borderWidth));
            borderSizeSeekBar.setProgress((int) borderWidth);
            borderSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Guarded by fromUser because the color listeners call setProgress themselves
                    // after sending their own style.
                    if (fromUser) {
                        borderWidth = progress;
                        borderSizeText.setText(((int) borderWidth) + "");
                        // Picks the color to send with the new width. Width 0 sends transparent.
                        // Otherwise a grid pick wins when no preset is set, then a preset, and
                        // black when neither exists. For example, dragging to 3 after choosing
                        // grid position 7 sends allColors[7] with width 3.
                        if (borderWidth == 0) {
                            borderColor = "#00000000";
                        } else if (borderPresetIndex == -1 && borderColorIndex != -1) {
                            borderColor = allColors.get(borderColorIndex).color;
                        } else if (borderPresetIndex != -1) {
                            borderColor = fillColors.get(borderPresetIndex).color;
                        } else {
                            borderColor = "#000000";
                        }
                        ShotImageTextStyle2 textStyle = new ShotImageTextStyle2();
                        textStyle.setBorderWidth(borderWidth);
                        textStyle.setBorderColor(borderColor);
                        // Same index as the auto-width path in the color listeners, carrying both
                        // the width and the color.
                        styleEditorHost.setStyleByIndex(textStyle, 5);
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

        // Must stay after the radio listener setup: a check change reaching onCheckedChanged
        // before this line would find no adapter.
        textColorAdapter = new TextColorAdapter(this, getContext());
        textColorAdapter.setColors(fillColors);
        textColorAdapter.setOnColorClickListener(new OnColorClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ShotImageTextStyle2 textStyle = new ShotImageTextStyle2();
                // The radio that is both checked and visible decides which target the preset
                // applies to. The branches exclude each other, and nothing is sent if no visible
                // radio is checked.
                if (fillColorRadio.isChecked() && fillColorRadio.getVisibility() == View.VISIBLE) {
                    fillPresetIndex = position;
                    textStyle.setColor(fillColors.get(fillPresetIndex).color);
                    styleEditorHost.setStyleByIndex(textStyle, 3);
                } else if (borderColorRadio.isChecked() && borderColorRadio.getVisibility() == View.VISIBLE) {
                    borderPresetIndex = position;
                    // Reads fillColors because border presets share that list.
                    textStyle.setBorderColor(fillColors.get(borderPresetIndex).color);

                    // Picking a border color while the width is 0 bumps the width to 6, so the
                    // pick becomes visible; index 5 then sends the color and the width together.
                    // The seek bar and label are synced without re-triggering the listener.
                    if (borderWidth == 0) {
                        borderWidth = 6;
                        textStyle.setBorderWidth(borderWidth);
                        styleEditorHost.setStyleByIndex(textStyle, 5);
                    } else {
                        styleEditorHost.setStyleByIndex(textStyle, 4);
                    }
                    // Keeps the label and bar in step with the width. The bar's listener ignores
                    // this setProgress because fromUser is false.
                    borderSizeText.setText(String.valueOf((int) borderWidth));
                    borderSizeSeekBar.setProgress((int) borderWidth);
                } else if (backgroundColorRadio.isChecked() && backgroundColorRadio.getVisibility() == View.VISIBLE) {
                    backgroundPresetIndex = position;
                    textStyle.setTxtBgColor(backgroundColors.get(backgroundPresetIndex).color);
                    styleEditorHost.setStyleByIndex(textStyle, 8);
                }
                // A preset pick replaces any grid pick for display, so the more-colors ring and
                // the selected-color card are cleared below.
                textColorAdapter.setSelectedPosition(position);
                textColorAdapter.notifyDataSetChanged();

                moreColorView.setBorderWidth(0);
                moreColorView.setBorderColor(getContext().getResources().getColor(R.color.transparent));
                colorCardView.setVisibility(View.GONE);
            }
        });

        LinearLayoutManager linearLayout = new LinearLayoutManager(getContext());
        linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorRecyclerView.setLayoutManager(linearLayout);
        colorRecyclerView.setAdapter(textColorAdapter);

        colorGridAdapter = new ColorPickerAdapter(this, getActivity());
        colorGridAdapter.setColors(allColors);
        colorGridAdapter.setOnItemClickListener(new OnColorClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ShotImageTextStyle2 textStyle = new ShotImageTextStyle2();
                if (fillColorRadio.isChecked() && fillColorRadio.getVisibility() == View.VISIBLE) {
                    // Clearing the preset index marks the grid color as the current one, which the
                    // border seek bar and updateBorderAppearance rely on.
                    fillPresetIndex = -1;
                    fillColorIndex = position;
                    textStyle.setColor(allColors.get(fillColorIndex).color);
                    styleEditorHost.setStyleByIndex(textStyle, 3);
                } else if (borderColorRadio.isChecked() && borderColorRadio.getVisibility() == View.VISIBLE) {
                    borderPresetIndex = -1;
                    borderColorIndex = position;
                    textStyle.setBorderColor(allColors.get(borderColorIndex).color);

                    if (borderWidth == 0) {
                        borderWidth = 6;
                        textStyle.setBorderWidth(borderWidth);
                        styleEditorHost.setStyleByIndex(textStyle, 5);
                    } else {
                        styleEditorHost.setStyleByIndex(textStyle, 4);
                    }
                    borderSizeText.setText(String.valueOf((int) borderWidth));
                    borderSizeSeekBar.setProgress((int) borderWidth);
                } else if (backgroundColorRadio.isChecked() && backgroundColorRadio.getVisibility() == View.VISIBLE) {
                    backgroundPresetIndex = -1;
                    backgroundColorIndex = position;
                    textStyle.setTxtBgColor(allColors.get(backgroundColorIndex).color);
                    styleEditorHost.setStyleByIndex(textStyle, 8);
                }
                // Removes the preset highlight, since the color now comes from the grid.
                textColorAdapter.setSelectedPosition(-1);
                textColorAdapter.notifyDataSetChanged();

                colorGridAdapter.setSelectedPosition(position);
                colorGridAdapter.notifyDataSetChanged();

                moreColorView.setBorderWidth(4);
                moreColorView.setBorderColor(getContext().getResources().getColor(R.color.colorAccent));
                colorCardView.setVisibility(View.VISIBLE);
                // Shows the picked grid color in the card next to the more-colors button.
                selectedColorView.setImageResource(allColors.get(position).drawable);
            }
        });
        // Twelve columns. Scrolling is turned off so the grid does not scroll vertically inside
        // its container.
        MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(getActivity(), 12);
        gridLayoutManager.setScrollEnabled(false);
        colorsRecyclerView.setLayoutManager(gridLayoutManager);
        colorsRecyclerView.setAdapter(colorGridAdapter);

        bindStyleButtons();

        // Loads the host's current style into every control configured above.
        refreshView();
    }

    private void bindStyleButtons() {
        // One style object is shared by all four toggle listeners and is never reset, so each send
        // also carries the flags set by earlier toggles in this fragment.
        final ShotImageTextStyle2 textStyle = new ShotImageTextStyle2();

        boldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's selected state serves as the toggle. refreshView sets it from the
                // host's style, so it starts in step with the text.
                if (boldButton.isSelected()) {
                    boldButton.setSelected(false);
                    textStyle.setTxtStyleBold(false);
                } else {
                    boldButton.setSelected(true);
                    textStyle.setTxtStyleBold(true);
                }
                styleEditorHost.setStyleByIndex(textStyle, 10);
            }
        });

        italicsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (italicsButton.isSelected()) {
                    italicsButton.setSelected(false);
                    textStyle.setTxtStyleItalics(false);
                } else {
                    italicsButton.setSelected(true);
                    textStyle.setTxtStyleItalics(true);
                }
                styleEditorHost.setStyleByIndex(textStyle, 12);
            }
        });

        underlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (underlineButton.isSelected()) {
                    underlineButton.setSelected(false);
                    textStyle.setTxtStyleUnderline(false);
                } else {
                    underlineButton.setSelected(true);
                    textStyle.setTxtStyleUnderline(true);
                }
                styleEditorHost.setStyleByIndex(textStyle, 13);
            }
        });

        deleteLineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteLineButton.isSelected()) {
                    deleteLineButton.setSelected(false);
                    textStyle.setTxtStyleDeleteLine(false);
                } else {
                    deleteLineButton.setSelected(true);
                    textStyle.setTxtStyleDeleteLine(true);
                }
                styleEditorHost.setStyleByIndex(textStyle, 14);
            }
        });

        moreColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searches the full palette for the host's current colors. A later match
                // overwrites an earlier one, and a color not in the palette leaves the old index
                // in place.
                for (int i = 0; i < allColors.size(); i++) {
                    if (allColors.get(i).color.equals(styleEditorHost.getTextStyle().getColor())) {
                        fillColorIndex = i;
                    }
                    if (allColors.get(i).color.equals(styleEditorHost.getTextStyle().getBorderColor())) {
                        borderColorIndex = i;
                    }
                    if (allColors.get(i).color.equals(styleEditorHost.getTextStyle().getTxtBgColor())) {
                        backgroundColorIndex = i;
                    }
                }
                // Highlights, in the grid, the color of whichever target is active before the
                // panel slides in.
                if (fillColorRadio.isChecked() && fillColorRadio.getVisibility() == View.VISIBLE) {
                    colorGridAdapter.setSelectedPosition(fillColorIndex);
                } else if (borderColorRadio.isChecked() && borderColorRadio.getVisibility() == View.VISIBLE) {
                    colorGridAdapter.setSelectedPosition(borderColorIndex);
                } else if (backgroundColorRadio.isChecked() && backgroundColorRadio.getVisibility() == View.VISIBLE) {
                    colorGridAdapter.setSelectedPosition(backgroundColorIndex);
                }
                colorGridAdapter.notifyDataSetChanged();

                colorsLayout.setVisibility(View.VISIBLE);
                // Slides the panel in from one parent width to the right to its resting place,
                // over 500 ms with an accelerate-decelerate curve.
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
                translateAnimation.setDuration(500);
                translateAnimation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
                colorsLayout.startAnimation(translateAnimation);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reverse slide out to the right; the visibility is set to GONE in the same call.
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
                translateAnimation.setDuration(500);
                translateAnimation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
                colorsLayout.startAnimation(translateAnimation);
                colorsLayout.setVisibility(View.GONE);
            }
        });

        addSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both size buttons share this logic and branch on the clicked view's id. The
                // current size is parsed from the label, so the label must always hold an integer,
                // which refreshView and the seek bar keep true.
                int size = Integer.parseInt(txtSizeText.getText().toString());
                if (view.getId() == R.id.iv_add_size) {
                    size++;
                    // Steps outside 10–200 return without changing anything: at 200 a + click
                    // computes 201 and stops.
                    if (size > 200) {
                        return;
                    }
                } else if (view.getId() == R.id.iv_sub_size) {
                    size--;
                    if (size < 10) {
                        return;
                    }
                }
                txtSizeText.setText(String.valueOf(size));
                // Inverse of the seek bar mapping: size 105 sets (95 / 190) * 100 = 50. The bar's
                // listener ignores this call, so the size is sent once, below.
                txtSizeSeekBar.setProgress((int) ((size - 10) / 190f * 100));
                ShotImageTextStyle2 textStyle = new ShotImageTextStyle2();
                textStyle.setSize(size);
                styleEditorHost.setStyleByIndex(textStyle, 2);
            }
        });

        subSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same body as the + listener; the id check routes this button to the decrement
                // branch, so at 10 a - click computes 9 and stops.
                int size = Integer.parseInt(txtSizeText.getText().toString());
                if (view.getId() == R.id.iv_add_size) {
                    size++;
                    if (size > 200) {
                        return;
                    }
                } else if (view.getId() == R.id.iv_sub_size) {
                    size--;
                    if (size < 10) {
                        return;
                    }
                }
                txtSizeText.setText(String.valueOf(size));
                txtSizeSeekBar.setProgress((int) ((size - 10) / 190f * 100));
                ShotImageTextStyle2 textStyle = new ShotImageTextStyle2();
                textStyle.setSize(size);
                styleEditorHost.setStyleByIndex(textStyle, 2);
            }
        });
    }

    /**
     * Must run before initControls, which dereferences these fields; it is called from
     * onViewCreated.
     */
    private void findViews(View view) {
        fillColorRadio = (RadioButton) view.findViewById(R.id.rb_fill_color);
        borderColorRadio = (RadioButton) view.findViewById(R.id.rb_border_color);
        backgroundColorRadio = (RadioButton) view.findViewById(R.id.rb_background_color);
        colorRadioGroup = (RadioGroup) view.findViewById(R.id.rg_colors);
        colorRecyclerView = (RecyclerView) view.findViewById(R.id.recylerview_color);
        txtSizeText = (TextView) view.findViewById(R.id.tv_txt_size);
        txtSizeSeekBar = (SeekBar) view.findViewById(R.id.sb_txt_size);
        borderSizeText = (TextView) view.findViewById(R.id.tv_border_size);
        borderSizeSeekBar = (SeekBar) view.findViewById(R.id.sb_border_size);
        txtSpaceSeekBar = (SeekBar) view.findViewById(R.id.sb_txt_space);
        lineSpaceLayout = (LinearLayout) view.findViewById(R.id.layout_line_space);
        txtSizeLayout = (LinearLayout) view.findViewById(R.id.layout_txt_size);
        borderSizeLayout = (LinearLayout) view.findViewById(R.id.layout_border_size);
        boldButton = (ImageView) view.findViewById(R.id.iv_bold);
        italicsButton = (ImageView) view.findViewById(R.id.iv_italics);
        underlineButton = (ImageView) view.findViewById(R.id.iv_underline);
        deleteLineButton = (ImageView) view.findViewById(R.id.iv_delete_line);
        letterSpaceSeekBar = (SeekBar) view.findViewById(R.id.sb_txt_letter_space);
        letterSpaceLayout = (LinearLayout) view.findViewById(R.id.layout_letter_space);
        moreColorView = (CircleImageView2) view.findViewById(R.id.iv_more_color);
        LinearLayout stylesLayout = (LinearLayout) view.findViewById(R.id.ll_styles);
        cancelButton = (ImageView) view.findViewById(R.id.iv_cancel);
        colorsRecyclerView = (RecyclerView) view.findViewById(R.id.rv_colors);
        colorsLayout = (LinearLayout) view.findViewById(R.id.ll_colors);
        selectedColorView = (CircleImageView2) view.findViewById(R.id.civ_selected_color);
        colorCardView = (CardView) view.findViewById(R.id.cv_color);
        addSizeButton = (ImageView) view.findViewById(R.id.iv_add_size);
        subSizeButton = (ImageView) view.findViewById(R.id.iv_sub_size);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the view fields that initControls and refreshView use. refreshView checks
        // txtSizeText for null to tell whether this has happened.
        findViews(view);
    }

    @Override
    protected void initArguments(Bundle bundle) {

    }

    @Override
    public void refreshView() {
        // Does nothing until both the views and the host exist. Past this guard it also uses the
        // color lists that initControls sets.
        if (txtSizeText != null && styleEditorHost != null) {
            txtSizeText.setText(String.valueOf((int) styleEditorHost.getTextStyle().getSize()));
            float txtSize = styleEditorHost.getTextStyle().getSize();
            // Size 105 gives (95 / 190) * 100 = 50, the inverse of the seek bar mapping.
            txtSize = (txtSize - 10) / 190 * 100;
            txtSizeSeekBar.setProgress((int) txtSize);
            if (styleEditorHost.getTextSetParams().isSupportTxtBorder()) {
                borderColor = styleEditorHost.getTextStyle().getBorderColor();
                borderWidth = styleEditorHost.getTextStyle().getBorderWidth();
                // Same rule as in initControls: an empty or transparent border color shows as
                // width 0, whatever width is stored.
                if (TextUtils.isEmpty(borderColor) || borderColor.equals("#00000000")) {
                    borderWidth = 0;
                }
                borderSizeText.setText(String.valueOf((int) borderWidth));
                borderSizeSeekBar.setProgress((int) borderWidth);
            }
            if (styleEditorHost.getTextSetParams().isSupportTxtLineSpace()) {
                lineSpaceLayout.setVisibility(View.VISIBLE);
                int progress = (int) (2 * (styleEditorHost.getTextStyle().getLineSpaceAdd() + 10));
                txtSpaceSeekBar.setProgress(progress);
            }
            if (styleEditorHost.getTextSetParams().isSupportTxtLetterSpace()) {
                letterSpaceLayout.setVisibility(View.VISIBLE);
                int progress = (int) (100 * styleEditorHost.getTextStyle().getLetterSpace());
                letterSpaceSeekBar.setProgress(progress);
            }

            // Finds preset positions for the host's fill and border colors. The last match wins,
            // and a color not in the list leaves the previous index unchanged.
            for (int i = 0; i < fillColors.size(); i++) {
                if (fillColors.get(i).color.equals(styleEditorHost.getTextStyle().getColor())) {
                    fillPresetIndex = i;
                }
                if (fillColors.get(i).color.equals(borderColor)) {
                    borderPresetIndex = i;
                }
            }
            for (int i = 0; i < backgroundColors.size(); i++) {
                // An empty background color selects position 0 of the background presets.
                if (TextUtils.isEmpty(styleEditorHost.getTextStyle().getTxtBgColor())) {
                    backgroundPresetIndex = 0;
                }else if (backgroundColors.get(i).color.equals(styleEditorHost.getTextStyle().getTxtBgColor())) {
                    backgroundPresetIndex = i;
                }
            }
            // Here the more-colors ring reflects only the fill target, whichever radio is checked.
            if (fillPresetIndex == -1) {
                moreColorView.setBorderWidth(4);
                moreColorView.setBorderColor(getContext().getResources().getColor(R.color.colorAccent));
            } else {
                moreColorView.setBorderWidth(0);
                moreColorView.setBorderColor(getContext().getResources().getColor(R.color.transparent));
            }
            // The card shows the palette fill color only when that color matched no preset.
            for (int i = 0; i < allColors.size(); i++) {
                if (allColors.get(i).color.equals(styleEditorHost.getTextStyle().getColor())) {
                    fillColorIndex = i;
                    if (fillPresetIndex == -1) {
                        colorCardView.setVisibility(View.VISIBLE);
                        selectedColorView.setImageResource(allColors.get(i).drawable);
                    }
                }
                if (allColors.get(i).color.equals(styleEditorHost.getTextStyle().getBorderColor())) {
                    borderColorIndex = i;
                }
                if (allColors.get(i).color.equals(styleEditorHost.getTextStyle().getTxtBgColor())) {
                    backgroundColorIndex = i;
                }
            }
            // The null checks let refreshView run before initControls has created the adapters.
            if (textColorAdapter != null) {
                textColorAdapter.notifyDataSetChanged();
            }
            if (colorGridAdapter != null) {
                if (fillColorRadio.isChecked() && fillColorRadio.getVisibility() == View.VISIBLE) {
                    colorGridAdapter.setSelectedPosition(fillColorIndex);
                } else if (borderColorRadio.isChecked() && borderColorRadio.getVisibility() == View.VISIBLE) {
                    colorGridAdapter.setSelectedPosition(borderColorIndex);
                } else if (backgroundColorRadio.isChecked() && backgroundColorRadio.getVisibility() == View.VISIBLE) {
                    colorGridAdapter.setSelectedPosition(backgroundColorIndex);
                }
                colorGridAdapter.notifyDataSetChanged();
            }
            boldButton.setSelected(styleEditorHost.getTextStyle().isTxtStyleBold());
            italicsButton.setSelected(styleEditorHost.getTextStyle().isTxtStyleItalics());
            underlineButton.setSelected(styleEditorHost.getTextStyle().isTxtStyleUnderline());
            deleteLineButton.setSelected(styleEditorHost.getTextStyle().isTxtStyleDeleteLine());
        }
    }

    /**
     * GridLayoutManager whose vertical scrolling can be switched off.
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
            // When disabled, returns false even if the base manager could scroll.
            return isScrollEnabled && super.canScrollVertically();
        }

    }
}
