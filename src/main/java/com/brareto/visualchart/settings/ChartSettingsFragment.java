/*
 * Edits a ChartSettingsView from one screen: bar count, header images, light or dark theme, a
 * main-title size value, and two preset colour palettes. onViewCreated looks up the views, copies
 * the current config values into them and builds the adapters. Only then does it call
 * bindListeners, so the initial values set on the seek bars and the switch fire no listener. The
 * seek bars update their labels while dragging and write to the config on release. Bar header
 * colour edits from BarHeaderAdapter and image paths returned through onActivityResult are written
 * into the config's bar list through updateChartBar.
 */
package com.brareto.visualchart.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.visualchart.R;
import com.brareto.visualchart.dialog.ChartSettingsView;
import com.brareto.visualchart.editor.BarHeaderAdapter;
import com.brareto.visualchart.editor.ColorGridAdapter;
import com.brareto.visualchart.editor.ColorPickListener;
import com.brareto.visualchart.editor.HeaderColorListener;
import com.brareto.visualchart.model.ColorLabel;
import com.brareto.visualchart.utils.EmptySeekBarListener;
import com.brareto.visualchart.utils.TextColorUtil2;

import java.util.List;
import java.util.Locale;

public class ChartSettingsFragment extends Fragment {
    /**
     * There are two theme selector markers. onViewCreated and the two theme click handlers keep
     * exactly one of them visible, matching the config theme.
     */
    private View changeBarCountButton, lightModeSelector, darkModeSelector;

    private TextView barCountTitle;
    private TextView barCountText;
    private SeekBar barCountSeekBar;
    private View barCountHint;

    private TextView mainTitleSizeText;
    private SeekBar mainTitleSizeSeekBar;

    private RadioGroup fontTabGroup;
    private RecyclerView fontColorList, strokeColorList;
    private ColorGridAdapter fontColorAdapter, strokeColorAdapter;
    private BarHeaderAdapter barAdapter;

    private ChartSettingsView chartConfig;

    /**
     * Wired into fontColorAdapter in onViewCreated. Its pick goes to setTitleFontSize, the same
     * value onViewCreated reads through getTitleFontSize to give the adapter its initial
     * selection.
     */
    private ColorPickListener fontColorListener = new ColorPickListener() {
        @Override
        public void onColorSelected(int color) {
            chartConfig.setTitleFontSize(color);
        }
    };

    /**
     * Wired into strokeColorAdapter. Its pick goes to setTitleColor, paired with the getTitleColor
     * value that seeds that adapter's initial selection.
     */
    private ColorPickListener strokeColorListener = new ColorPickListener() {
        @Override
        public void onColorSelected(int color) {
            chartConfig.setTitleColor(color);
        }
    };

