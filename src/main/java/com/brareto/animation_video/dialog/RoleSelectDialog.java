/*
 * Shows a role picker as tabbed pages, with one page per role tag fetched from the server, and
 * each page is a RoleListFragment for that tag's id. The listener given to newInstance is wrapped,
 * so a selection made on any page is forwarded to it and then closes this dialog. The arguments
 * carry a height of half the screen height.
 */
package com.brareto.animation_video.dialog;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brareto.animation_video.R;
import com.brareto.animation_video.databinding.VideoTabsBinding;
import com.brareto.animation_video.model.response.ResponseRoleTag;
import com.brareto.animation_video.net.AnimVideoInterface;
import com.brareto.animation_video.ui.RoleListFragment;
import com.brareto.network.Http;
import com.brareto.network.template.result.MainListSubscriber;
import com.brareto.ui.adapter.TabPagerAdapter;
import com.brareto.ui.dialog.BaseBindingDialogFragment;
import com.brareto.utils_standard.util.AppInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class RoleSelectDialog extends BaseBindingDialogFragment<VideoTabsBinding> {
    /**
     * Holds the wrapping listener built in newInstance, and this wrapper is what every tab page
     * receives.
     */
    private RoleSelectListener listener;

    public interface RoleSelectListener {
        void onRoleSelected(String selectedFbx,
                            String iconPath,
                            String name,
                            String showImg,
                            String selectedMp3,
                            String selectedLrc);
    }


    public static RoleSelectDialog newInstance(RoleSelectListener listener) {
        Bundle bundle = new Bundle();
        // For example, a screen 1920 pixels tall gives 960.
        bundle.putInt("height", AppInfoUtils.getScreenHeight() / 2);
        RoleSelectDialog dialog = new RoleSelectDialog();
        dialog.setArguments(bundle);
        // The wrapper dismisses the dialog after every selection, even when the caller passed a
        // null listener.
        dialog.listener = (selectedFbx, iconPath, name, showImg, selectedMp3, selectedLrc) -> {
            if (listener != null) {
                listener.onRoleSelected(selectedFbx, iconPath, name, showImg, selectedMp3, selectedLrc);
            }
            dialog.dismiss();
        };
        return dialog;
    }

    @Override
    protected void bindView() {
        binding.close.setOnClickListener(this::onCloseClick);
        requestRoleTags(new MainListSubscriber<ResponseRoleTag>() {
            @Override
            protected void onResult(List<ResponseRoleTag> responses) {
                // The response can arrive after the dialog was removed, and building tabs needs
                // the child fragment manager of an attached fragment.
                if (isAdded()) {
                    populateTabs(responses);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.anim_video_dialog_select_role;
    }

    private void populateTabs(List<ResponseRoleTag> tags) {
        List<Pair<String, Fragment>> fragments = new ArrayList<>();
        for (ResponseRoleTag tag : tags) {
            fragments.add(Pair.create(tag.name, RoleListFragment.newInstance(tag.id, listener)));
        }
        // Keeps every tab page alive rather than only the neighbouring pages, so pages keep their
        // state when switching tabs.
        binding.viewPager.setOffscreenPageLimit(fragments.size());
        binding.viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments));
        // Tab titles come from the tag names paired with each fragment.
        binding.tabLayout.setupWithViewPager(binding.viewPager);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void requestRoleTags(MainListSubscriber<ResponseRoleTag> subscriber) {
        Http.create(AnimVideoInterface.class)
                .getRoleTagList()
                .subscribe(subscriber);
    }
}
