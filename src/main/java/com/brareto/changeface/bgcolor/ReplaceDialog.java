/*
 * Centred dialog asking whether a generated image should cover the current shot or be added at the
 * end. initData builds a two-colour message, and setListeners wires the close, cover and add
 * buttons. showWithListener stores the listener that the cover and add taps call. Those two taps
 * dismiss the dialog first and then notify the listener; the close button only dismisses.
 */
package com.brareto.changeface.bgcolor;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.brareto.changeface.R;

public class ReplaceDialog extends DialogFragment {

    private ImageView closeButton;
    private TextView messageText;
    private TextView coverText;
    private TextView addText;
    private ReplaceListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                    Bundle savedInstanceState) {
        // Same window setup as the bottom dialogs, but centred: back presses and outside taps do
        // not close it, it is full width and content height with no dim, and outside touches pass
        // to the window behind.
        if (getDialog() != null) {
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = window.getAttributes();
                if (params != null) {
                    params.width = -1;
                    params.height = -2;
                    params.gravity = Gravity.CENTER;
                    params.windowAnimations = R.style.face_dialog_animation;
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    params.dimAmount = 0f;
                    window.setAttributes(params);
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.face_dlg_replace, null);
        closeButton = (ImageView) view.findViewById(R.id.face_iv_close_replace);
        messageText = (TextView) view.findViewById(R.id.messageTv);
        coverText = (TextView) view.findViewById(R.id.tv_cover);
        addText = (TextView) view.findViewById(R.id.tv_add);
        return view;
    }

    private void closeDialog(View view) {
        // Allows dismissal after the host has saved its state.
        dismissAllowingStateLoss();
    }

    private void initData() {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // The four appended parts are 8, 6, 1 and 5 characters long, which is where the 20 used by
        // the spans below comes from.
        stringBuilder.append("生成的效果图片以");
        stringBuilder.append("覆盖当前镜头");
        stringBuilder.append("或");
        stringBuilder.append("添加到最后");

        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
        // The two red spans fall on the second and fourth parts, the phrases naming the cover and
        // add options.
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#F50D87"));
        ForegroundColorSpan blackSpan2 = new ForegroundColorSpan(Color.parseColor("#333333"));
        ForegroundColorSpan redSpan2 = new ForegroundColorSpan(Color.parseColor("#F50D87"));
        // Offsets must stay within the 20 chars, since an end past the length throws
        // IndexOutOfBoundsException. They must be recomputed whenever a part changes. The ranges
        // 0–8, 8–14, 14–15 and 15–20 alternate the two colours.
        stringBuilder.setSpan(blackSpan, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // INCLUSIVE_INCLUSIVE would stretch this colour over text inserted at its edges. Nothing
        // is inserted after the spans are set, so it renders like the others.
        stringBuilder.setSpan(redSpan, 8, 14, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        stringBuilder.setSpan(blackSpan2, 14, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(redSpan2, 15, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        messageText.setText(stringBuilder);
    }

    private void setListeners() {
        closeButton.setOnClickListener(v -> {
            closeDialog(v);
        });
        coverText.setOnClickListener(v -> {
            onCoverClick(v);
        });
        addText.setOnClickListener(v -> {
            onAddClick(v);
        });
    }

    private void onCoverClick(View view) {
        // dismiss() uses a plain commit, so unlike the close button it throws if the host has
        // already saved its state. The listener is called after the dismissal is requested.
        dismiss();
        if (listener != null) {
            listener.onCover();
        }
    }

    private void onAddClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onAdd();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both need the views found in onCreateView, which has already run by this point.
        initData();
        setListeners();
    }

    /**
     * The listener is stored after show() commits; the view and its taps come later, so the
     * listener is in place before any tap.
     */
    public void showWithListener(FragmentManager manager, String tag, ReplaceListener l) {
        super.show(manager, tag);
        listener = l;
    }

    public interface ReplaceListener {
        void onCover();

        void onAdd();
    }
}
