/*
 * Plays a preview video in a centered, transparent dialog and lets the user ask for the whole
 * preview or save a draft, reporting the choice through a PreviewCallback. newInstance puts url
 * and canSaveDraft into the arguments but stores the callback only in a field, so any instance the
 * system rebuilds from its arguments has a null callback. The lifecycle matches the book-paging
 * dialog: bind views, configure the player and tip, suspend on pause, request play on resume, then
 * release and unbind. Preview-whole dismisses and then calls back, save-draft calls back and
 * leaves the dialog open, and close or preview-whole drop the callback.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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

public class PreviewTenSecondsFragment extends DialogFragment {


    private String url;
    /**
     * Stays false unless the arguments say true.
     */
    private boolean canSaveDraft = false;


    private PreviewCallback callback;

    public static PreviewTenSecondsFragment newInstance(String url, boolean canSaveDraft, PreviewCallback callback) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("canSaveDraft", canSaveDraft);
        PreviewTenSecondsFragment dlg = new PreviewTenSecondsFragment();
        dlg.setArguments(args);
        // Not put in the Bundle, so it survives only as long as this exact instance.
        dlg.callback = callback;
        return dlg;
    }

    @BindView(R.id.video_player)
    VideoPreviewPlayer videoPlayer;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_save_draft)
    TextView tvSaveDraft;
    Unbinder unbinder;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("url");
            // getBoolean returns false when the key is absent, so a missing flag hides the
            // save-draft option.
            canSaveDraft = getArguments().getBoolean("canSaveDraft");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
                    window.setBackgroundDrawable(new ColorDrawable(0));
                }
            }
        }
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_dialog_preview_ten_s, null);
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (videoPlayer != null) {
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

        // Only ever set to VISIBLE here; when false the view keeps whatever visibility the layout
        // gives it.
        if (canSaveDraft) {
            tvSaveDraft.setVisibility(View.VISIBLE);
        }

        videoPlayer.setShowLike(false);

        videoPlayer.setProgressBarEnable(true);
        videoPlayer.setProgressBarShown(true);
        videoPlayer.setVideoPath(url);


        String tip = "当前预览视频为10秒，仅供效果展示";
        SpannableStringBuilder ssb = new SpannableStringBuilder(tip);
        // Highlight the "10" in the tip
        ssb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorAccent)), 7 ,9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTip.setText(ssb);


    }

    @OnClick(R.id.iv_close)
    public void clickClose() {
        dismiss();
        // Dropped after dismiss so the host is not held once the dialog closes.
        callback = null;
    }

    @OnClick(R.id.btn_preview)
    public void clickPreviewWhole() {
        if (StoryPublishActivity.isDoubleClick()) {
            return;
        }
        // Dismiss comes before the callback, so the dialog is already closing when the host
        // reacts.
        dismiss();
        if (callback != null) {
            callback.onPreviewWhole();
        }
        callback = null;
    }

    @OnClick(R.id.tv_save_draft)
    public void clickSaveDraft() {
        if (StoryPublishActivity.isDoubleClick()) {
            return;
        }
        // The dialog stays open and the callback is kept, so another save can follow once
        // isDoubleClick lets a tap through.
        if (callback != null) {
            callback.onSaveDraft();
        }
    }



    // Resets the dismissed/shown flags via reflection so the dialog can be added again
    @Override
    public void show(FragmentManager manager, String tag) {
        // This works like the book-paging dialog's showPreview but leaves url unchanged. If either
        // field lookup fails, the trace is printed and the dialog is not added.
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


    /**
     * onPreviewWhole arrives after dismiss; onSaveDraft arrives while the dialog is still showing.
     */
    public interface PreviewCallback {
        void onPreviewWhole();
        void onSaveDraft();
    }
}
