/*
 * Lets the user pick a sticker from tabs of tags sent by the server, or open a gallery picker for
 * a custom image. bindView starts loading the tags over HTTP; when they arrive, showStickerTabs
 * builds one StickerFragment per tag behind an extra leading tab that opens the gallery, so each
 * tab position is one ahead of its pager page. Picking a sticker downloads its static and shake
 * images into a sticker cache folder, and once both finish their local paths go to the
 * StickerListener with the name. The listener is kept only on the instance and is cleared in
 * onDestroy.
 */
package com.brareto.animation_video.dialog;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.brareto.animation_video.R;
import com.brareto.animation_video.databinding.ImageTabPagerBinding;
import com.brareto.animation_video.model.response.ResponseStickerTag;
import com.brareto.animation_video.net.AnimVideoInterface;
import com.brareto.animation_video.task.storage.CacheFiles;
import com.brareto.animation_video.ui.StickerFragment;
import com.brareto.middle.download.DownloadListener;
import com.brareto.middle.download.DownloadListenerAdapter;
import com.brareto.middle.download.DownloadTask;
import com.brareto.network.Http;
import com.brareto.network.optional.download.DownloadRequest;
import com.brareto.network.template.result.MainListSubscriber;
import com.brareto.ui.pager.TabPagerAdapter;
import com.brareto.ui.pager.TabSelectedListener;
import com.brareto.ui.dialog.BaseBindingDialogFragment;
import com.brareto.utils_standard.util.AppInfoUtils;
import com.zhihu.matisse.FromType;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerDialog2 extends BaseBindingDialogFragment<ImageTabPagerBinding> {

    /**
     * Not stored in the arguments; once it is null, finished downloads are not reported.
     */
    private StickerListener stickerListener;

    public interface StickerListener {
        void onStickerChosen(String name, String sticker, String shake);
    }

    /**
     * Both files go into one DownloadTask, so a single onSuccess receives them together;
     * onStickerPicked reads the outputs by position, url1 first.
     */
    private void downloadStickerPair(String url1, String url2, DownloadListener listener) {
        File dir = new File(CacheFiles.getCacheDir(), "sticker");
        DownloadRequest request1 = DownloadRequest.createInDir(url1, dir.getAbsolutePath());
        DownloadRequest request2 = DownloadRequest.createInDir(url2, dir.getAbsolutePath());
        DownloadTask.Builder builder = new DownloadTask.Builder(request1, request2);
        builder.cancelAll();
        builder.setListener(listener);
        builder.build().start(getContext());
    }

    public static StickerDialog2 newInstance(StickerListener stickerListener) {
        Bundle args = new Bundle();
        // Half the screen height.
        args.putInt("height", AppInfoUtils.getScreenHeight() / 2);
        StickerDialog2 kbvpDialog = new StickerDialog2();
        kbvpDialog.setArguments(args);
        kbvpDialog.stickerListener = stickerListener;
        return kbvpDialog;
    }

    private void showStickerTabs(List<ResponseStickerTag> list) {
        StickerFragment.OnStickerSelectedListener listener = this::onStickerPicked;

        List<Pair<String, Fragment>> fragList = new ArrayList<>();
        // Inflated with no parent, so the root layout params of the tab item layout are not
        // applied.
        ImageView iv = (ImageView) LayoutInflater.from(getContext())
                .inflate(R.layout.anim_video_sticker_tab_item, null, false);
        iv.setImageResource(R.drawable.anim_video_sticker_add_custom);
        iv.setOnClickListener(this::onAddCustomClicked);
        // The add tab is added before any tag tab and has no pager page.
        binding.tabLayout.addTab(binding.tabLayout.newTab().setCustomView(iv));

        for (ResponseStickerTag stickerTag : list) {
            StickerFragment f = StickerFragment.newInstance(stickerTag.id, listener);
            fragList.add(Pair.create(stickerTag.name, f));
            iv = (ImageView) LayoutInflater.from(getContext())
                    .inflate(R.layout.anim_video_sticker_tab_item, null, false);
            Glide.with(getContext()).load(stickerTag.previewImage).into(iv);
            binding.tabLayout.addTab(binding.tabLayout.newTab().setCustomView(iv));
        }


        // Keeps at least 3 pages offscreen, or every page when there are more tags than that.
        binding.viewPager.setOffscreenPageLimit(Math.max(3, fragList.size()));
        binding.viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragList));
        binding.tabLayout.addOnTabSelectedListener(new TabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0)
                    return; // first tab is add button
                // Tab i shows page i - 1; for example, tab 2 shows page 1, the second tag.
                binding.viewPager.setCurrentItem(tab.getPosition() - 1);
            }
        });
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onStickerPicked(String name, String pic, String shake) {
        downloadStickerPair(pic, shake, new DownloadListenerAdapter() {
            @Override
            public void onSuccess(List<DownloadRequest> output) {
                // With fewer than two outputs the pair is incomplete, so nothing is reported.
                if (output.size() < 2)
                    return;
                File staticSticker = output.get(0).getDestFile();
                File shakeSticker = output.get(1).getDestFile();
                if (stickerListener == null || staticSticker == null || shakeSticker == null)
                    return;
                stickerListener.onStickerChosen(name, staticSticker.getAbsolutePath(), shakeSticker.getAbsolutePath());
            }
        });
    }

    private void onAddCustomClicked(View view) {
        openGalleryPicker();
    }

    private void loadStickerTags() {
        Http.create(AnimVideoInterface.class)
                .getStickerTag()
                .subscribe(new MainListSubscriber<ResponseStickerTag>() {
                    @Override
                    protected void onResult(List<ResponseStickerTag> output) {
                        // The response may arrive after the dialog is gone, so the tabs are built
                        // only while the fragment is added and its binding and context can be
                        // used.
                        if (isAdded()) {
                            showStickerTabs(output);
                        }
                    }

                });
    }


    /**
     * Asks for exactly one image with crop mode NORMAL; the result goes to the activity under
     * request code 3, and this dialog then closes.
     */
    private void openGalleryPicker() {
        Matisse.from(getActivity())
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(1)
                .minSelectable(1)
                .thumbnailScale(0.5f)
                .originalEnable(false)
                .isCrop(FromType.NORMAL)
                .imageEngine(new GlideEngine())
                .theme(com.brareto.scribe_image_selector.R.style.Matisse_Dracula)
                .forResult(3);
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.anim_video_dialog_sticker;
    }

    @Override
    protected void bindView() {
        binding.imageView.setOnClickListener(this::onCloseClicked);
        loadStickerTags();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.stickerListener = null;
    }

}
