/*
 * Builds the text colour page. It shows a horizontal row of Constants.CaptionColors and an opacity
 * seek bar from 0 to 100, which stands for alpha from 0 to 1. Initial values are read from the
 * ColorListener given to newInstance, and user changes are sent back to it. The list highlight
 * ignores the colour's own alpha, while opacity travels separately through colorAlpha.
 */
package com.brareto.animation_video.ui.textstyle;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brareto.animation_video.adapter.ColorAdapter2;
import com.brareto.animation_video.databinding.TextColorFragBinding;
import com.brareto.animation_video.model.Constants;
import com.brareto.animation_video.ui.LazyInitFragment;
import com.brareto.animation_video.ui.textstyle.listener.ColorListener;
import com.brareto.utils_standard.listener.SimpleSeekBarListener;

import java.util.Arrays;

/**
 * Text colour page: a row of colours and the text opacity (0..100 on the seek bar).
 */
public class TextColorFragment extends LazyInitFragment {
    private TextColorFragBinding binding;
    /**
     * Null for any instance not built by newInstance and after onDestroy; init then returns early
     * and every callback checks it.
     */
    private ColorListener target;
    private ColorAdapter2 adapter;

    public static TextColorFragment newInstance(ColorListener target) {
        TextColorFragment fragment = new TextColorFragment();
        fragment.target = target;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = TextColorFragBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropped so the host is not kept after destruction; the listeners test for this.
        target = null;
    }

    @Override
    protected void init() {
        if (target == null) {
            return;
        }
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.recyclerView.setAdapter(adapter = new ColorAdapter2());
        adapter.setNewDataFromString(Arrays.asList(Constants.CaptionColors));
        // The text colour is kept opaque in the list; its alpha is the seek bar's.
        adapter.setSelectColor(target.getTextColor() | Color.BLACK);
        // On each pick, the new colour is sent together with the opacity currently on the bar, so
        // the colour and alpha sent to the target stay paired.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            if (target != null) {
                target.color(adapter.getItem(position));
                // Maps progress to 0 to 1: for example, 75 becomes 0.75.
                target.colorAlpha(binding.seekBar.getProgress() / 100f);
            }
            // Moves the highlight whether or not a target exists.
            adapter.setCurrentPosition(position);
        });
        // Converts stored alpha to progress by truncation: 0.5 gives 50, and 0.567 gives 56. This
        // runs before the listener is attached, so restoring the value sends nothing back to the
        // target.
        binding.seekBar.setProgress((int) (target.getAlpha() * 100f));
        binding.seekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (target != null) {
                    // Sent on every change, including calls made from code, since fromUser is not
                    // checked.
                    target.colorAlpha(progress / 100f);
                }
            }
        });
    }
}
