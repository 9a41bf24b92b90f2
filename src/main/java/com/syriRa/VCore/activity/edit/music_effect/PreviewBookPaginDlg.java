/*
 * Plays one video from a URL in a centered dialog window that wraps its content and has a
 * transparent background. The URL comes from the "url" argument read in onCreate, or from
 * showPreview, which sets it directly and adds the dialog to a FragmentManager. onCreateView binds
 * the views and onViewCreated configures the player and gives it the path. onPause suspends
 * playback, onResume asks for play once the video is prepared, and onDestroyView releases the
 * player before unbinding. Both buttons dismiss the dialog, and the preview button first ignores a
 * tap that StoryPublishActivity.isDoubleClick reports as a repeat.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.player.VideoPreviewPlayer;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;

import java.lang.reflect.Field;

public class PreviewBookPaginDlg extends DialogFragment {


    /**
     * Null unless either the arguments or showPreview supplied it.
     */
    private String url;

    @BindView(R.id.video_player)
    VideoPreviewPlayer videoPlayer;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    Unbinder unbinder;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When an arguments bundle is present, its url replaces any value showPreview set, and it
        // becomes null if the key is absent.
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is not shown as a dialog; in that case window setup
        // is skipped and only the layout is inflated.
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);

            Window window = getDialog().getWindow();
            if (window != null) {
                View view = window.getDecorView();
                view.setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                if (null != lp) {
                    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    lp.windowAnimations = R.style.dialog_animation;
                    window.setAttributes(lp);
                    // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own
                    // background is visible.
                    window.setBackgroundDrawable(new ColorDrawable(0));
                }
            }
        }
        // Inflated without a parent, so the window's wrap-content params set above decide the
        // size.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dlg_preview_book_paging, null);
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (videoPlayer != null) {
            // Released before unbind, while videoPlayer still refers to the bound view; afterwards
            // the field is null.
            videoPlayer.release();
        }
        unbinder.unbind();
    }



    @Override
    public void onPause() {
        super.onPause();

        if (videoPlayer != null) {
            videoPlayer.suspend();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.requestPlayOnPrepared();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Runs after onCreateView bound the views, so videoPlayer is non-null here.
        videoPlayer.setShowLike(false);

        videoPlayer.setProgressBarEnable(true);
        videoPlayer.setProgressBarShown(true);
        videoPlayer.setVideoPath(url);

    }

    @OnClick(R.id.iv_close)
    public void clickClose() {
        dismiss();

    }

    @OnClick(R.id.btn_preview)
    public void clickPreviewWhole() {
        if (StoryPublishActivity.isDoubleClick()) {
            return;
        }
        dismiss();

    }



    // Resets the dismissed/shown flags via reflection so the dialog can be added again
    public void showPreview(FragmentManager manager, String tag, String url) {
        // Set before the add so onViewCreated sees it, unless an arguments bundle overrides it in
        // onCreate. If either reflective lookup fails, the stack trace is printed and the dialog
        // is not added. commitAllowingStateLoss lets the add go through even after the host saved
        // its state.
        this.url = url;
        try {
            Field field = DialogFragment.class.getDeclaredField("mDismissed");
            field.setAccessible(true);
            field.set(this, false);
            Field field2 = DialogFragment.class.getDeclaredField("mShownByMe");
            field2.setAccessible(true);
            field2.set(this, false);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
