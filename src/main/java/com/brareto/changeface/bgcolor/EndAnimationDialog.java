/*
 * Bottom-anchored picker for an ending animation with three options: none (mode 0), delay (mode 1)
 * and grain (mode 2). showWithMode stores the current mode and a listener. initView then loads the
 * two animated previews through Glide, applies the look of the stored mode and wires the option
 * taps. Each option tap sets mode, changes which back view is visible and the background of the
 * none icon, and reports the new mode to the listener. The dialog stays open until the close
 * button is tapped.
 */
package com.brareto.changeface.bgcolor;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brareto.changeface.R;

public class EndAnimationDialog extends DialogFragment {

    private ImageView closeButton;
    private RelativeLayout noneLayout;
    private ImageView noneIcon;
    private View noneBack;
    private RelativeLayout delayLayout;
    private ImageView delayIcon;
    private View delayBack;
    private RelativeLayout grainLayout;
    private ImageView grainIcon;
    private View grainBack;

    /**
     * Current choice: 0 none, 1 delay, 2 grain. Any other value matches no case in initView, so
     * the views keep their layout defaults.
     */
    private int mode;
    private SelectListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                    Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Same window setup as the other bottom dialogs: back presses and outside taps do not
            // close it, it is full width and content height with no dim, and outside touches pass
            // through to the window behind.
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = window.getAttributes();
                if (params != null) {
                    params.width = -1;
                    params.height = -2;
                    params.gravity = Gravity.BOTTOM;
                    params.windowAnimations = R.style.face_dialog_animation;
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    params.dimAmount = 0f;
                    window.setAttributes(params);
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
        }
        // Inflated without a parent, so the window attributes above decide its size.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.face_dlg_end_ani_view, null);
        closeButton = (ImageView) view.findViewById(R.id.face_iv_ab_close);
        noneLayout = (RelativeLayout) view.findViewById(R.id.face_rl_non);
        noneIcon = (ImageView) view.findViewById(R.id.face_iv_non_ani);
        noneBack = view.findViewById(R.id.face_view_non_back);
        delayLayout = (RelativeLayout) view.findViewById(R.id.face_rl_delay);
        delayIcon = (ImageView) view.findViewById(R.id.face_iv_delay_ani);
        delayBack = view.findViewById(R.id.face_view_delay_back);
        grainLayout = (RelativeLayout) view.findViewById(R.id.face_rl_grain);
        grainIcon = (ImageView) view.findViewById(R.id.face_iv_grain_enlarg_ani);
        grainBack = view.findViewById(R.id.face_view_grain_back);

        return view;
    }

    private void closeDialog(View view) {
        // Allows dismissal after the host has saved its state, where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    private void initView() {
        // Shared by both preview loads: a dark placeholder colour is shown until the image is
        // ready, and every disk-cache variant is kept.
        RequestOptions requestOptions = new RequestOptions()
                                                .placeholder(new ColorDrawable(Color.parseColor("#262626")))
                                                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Local animation resources are preferred; the remote copies are used when they are missing
        Drawable delayDrawable = null;
        // getDrawable throws NotFoundException when the resource is absent. The empty catch leaves
        // delayDrawable null, which picks the remote address in the load below; the grain preview
        // follows the same steps.
        try {
            delayDrawable = ResourcesCompat.getDrawable(getResources(),
                            R.drawable.face_icon_delay_2s_gif, getContext().getTheme());
        } catch (Resources.NotFoundException e) {
        }
        // Glide.with(this) ties the request to this fragment's lifecycle, so the load is paused or
        // cleared along with it.
        RequestBuilder<Drawable> normalRequest = Glide.with(this).load(delayDrawable == null ? "http://cdn.app.example/face_icon_delay_2s.gif" : delayDrawable);
        normalRequest.apply(requestOptions);
        normalRequest.into(delayIcon);

        Drawable grainDrawable = null;
        try {
            grainDrawable = ResourcesCompat.getDrawable(getResources(),
                            R.drawable.face_icon_grain_gif, getContext().getTheme());
        } catch (Resources.NotFoundException e) {
        }
        RequestBuilder<Drawable> grainRequest = Glide.with(this).load(grainDrawable == null ? "http://cdn.app.example/face_icon_grain.gif" : grainDrawable);
        grainRequest.apply(requestOptions);
        grainRequest.into(grainIcon);

        // Shows the stored mode as selected before any tap. E.g. mode 2 hides the none and delay
        // backs, shows the grain back and gives the none icon the unselected background.
        switch (mode) {
            case 0:
                delayBack.setVisibility(View.GONE);
                grainBack.setVisibility(View.GONE);
                // Only this branch sets the delay and grain icon backgrounds; the other branches
                // and the select methods leave them as they are.
                noneIcon.setBackgroundResource(R.drawable.face_btn_shoot_normal_select);
                delayIcon.setBackgroundResource(R.drawable.face_btn_red_normal_unselect);
                grainIcon.setBackgroundResource(R.drawable.face_btn_red_normal_unselect);
                break;
            case 1:
                noneBack.setVisibility(View.GONE);
                delayBack.setVisibility(View.VISIBLE);
                grainBack.setVisibility(View.GONE);
                noneIcon.setBackgroundResource(R.drawable.face_btn_red_normal_unselect);
                break;
            case 2:
                noneBack.setVisibility(View.GONE);
                delayBack.setVisibility(View.GONE);
                grainBack.setVisibility(View.VISIBLE);
                noneIcon.setBackgroundResource(R.drawable.face_btn_red_normal_unselect);
                break;
        }

        closeButton.setOnClickListener(v -> {
            closeDialog(v);
        });

        noneLayout.setOnClickListener(v -> {
            selectNone(v);
        });

        delayLayout.setOnClickListener(v -> {
            selectDelay(v);
        });

        grainLayout.setOnClickListener(v -> {
            selectGrain(v);
        });
    }

    /**
     * Makes the same view changes as case 0 in initView, except for the delay and grain icon
     * backgrounds, then notifies the listener. Every select method notifies, even when the tapped
     * mode equals the current one.
     */
    private void selectNone(View view) {
        mode = 0;
        delayBack.setVisibility(View.GONE);
        grainBack.setVisibility(View.GONE);
        noneIcon.setBackgroundResource(R.drawable.face_btn_shoot_normal_select);
        if (listener != null) {
            listener.onSelected(mode);
        }
    }

    private void selectDelay(View view) {
        mode = 1;
        noneBack.setVisibility(View.GONE);
        delayBack.setVisibility(View.VISIBLE);
        grainBack.setVisibility(View.GONE);
        noneIcon.setBackgroundResource(R.drawable.face_btn_red_normal_unselect);
        if (listener != null) {
            listener.onSelected(mode);
        }
    }

    private void selectGrain(View view) {
        mode = 2;
        noneBack.setVisibility(View.GONE);
        delayBack.setVisibility(View.GONE);
        grainBack.setVisibility(View.VISIBLE);
        noneIcon.setBackgroundResource(R.drawable.face_btn_red_normal_unselect);
        if (listener != null) {
            listener.onSelected(mode);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * The mode and listener are set after show() commits; the view is created later, so initView
     * sees both.
     */
    public void showWithMode(FragmentManager manager, String tag, int m, SelectListener l) {
        super.show(manager, tag);
        mode = m;
        listener = l;
    }

    /**
     * Receives 0, 1 or 2 on each option tap, while the dialog stays open.
     */
    public interface SelectListener {
        void onSelected(int mode);
    }
}
