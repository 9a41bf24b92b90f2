/*
 * Maps a seek bar to letter spacing on the text, with progress equal to the spacing minus 100:
 * spacing 100 sits at progress 0 and spacing 130 at progress 30. initView sets the bar from the
 * target's current spacing and then writes every change back through fontSpacing.
 */
package com.brareto.animation_video.ui.textstyle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brareto.animation_video.databinding.TextSpacingBinding;
import com.brareto.animation_video.ui.LazyInitFragment;
import com.brareto.animation_video.ui.textstyle.listener.ColorListener;
import com.brareto.utils_standard.listener.SimpleSeekBarListener;

public class LetterSpacingFragment extends LazyInitFragment {
    private TextSpacingBinding binding;
    private ColorListener target;

    /**
     * Sets no arguments; the target is held only in a field, so a fragment created any other way
     * has no target and initView does nothing.
     */
    public static LetterSpacingFragment newInstance(ColorListener target) {
        LetterSpacingFragment fragment = new LetterSpacingFragment();
        fragment.target = target;
        return fragment;
    }

    protected void initView() {
        if (target == null) return;
        // The cast drops any fraction before the offset is taken, so a spacing of 130.7 starts the
        // bar at 30.
        binding.seekBar.setProgress((int) target.getFontSpacing() - 100);
        binding.seekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (target != null) {
                    // Adds the offset back as a float; for example, progress 45 gives a spacing of
                    // 145.
                    target.fontSpacing(progress + 100.0F);
                }
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = TextSpacingBinding.inflate(inflater);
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
