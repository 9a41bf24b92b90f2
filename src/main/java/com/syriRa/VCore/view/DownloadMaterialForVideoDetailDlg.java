/*
 * Previews one material as either a looping video or a still image, in a centred, transparent,
 * wrap-content dialog that closes on outside touch. show stores the URL, the media type and the
 * callback, and onViewCreated picks the player or the image view from them. The embedded player
 * follows the fragment's pause, resume and view-destroy steps, and view bindings are released
 * after the player is destroyed. Button clicks become onDownload calls with type 1 or 2, and the
 * callback hears when the dialog appears and when it is dismissed.
 */
package com.syriRa.VCore.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syriRa.VCore.R;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.view.video.DKVcorePlayer;

public class DownloadMaterialForVideoDetailDlg extends DialogFragment {

    @BindView(R.id.iv_img_content)
    ImageView ivImgContent;
    @BindView(R.id.dk_player_material)
    DKVcorePlayer dkPlayerMaterial;
    Unbinder unbinder;
    private CallBack mCallBack;

    private String materialUrl;

    /**
     * False by default, so the image view is used unless show asks for video.
     */
    private boolean videoType = false;

    /**
     * Reached only through the show listener, which is installed only when mCallBack is non-null.
     */
    private void dispatchStartView(DialogInterface dialog) {
        mCallBack.onStartView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is checked because it can be null, and the window is set up here before the
        // content view is inflated.
        if (null != this.getDialog()) {
            this.getDialog().setCancelable(true);
            this.getDialog().setCanceledOnTouchOutside(true);
            Window dialogWindow = this.getDialog().getWindow();
            if (null != dialogWindow) {
                // Removing the decor padding lets the wrap-content window size itself to the
                // layout alone.
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                if (null != lp) {
                    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // 设定Dialog居中显示
                    lp.gravity = Gravity.CENTER;
                    lp.windowAnimations = R.style.dialog_animation;
                    dialogWindow.setAttributes(lp);
                    // The transparent background shows only what the layout draws.
                    dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
        }
        // With a null root, the root's layout params are not applied, so the dialog's size comes
        // from the window's wrap-content settings.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_download_material_for_video_detail,
                null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is destroyed before unbind, because unbind sets dkPlayerMaterial to null and
        // the destroy call would then be skipped.
        if (dkPlayerMaterial != null) {
            dkPlayerMaterial.onDestroy();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mCallBack != null) {
            mCallBack.onDismiss();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pausing and resuming the player keeps playback in step with the fragment being visible.
        if (dkPlayerMaterial != null) {
            dkPlayerMaterial.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dkPlayerMaterial != null) {
            dkPlayerMaterial.onResume();
        }
    }

    @OnClick({R.id.iv_close, R.id.cv_download_and_make, R.id.cv_download})
    public void onViewClicked(View view) {
        // Type 1 comes from the download-and-make card and type 2 from the plain download card.
        // Close dismisses even if state has been saved.
        switch (view.getId()) {
            case R.id.cv_download_and_make:
                if (mCallBack != null) {
                    mCallBack.onDownload(1);
                }
                break;
            case R.id.cv_download:
                if (mCallBack != null) {
                    mCallBack.onDownload(2);
                }
                break;
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mCallBack != null) {
            getDialog().setOnShowListener(dialog -> dispatchStartView(dialog));
        }

        // In video mode the player loops with caching on and starts from materialUrl. Otherwise
        // the URL loads into the image view with a black placeholder.
        if(videoType){
            ivImgContent.setVisibility(View.GONE);
            dkPlayerMaterial.setVisibility(View.VISIBLE);
            dkPlayerMaterial.setLoop(true);
            dkPlayerMaterial.setEnableCache();
            dkPlayerMaterial.startVideo(materialUrl,null);
        }else{
            ivImgContent.setVisibility(View.VISIBLE);
            dkPlayerMaterial.setVisibility(View.GONE);
            ImageLoader.loadImageWithBlackPlaceholder(getContext(),materialUrl,ivImgContent);
        }
    }


    /**
     * The fields must be set before showing so onViewCreated can read them. They are not kept in
     * arguments, so a recreated fragment falls back to image mode with no URL and no callback.
     */
    public void show(FragmentManager manager, String materialUrl,boolean videoType, CallBack callBack) {
        this.materialUrl = materialUrl;
        this.videoType = videoType;
        this.mCallBack = callBack;
        super.show(manager, "DownloadMaterialForVideoDetailDlg");
    }

    /**
     * Only onDownload must be implemented. onStartView and onDismiss have default bodies that
     * delegate to DownloadMaterialForVideoDetailDlgCallBackDefaults.
     */
    public interface CallBack {
        default void onStartView() {
            DownloadMaterialForVideoDetailDlgCallBackDefaults.$default$onStartView(this);
        }

        default void onDismiss() {
            DownloadMaterialForVideoDetailDlgCallBackDefaults.$default$onDismiss(this);
        }

        void onDownload(int type);

    }
}
