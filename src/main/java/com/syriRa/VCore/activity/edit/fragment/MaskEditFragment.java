/*
 * Full-screen dialog for positioning a cover image over a background. The caller passes source
 * image views, a progress value and a clip rectangle through showWithParams, and the dialog copies
 * their drawables and size into its own views. A vertical seek bar then slides the cover up or
 * down. On dismissal the listener receives the seek bar progress, the cover's clipped rectangle
 * and the cover's measured bounds. ButterKnife binds the views in onCreateView and clears them in
 * onDestroyView.
 */
package com.syriRa.VCore.activity.edit.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.ClipImageView;
import com.syriRa.VCore.view.VerticalSeekBar;

import java.lang.reflect.Field;

public class MaskEditFragment extends DialogFragment {


    @BindView(R.id.iv_cover)
    ClipImageView ivCover;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.fl_bg)
    FrameLayout flBg;
    @BindView(R.id.sb_vSeekBar)
    VerticalSeekBar sbVSeekBar;
    @BindView(R.id.fl_mask_edit_fragment)
    FrameLayout fl_fragment;

    private MaskEditFragment.OnMaskEditListener listener;
    /**
     * Total travel range for the cover. It stays 0 until the delayed runnable in initView sets it,
     * so seek moves in the first 200 ms do not translate anything.
     */
    private float coverHeight;
    private Drawable bgDrawable;
    private Drawable coverDrawable;
    /**
     * The background view's own params object, not a copy; only its width and height are read
     * here.
     */
    private ViewGroup.LayoutParams originalLayoutParams;
    private int progress;
    private RectF clipRect;
    Unbinder unbinder;

    /**
     * Makes the dialog window fill the screen with a transparent background and no decor padding.
     */
    private void setupDialogWindow() {
        if (getDialog() != null) {
            getDialog().setCancelable(true);
        }
        Window window = null;

        if (getDialog() != null) {
            window = getDialog().getWindow();
        }
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    public static MaskEditFragment newInstance() {
        Bundle args = new Bundle();
        MaskEditFragment fragment = new MaskEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies only width and height into the view's existing params, so the params type and its
     * margins or gravity are kept.
     */
    private void applyLayoutSize(View view, ViewGroup.LayoutParams params) {
        ViewGroup.LayoutParams coverParams = view.getLayoutParams();

        coverParams.height = params.height;
        coverParams.width = params.width;
        view.setLayoutParams(coverParams);
    }

    /**
     * Needs showWithParams to have stored the params and drawables first; without them the layout
     * is left as inflated.
     */
    private void updateLayout() {
        if (originalLayoutParams == null || ivBg == null)
            return;

        applyLayoutSize(flBg, originalLayoutParams);
        // The cover is always 16:9 tall relative to the background width, e.g. a width of 540
        // gives a height of 960.
        ViewGroup.LayoutParams coverParams = new ViewGroup.LayoutParams(originalLayoutParams.width,
                originalLayoutParams.width * 16 / 9);
        applyLayoutSize(ivCover, coverParams);
        ivBg.setImageDrawable(bgDrawable);
        ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ivCover.setImageDrawable(coverDrawable);

        ivCover.setCropMaxHeight(originalLayoutParams.height);
    }

    private void initView() {
        fl_fragment.setClickable(true);
        fl_fragment.setFocusable(true);
        updateLayout();
        // Delayed 200 ms so the new sizes have been laid out. The null check covers the view
        // having been unbound in the meantime.
        ivCover.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ivCover == null) {
                    return;
                }
                if (originalLayoutParams != null) {
                    // Example: a 540 x 960 background gives 960 + 540 * 16 / 9 = 1920.
                    coverHeight = originalLayoutParams.height + originalLayoutParams.width * 16 / 9f;

                    // Progress 50 centres the cover (0 px). With 1920 px of travel, progress 0
                    // moves it 960 px down and progress 100 moves it 960 px up.
                    int t = (int) (coverHeight * (50 - progress) / 100f);
                    ivCover.setTranslationY(t);
                }
                if (clipRect != null && !clipRect.isEmpty()) {
                    ivCover.setClipRectF(clipRect);
                }
            }
        }, 200);
        // Set before the listener is attached, so it does not fire; the initial offset comes from
        // the delayed runnable instead.
        sbVSeekBar.setProgress(progress);
        sbVSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (ivCover != null) {
                    int t = (int) (coverHeight * (50 - progress) / 100f);
                    ivCover.setTranslationY(t);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Callers must use this rather than plain show, because it stores the drawables, size,
     * progress, clip and listener. The transaction is only scheduled, so these fields are set
     * before onCreateView reads them.
     */
    public void showWithParams(FragmentManager manager, String tag, ImageView bgImageView, ImageView coverImageView, int progress, RectF clipRect, MaskEditFragment.OnMaskEditListener onMaskEditListener) {
        super.show(manager, tag);

        bgDrawable = bgImageView.getDrawable();
        coverDrawable = coverImageView.getDrawable();
        originalLayoutParams = bgImageView.getLayoutParams();
        this.progress = progress;
        this.clipRect = clipRect;
        this.listener = onMaskEditListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mask_edit, container, false);
        unbinder = ButterKnife.bind(this, root);
        setupDialogWindow();
        initView();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Clearing the listener means a dismissal after the view is gone reports nothing.
        listener = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            // Reports the container bounds as a rect from the origin with the cover's measured
            // size, alongside the clipped area inside it.
            listener.onMaskEdited(sbVSeekBar.getProgress(), ivCover.getClippedRectF(), new RectF(0, 0, ivCover.getMeasuredWidth(), ivCover.getMeasuredHeight()));
        }
    }

    @OnClick(R.id.iv_close)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
        }
    }


    /**
     * Sets DialogFragment's private mDismissed and mShownByMe flags to false through reflection,
     * then adds itself with commitAllowingStateLoss so showing after state is saved does not
     * throw. If either field is absent, the exception is only printed and the dialog is not added.
     */
    @Override
    public void show(FragmentManager manager, String tag) {

        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, false);

            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface OnMaskEditListener {
        void onMaskEdited(int progress, RectF rectF, RectF scaledContainerRect);
    }

}
