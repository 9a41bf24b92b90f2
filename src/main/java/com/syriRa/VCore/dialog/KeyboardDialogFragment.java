/*
 * A bottom panel like BottomDialogFragment that also follows the soft keyboard. The content is
 * pinned to the bottom by gravity and slides from its own height down to translation 0. While the
 * keyboard listener registered in onResume is active, the panel is lifted by the keyboard height.
 * dismiss unregisters that listener, reverses both animations and removes the fragment. Unlike
 * BottomDialogFragment, onResume repeats its setup on every resume, and show uses a plain commit.
 */
package com.syriRa.VCore.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrira.common.utils.util.KeyboardUtils;

public abstract class KeyboardDialogFragment extends Fragment {
    public static final String TAG = KeyboardDialogFragment.class.getSimpleName();
    protected View mBg;
    private View mView;
    /**
     * Set in slideIn; dismiss checks whether mSlideAnimator is non-null to choose between an
     * animated and an immediate removal.
     */
    private ObjectAnimator mSlideAnimator, mBgAnimator;
    private Unbinder mUnbinder;
    /**
     * Never reset, so only the first dismiss takes effect.
     */
    private boolean dismissing = false;
    /**
     * Consumes only the back key's ACTION_UP, dismissing unless the fragment is already detached
     * or being removed.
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
        int mViewStartY;
        mViewStartY = ((View) mView.getParent()).getBottom();

        // With bottom gravity, translation 0 is the resting place and the view's height puts it
        // just below the edge: a 500 px panel animates from 500 to 0.
        mSlideAnimator = ObjectAnimator.ofFloat(mView
                , "translationY"
                , mView.getHeight()
                , 0)
                .setDuration(220);
        mBgAnimator = ObjectAnimator.ofFloat(mBg, "alpha", 0, 1).setDuration(220);
        mSlideAnimator.start();
        mBgAnimator.start();
    }

    private ViewGroup createMainView() {
        FrameLayout frameLayout = new FrameLayout(getContext());
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#99000000"));
        view.setAlpha(0);
        frameLayout.addView(view);
        return frameLayout;
    }

    private void onBgClicked(View v) {
        dismiss();
    }

    public boolean isDismissing() {
        return dismissing;
    }

    /**
     * A plain commit, unlike commitAllowingStateLoss, is not permitted once the activity has saved
     * its state.
     */
    public void show(FragmentManager manager) {

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(android.R.id.content, this,TAG);
        ft.commit();
    }

    public void dismiss() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        // Needs the fragment still attached, since the listener is removed through the activity's
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(getActivity().getWindow());
        if (mSlideAnimator != null) {
            // This listener removes the fragment when the reversed slide has returned the panel
            // below the edge, provided the fragment still has an activity.
            mSlideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (getActivity() != null) {
                        FragmentManager manager = getFragmentManager();
                        FragmentTransaction ft = manager.beginTransaction();
                        ft.remove(KeyboardDialogFragment.this);
                        ft.commitAllowingStateLoss();
                    }
                }
            });
            mBgAnimator.reverse();
            mSlideAnimator.reverse();
        } else {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(KeyboardDialogFragment.this);
            ft.commitAllowingStateLoss();
        }
    }

    public <V extends View> V findViewById(int id) {
        return getView().findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shares the height argument key defined in BottomDialogFragment.
        int param = FrameLayout.LayoutParams.WRAP_CONTENT;
        if (getArguments() != null) {
            param = getArguments().getInt(BottomDialogFragment.ARG_INT_HEIGHT, param);
        }
        ViewGroup mDialogMainView = createMainView();
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, param);

        mBg = mDialogMainView.getChildAt(0);

        int layoutId = getLayoutId();
        if (layoutId <= 0) {
            throw new IllegalArgumentException("layout id不能小于等于0");
        }
        mView = inflater.inflate(layoutId, null);

        int mBgColor = Color.WHITE;
        if (getArguments() != null) {
            mBgColor = getBgColor();
        }
        if (mBgColor != Color.WHITE) {
            mBg.setBackgroundColor(mBgColor);
        }

        layoutParams.gravity = Gravity.BOTTOM;
        mView.setLayoutParams(layoutParams);
        // The height argument doubles as the starting offset: a height of 600 px starts the panel
        // 600 px below its rest, just out of view.
        mView.setTranslationY(param);
        mDialogMainView.addView(mView);
        mUnbinder = ButterKnife.bind(this, mView);
        mBg.setOnClickListener(v -> onBgClicked(v));
        mView.setOnClickListener(view -> {

        });
        return mDialogMainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A keyboard height of 0 puts the panel back at rest; any other height lifts it by that
        // much, e.g. 800 gives translation -800, so the panel sits above the keyboard.
        KeyboardUtils.registerSoftInputChangedListener(getActivity(), new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                if (height == 0) {//隐藏了
                    KeyboardDialogFragment.this.mView.setTranslationY(0);
                } else {
                    //显示了
                    KeyboardDialogFragment.this.mView.setTranslationY(-height);
                }
            }
        });
        // Runs on each resume, so returning to the fragment replays the slide-in; posting waits
        // for layout so getHeight is known.
        mView.setOnKeyListener((v, keyCode, event) -> handleBackKey(v, keyCode, event));
        mView.post(() -> slideIn());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Focus lets the key listener receive the back key.
        mView.setFocusableInTouchMode(true);
        mView.requestFocus();
        bindView();
    }

    /**
     * Consulted only when arguments are set; returning white keeps the default scrim color.
     */
    public int getBgColor() {
        return Color.WHITE;
    }

    protected abstract int getLayoutId();

    protected abstract void bindView();

}
