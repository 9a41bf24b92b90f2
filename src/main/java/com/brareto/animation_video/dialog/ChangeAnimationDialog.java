/*
 * Shows a transparent dialog half the screen tall, fetches animation tags from the network and
 * builds one AnimationFragment tab per tag once they arrive. Every tab gets the same controller,
 * which passes each read and write on to the AnimParamCallback from newInstance, or returns 0 or
 * an empty string when there is none. When the user picks an animation with a key, the asset is
 * first downloaded into the cache's "animation" directory, and only its local path reaches the
 * callback. Without a key, the id goes straight to the callback with a null path.
 */
package com.brareto.animation_video.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.androidkun.xtablayout.XTabLayout;
import com.brareto.animation_video.R;
import com.brareto.animation_video.task.storage.CacheFiles;
import com.brareto.animation_video.databinding.CloseTabViewPagerBinding;
import com.brareto.animation_video.model.response.ResponseAnimationTag;
import com.brareto.animation_video.net.AnimVideoInterface;
import com.brareto.animation_video.ui.AnimationFragment;
import com.brareto.middle.download.DownloadListener;
import com.brareto.middle.download.DownloadListenerAdapter;
import com.brareto.middle.download.DownloadTask;
import com.brareto.network.Http;
import com.brareto.network.optional.download.DownloadRequest;
import com.brareto.network.template.result.MainListSubscriber;
import com.brareto.ui.adapter.TabPagerAdapter;
import com.brareto.ui.dialog.BaseBindingDialogFragment;
import com.brareto.utils_standard.util.AppInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChangeAnimationDialog extends BaseBindingDialogFragment<CloseTabViewPagerBinding> {
    /**
     * Title and page fragment for each tab, appended by setupTabs in tag order and passed to the
     * pager adapter without copying.
     */
    private List<Pair<String, Fragment>> tabPairs = new ArrayList<>();
    /**
     * Set only by newInstance and never put in the arguments, so a dialog made with the plain
     * constructor, or recreated by the framework, has it null. Every controller method then falls
     * back to its default.
     */
    AnimParamCallback listener;

    /**
     * The file lands in <cache dir>/animation. Completion is reported only through the given
     * listener, which may run after the dialog is gone.
     */
    private void downloadAnimation(String url, DownloadListener listener) {
        DownloadRequest request = DownloadRequest.createInDir(url, new File(CacheFiles.getCacheDir(), "animation").getAbsolutePath());
        DownloadTask.Builder builder = new DownloadTask.Builder(request);
        builder.cancelAll();
        builder.setListener(listener);
        DownloadTask downloadTask = builder.build();
        downloadTask.start(getContext());
    }

    public static ChangeAnimationDialog newInstance(AnimParamCallback listener) {
        Bundle bundle = new Bundle();
        // Half the screen height in pixels, for example 2340 gives 1170; integer division drops an
        // odd pixel.
        bundle.putInt("height", AppInfoUtils.getScreenHeight() / 2);
        ChangeAnimationDialog dialogFragment = new ChangeAnimationDialog();
        dialogFragment.setArguments(bundle);
        dialogFragment.listener = listener;
        return dialogFragment;
    }

    private void setupTabs(List<ResponseAnimationTag> tags) {
        // One controller instance shared by all tabs, so each page talks to the same listener.
        AnimationFragment.AnimationController controller = new AnimationFragment.AnimationController() {
            @Override
            public int getDuration() {
                return listener != null ? listener.getItemCount() : 0;
            }

            @Override
            public String getSelectedId(String type) {
                return listener != null ? listener.getItemValue(type) : "";
            }

            @Override
            public int getStoredValue(String type) {
                return listener != null ? listener.getTiming(type) : 0;
            }

            @Override
            public void setStoredValue(String type, int value) {
                if (listener != null) {
                    listener.setTiming(type, value);
                }
            }

            @Override
            public void applyAnimation(String key, String newAssetId, String newAssetLink, AnimationFragment.ReadyCallback callback) {
                // A non-null key takes the download path. A null key skips downloading and passes
                // a null key and path.
                if (key != null) {
                    // the asset is downloaded first, then handed over with its local path
                    DownloadListenerAdapter downloadListener = new DownloadListenerAdapter() {
                        @Override
                        public void onSuccess(List<DownloadRequest> requests) {
                            // An empty result returns without calling the listener, so the
                            // ReadyCallback is never handed on for that pick.
                            if (requests.size() < 1)
                                return;
                            File single = requests.get(0).getDestFile();
                            // If the listener was cleared or no destination file was set, the
                            // downloaded file is ignored and the callback is dropped.
                            if (listener != null && single != null)
                                listener.setItemValue(key, newAssetId, single.getAbsolutePath(), callback);
                        }
                    };
                    downloadAnimation(newAssetLink, downloadListener);
                } else if (listener != null) {
                    listener.setItemValue(null, newAssetId, null, callback);
                }
            }
        };

        for (ResponseAnimationTag tag : tags) {
            // A tag whose name matches none of the three cases keeps an empty type, and its page
            // is still created.
            String type = "";
            switch (tag.name) {
                case "出场动画":
                    type = "out";
                    break;
                case "循环动画":
                    type = "period";
                    break;
                case "入场动画":
                    type = "in";
                    break;
            }
            tabPairs.add(Pair.create(tag.name, AnimationFragment.newInstance(tag.id, type, controller)));
        }
        // Setting the offscreen limit to the tab count keeps every page alive; with 3 tabs the
        // limit is 3.
        binding.viewPager.setOffscreenPageLimit(tabPairs.size());
        binding.viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), tabPairs));
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        binding.tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Passing false switches pages without a smooth scroll.
                binding.viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void loadAnimationTags() {
        Http.create(AnimVideoInterface.class).getAnimationTag()
                .subscribe(new MainListSubscriber<ResponseAnimationTag>() {
                    @Override
                    protected void onResult(List<ResponseAnimationTag> rslt) {
                        // The response can arrive after the dialog is removed, and building tabs
                        // then would use a child fragment manager that no longer belongs to a live
                        // fragment.
                        if (isAdded()) {
                            setupTabs(rslt);
                        }
                    }
                });
    }

    @Override
    protected void bindView() {
        View view = getView();
        // Without a root view the close button cannot be wired, so the dialog closes itself
        // instead of loading tags.
        if (view == null) {
            dismiss();
            return;
        }

        view.findViewById(R.id.close).setOnClickListener(this::onCloseClick);
        loadAnimationTags();
    }

    @Override
    public int getBgColor() {
        // Alpha 0, so the dialog background is fully transparent.
        return Color.parseColor("#00000000");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.anim_video_dialog_change_animation;
    }

}
