/*
 * Base fragment that shows a subclass layout as a sheet pinned to the bottom of the screen over a
 * dimmed backdrop. The sheet slides up and the backdrop fades in once the fragment resumes.
 * onCreateView builds a FrameLayout with the backdrop first and the inflated content on top, sized
 * by the height argument. Subclasses supply the layout id and bindView, which runs after
 * ButterKnife binding. A backdrop tap, the back key or dismiss reverses both animations and then
 * removes the fragment, once only. While resumed, the content is lifted above the soft keyboard.
 */
package com.brareto.magic_common.ui.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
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

import com.brareto.magic_common.common.utils.util.KeyboardUtils;

import java.lang.reflect.Method;

/**
 * 带有动画效果和背景的BottomFragment, 默认背景色为#99000000
 */
public abstract class BottomSheetFragment extends Fragment {
    /**
     * Argument key for the sheet height in pixels; without it the sheet wraps its content.
     */
    public static final String ARG_INT_HEIGHT = "height";
    public static final String NAME = BottomSheetFragment.class
            .getSimpleName();

    private ObjectAnimator mStartAnimator;
    /**
     * The backdrop is child 0 of the root FrameLayout and the content sits above it.
     */
    protected View mBg;
    private ObjectAnimator mBgAnimation;
    private Unbinder unbinder;
    private View mView;
    /**
     * Set on the first dismiss so later back presses or taps during the exit animation do nothing.
     */
    private boolean dismissing = false;

    protected abstract int getLayoutId();

    protected abstract void bindView();

    public int getBgColor() {
        // 默认的背景色
        return Color.WHITE;
    }


    /**
     * Unchecked cast to the caller's view type; only valid after onCreateView, when getView is not
     * null.
     */
    public <V extends View> V findViewById(int id) {
        return (V) getView().findViewById(id);
    }

    // 返回键抬起时关闭
    private boolean handleBackKey(View view, int keyCode, KeyEvent event) {
        // Only the release of the back key closes the sheet and is consumed; the key press is
        // passed on.
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                event.getAction() == KeyEvent.ACTION_UP) {
            if (!isDetached() && !isRemoving()) {
                dismiss();
            }
            return true;
        }
        return false;
    }

    private void startEnterAnimation() {
        ((View) mView.getParent()).getBottom();
        // Runs from a post in onResume, so the content has been measured and getHeight gives the
        // real slide distance; both animations last 220 ms.
        mStartAnimator = ObjectAnimator
                .ofFloat(mView, "translationY", mView.getHeight(), 0)
                .setDuration(220);
        mBgAnimation = ObjectAnimator.ofFloat(mBg, "alpha",
                new float[]{0.0F, 1.0F}).setDuration(220);
        mStartAnimator.start();
        mBgAnimation.start();
    }

    private ViewGroup createMainView() {
        FrameLayout fl = new FrameLayout(getContext());
        View bg = new View(getContext());
        bg.setBackgroundColor(Color.parseColor("#99000000"));
        // The backdrop starts invisible, and the enter animation fades it to full alpha.
        bg.setAlpha(0.0f);
        fl.addView(bg);
        return fl;
    }

    /**
     * Reads a system property by reflection; returns null below API 19 or when the lookup throws.
     */
    private static String getNavBarOverride() {
        String override = null;
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                override = (String) m.invoke((Object) null, new Object[]{"qemu.hw.mainkeys"});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return override;
    }

    @TargetApi(14)
    private static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean res2;
        if (resourceId != 0) {
            res2 = res.getBoolean(resourceId);
            String override = getNavBarOverride();
            // "1" means no navigation bar and "0" forces one; any other value keeps the resource
            // setting.
            if ("1".equals(override)) {
                res2 = false;
            } else if ("0".equals(override)) {
                res2 = true;
            }

            return res2;
        } else {
            // Without the system resource, a device with no hardware menu key is assumed to have a
            // navigation bar.
            res2 = !ViewConfiguration.get(context).hasPermanentMenuKey();
            return res2;
        }
    }

    private void onBackgroundClick(View v) {
        dismiss();
    }

    public void dismiss() {
        if (dismissing) return;
        dismissing = true;
        /* 结束动画完成后destroy fragment*/
        KeyboardUtils.hideSoftInput(getActivity().getWindow());
        if (mStartAnimator != null) {
            mStartAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The animation can end after the fragment has left its activity, so the
                    // removal is skipped then.
                    if (getActivity() != null) {
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.remove(BottomSheetFragment.this);
                        ft.commitAllowingStateLoss();
                    }
                }
            });
            // reverse plays back from the current point, so the sheet slides down and the backdrop
            // fades out together.
            mBgAnimation.reverse();
            mStartAnimator.reverse();
        } else {
            // If the enter animation never started, the fragment is removed at once.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(BottomSheetFragment.this);
            ft.commitAllowingStateLoss();
        }
    }

    public int getNavigationBarHeight(Context context) {
        if (hasNavBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return res.getDimensionPixelSize(resourceId);
            }
        }

        // Returns 0 when there is no navigation bar or the dimension resource is missing.
        return 0;
    }

    public boolean isDismissing() {
        return dismissing;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (getArguments() != null) {
            h = getArguments().getInt(ARG_INT_HEIGHT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int bg;
        ViewGroup root = createMainView();
        /* 把主布局 高度设置为fragment需要的高度*/
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        mBg = root.getChildAt(0);
        if (getLayoutId() <= 0) throw new IllegalArgumentException("layout id不能小于等于0");
        mView = inflater.inflate(getLayoutId(), null);
        // getBgColor is only consulted when arguments exist; white means keep the default dim
        // backdrop color.
        if (getArguments() != null) bg = getBgColor();
        else bg = Color.WHITE;
        if (bg != Color.WHITE) {
            mBg.setBackgroundColor(bg);
        }
        ((FrameLayout.LayoutParams) params).gravity = Gravity.BOTTOM;
        mView.setLayoutParams(params);
        /*把内部内容沉到最下面不可见的地方, 以作为开启动画的准备*/
        mView.setTranslationY(h);
        root.addView(mView);
        // Binding targets the content view, and the binding is undone in onDestroyView.
        unbinder = ButterKnife.bind(this, mView);
        mBg.setOnClickListener(v -> onBackgroundClick(v));
        /*去除点击事件传递, 不然mView中的点击会触发fragment的dismiss*/
        mView.setOnClickListener(v -> {
        });
        return root;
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
        // While the keyboard is open, the content is shifted up by its height; a height of 0 puts
        // it back.
        KeyboardUtils.registerSoftInputChangedListener(getActivity(), new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                if (height == 0) {
                    mView.setTranslationY(0f);
                } else {
                    mView.setTranslationY(-height);
                }
            }
        });
        mView.setOnKeyListener((v, keyCode, event) -> handleBackKey(v, keyCode, event));
        // The null check keeps the enter animation from replaying on each later resume.
        mView.post(() -> {
            if (mStartAnimator == null) startEnterAnimation();
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Focus lets the content view receive the back key through its key listener.
        mView.setFocusableInTouchMode(true);
        mView.requestFocus();
        bindView();
    }

    public void show(FragmentManager m) {
        FragmentTransaction fr = m.beginTransaction();
        // Replaces whatever fragment is in the activity content area, tagged NAME. commit throws
        // if the activity state has already been saved.
        fr.replace(android.R.id.content, this, NAME);
        fr.commit();
    }
}