    /**
     * Must run after onViewCreated has assigned the view fields, since it dereferences each of
     * them.
     */
    private void bindListeners() {
        changeBarCountButton.setOnClickListener(this::onChangeBarCountClick);
        // The header-image switch gets two listeners: this click listener flips the config flag,
        // and a checked-change listener below updates the adapter. A single tap therefore both
        // stores and shows the new state.
        findViewById(R.id.showHeaderImage).setOnClickListener(this::onHeaderImageToggle);
        findViewById(R.id.lightMode).setOnClickListener(this::onLightModeClick);
        findViewById(R.id.darkMode).setOnClickListener(this::onDarkModeClick);

        barCountSeekBar.setOnSeekBarChangeListener(new EmptySeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is zero-based, so progress 0 means 1 bar and progress 7 means 8 bars.
                // Both labels get the same count because edit mode decides which one is visible.
                int count = progress + 1;
                barCountTitle.setText(String.format(Locale.getDefault(), "%d", count));
                barCountText.setText(String.format(Locale.getDefault(), "%d", count));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int count = seekBar.getProgress() + 1;
                // Releasing the seek bar leaves edit mode first. Then the config's bar count
                // changes and the adapter is reloaded with the resulting bar list.
                setBarCountEditMode(false);
                chartConfig.setChartBarCount(count);
                barAdapter.setNewData(ChartSettingsFragment.this.chartConfig.getChartBarItems());
            }
        });

        mainTitleSizeSeekBar.setOnSeekBarChangeListener(new EmptySeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The offset is 32, so progress 0 shows 32 and progress 10 shows 42. The same
                // value is committed on release through setTitlePosition and read back in
                // onViewCreated through getTitlePosition.
                int size = seekBar.getProgress() + 32;
                mainTitleSizeText.setText(String.format(Locale.getDefault(), "%d", size));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int size = seekBar.getProgress() + 32;
                chartConfig.setTitlePosition(size);
            }
        });

        // Any checked id other than the font colour tab shows the stroke palette instead.
        fontTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.fontColorTab) {
                    fontColorList.setVisibility(View.VISIBLE);
                    strokeColorList.setVisibility(View.GONE);
                } else {
                    fontColorList.setVisibility(View.GONE);
                    strokeColorList.setVisibility(View.VISIBLE);
                }
            }
        });

        Switch switch1 = findViewById(R.id.showHeaderImage);
        switch1.setOnCheckedChangeListener(this::onHeaderSwitchChanged);
    }

    /**
     * Edit mode swaps the static count text and the change button for the hint, the live title
     * label and the seek bar; leaving edit mode reverses all five.
     */
    private void setBarCountEditMode(boolean isEditMode) {
        barCountHint.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        barCountText.setVisibility(isEditMode ? View.GONE : View.VISIBLE);

        changeBarCountButton.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        barCountTitle.setVisibility(isEditMode ? View.VISIBLE : View.GONE);

        barCountSeekBar.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps the given config in a field that every other method reads.
     */
    public static ChartSettingsFragment newInstance(ChartSettingsView chartConfig) {
        ChartSettingsFragment editFragment = new ChartSettingsFragment();
        editFragment.chartConfig = chartConfig;
        return editFragment;
    }

    private void onChangeBarCountClick(View v) {
        setBarCountEditMode(true);
    }

    private void onHeaderImageToggle(View v) {
        chartConfig.setShowAvatar(!chartConfig.isShowAvatar());
    }

    // Theme 1 is the light mode, 2 the dark mode
    private void onLightModeClick(View v) {
        chartConfig.setTheme(1);
        lightModeSelector.setVisibility(View.VISIBLE);
        darkModeSelector.setVisibility(View.GONE);
    }

    private void onDarkModeClick(View v) {
        chartConfig.setTheme(2);
        lightModeSelector.setVisibility(View.GONE);
        darkModeSelector.setVisibility(View.VISIBLE);
    }

    private void onHeaderSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        barAdapter.setAvatarVisible(isChecked);
    }

    /**
     * Searches the fragment's own view, so it works only while that view exists, from
     * onViewCreated on.
     */
    private <T extends View> T findViewById(int id) {
        return getView().findViewById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled. The first path in the string list extra
        // becomes the label of the bar at the adapter's pending position, and a missing or empty
        // list is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            List<String> list = data.getStringArrayListExtra("extra_result_selection_path");
            if (list != null && !list.isEmpty()) {
                String path = list.get(0);
                ColorLabel label = chartConfig.getChartBarItems().get(barAdapter.getPendingPosition());
                label.label = path;
                chartConfig.updateChartBar(barAdapter.getPendingPosition(), label);
                // Once the config holds the new label, the adapter gets the path so its displayed
                // image matches.
                barAdapter.setImagePath(path);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.visual_chart_frag_chart_settings, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        chartConfig = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        barCountTitle = findViewById(R.id.barCountTitle);
        barCountSeekBar = findViewById(R.id.barCountSeekBar);
        barCountHint = findViewById(R.id.barCountHint);
        barCountText = findViewById(R.id.barCountTxt);
        changeBarCountButton = findViewById(R.id.changeBarCount);

        lightModeSelector = findViewById(R.id.lightModeSelector);
        darkModeSelector = findViewById(R.id.darkModeSelector);

        // Any theme value other than 1 is shown with the dark selector.
        if (chartConfig.getTheme() == 1) {
            lightModeSelector.setVisibility(View.VISIBLE);
            darkModeSelector.setVisibility(View.GONE);
        } else {
            lightModeSelector.setVisibility(View.GONE);
            darkModeSelector.setVisibility(View.VISIBLE);
        }

        mainTitleSizeText = findViewById(R.id.mainTitleSize);
        mainTitleSizeSeekBar = findViewById(R.id.mainTitleSizeSeekBar);

        fontTabGroup = findViewById(R.id.fontTabGroup);
        fontColorList = findViewById(R.id.fontColor);
        strokeColorList = findViewById(R.id.strokeColor);

        RecyclerView barList = findViewById(R.id.barList);

        barCountTitle.setText(String.format(Locale.getDefault(), "%d", chartConfig.getChartBarCount()));
        barCountText.setText(String.format(Locale.getDefault(), "%d", chartConfig.getChartBarCount()));
        mainTitleSizeText.setText(String.format(Locale.getDefault(), "%d", chartConfig.getTitlePosition()));
        // Progress is the stored value minus its offset: 5 bars gives progress 4, and a size of 40
        // gives progress 8.
        barCountSeekBar.setProgress(chartConfig.getChartBarCount() - 1);
        mainTitleSizeSeekBar.setProgress(chartConfig.getTitlePosition() - 32);

        barList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // A header colour edit changes the colour of the ColorLabel at that position and writes it
        // back through updateChartBar.
        barList.setAdapter(barAdapter = new BarHeaderAdapter(this, new HeaderColorListener() {
            @Override
            public void onHeaderColorChanged(int position, int color) {
                ColorLabel label = chartConfig.getChartBarItems().get(position);
                label.color = color;
                chartConfig.updateChartBar(position, label);
            }
        }));
        barAdapter.setNewData(chartConfig.getChartBarItems());
        barAdapter.setAvatarVisible(chartConfig.isShowAvatar());

        fontColorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        fontColorList.setAdapter(fontColorAdapter = new ColorGridAdapter(chartConfig.getTitleFontSize(), fontColorListener));
        strokeColorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        strokeColorList.setAdapter(strokeColorAdapter = new ColorGridAdapter(chartConfig.getTitleColor(), strokeColorListener));

        // Both palettes list the same preset colours; only their initial selection and listener
        // differ.
        fontColorAdapter.setNewDataFromString(TextColorUtil2.getPresetColorValues());
        strokeColorAdapter.setNewDataFromString(TextColorUtil2.getPresetColorValues());

        // Set before bindListeners, so restoring the stored state does not call
        // onHeaderSwitchChanged. The adapter already got this value from setAvatarVisible above.
        Switch switch1 = findViewById(R.id.showHeaderImage);
        switch1.setChecked(chartConfig.isShowAvatar());

        bindListeners();
    }
}
