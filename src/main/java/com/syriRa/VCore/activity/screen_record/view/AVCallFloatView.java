/*
 * Round text bubble whose colour and label follow recordState. A tap only posts a request and does
 * not change the bubble's own state, so the recording side must call setRecordState to switch it.
 * setRecordTime is ignored while idle, so the idle label never shows a time.
 */
package com.syriRa.VCore.activity.screen_record.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.syriRa.VCore.activity.screen_record.bus.LiveDataBus;

/**
 * The floating recording bubble. A tap while idle asks ScreenRecordActivity to start recording
 * (1 on "observable_floating_state"), a tap while recording asks it to stop (2).
 */
public class AVCallFloatView extends TextView {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;

    private int recordState = STATE_IDLE;

    public AVCallFloatView(Context context) {
        super(context);
        // 56 dp in pixels: on a screen with density 3.0 the bubble is 168 px square.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        setWidth(size);
        setHeight(size);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(12);
        setOnClickListener(v -> LiveDataBus.get().with("observable_floating_state")
                .post(recordState == STATE_RECORDING ? 2 : 1));
        setRecordState(STATE_IDLE);
    }

    public int getRecordState() {
        return recordState;
    }

    public void setRecordState(int state) {
        recordState = state;
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        // ARGB colours: the recording colour is fully opaque and the idle one is partly
        // transparent (alpha 0xCC).
        background.setColor(state == STATE_RECORDING ? 0xFFE53935 : 0xCC333333);
        setBackground(background);
        // Entering the recording state resets the label to 00:00 until the first time update.
        setText(state == STATE_RECORDING ? "00:00" : "录屏");
    }

    public void setRecordTime(String time) {
        if (recordState == STATE_RECORDING) {
            setText(time);
        }
    }

    /** A landscape recording turns the bubble's text with the screen. */
    public void setLandscape(boolean landscape) {
        setRotation(landscape ? 90f : 0f);
    }
}
