/*
 * Shows a full-screen, non-cancelable progress dialog with a circular progress bar, an
 * elapsed-time label and a rotating tip line. A Timer posts a message every 8 seconds, and
 * tipHandler swaps in a random tip from a string array. updateProgress sets the bar and rewrites
 * the time elapsed since construction. The optional cancel button asks the CancelCallback and then
 * resets ProgressController, which closes this dialog; cancel and dismiss stop the Timer.
 */
package com.brareto.skychange.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareto.skychange.R;
import com.brareto.skychange.util.ClickDebounce;
import com.brareto.skychange.view.CircleProgressView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CompoundDialog extends Dialog {
    /**
     * Created with the constructing thread's looper, so tip changes posted from the Timer thread
     * run there; message 1 is the only one handled.
     */
    final Handler tipHandler = new Handler() {

        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Random random = new Random();
                // nextInt picks an index from 0 to length minus 1, so the same tip can repeat, and
                // an empty array makes nextInt throw.
                tipText.setText(tips[random.nextInt(tips.length)]);
            }
            super.handleMessage(msg);
        }

    };
    private long startTime;
    private long endTime;
    private CircleProgressView progressView;
    private TextView timerText;
    private int elapsedSeconds;
    private TextView desc1Text;
    private TextView desc2Text;
    private TextView tipText;
    private Timer timer;
    private Animation fadeIn;
    private Animation fadeOut;
    private ImageView cancelButton;
    private CancelCallback cancelListener;
    private final String[] tips;


    public CompoundDialog(Context context) {
        super(context, R.style.Sky_Dialog_Fullscreen);
        Resources resources = context.getResources();
        tips = resources.getStringArray(R.array.sky_tip_compound);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.sky_dialog_compound);
        progressView = findViewById(R.id.cpv_progress);
        progressView.setMaxProgress(100f);
        timerText = findViewById(R.id.tv_timer);
        // Elapsed time is measured from here, when the dialog is built, not from when it is shown.
        startTime = System.currentTimeMillis();
        desc1Text = findViewById(R.id.tv_desc_1);
        desc2Text = findViewById(R.id.txt2);
        tipText = findViewById(R.id.tv_tip);
        cancelButton = findViewById(R.id.iv_cancel);
        ImageView error = findViewById(R.id.iv_error);
        timer = new Timer();
        fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(1000L);
        fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(1000L);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipText.startAnimation(fadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                tipHandler.sendMessage(message);
            }
        };
        // The first tip appears at once, then a new one every 8000 ms until the Timer is
        // cancelled.
        timer.schedule(timerTask, 0L, 8000L);
        setCancelable(false);
        if (cancelListener != null) {
            cancelButton.setVisibility(View.VISIBLE);
        }
        cancelButton.setOnClickListener(v -> {
            // Ignores rapid repeat taps; a CancelCallback returning false vetoes the cancel, and
            // with no callback the tap goes straight through to the reset.
            if (ClickDebounce.isFastClick()) return;
            if (cancelListener != null && !cancelListener.shouldCancel()) {
                return;
            }
            ProgressController.getInstance().reset();
        });

    }

    /**
     * Example: 90061 seconds is 1 day, 1 hour, 1 minute and 1 second and is printed with the day
     * unit; 3725 seconds has no days, so it prints 1 hour 2 minutes 5 seconds without it.
     */
    private String formatDuration(long durationInSeconds) {
        long days = durationInSeconds / 86400;
        long hours = (durationInSeconds % 86400) / 3600;
        long minutes = (durationInSeconds % 3600) / 60;
        long seconds = durationInSeconds % 60;
        if (0 < days) {
            return days + "天" + hours + "小时" + minutes + "分" + seconds + "秒";
        } else {
            return hours + "小时" + minutes + "分" + seconds + "秒";
        }
    }

    @Override
    public void cancel() {
        // A cancelled Timer cannot be scheduled again, so tips stop rotating for the rest of this
        // instance's life.
        if (timer != null) {
            timer.cancel();
        }
        // The superclass is only called while showing, and any exception it throws is caught and
        // ignored; dismiss below follows the same pattern.
        if (isShowing()){
            try {
                super.cancel();
            }catch (Exception e){

            }
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()){
            try {
                super.dismiss();
            }catch (Exception e){

            }
        }

        if (timer != null) {
            timer.cancel();
        }
    }

    public void setCancelListener(CancelCallback listener) {

        this.cancelListener = listener;
        if (cancelButton != null) {
            // Button visibility follows the listener: shown when one is set, hidden when it is
            // cleared.
            cancelButton.setVisibility(listener!=null?View.VISIBLE:View.GONE);
        }
    }

    public void updateProgress(int progress) {
        // Values above 100 are clamped, and the time label is recomputed on every call, so it only
        // advances when progress arrives.
        if (progress > 100) progress = 100;
        progressView.setProgress(progress);
        endTime = System.currentTimeMillis();
        // Whole seconds are truncated, so 2999 ms of runtime shows 0 hours 0 minutes 2 seconds.
        elapsedSeconds = (int) ((endTime - startTime) / 1000.0f);
        timerText.setText("已用时 " + formatDuration(elapsedSeconds));
    }

    @Override
    public void show() {
        super.show();
    }
    public interface CancelCallback {
        public boolean shouldCancel();
    }
}
