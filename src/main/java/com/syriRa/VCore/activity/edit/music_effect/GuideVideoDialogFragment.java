/*
 * Shows a guide video in a full-screen, bottom-anchored, transparent dialog whose single button
 * closes it. The URL travels through the fragment arguments and is read in onCreate. The player is
 * started in onResume, paused in onPause and destroyed in onDestroyView before the views are
 * unbound. show is overridden to add the fragment with a commit that tolerates state loss.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.video.DKVcoreGuidePlayer;

import java.lang.reflect.Field;

public class GuideVideoDialogFragment extends DialogFragment {
    Unbinder unbinder;
    @BindView(R.id.video_kadian_guide)
    DKVcoreGuidePlayer videoPlayer;
    @BindView(R.id.btn_kadian_guide)
    Button btnKadianGuide;
    private String videoUrl;

    /**
     * Storing the URL in arguments lets it survive fragment recreation, unlike a field set after
     * construction.
     */
    public static GuideVideoDialogFragment newInstance(String videoUrl) {
        Bundle args = new Bundle();
        args.putString("url", videoUrl);
        GuideVideoDialogFragment fragment = new GuideVideoDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            videoUrl = getArguments().getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getDialog() is null when the fragment is not shown as a dialog, and window setup is
        // skipped then.
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
            Window window = getDialog().getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                decorView.setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                if (lp != null) {
                    // MATCH_PARENT on both sides makes the dialog fill the screen, and the
                    // transparent background set below removes the default frame around it.
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.gravity = Gravity.BOTTOM;
                    lp.windowAnimations = R.style.dialog_animation;
                    window.setAttributes(lp);
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
        }

        LayoutInflater inflater1 = LayoutInflater.from(getContext());
        // Inflated with a null parent, so the layout_ attributes on the layout's root element are
        // not applied.
        View view = inflater1.inflate(R.layout.fragment_dialog_guide_video, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (videoPlayer != null) {
            // Destroyed before unbind, because unbind sets videoPlayer to null.
            videoPlayer.onDestroy();
        }
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            // Path and play are applied on every resume, so each return to the foreground calls
            // play again on the same URL.
            videoPlayer.setVideoPath(videoUrl);
            videoPlayer.onResume();
            videoPlayer.play();
        }
    }

    @OnClick({R.id.btn_kadian_guide})
    public void onViewClicked() {
        dismiss();
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        try {
            // Sets the private DialogFragment flags mDismissed and mShownByMe to false through
            // reflection before adding the fragment; if either field cannot be found, the
            // exception is printed and the dialog is not shown.
            Field field = DialogFragment.class.getDeclaredField("mDismissed");
            field.setAccessible(true);
            field.set(this, false);
            field = DialogFragment.class.getDeclaredField("mShownByMe");
            field.setAccessible(true);
            field.set(this, false);

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(this, tag);
            // commitAllowingStateLoss avoids the IllegalStateException a normal commit throws once
            // the host has saved its state.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
