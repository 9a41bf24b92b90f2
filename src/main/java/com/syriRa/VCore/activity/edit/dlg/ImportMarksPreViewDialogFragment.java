/*
 * Previews a work chosen from a list and imports it as an editable draft. The material passed to
 * newInstance drives the view: initView shows the author's avatar and name, then loadPlayerVideo
 * probes the video's size off the main thread, sizes the player to fit and starts looping
 * playback. Pressing import runs importWorks, which downloads the work's zip unless it is already
 * on disk. openDraft then hands the zip to DraftImporter, which opens the editor and closes the
 * dialog on success. The player follows the fragment's pause, resume and view destruction.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.EditVideoMusicEffectActivity;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.entity.SelectMaterialFromWorksListBean;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.download.DownloadManager;
import com.syriRa.VCore.tools.DraftImporter;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.view.video.DKVcorePlayer;
import com.syrira.common.draft.VideoDraft;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.ScreenUtils2;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

public class ImportMarksPreViewDialogFragment extends DialogFragment {
    @BindView(R.id.rl_content)
    RelativeLayout rlWorksWindow;
    @BindView(R.id.dk_player_import_works)
    DKVcorePlayer worksPlayer;
    @BindView(R.id.iv_author_name)
    ImageView ivAuthorName;
    @BindView(R.id.tv_works_name)
    TextView tvWorksName;

    /**
     * Set in onCreateView; onDestroyView unbinds it.
     */
    Unbinder unbinder;
    /**
     * Read from the arguments in onCreate; it stays null when no arguments are set, and then
     * initView skips all setup.
     */
    private SelectMaterialFromWorksListBean selectedMaterial;
    /**
     * Created on the first download and reused for later ones.
     */
    private DownloadManager downloader;

    public static ImportMarksPreViewDialogFragment newInstance(SelectMaterialFromWorksListBean material) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("selected_material_from_works", material);
        ImportMarksPreViewDialogFragment fragment = new ImportMarksPreViewDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Adds the dialog with commitAllowingStateLoss instead of the normal show path, so it can be
     * shown after the host has saved its state without throwing. The two private DialogFragment
     * flags are set by reflection to the values the standard show sets first. If either field
     * lookup fails, the exception is printed and nothing is added.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            Field field = DialogFragment.class.getDeclaredField("mDismissed");
            field.setAccessible(true);
            field.set(this, false);
            field = DialogFragment.class.getDeclaredField("mShownByMe");
            field.setAccessible(true);
            field.set(this, false);
            FragmentTransaction beginTrans = manager.beginTransaction();
            beginTrans.add(this, tag);
            beginTrans.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openDraft(String draftPath) {
        DraftImporter.importDraft(getContext(), draftPath, new DraftImporter.DraftCallback() {
            @Override
            public void onSuccess(VideoDraft draft, String path) {
                // The event is posted before the context check, so it goes out even when the
                // fragment is already detached.
                EventBus.getDefault().post(new NotifyEvent(565));
                if (getContext() == null) {
                    return;
                }
                // The editor is opened by the draft's sp name, and dismissAllowingStateLoss closes
                // the preview even if the state was already saved.
                EditVideoMusicEffectActivity.start(getContext(), draft.getSpName());
                dismissAllowingStateLoss();
            }

            @Override
            public void onFailed(String message) {
                // On failure the dialog stays open and the zip is deleted, so the next import
                // downloads it again.
                if (FileUtils2.isFileExists(draftPath)) {
                    FileUtils2.delete(draftPath);
                }
                ToastUtils2.showShort("无效的作品");
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedMaterial = (SelectMaterialFromWorksListBean) getArguments().getSerializable("selected_material_from_works");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
            Window window = getDialog().getWindow();

            if (window != null) {
                // Zero decor padding with MATCH_PARENT size lets the content fill the whole
                // window; the bottom gravity and the animation style set where and how it appears.
                window.getDecorView().setPadding(0, 0, 0, 0);

                WindowManager.LayoutParams lp = window.getAttributes();
                if (lp != null) {
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.gravity = Gravity.BOTTOM;
                    lp.windowAnimations = R.style.dialog_animation;
                    window.setAttributes(lp);
                    // A fully transparent window background, so only the inflated layout is
                    // visible.
                    window.setBackgroundDrawable(new ColorDrawable(0x00000000));
                }
            }
        }
        // Inflated without a parent; the dialog window supplies the sizing set above.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.import_works_fragment_preview_dialog, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player before unbinding, because unbind sets worksPlayer to null.
        if (worksPlayer != null) {
            worksPlayer.onDestroy();
        }
        // unbinder is null if the view was never created.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (worksPlayer != null) {
            worksPlayer.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (worksPlayer != null) {
            worksPlayer.onResume();
        }
    }

    @OnClick({R.id.bt_import, R.id.iv_close})
    public void onViewClicked(View view) {
        // Both ids are wired to this method by the view binding; any other id does nothing.
        switch (view.getId()) {
            case R.id.bt_import:
                importWorks();
                break;
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
            default:
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * 下载作品压缩包（已存在则直接导入）
     */
    private void importWorks() {
        MobclickAgent.onEvent(getContext(), "Click_3DMusic_Import_Works", selectedMaterial.getId());
        String url = selectedMaterial.getUrl();
        // The local file is the URL's last path segment plus ".zip" in the VCore directory; for
        // example, a URL ending in "/abc" gives "abc.zip". If there is no "/", lastIndexOf returns
        // -1 and the whole URL becomes the name.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        String filePath = DirectoryManager.getInstance().getVCoreDir() + fileName + ".zip";
        // An existing file is taken as a finished download and imported directly.
        if (!FileUtils2.isFileExists(filePath)) {
            DownloadManager.DownloadItem downloadItem = new DownloadManager.DownloadItem();
            downloadItem.setUrl(url);
            downloadItem.setFilePath(filePath);
            if (downloader == null) {
                downloader = new DownloadManager(getContext());
            }
            downloader.download(downloadItem, new DownloadManager.DownloadCallback() {
                @Override
                public void onCancel() {
                    super.onCancel();
                    // Deleting a partial file on cancel or failure keeps the existence check above
                    // from treating it as complete next time.
                    if (FileUtils2.isFileExists(filePath)) {
                        FileUtils2.delete(filePath);
                    }
                }

                @Override
                public void onFail() {
                    super.onFail();
                    if (FileUtils2.isFileExists(filePath)) {
                        FileUtils2.delete(filePath);
                    }
                }

                @Override
                public void onSuccess() {
                    // Skips the import if the fragment was detached while downloading.
                    if (getContext() == null) {
                        return;
                    }
                    openDraft(filePath);
                }
            });
        } else {
            openDraft(filePath);
        }
    }

    private void initView() {
        // With no material, nothing is loaded and the player is not started.
        if (selectedMaterial != null) {
            RequestOptions mRequestOptions = RequestOptions
                    .bitmapTransform(new CircleCrop());
            // CircleCrop draws the author's image as a circle.
            Glide.with(getContext()).load(selectedMaterial.getStory_info().getUser_image()).apply(mRequestOptions).into(ivAuthorName);
            tvWorksName.setText(selectedMaterial.getStory_info().getUser_name());
            worksPlayer.setLoop(true);
            worksPlayer.setEnableCache();
            loadPlayerVideo();
        }
    }

    private void loadPlayerVideo() {
        // The probe runs on an io thread and the result is applied on the main thread. One value
        // is emitted. An exception thrown by the probe reaches the empty onError, so the player is
        // then neither sized nor started.
        Observable.<FFmpegUtil.VideoMetadataInfo>create(emitter -> emitVideoInfo(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FFmpegUtil.VideoMetadataInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FFmpegUtil.VideoMetadataInfo info) {
                        // Results that arrive after the fragment is detached are ignored.
                        if (getContext() == null) {
                            return;
                        }
                        int videoWidth = info.getVideoWidth();
                        int videoHeight = info.getVideoHeight();
                        int screenWidth = ScreenUtils2.getScreenWidth();
                        // The bounding box is the screen width minus 140dp wide and the screen
                        // width tall. On a 1080px screen where 140dp is 420px, the box is 660 by
                        // 1080. A 1920x1080 video gets scale min(660/1920, 1080/1080) = 0.34375
                        // and a 660x371 player, which keeps its aspect ratio.
                        float scaleHeight = ScreenUtils2.getScreenWidth() * 1.0f;
                        float scaleWidth = (screenWidth - DensityUtils.dp2px(140.0f)) * 1.0f;
                        float scale = Math.min(scaleWidth / videoWidth, scaleHeight / videoHeight);
                        ViewGroup.LayoutParams layoutParams = worksPlayer.getLayoutParams();
                        layoutParams.width = (int) (videoWidth * scale);
                        layoutParams.height = (int) (videoHeight * scale);
                        worksPlayer.setLayoutParams(layoutParams);
                        // Playback starts only once the size is set, and the player is made
                        // visible after that.
                        worksPlayer.startVideo(selectedMaterial.getStory_info().getUrl(), null);
                        worksPlayer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Probes the remote video's metadata and emits it; it runs on the io thread because of
     * loadPlayerVideo's subscribeOn.
     */
    private void emitVideoInfo(ObservableEmitter<FFmpegUtil.VideoMetadataInfo> emitter) throws Exception {
        FFmpegUtil.VideoMetadataInfo metadataInfo = FFmpegUtil.probeMetadata(selectedMaterial.getStory_info().getUrl());
        emitter.onNext(metadataInfo);
    }
}
