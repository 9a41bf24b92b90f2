/*
 * Edits the text stroke: a horizontal color row picks the stroke color or none, one seek bar sets
 * the width and another sets the alpha in percent. initView reads the target's stroke width,
 * alpha, enabled flag and color, then fills the color row with a transparent entry at index 0
 * followed by the caption colors, and wires the listeners. Choosing index 0 turns the stroke off
 * and disables both bars. Any other color turns the stroke on, applies the color with the current
 * alpha and enables the bars. Every change goes straight to the BackgroundListener, which is
 * cleared in onDestroy.
 */
package com.brareto.animation_video.ui.textstyle;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brareto.animation_video.adapter.ColorAdapter2;
import com.brareto.animation_video.databinding.TextStrokeBinding;
import com.brareto.animation_video.model.ColorBean;
import com.brareto.animation_video.model.Constants;
import com.brareto.animation_video.ui.LazyInitFragment;
import com.brareto.animation_video.ui.textstyle.listener.BackgroundListener;
import com.brareto.ui.decoration.SpacingItemDecoration;
import com.brareto.utils_standard.listener.SimpleSeekBarListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.Arrays;

public class StrokeFragment extends LazyInitFragment {
    private TextStrokeBinding binding;
    private ColorAdapter2 colorAdapter;
    private BackgroundListener target;

    private void onColorClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        setStrokeColor(position);
    }

    private void setStrokeColor(int position) {
        // Index 0 is the transparent entry added in initView and means no stroke, not a
        // transparent stroke color.
        if (position == 0) {
            if (target != null) {
                target.stroke(false);
            }
            binding.widthSeekBar.setEnabled(false);
            binding.alphaSeekBar.setEnabled(false);
        } else {
            Integer color = colorAdapter.getItem(position);
            ColorBean colorBean = new ColorBean(color);
            // The alpha bar holds a percent, so progress 60 gives an a of 0.6 before getIntColor
            // is read for strokeColor.
            colorBean.a = binding.alphaSeekBar.getProgress() / 100f;
            if (target != null) {
                target.stroke(true);
                target.strokeColor(colorBean.getIntColor());
            }
            binding.widthSeekBar.setEnabled(true);
            binding.alphaSeekBar.setEnabled(true);
        }
        // Runs in both branches, so the chosen cell is marked even when the stroke is off.
        colorAdapter.setCurrentPosition(position);
    }

    public static StrokeFragment newInstance(BackgroundListener target) {
        StrokeFragment fragment = new StrokeFragment();
        fragment.target = target;
        return fragment;
    }

    protected void initView() {
        if (target == null) return;
        binding.widthSeekBar.setProgress(target.getStrokeWidth());
        // Alpha is kept as a fraction on the target and shown as a percent, so 0.45 becomes
        // progress 45; the cast drops any remainder.
        binding.alphaSeekBar.setProgress((int) (target.getStrokeAlpha() * 100f));
        int space = DensityUtil.dp2px(10);
        binding.recyclerView.addItemDecoration(new SpacingItemDecoration(0, space, space));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        colorAdapter = new ColorAdapter2();
        binding.recyclerView.setAdapter(colorAdapter);
        String[] temps = Constants.CaptionColors;
        // One slot longer than the caption colors, so index 0 can hold the transparent entry and
        // every caption color shifts up by one.
        String[] colorArr = new String[temps.length + 1];
        colorArr[0] = "#00000000";//添加透明色
        // Copies all caption colors into positions 1 onward, since colorArr.length - 1 equals
        // temps.length.
        System.arraycopy(temps, 0, colorArr, 1, colorArr.length - 1);
        colorAdapter.setNewDataFromString(Arrays.asList(colorArr));
        // Starts on the transparent entry and switches to the target's color only when the stroke
        // is enabled.
        int defColor = Color.parseColor(colorArr[0]);
        if (target.isStrokeEnabled()) {
            defColor = target.getStrokeColor();
        }
        colorAdapter.setSelectColor(defColor);
        // Both bars follow the stroke state here.
        binding.widthSeekBar.setEnabled(target.isStrokeEnabled());
        binding.alphaSeekBar.setEnabled(target.isStrokeEnabled());
        colorAdapter.setOnItemClickListener((adapter, view, position) -> {
            onColorClick(adapter, view, position);
        });
        binding.widthSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (target != null) {
                    // Width progress goes to the target unchanged, as an int.
                    target.strokeWidth(progress);
                }
            }
        });
        binding.alphaSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (target != null) {
                    // Converts the percent back to a fraction; for example, progress 80 gives 0.8.
                    target.strokeAlpha(progress / 100f);
                }
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = TextStrokeBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        target = null;
    }

    @Override
    protected void init() {
        initView();
    }
}
