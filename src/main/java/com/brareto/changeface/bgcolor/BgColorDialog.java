/*
 * Shows a non-cancellable panel at the bottom of the screen for choosing a background. It offers a
 * horizontal strip of preset colours and buttons for a picture background, no background and four
 * transparency levels. onCreateView styles the window and looks up the views. onViewCreated then
 * wires the handlers and fills the strip. Every choice goes to the ColorSelectListener given to
 * showDialog, as a colour value or an option code, and is skipped while no listener is set.
 */
package com.brareto.changeface.bgcolor;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.changeface.R;
import com.brareto.changeface.adapter.ColorAdapter2;
import com.brareto.changeface.utils.FaceColorUtils;
import com.brareto.changeface.view.FaceCircleImageView;

import java.util.List;

public class BgColorDialog extends DialogFragment {

    /**
     * Set only by showDialog and not kept in any saved state, so a dialog recreated by the system
     * has no listener and its clicks report nothing.
     */
    private ColorSelectListener listener;

    private ImageView closeButton;
    private FaceCircleImageView bgPicButton;
    private FaceCircleImageView bgNonButton;
    private FaceCircleImageView trans25Button;
    private FaceCircleImageView trans50Button;
    private FaceCircleImageView trans75Button;
    private FaceCircleImageView trans100Button;
    private RecyclerView colorRecycler;

    private List<FaceColorUtils.TextColor> colors;
    private ColorAdapter2 adapter;

    private void onCloseClick(View v) {
        dismissAllowingStateLoss();
    }

    /**
     * Option 0 is the only option code that also closes the dialog. The state-loss variant still
     * dismisses after the host has saved its state.
     */
    private void onBgPicClick(View v) {
        if (listener != null) {
            listener.onOptionSelected(0);
        }
        dismissAllowingStateLoss();
    }

    /**
     * Unlike option 0, this leaves the dialog open, as the transparency buttons do.
     */
    private void onBgNonClick(View v) {
        if (listener != null) {
            listener.onOptionSelected(1);
        }
    }

    /**
     * The adapter and the click handler share one colors list, so a clicked position indexes
     * straight into it. This needs colorRecycler, so it must run after onCreateView.
     */
    private void initData() {
        colors = FaceColorUtils.getTextColors(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorRecycler.setLayoutManager(layoutManager);
        adapter = new ColorAdapter2(getActivity(), colors);
        colorRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new ColorAdapter2.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                // The highlight moves before the listener is told, so the strip shows the pick
                // even with no listener. The entry's drawable value is what onColorChanged
                // receives.
                adapter.setSelectedPosition(position);
                if (listener != null) {
                    listener.onColorChanged(colors.get(position).drawable);
                }
            }
        });
    }

    /**
     * The four transparency buttons map to option codes 2 to 5 in the order 25, 50, 75, 100. Every
     * field used here must already be assigned by onCreateView.
     */
    private void initView() {
        closeButton.setOnClickListener(v -> onCloseClick(v));
        bgPicButton.setOnClickListener(v -> onBgPicClick(v));
        bgNonButton.setOnClickListener(v -> onBgNonClick(v));
        trans25Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionSelected(2);
                }
            }
        });
        trans50Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionSelected(3);
                }
            }
        });
        trans75Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionSelected(4);
                }
            }
        });
        trans100Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionSelected(5);
                }
            }
        });
    }


    /**
     * The listener is stored after show. The view-building transaction commits later, so it is set
     * before any click can fire.
     */
    public void showDialog(final FragmentManager fragmentManager, String tags,
                           ColorSelectListener callback) {
        super.show(fragmentManager, tags);
        listener = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back presses and outside taps cannot close the dialog. The window becomes a full-width,
        // content-height sheet at the bottom with no dim and a transparent background.
        if (getDialog() != null) {
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                final WindowManager.LayoutParams attributes = window.getAttributes();
                if (attributes != null) {
                    attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    attributes.gravity = Gravity.BOTTOM;
                    attributes.windowAnimations = R.style.face_dialog_animation;
                    // Plain assignment replaces every existing window flag with
                    // FLAG_NOT_TOUCH_MODAL alone, so touches outside the sheet reach the window
                    // behind it.
                    attributes.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    attributes.dimAmount = 0;
                    window.setAttributes(attributes);
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
        }
        // Inflated without a parent, so size attributes on the layout root are not applied.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.face_dlg_bg_view, null);
        closeButton = view.findViewById(R.id.face_iv_bg_close);
        bgPicButton = view.findViewById(R.id.face_iv_bg_pic);
        bgNonButton = view.findViewById(R.id.face_iv_bg_non);
        trans25Button = view.findViewById(R.id.face_iv_trans_25);
        trans50Button = view.findViewById(R.id.face_iv_trans_50);
        trans75Button = view.findViewById(R.id.face_iv_trans_75);
        trans100Button = view.findViewById(R.id.face_iv_trans_100);
        colorRecycler = view.findViewById(R.id.face_rv_bg_colors);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    public interface ColorSelectListener {
        void onColorChanged(int color);
        /**
         * 选择了色值以外的设置
         * 0: 图片
         * 1: 无背景
         * 2-5: 不同程度的透明度
         */
        void onOptionSelected(int option);
    }
}
