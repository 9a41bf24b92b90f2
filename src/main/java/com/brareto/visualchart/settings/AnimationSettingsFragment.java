/*
 * Shows and edits the animation duration count held in the ChartDurationSettings passed to
 * newInstance. After the view is created, the label and seek bar are filled from that object. The
 * seek bar updates the label while dragging and writes the value back only when the user lets go.
 * Its range is offset so that progress 0 means a count of 5.
 */
package com.brareto.visualchart.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brareto.visualchart.R;
import com.brareto.visualchart.dialog.ChartDurationSettings;
import com.brareto.visualchart.utils.EmptySeekBarListener;

import java.util.Locale;

public class AnimationSettingsFragment extends Fragment {

    private ChartDurationSettings chartConfig;

    public static AnimationSettingsFragment newInstance(ChartDurationSettings chartDuration) {
        AnimationSettingsFragment editFragment = new AnimationSettingsFragment();
        editFragment.chartConfig = chartDuration;
        return editFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.visual_chart_frag_anim_settings, null);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        chartConfig = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView durationText = (TextView)getView().findViewById(R.id.durationTxt);
        SeekBar durationSeekBar = (SeekBar)getView().findViewById(R.id.durationSeekBar);

        durationText.setText(String.format(Locale.getDefault(), "%d", chartConfig.getDurationCount()));
        // Progress is the count minus 5, so a count of 12 sets progress 7. It is set before the
        // listener is attached, so it does not trigger onProgressChanged.
        durationSeekBar.setProgress(chartConfig.getDurationCount() - 5);

        durationSeekBar.setOnSeekBarChangeListener(new EmptySeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                durationText.setText(String.format(Locale.getDefault(), "%d", progress + 5));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The stored count changes only on release; dragging alone just updates the label.
                chartConfig.setDurationCount(seekBar.getProgress() + 5);
            }
        });
    }
}
