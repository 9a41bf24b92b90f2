/*
 * Bottom-anchored dialog where the user sets a per-frame time and a duration with two seek bars,
 * and sees the total for a number of items. showWithValues stores the item count, the two starting
 * values and a listener. onViewCreated then calls initView, which seeds the bars and labels and
 * wires the listeners. Both seek listeners write into the shared frameSeconds and durationSeconds
 * fields, so each total uses the latest value of the other bar. Each user change is reported to
 * the listener in milliseconds.
 */
package com.brareto.changeface.bgcolor;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.brareto.changeface.R;

import java.math.BigDecimal;

public class DurationDialog extends DialogFragment {

    private SeekBar frameSeek;
    private TextView frameText;
    private SeekBar durationSeek;
    private TextView durationText;
    private TextView totalText;
    private ImageView closeButton;
    private DurationListener listener;
    /**
     * Number of items the per-item times are multiplied by in the total; a count of 0 makes every
     * total 0.0.
     */
    private int count;
    /**
     * Holds seek-bar progress units as passed to showWithValues until initView divides it by 100,
     * and seconds after that; e.g. 150 becomes 1.5.
     */
    private float frameSeconds = 0;
    private float durationSeconds = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Back presses and outside taps do not close the dialog. Width -1 is MATCH_PARENT and
        // height -2 is WRAP_CONTENT. FLAG_NOT_TOUCH_MODAL lets outside touches reach the window
        // behind, and dimAmount 0 leaves that window undimmed. Assigning flags replaces any flags
        // the window already had.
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
                    params.gravity = Gravity.BOTTOM;
                    params.windowAnimations = R.style.face_dialog_animation;
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    params.dimAmount = 0f;
                    window.setAttributes(params);
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
        }
        // Inflated without a parent, so the root's XML layout params are not applied and the
        // window attributes above decide its size.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.face_dlg_duration_view, null);
        closeButton = (ImageView) view.findViewById(R.id.face_iv_duration_close);
        frameSeek = (SeekBar) view.findViewById(R.id.face_sb_frame);
        frameText = (TextView) view.findViewById(R.id.face_tv_page_frame);
        durationSeek = (SeekBar) view.findViewById(R.id.face_sb_duration);
        durationText = (TextView) view.findViewById(R.id.face_tv_page_duration);
        totalText = (TextView) view.findViewById(R.id.face_tv_total_duration);
        return view;
    }

    private void closeDialog(View view) {
        // Dismisses even after the host has saved its state, where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    @SuppressLint("NewApi")
    private void initView() {
        // setMin needs API 26, so it is only called there. Progress 40–200 maps to 0.4–2.0 s
        // through the rounding in the listeners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            frameSeek.setMin(40);
            durationSeek.setMin(40);
        }
        frameSeek.setMax(200);
        durationSeek.setMax(200);

        // 0 means no value was given, so progress starts at 110. Otherwise the value is used as
        // progress, e.g. 150 gives progress 150, and values below 40 are raised to the minimum by
        // the seek bar.
        if (frameSeconds == 0) {
            frameSeek.setProgress(110);
        } else {
            frameSeek.setProgress((int) frameSeconds);
        }
        if (durationSeconds == 0) {
            durationSeek.setProgress(110);
        } else {
            durationSeek.setProgress((int) durationSeconds);
        }

        // After seeding the bars, both fields switch from progress units to seconds, which the
        // labels, the total and the listeners use from here on; e.g. 150 and 120 give 1.5 and 1.2.
        frameSeconds = frameSeconds / 100;
        durationSeconds = durationSeconds / 100;
        frameText.setText(String.format("%.1f", frameSeconds) + "s");
        durationText.setText(String.format("%.1f", durationSeconds) + "s");
        // Same formula as the listeners: with count 10 the total is (1.5 + 1.2) * 10 = 27.0, which
        // is not above 30, so it is shown unchanged.
        totalText.setText(String.format("%.1f", adjustTotal(frameSeconds * count + durationSeconds * count)));

        closeButton.setOnClickListener(v -> {
            closeDialog(v);
        });

        frameSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Seconds rounded half up to one decimal place
                    float frameTime = new BigDecimal(progress / 100.1f).setScale(1, 4).floatValue();
                    frameText.setText(frameTime + "s");
                    frameSeconds = frameTime;
                    totalText.setText(String.format("%.1f", adjustTotal((frameSeconds + durationSeconds) * count)));

                    if (listener != null) {
                        // E.g. progress 150 gives 150 / 100.1 ≈ 1.4985, rounded to 1.5, so the
                        // label reads 1.5s and the listener gets 1500. Progress 200 gives 1.998,
                        // which rounds to 2.0 and is reported as 2000.
                        listener.onFrameChanged((int) (frameTime * 1000));
                    }
                }
            }
        });

        durationSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Seconds rounded half up to one decimal place
                    float durationTime = new BigDecimal(progress / 100.1f).setScale(1, 4).floatValue();
                    durationText.setText(durationTime + "s");
                    durationSeconds = durationTime;
                    totalText.setText(String.format("%.1f", adjustTotal((frameSeconds + durationSeconds) * count)));

                    if (listener != null) {
                        listener.onDurationChanged((int) (durationTime * 1000));
                    }
                }
            }
        });
    }

    /**
     * Totals above 30 are shown 2 lower. E.g. frame 1.5 and duration 1.1 with count 12 give 31.2,
     * shown as 29.2, while exactly 30.0 stays 30.0.
     */
    private float adjustTotal(float oriTime) {
        if (oriTime > 30) {
            return oriTime - 2;
        }
        return oriTime;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * show() only commits the fragment transaction and the view is created later, so the fields
     * set just after it are in place when initView runs. frameTime and durationTime are in
     * hundredths of a second, e.g. 110 for 1.1 s, and 0 selects progress 110.
     */
    public void showWithValues(FragmentManager manager, String tag, int c, int frameTime, int durationTime, DurationListener l) {
        super.show(manager, tag);
        count = c;
        frameSeconds = frameTime;
        durationSeconds = durationTime;
        listener = l;
    }

    /**
     * Both callbacks receive milliseconds from the rounded seconds and fire only for user drags,
     * never for the initial values.
     */
    public interface DurationListener {
        void onFrameChanged(int time);

        void onDurationChanged(int time);
    }
}
