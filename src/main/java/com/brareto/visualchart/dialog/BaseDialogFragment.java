/*
 * Provides a bottom-sheet style dialog built from a plain Fragment: a full-size mask view sits
 * behind a content view inflated from the subclass layout. onCreateView builds both and parks the
 * content below the screen. onViewCreated focuses the content and calls bindView, and the first
 * onResume posts the slide-up and the mask fade-in. dismiss plays those animations backwards and
 * removes the fragment when they end, or removes it at once if they never started.
 */
package com.brareto.visualchart.dialog;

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
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Method;

public abstract class BaseDialogFragment extends Fragment {

    /**
     * Set in onCreateView to the first child of the main view; a tap on it dismisses.
     */
    protected View maskView;
    /**
     * Becomes true after the first onResume, so later resumes neither replay the entry animation
     * nor register the key listener again.
     */
    private boolean entered;
    public static final String TAG = BaseDialogFragment.class.getSimpleName();

    /**
     * Both animators are created only when the entry animation runs, so a null value tells dismiss
     * to remove the fragment without animating.
     */
    private ObjectAnimator startAnimator;
    private ObjectAnimator endAnimator;

    private View contentView;


    /**
     * Consumes the back key on release and dismisses. If the fragment is already detached or being
     * removed, it still consumes the key but does nothing. Other keys return false so they
     * propagate.
     */
    private boolean onKeyPressed(View v, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (isDetached() || isRemoving()) {
                return true;
            }
            dismiss();
            return true;
        }
        return false;
    }


    protected abstract int getLayoutId();

    public int getBgColor() {
        return Color.WHITE;
    }


    /**
     * Guards dismiss, so repeated calls, such as a back press during the exit animation, schedule
     * only one removal.
     */
    private boolean dismissing = false;


    /**
     * replace removes any fragments already added to that container before adding this one under
     * TAG.
     */
    public void attachTo(@NonNull FragmentManager fragmentManager, int identifier) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(identifier, this, TAG);
        transaction.commit();
    }


    /**
     * 开始入场动画
     */
    private void startEnterAnimation() {
        // The end value lines up the content's bottom with its parent's bottom; for example, a
        // parent bottom of 2000 and a content height of 600 give a translationY of 1400.
        int originY = ((View) contentView.getParent()).getBottom();
        startAnimator = ObjectAnimator.ofFloat(contentView, "translationY", contentView.getTranslationY(),
                originY - contentView.getHeight()).setDuration(220L);
        endAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 0.0f, 1.0f).setDuration(220L);
        startAnimator.start();
        endAnimator.start();
    }


    protected abstract void bindView();


    public void dismiss() {

        if (dismissing) {
            return;
        }

        dismissing = true;

        // Reversing sends both animations back toward their start values. When the content slide
        // ends, the fragment is removed, with state loss allowed so removal still works after the
        // state has been saved.
        if (startAnimator != null) {
            Log.e(getClass().getSimpleName(), "mStartAnimator !== null");

            startAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (getActivity() == null) {
                        return;
                    }
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.remove(BaseDialogFragment.this);
                    transaction.commitAllowingStateLoss();
                }
            });
            endAnimator.reverse();
            startAnimator.reverse();
        } else {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commitAllowingStateLoss();
        }
    }

    public void show(FragmentManager fragmentManager) {
        attachTo(fragmentManager, android.R.id.content);
    }


    /**
     * 创建主视图
     *
     * @return ViewGroup
     */
    private ViewGroup createMainView() {
        // This local mask shadows the field; onCreateView reads it back as child 0. It starts at
        // alpha 0 so the entry animation can fade it in.
        FrameLayout frameLayout = new FrameLayout(getContext());
        View maskView = new View(getContext());
        maskView.setBackgroundColor(Color.parseColor("#99000000"));
        maskView.setAlpha(0.0f);
        frameLayout.addView(maskView);
        return frameLayout;
    }


    /**
     * 通过反射读取系统属性 qemu.hw.mainkeys
     */
    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        // Calls the hidden SystemProperties.get through reflection. Any failure is printed and
        // yields null, and so does an API level below KITKAT.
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
     * Starts from the framework flag config_showNavigationBar, then lets the property override it:
     * 1 forces false, 0 forces true, and anything else, including null, keeps the flag. Without
     * that resource, it assumes a navigation bar whenever there is no permanent menu key.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }


    /**
     * @param context 上下文
     * @return 返回手机底部导航栏的高度int值
     */
    public int getNavigationBarHeight(Context context) {
        // Returns 0 when no navigation bar is detected or the framework dimension is missing;
        // otherwise returns the height in pixels.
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


    public int getScreenHeight() {
        WindowManager systemService = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return systemService.getDefaultDisplay().getHeight();
    }


    private void onMaskClick(View view) {
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // An int argument named height, if present, sets the content height; otherwise the content
        // wraps its contents.
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        if (getArguments() != null) {
            height = getArguments().getInt("height", LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        ViewGroup mainView = createMainView();
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                height);
        maskView = mainView.getChildAt(0);

        if (getLayoutId() <= 0) {
            throw new IllegalArgumentException("layout id不能小于等于0");
        }

        // Inflating without a parent drops the root's layout params, so explicit FrameLayout
        // params are set below.
        contentView = inflater.inflate(getLayoutId(), null);

        int backgroundColor = Color.WHITE;

        if (getArguments() != null) {
            backgroundColor = getBgColor();
        }

        if (backgroundColor != Color.WHITE) {
            maskView.setBackgroundColor(backgroundColor);
        }

        contentView.setLayoutParams(contentLayoutParams);
        // Places the content just below the visible area before the first layout;
        // startEnterAnimation later animates from this offset.
        contentView.setTranslationY(getScreenHeight() - getNavigationBarHeight(getContext()));
        mainView.addView(contentView);
        maskView.setOnClickListener(this::onMaskClick);

        // Giving the content a click listener makes it consume taps, so they do not fall through
        // to the mask and dismiss the dialog.
        contentView.setOnClickListener((v -> {

        }));


        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!entered) {
            // The key listener is attached after onViewCreated has made the content focusable and
            // focused, so the back key reaches it.
            contentView.setOnKeyListener(this::onKeyPressed);
            // Posting delays the animation until after layout, when the parent's bottom and the
            // content height are known.
            contentView.post(this::startEnterAnimation);
        }

        entered = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView.setFocusableInTouchMode(true);
        contentView.requestFocus();
        bindView();
    }

    /**
     * Searches the fragment's root view, so it works only between onCreateView and onDestroyView.
     */
    public <V extends View> V findViewById(@IdRes int id) {
        return getView().findViewById(id);
    }


}
