/*
 * Shows a bottom-sheet style panel as an ordinary fragment rather than a Dialog. onCreateView
 * wraps the subclass layout in a FrameLayout whose first child is a dimming background, and places
 * the layout just below the screen. The first onResume adds a back-key listener and posts the
 * enter animation, which slides the content up and fades the background in. dismiss plays both
 * animators in reverse and removes the fragment when the slide ends, or removes it at once if
 * nothing was animated. The "width", "height", "offsetLeft" and "offsetBottom" arguments tune the
 * layout's size and resting position.
 */
package com.brareto.ui.dialog;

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

import com.brareto.utils_standard.util.AppInfoUtils;

import java.lang.reflect.Method;

@SuppressWarnings("unused")
public abstract class BaseDialogFragment extends Fragment {
    public static final String TAG = BaseDialogFragment.class.getSimpleName();

    /**
     * Makes the key listener and enter animation run once per created view. onCreateView resets
     * it, so a recreated view animates again.
     */
    private boolean hasResumed;
    /**
     * Makes dismiss act only once. A second call while the reverse animation is running does
     * nothing. onCreateView resets it.
     */
    private boolean dismissing = false;
    /**
     * The first child of the main view, looked up again in onCreateView. Its alpha starts at 0 and
     * only the enter animation raises it.
     */
    protected View backgroundView;
    protected View contentView;
    /**
     * Must be greater than 0, otherwise onCreateView throws IllegalArgumentException.
     */
    protected abstract int getLayoutId();

    /**
     * Stays null until the enter animation has started. dismiss uses this to choose between
     * reversing and removing straight away.
     */
    private ObjectAnimator translationAnimator;
    private ObjectAnimator alphaAnimator;

