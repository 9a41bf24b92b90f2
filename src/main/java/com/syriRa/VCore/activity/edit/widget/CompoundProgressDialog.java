/*
 * Full-screen, non-cancelable progress dialog with a 0 to 100 progress ring and a tip line. A
 * Timer swaps the tip for a random entry from a string array every 8 seconds, through a Handler. A
 * cancel button is made visible by setCancelListener with a non-null listener or by showError.
 * Tapping it, unless throttled, calls the listener and releases the LoadingDialogManager. cancel
 * and dismiss both stop the timer.
 */
package com.syriRa.VCore.activity.edit.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.make_ae.LoadingDialogManager;
import com.syriRa.VCore.net.download.CircleProgressView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CompoundProgressDialog extends Dialog {
	private CircleProgressView progressView;
	private TextView tipText;
	private TextView descText;
	private TextView subText;
	private TextView timerText;
	private ImageView cancelView;
	private ImageView errorView;

	private final String[] tips;
	private Timer timer;
	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;

	/**
	 * Bound to the looper of the thread that builds the dialog; the Timer thread only sends what=1
	 * here, so tipText is changed on that thread and not on the Timer thread.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Random r = new Random();
				// tips must be non-empty, since nextInt needs a positive bound; it returns an
				// index from 0 to length-1.
				tipText.setText(tips[r.nextInt(tips.length)]);
			}
			super.handleMessage(msg);
		}

	};

	private CancelListener cancelListener;

	public interface CancelListener {
		public boolean onCancel();
	}

	public CompoundProgressDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		// Read before initViews, because the timer task scheduled there fires with no delay and
		// its message reads tips.
		tips = context.getResources().getStringArray(R.array.tip_compound);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.dialog_compound);
		// Dialog_Fullscreen's window floats at a dialog's width: this one takes the whole screen.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		progressView = findViewById(R.id.cpv_progress);
		// Progress is on a 0 to 100 scale; updateProgress clamps anything above 100.
		progressView.setMaxProgress(100);

		timerText = findViewById(R.id.tv_timer);
		timerText.setVisibility(View.GONE);
		descText = findViewById(R.id.tv_desc_1);
		subText = findViewById(R.id.txt2);
		tipText = findViewById(R.id.tv_tip);
		cancelView = findViewById(R.id.iv_cancel);
		errorView = findViewById(R.id.iv_error);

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
				tipText.startAnimation(fadeInAnimation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};

		// The first tip change fires at once (delay 0), then every 8000 ms, until cancel or
		// dismiss cancels the timer.
		timer.schedule(task, 0, 8000);
		setCancelable(false);

		// cancelListener is still null while the constructor runs, so visibility here is whatever
		// the layout sets; setCancelListener changes it later.
		if (cancelListener != null) {
			cancelView.setVisibility(View.VISIBLE);
		}

		cancelView.setOnClickListener(v -> {
			// When TimeLogger.checkThrottle2s reports a throttled tap, the tap does nothing.
			if (TimeLogger.checkThrottle2s())
				return;
			if (cancelListener != null)
				cancelListener.onCancel();

			// Runs even with no listener, for example after showError has cleared it.
			LoadingDialogManager.getInstance().release();
		});
	}

	public void updateProgress(int progress) {
		// Only the upper bound is clamped: 130 becomes 100, while negative values pass through
		// unchanged.
		if (progress > 100)
			progress = 100;
		progressView.setProgress(progress);
	}

	public void setShowCancel(boolean showCancel) {
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void cancel() {
		// The timer is stopped whether or not the dialog is showing; exceptions from the framework
		// cancel are swallowed so they do not reach the caller.
		if (timer != null)
			timer.cancel();
		if (this.isShowing())
			try {
				super.cancel();
			} catch (Exception ignore) {
			}
	}

	@Override
	public void dismiss() {
		if (this.isShowing())
			try {
				super.dismiss();
			} catch (Exception ignore) {
			}
		// Unlike cancel, the timer is stopped after the dismiss attempt, and this also happens
		// when the dialog is not showing.
		if (timer != null)
			timer.cancel();
	}

	public void setCancelListener(CancelListener cancelListener) {
		this.cancelListener = cancelListener;
		if (cancelView != null) cancelView.setVisibility(cancelListener == null ? View.GONE : View.VISIBLE);
	}

	public void showError() {
		// With the listener cleared, the cancel button shown below only releases the
		// LoadingDialogManager.
		this.cancelListener = null;
		if (cancelView != null) {
			descText.setText("视频生成中断");
			progressView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			cancelView.setVisibility(View.VISIBLE);
		}
	}
}
