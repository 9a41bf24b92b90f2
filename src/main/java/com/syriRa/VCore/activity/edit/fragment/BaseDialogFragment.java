/*
 * Base for dialog fragments that show a subclass layout as a full-width panel pinned to the bottom
 * of the screen, with its own animation and a transparent window background. onCreate applies the
 * no-title style, and the window is adjusted in onCreateView because the dialog exists by then.
 * The layout is then inflated and bound with ButterKnife, and the bindings are released in
 * onDestroyView. It also offers a show that tolerates committing after state was saved, and it
 * forwards progress-indicator calls to the hosting activity when that activity is a BaseActivity.
 */
package com.syriRa.VCore.activity.edit.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;

import java.lang.reflect.Field;

public abstract class BaseDialogFragment extends AppCompatDialogFragment {

    /**
     * Set in onCreateView and used in onDestroyView; it is null until the view has been created.
     */
    Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built, for the style and theme to take
        // effect.
        setStyle(STYLE_NO_TITLE, R.style.BookDecorateBottomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
            Window window = getDialog().getWindow();
            if (window != null) {
                // Clears the decor padding so the MATCH_PARENT width reaches the screen edges.
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                if (lp != null) {
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.BOTTOM;
                    lp.windowAnimations = R.style.dialog_animation;
                    window.setAttributes(lp);
                    // A fully transparent background (alpha 0) lets the layout's own shape show
                    // instead of the default dialog frame.
                    window.setBackgroundDrawable(new ColorDrawable(0x00000000));
                }
            }
        }
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    public abstract int getLayoutId();

    @Override public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Does what DialogFragment.show does but commits with commitAllowingStateLoss, so it can be
     * called after the host's state is saved without an IllegalStateException.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            // The private mDismissed and mShownByMe flags are set by reflection, as show() would
            // set them; if either field is missing or inaccessible, the catch falls back to the
            // plain show().
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);

            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);

            FragmentTransaction ft = manager.beginTransaction();
            // A fragment that is already added is only made visible again, so it is not added a
            // second time under the tag.
            if (isAdded()) {
                ft.show(this);
            } else {
                ft.add(this, tag);
            }
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback path; unlike the reflective path, this commit can throw if state has
            // already been saved.
            show(manager, tag);
        }
    }

    /**
     * Loading
     */
    public void showProgressDialog() {
        // Each progress helper does nothing when the host is not a BaseActivity, or when the
        // fragment is detached and getActivity() returns null.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress();
        }
    }

    public void dismissProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgress();
        }
    }

    public void showProgressDialog(String msg) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressWithMessage(msg);
        }
    }

    public void showProgressDialog(boolean cancelable) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressCancelable(cancelable);
        }
    }
}