    /**
     * Only the key release dismisses. The press (ACTION_DOWN) returns false. The release is
     * reported as handled even when the fragment is already detached or being removed and no
     * dismiss runs.
     */
    private boolean handleBackKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (!isDetached() && !isRemoving()) {
                dismiss();
            }
            return true;
        }
        return false;
    }

    /**
     * 底部弹窗样式
     */
    private void startEnterAnimation() {
        // With no "offsetBottom" argument the panel rests flush with the parent's bottom edge.
        int offset = 0;
        if (getArguments() != null) {
            offset = getArguments().getInt("offsetBottom", 0);
        }

        // Reads measured positions, which is why onResume runs this through post, after layout.
        // Example: parent bottom 2000, content height 600 and offsetBottom 100 give a final
        // translationY of 1300. The start value is the off-screen offset set in onCreateView.
        int h = ((View) contentView.getParent()).getBottom();
        translationAnimator = ObjectAnimator.ofFloat(contentView, "translationY",
                contentView.getTranslationY(),
                h - contentView.getHeight() - offset)
                .setDuration(220);
        alphaAnimator = ObjectAnimator.ofFloat(backgroundView, "alpha", 0, 1)
                .setDuration(220);
        translationAnimator.start();
        alphaAnimator.start();
    }

    private ViewGroup createMainView() {
        FrameLayout mainView = new FrameLayout(getContext());
        // This local shadows the field. onCreateView picks the view back up with getChildAt(0), so
        // it must stay the first child added.
        View backgroundView = new View(getContext());
        backgroundView.setBackgroundColor(Color.parseColor("#99000000"));
        // Invisible until the enter animation fades it to 1.
        backgroundView.setAlpha(0);
        mainView.addView(backgroundView);
        return mainView;
    }

    /**
     * Reads a system property through reflection. It returns null before KitKat, and also when any
     * reflective step throws (the stack trace is printed).
     */
    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                @SuppressWarnings("JavaReflectionMemberAccess")
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sNavBarOverride;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    private void onBackgroundClick(View view) {
        dismiss();
    }

    public void dismiss() {
        if (dismissing) {
            return;
        }

        dismissing = true;
        //如果已执行过进入动画，先反向执行动画再移除
        if (translationAnimator != null) {
            Log.e(getClass().getSimpleName(), "mStartAnimator !== null");
            translationAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (getActivity() != null) {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.remove(BaseDialogFragment.this);
                        transaction.commitAllowingStateLoss();
                    }
                }
            });
            alphaAnimator.reverse();
            translationAnimator.reverse();
        } else {
            // No enter animation has run, for example when dismiss comes before the first
            // onResume, so the fragment is removed without animation.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commitAllowingStateLoss();
        }

    }

    /**
     * The unchecked cast lets the caller choose the type, so a wrong type fails with
     * ClassCastException at the call site. Before the view exists, getView() is null and this
     * throws NullPointerException.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        return (V) getView().findViewById(id);
    }

    /**
     * Subclasses override this to replace the dim colour. -1 keeps the default, and the value is
     * read only when the fragment has arguments.
     */
    public int getBgColor() {
        return -1;
    }

    /**
     * Returns 0 when hasNavBar is false or the platform has no navigation_bar_height dimension.
     */
    public int getNavigationBarHeight(Context context) {
        // 判断手机是否有导航栏
        if (hasNavBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return res.getDimensionPixelSize(resourceId); // 获取导航栏高度
            }
        }
        return 0;
    }

    /**
     * 设置dialogfragment平铺状态
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These defaults and resets matter because the same fragment instance can have its view
        // created more than once.
        int widthLayoutParams = ViewGroup.LayoutParams.MATCH_PARENT;
        int heightLayoutParams = ViewGroup.LayoutParams.WRAP_CONTENT;
        int offsetLeft = 0;
        hasResumed = false;
        dismissing = false;
        translationAnimator = null;
        alphaAnimator = null;

        if (getArguments() != null) {
            widthLayoutParams = getArguments().getInt("width", ViewGroup.LayoutParams.MATCH_PARENT);
            heightLayoutParams = getArguments().getInt("height", ViewGroup.LayoutParams.WRAP_CONTENT);
            offsetLeft = getArguments().getInt("offsetLeft", 0);
        }

        ViewGroup mainView = createMainView();

        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(widthLayoutParams, heightLayoutParams);

        backgroundView = mainView.getChildAt(0);
        if (getLayoutId() > 0) {
            //contentView的xml布局文件将会被添加到parent中去
            contentView = inflater.inflate(getLayoutId(), null);
            // Without arguments the override is skipped, even if getBgColor returns another
            // colour.
            int color = getArguments() != null ? getBgColor() : -1;
            if (color != -1) {
                backgroundView.setBackgroundColor(color);
            }
            contentView.setLayoutParams(lp);

            // 初始位置放在屏幕底部之外，进入动画时再移上来
            contentView.setTranslationY(AppInfoUtils.getScreenHeight() - getNavigationBarHeight(getContext()));
            //少了下面这段代码，就无法左右偏移
            contentView.setTranslationX(offsetLeft);

            mainView.addView(contentView);
        } else {
            throw new IllegalArgumentException("layout id不能小于等于0");
        }

        //拦截灰色背景的点击
        backgroundView.setOnClickListener(this::onBackgroundClick);
        //并消费事件
        contentView.setOnClickListener(v -> {
        });
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener goes on contentView, which received focus in onViewCreated, so the back key
        // reaches it.
        if (!hasResumed) {
            // 监听dialog的键盘事件，由于dialog在fragment中，所以需要自己监听。
            contentView.setOnKeyListener(this::handleBackKey);
            // Posting waits for layout, so startEnterAnimation sees real heights instead of zeros.
            contentView.post(this::startEnterAnimation);
        }
        hasResumed = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without focus in touch mode the content view gets no key events, and the back key would
        // not dismiss.
        contentView.setFocusableInTouchMode(true);
        contentView.requestFocus();
        // Runs after the view tree and focus are set up, so subclasses can look up views from
        // contentView here.
        bindView();
    }

    protected abstract void bindView();

    /**
     * Adds the fragment on top of the activity's content container with TAG. The commit allows
     * state loss, so it will not throw after onSaveInstanceState.
     */
    public void show(FragmentManager fm) {
        FragmentTransaction transaction = fm.beginTransaction();
        // 添加到页面的content容器中
        transaction.add(android.R.id.content, this, TAG);
        transaction.commitAllowingStateLoss();
    }
}
