/*
 * Shows a 300 dp dialog that loads special-effect tags from AnimVideoInterface2 and builds one
 * SpecialEffectFragment2 tab per tag once they arrive. Each tab gets the OnEffectSelectListener
 * held at that moment, so the pages report selections themselves. Both header images just dismiss
 * the dialog. onDestroy clears this dialog's own reference, but the pages keep whatever they were
 * given.
 */
package com.brareto.animation_video.dialog;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brareto.animation_video.R;
import com.brareto.animation_video.databinding.TabPagerBinding;
import com.brareto.animation_video.model.response.ResponseSpecialEffectTag;
import com.brareto.animation_video.net.AnimVideoInterface2;
import com.brareto.animation_video.ui.SpecialEffectFragment2;
import com.brareto.network.Http;
import com.brareto.network.template.result.SecondSubscribe;
import com.brareto.ui.adapter.TabPagerAdapter;
import com.brareto.ui.dialog.BaseBindingDialogFragment;
import com.brareto.utils_standard.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SpecialEffectDialog2 extends BaseBindingDialogFragment<TabPagerBinding> {

    /**
     * Passed to pages in showTabs. A null here gives pages a null listener.
     */
    private OnEffectSelectListener listener;

    public static SpecialEffectDialog2 newInstance(OnEffectSelectListener listener) {
        Bundle bundle = new Bundle();
        bundle.putInt("height", DensityUtil.dpToPx(300.0F));

        SpecialEffectDialog2 dialogFragment = new SpecialEffectDialog2();
        dialogFragment.setArguments(bundle);
        dialogFragment.listener = listener;

        return dialogFragment;
    }

    private void showTabs(List<ResponseSpecialEffectTag> tags) {
        // A fresh list on each call, built in the order the tags arrive.
        List<Pair<String, Fragment>> tabPairs = new ArrayList<>();
        for (ResponseSpecialEffectTag tag : tags) {
            // The listener is handed to each page when the tab is created.
            tabPairs.add(Pair.create(tag.name, SpecialEffectFragment2.newInstance(tag.id, listener)));
        }
        // The offscreen limit equals the tab count so every effect page stays loaded while
        // switching.
        binding.viewPager.setOffscreenPageLimit(tabPairs.size());
        binding.viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), tabPairs));
        binding.tabLayout.setupWithViewPager(binding.viewPager);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * The tags arrive asynchronously, and the tabs are built only once the result comes back, and
     * only if the dialog is still added.
     */
    private void loadSpecialEffectTags() {
        Http.create(AnimVideoInterface2.class)
                .getSpecialEffectTag()
                .subscribe(new SecondSubscribe<List<ResponseSpecialEffectTag>>() {
                    @Override
                    protected void onResult(List<ResponseSpecialEffectTag> rslt) {
                        if (isAdded()) {
                            showTabs(rslt);
                        }
                    }
                });
    }

    @Override
    protected void bindView() {
        // Two separate handlers that both only dismiss.
        binding.firstImage.setOnClickListener(this::onCloseClick);
        binding.secondImage.setOnClickListener(this::onCancelClick);
        loadSpecialEffectTags();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.anim_video_dialog_special_effects;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    /**
     * A selection reports a name plus begin and end values, all as strings.
     */
    public interface OnEffectSelectListener {
        void onEffectSelected(String name, String begin, String end);
    }
}
