/*
 * Builds the text shadow page on top of LazyInitFragment. It reads the current shadow type and
 * colour from the OpacityListener given to newInstance, then reports each user choice back to it.
 * The four type icons act as one exclusive choice, kept in step by showType. Colours come from
 * Constants.CaptionColors through a horizontal ColorAdapter2. The target is dropped in onDestroy,
 * and every callback checks it for null, so a click after that point updates only this page.
 */
package com.brareto.animation_video.ui.textstyle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brareto.animation_video.adapter.ColorAdapter2;
import com.brareto.animation_video.databinding.TextShadowColorBinding;
import com.brareto.animation_video.model.Constants;
import com.brareto.animation_video.ui.LazyInitFragment;
import com.brareto.animation_video.ui.textstyle.listener.OpacityListener;

import java.util.Arrays;

/**
 * Text shadow page: no shadow, soft, hard or glow, and the shadow colour.
 */
public class ShadowFragment extends LazyInitFragment {
    private TextShadowColorBinding binding;
    /**
     * Set only by newInstance. An instance created any other way, for example by the system with
     * the no-argument constructor, has a null target, and init then does nothing.
     */
    private OpacityListener target;
    private ColorAdapter2 adapter;
    /**
     * Filled in init; selectType and showType are only reachable through its click listeners, so
     * they never see it null.
     */
    private ImageView[] typeViews;

    public static ShadowFragment newInstance(OpacityListener target) {
        ShadowFragment fragment = new ShadowFragment();
        fragment.target = target;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = TextShadowColorBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released so the page no longer reaches its host; the listeners below guard against the
        // null.
        target = null;
    }

    @Override
    protected void init() {
        if (target == null) {
            return;
        }
        // Index = shadow type: 0 none, 1 soft, 2 hard, 3 glow.
        typeViews = new ImageView[]{binding.noShadowImage, binding.shadowImage, binding.realShadowImage, binding.lightingImage};
        for (int i = 0; i < typeViews.length; i++) {
            // Copied into a final local so each lambda captures its own index; the loop counter
            // itself cannot be captured.
            final int type = i;
            typeViews[i].setOnClickListener(v -> selectType(type));
        }
        // Highlights the saved type. A type outside 0 to 3 leaves every icon unselected, since no
        // index matches.
        showType(target.getShadowType());
        binding.list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.list.setAdapter(adapter = new ColorAdapter2());
        adapter.setNewDataFromString(Arrays.asList(Constants.CaptionColors));
        adapter.setSelectColor(target.getShadowColor());
        // Reports the colour first and then moves the highlight, so the highlight follows the
        // click even when the target is gone.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            if (target != null) {
                target.shadowColor(adapter.getItem(position));
            }
            adapter.setCurrentPosition(position);
        });
    }

    private void selectType(int type) {
        if (target != null) {
            target.shadowType(type);
        }
        // Runs even with a null target, keeping the icons consistent with what was tapped.
        showType(type);
    }

    private void showType(int type) {
        for (int i = 0; i < typeViews.length; i++) {
            // Exactly one icon is selected for types 0 to 3. For example, type 2 selects only the
            // third icon.
            typeViews[i].setSelected(i == type);
        }
    }
}
