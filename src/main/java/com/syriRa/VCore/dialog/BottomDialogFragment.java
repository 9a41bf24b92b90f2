/*
 * Shows a subclass layout as a panel that slides up over a dimming scrim inside the activity
 * content, without a Dialog window. onCreateView builds a FrameLayout holding the scrim, which
 * starts at alpha 0, and the content, which starts translated off screen. The first onResume posts
 * slideIn, which moves the content up and fades the scrim in. dismiss can come from the back key,
 * a scrim tap or a caller; it reverses both animations and then removes the fragment. Subclasses
 * supply getLayoutId and bindView.
 */
package com.syriRa.VCore.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrira.common.utils.util.ScreenUtils2;

import java.lang.reflect.Method;

/**
 * 自定义动画的Dialog
 */
public abstract class BottomDialogFragment extends Fragment {
    public static final String NAME = BottomDialogFragment.class.getSimpleName();
    /**
     * Argument key for the content height in pixels, or a LayoutParams constant;
     * KeyboardDialogFragment reads the same key.
     */
    public static final String ARG_INT_HEIGHT = "height";
    protected View mBg;
    /**
     * Both are created together in slideIn; dismiss checks whether mStartAnimator is non-null to
     * know the panel has started sliding in.
     */
    private ObjectAnimator mStartAnimator, mBgAnimation;
    /**
     * Set by the first dismiss and never cleared, so later calls return at once.
     */
    private boolean dismissing = false;
    private boolean hasResume;
    private View mView;
    private Unbinder unbinder;

    /**
     * Consumes only the back key's ACTION_UP, even when the fragment is already detached or being
     * removed; dismiss is skipped in that case.
     */
    private boolean handleBackKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (!isDetached() && !isRemoving()) {
                dismiss();
            }
            return true;
        }
        return false;
    }

    private void slideIn() {
        int startY;
        // Translation that puts the content's bottom on the parent's bottom: a parent bottom of
        // 1920 and a content height of 600 give 1320.
        startY = (((View) (mView.getParent())).getBottom() - mView.getHeight());
        mStartAnimator = ObjectAnimator.ofFloat(mView
                , "translationY"
                , mView.getTranslationY()
                , startY)
                .setDuration(220);
        mBgAnimation = ObjectAnimator.ofFloat(mBg, "alpha", 0, 1).setDuration(220);
        mStartAnimator.start();
        mBgAnimation.start();
    }

    private ViewGroup createMainView() {
        FrameLayout frameLayout = new FrameLayout(getContext());
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#99000000"));
        view.setAlpha(0);
        frameLayout.addView(view);
        return frameLayout;
    }

    /**
     * Reads the system property qemu.hw.mainkeys through reflection on the hidden
     * SystemProperties.get; returns null below KitKat or if any step throws.
     */
    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sNavBarOverride;
    }

    /**
     * Uses the framework config_showNavigationBar flag, which a property override of "1" forces to
     * false and "0" forces to true; without that resource (id 0), a bar is assumed unless the
     * device has a permanent menu key.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            String navBarOverride = getNavBarOverride();
            if ("1".equals(navBarOverride)) {
                hasNav = false;
            } else if ("0".equals(navBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    private void onBgClicked(View v) {
        dismiss();
    }

    /**
     * Reversing both animators plays them back to their start values. The listener added first
     * removes the fragment when the slide is back, unless the fragment has lost its activity by
     * then. Before slideIn has run there is no animator, so removal is immediate.
     */
    public void dismiss() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        if (mStartAnimator != null) {
            Log.e(getClass().getSimpleName(), "mStartAnimator !== null");
            mStartAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (getActivity() != null) {
                        FragmentManager manager = getFragmentManager();
                        FragmentTransaction ft = manager.beginTransaction();
                        ft.remove(BottomDialogFragment.this);
                        ft.commitAllowingStateLoss();
                    }
                }
            });
            mBgAnimation.reverse();
            mStartAnimator.reverse();
        } else {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(BottomDialogFragment.this);
            ft.commitAllowingStateLoss();
        }
    }


    public <V extends View> V findViewById(int id) {
        return getView().findViewById(id);
    }

    /**
     * Returns 0 when hasNavBar reports no bar or the navigation_bar_height dimension is not found;
     * otherwise returns that dimension in pixels.
     */
    public int getNavigationBarHeight(Context context) {
        int result = 0;
        if (hasNavBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    public boolean isDismissing() {
        return dismissing;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int param = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (getArguments() != null) {
            param = getArguments().getInt(ARG_INT_HEIGHT, param);
        }
        ViewGroup mDialogMainView = createMainView();
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, param);

        mBg = mDialogMainView.getChildAt(0);
        int layoutId = getLayoutId();
        if (layoutId <= 0) {
            throw new IllegalArgumentException("layout id不能小于等于0");
        }
        // Inflated without a parent, so its XML layout params are dropped and the ones built above
        // are set below.
        mView = inflater.inflate(layoutId, null);
        int mBgColor = Color.WHITE;
        // getBgColor is consulted only when arguments exist, and white acts as the "keep default"
        // value, so a white scrim cannot be chosen this way.
        if (getArguments() != null) {
            mBgColor = getBgColor();
        }
        if (mBgColor != Color.WHITE) {
            mBg.setBackgroundColor(mBgColor);
        }
        mView.setLayoutParams(layoutParams);
        // Starts below the visible area at screen height minus navigation bar height, e.g. 1920 -
        // 120 = 1800 px down.
        mView.setTranslationY(ScreenUtils2.getScreenHeight() - getNavigationBarHeight(getContext()));
        mDialogMainView.addView(mView);
        unbinder = ButterKnife.bind(this, mView);
        mBg.setOnClickListener(v -> onBgClicked(v));
        // An empty click listener makes the content consume taps so they do not reach the scrim's
        // dismiss.
        mView.setOnClickListener(view -> {

        });
        return mDialogMainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasResume) {

            mView.setOnKeyListener((v, keyCode, event) -> handleBackKey(v, keyCode, event));
            // Posted so it runs after layout, when the getHeight and parent bottom values used by
            // slideIn are known.
            mView.post(() -> slideIn());
        }
        hasResume = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView.setFocusableInTouchMode(true);
        mView.requestFocus();
        bindView();

    }

    public void show(FragmentManager manager) {

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(android.R.id.content, this, NAME);
        ft.commitAllowingStateLoss();

    }

    protected abstract int getLayoutId();

    public int getBgColor() {
        return Color.WHITE;
    }

    protected abstract void bindView();
}
