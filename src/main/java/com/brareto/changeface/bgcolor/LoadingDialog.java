/*
 * Full-screen, non-cancelable progress dialog with a circular bar from 0 to 100, rotating tips and
 * a cancel button that setCancelChecker can show. The constructor loads the tip strings and builds
 * the views. A Timer fires at once and then every 8 seconds; its task posts a message to handler,
 * which sets tipText to a random tip on the handler's thread. The cancel button calls the checker
 * when one is set and then dismisses through ProgressDialogManager. cancel and dismiss stop the
 * timer.
 */
package com.brareto.changeface.bgcolor;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareto.changeface.R;
import com.brareto.changeface.utils.ProgressDialogManager;
import com.brareto.ui.dialog.CircleProgressView;
import com.brareto.utils_standard.util.ClickUtils;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingDialog extends Dialog {

    private CircleProgressView progressView;
    private ImageView cancelButton;
    private TextView descText;
    private TextView descText2;
    private TextView tipText;
    private TextView timeText;
    /**
     * Must hold at least one entry, since the handler picks an index with nextInt(tips.length),
     * which throws for 0.
     */
    private final String[] tips;
    private Animation fadeOutAnimation;
    private Animation fadeInAnimation;
    private Timer timer;
    private CancelChecker cancelChecker;

    public LoadingDialog(Context context) {
        super(context, R.style.Face_Dialog_Fullscreen);
        tips = context.getResources().getStringArray(R.array.face_tip_compound);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.face_dialog_compound);
        progressView = (CircleProgressView) findViewById(R.id.cpv_progress);
        progressView.setMaxProgress(100);
        timeText = (TextView) findViewById(R.id.tv_timer);
        timeText.setVisibility(View.GONE);
        descText = (TextView) findViewById(R.id.tv_desc_1);
        descText2 = (TextView) findViewById(R.id.txt2);
        tipText = (TextView) findViewById(R.id.tv_tip);
        cancelButton = (ImageView) findViewById(R.id.iv_cancel);
        ImageView cancelView = (ImageView) findViewById(R.id.iv_error);
        timer = new Timer();
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(1000);

        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(1000);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the two fades, so a finished fade-out is followed by a one-second fade-in
                // of the tip.
                tipText.startAnimation(fadeInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Posts a message every 8 seconds to switch to another random tip
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };

        // The first run is immediate. handler is already set, because field initializers run
        // before the constructor body calls initViews.
        timer.schedule(task, 0, 8000);

        setCancelable(false);
        if (cancelChecker != null) {
            cancelButton.setVisibility(View.VISIBLE);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are ignored, so the checker and the dismissal run once per
                // burst of taps.
                if (ClickUtils.isFastClick()) {
                    return;
                }

                if (cancelChecker != null) {
                    cancelChecker.canCancel();
                }

                ProgressDialogManager.getInstance().dismissDialog();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void cancel() {
        // A cancelled Timer cannot be scheduled again, so the tips stop changing for the rest of
        // this dialog's life.
        if (timer != null) {
            timer.cancel();
        }
        // Calls through only while showing, and any exception from the superclass is ignored.
        if (isShowing()) {
            try {
                super.cancel();
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void dismiss() {
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (Exception e) {
            }
        }

        if (timer != null) {
            timer.cancel();
        }
    }

    public float getProgress() {
        return progressView.getProgress();
    }

    /**
     * Created without a Looper argument, so it uses the looper of the thread that constructs the
     * dialog, and tip changes run there instead of on the timer thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Random random = new Random();
                    tipText.setText(tips[random.nextInt(tips.length)]);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Works before or after the views exist; a null checker hides the cancel button.
     */
    public void setCancelChecker(CancelChecker checker) {
        cancelChecker = checker;
        if (cancelButton != null) {
            cancelButton.setVisibility(checker == null ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Values above 100 are cut to 100, e.g. 130 shows as 100; lower values pass through unchanged.
     */
    public void setProgress(int p) {
        int val = p;
        if (val > 100) {
            val = 100;
        }
        progressView.setProgress(val);
    }


    public interface CancelChecker {

        boolean canCancel();
    }

}
