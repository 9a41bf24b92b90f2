/*
 * A dialog for choosing music from three tabs, or for extracting the audio track of a picked
 * video. bindView requests storage read permission and builds the tabs only once it is granted. A
 * pick in any tab reaches notifyResult, which passes path and name to the listener and dismisses.
 * A picked video goes from the picker (request code 1) through onActivityResult to FFmpeg on an io
 * thread, then back to the UI thread, where the local tab is selected and the new file added.
 */
package com.brareto.simple_music_selector;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.brareto.simple_music_selector.databinding.SelectorMainBinding;
import com.brareto.simple_music_selector.fragment.LocalMusicFragment;
import com.brareto.simple_music_selector.fragment.MusicTagFragment;
import com.brareto.simple_music_selector.fragment.SoundTagFragment;
import com.brareto.ui.adapter.TabPagerAdapter;
import com.brareto.ui.dialog.BaseBindingDialogFragment;
import com.brareto.ui.dialog.LoadingDialogHolder;
import com.brareto.utils_standard.util.AppInfoUtils;
import com.brareto.utils_standard.util.FileUtils2;
import com.brareto.utils_standard.util.ToastUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicSelectDialog extends BaseBindingDialogFragment<SelectorMainBinding> {

    /**
     * Receives the chosen track's file path and display name.
     */
    public interface OnMusicSelectedListener {
        void onSelected(String musicPath, String musicName);
    }

    /**
     * Set only by newInstance and not stored in the arguments, so an instance the system rebuilds
     * from arguments starts with a null listener, and notifyResult then only dismisses.
     */
    private OnMusicSelectedListener listener;
    private LoadingDialogHolder loadingHolder;

    public static MusicSelectDialog newInstance(int tabPosition, OnMusicSelectedListener listener) {
        Bundle args = new Bundle();
        args.putInt("position", tabPosition);
        // Height is 60% of the screen, e.g. 2000 px gives 1200.
        args.putInt("height", (int) (AppInfoUtils.getScreenHeight() * 0.6f));
        MusicSelectDialog fragment = new MusicSelectDialog();
        fragment.listener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    private void initTabs() {
        // Without a context nothing is wired, and loadingHolder stays null.
        if (getContext() == null) {
            return;
        }
        // 本地音乐提取，Loading对话框初始化
        loadingHolder = new LoadingDialogHolder(getContext(), this);

        binding.closeButton.setOnClickListener(this::onCancelClick);

        // Every tab fragment gets this same callback, so a pick in any tab closes the dialog
        // through notifyResult.
        OnMusicSelectedListener invokeListener = this::notifyResult;
        List<Pair<String, Fragment>> tabs = new ArrayList<>();
        tabs.add(Pair.create("云音乐", MusicTagFragment.newInstance(invokeListener)));
        tabs.add(Pair.create("本地音乐", LocalMusicFragment.newInstance(invokeListener)));
        tabs.add(Pair.create("音效", SoundTagFragment.newInstance(invokeListener)));
        // Keeps all three pages alive, so switching tabs does not recreate them.
        binding.viewPager.setOffscreenPageLimit(tabs.size());
        binding.viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), tabs));
        // Radio checks drive the pager, so pager indices 0, 1, 2 must follow the order in which
        // the tabs were added above.
        binding.radioGroup.setOnCheckedChangeListener(this::onTabChecked);
        binding.videoExtractLayout.setOnClickListener(this::onConfirmClick);

        if (getArguments() == null) {
            return;
        }
        int tabIndex = getArguments().getInt("position");
        // The saved position is used as a child index of the radio group, so the buttons must sit
        // in tab order and the position must be a valid index. Checking the button fires
        // onTabChecked, which moves the pager.
        RadioButton radioButton = (RadioButton) binding.radioGroup.getChildAt(tabIndex);
        radioButton.setChecked(true);
    }

    private void runFfmpeg(String videoPath, String musicPath) {
        System.currentTimeMillis();
        // Arguments are split on "&&&" rather than spaces, so paths containing spaces stay single
        // arguments. The command reads the video, drops its video stream (-vn) and overwrites any
        // existing output (-y).
        int rc = FFmpeg.execute(String.format("-i&&&%s&&&-vn&&&-y&&&%s", videoPath, musicPath), "&&&");
        // This runs on an io worker; if the fragment has detached by then, nothing is posted back.
        if (getActivity() == null) {
            return;
        }
        if (rc != Config.RETURN_CODE_SUCCESS) {
            // UI work is posted to the main thread because this method runs on a Schedulers.io
            // thread.
            getActivity().runOnUiThread(() -> {
                loadingHolder.dismissDialog();
                ToastUtils2.show("音频提取失败");
            });
            return;
        }
        getActivity().runOnUiThread(() -> onExtractFinished(musicPath));
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void notifyResult(String musicPath, String musicName) {
        if (listener != null) {
            listener.onSelected(musicPath, musicName);
        }
        // Dismisses whether or not a listener is set.
        dismiss();
    }

    private void onTabChecked(RadioGroup radioGroup, int position) {
        // The second argument is the checked button's view id, not an index; each id is mapped to
        // its pager page.
        if (position == R.id.onlineMusic){
            binding.viewPager.setCurrentItem(0);
        }else if (position == R.id.localMusic){
            binding.viewPager.setCurrentItem(1);
        }else if (position == R.id.soundEffect){
            binding.viewPager.setCurrentItem(2);
        }
    }

    private void onConfirmClick(View view) {
        openVideoPicker();
    }

    private void onExtractFinished(String musicPath) {
        selectLocalMusic(musicPath);
    }

    private void enableConfirm() {
        binding.videoExtractLayout.setEnabled(true);
    }

    // 通过Rx回调获得已获得权限标记，然后执行初始化逻辑
    @Override
    protected void bindView() {
        // READ_EXTERNAL_STORAGE must be granted before the tabs are built. A refusal shows a toast
        // and dismisses, and an error dismisses at once.
        new RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // 获取到权限，做正常业务逻辑操作；
                            initTabs();
                        } else {
                            ToastUtils2.show("请给与权限以读取本地音乐列表");
                            dismiss();
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.music_selector_music_layout;
    }

    private void openVideoPicker() {
        // Disabled while the picker opens and re-enabled by enableConfirm after 1000 ms, so repeat
        // taps within that second are ignored.
        binding.videoExtractLayout.setEnabled(false);
        // Exactly one video is chosen. Request code 1 is the code that onActivityResult matches.
        Matisse.from(this)
                .choose(MimeType.ofVideo())
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(1)
                .minSelectable(1)
                .thumbnailScale(0.85f)
                .originalEnable(false)
                .imageEngine(new GlideEngine())
                .theme(R.style.Matisse_Dracula)
                .forResult(1);
        binding.videoExtractLayout.postDelayed(this::enableConfirm, 1000);
    }

    private void startExtraction(String videoPath) {
        if (getContext() == null) {
            return;
        }
        // Output goes to the music folder of the external cache, named from FileUtils2.getFileName
        // of the video plus a fixed suffix, so extracting the same video again overwrites the
        // earlier file.
        File cacheFile = new File(getContext().getExternalCacheDir(), "music");
        File musicFile = new File(cacheFile, FileUtils2.getFileName(videoPath) + "_音频提取.mp3");
        // The folder must exist before FFmpeg writes into it.
        FileUtils2.createDir(cacheFile);

        // The loading dialog is shown before the background work starts. It is dismissed either on
        // the failure path in runFfmpeg or in selectLocalMusic.
        loadingHolder.show();
        extractAudioAsync(videoPath, musicFile.getAbsolutePath());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 本地视频获取回调
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            List<String> videoList = Matisse.obtainPathResult(data);
            // Only the first path is used, which matches the single selection the picker allows.
            if (videoList == null || videoList.isEmpty()) {
                return;
            }
            startExtraction(videoList.get(0));
        }
    }

    private void extractAudioAsync(String videoPath, String musicPath) {
        // scheduleDirect runs runFfmpeg once on the io pool, keeping the blocking FFmpeg call off
        // the main thread.
        Schedulers.io().scheduleDirect(() -> {
            runFfmpeg(videoPath, musicPath);
        });
    }

    private void selectLocalMusic(String musicPath) {
        loadingHolder.dismissDialog();
        // Checking this button fires onTabChecked, which moves the pager to page 1.
        binding.radioGroup.check(R.id.localMusic);
        // Waits 100 ms after the tab switch before reaching the local fragment.
        binding.viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                TabPagerAdapter adapter = (TabPagerAdapter) binding.viewPager.getAdapter();
                if (adapter != null) {
                    // The cast relies on page 1 being the LocalMusicFragment added second in
                    // initTabs.
                    LocalMusicFragment fragment = (LocalMusicFragment) adapter.getItem(1);
                    fragment.addExtractedItem(musicPath);
                }
            }
        }, 100L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listener means no selection is forwarded to the host after destruction.
        listener = null;
    }
}
