/*
 * Drives a CompoundProgressDialog through messages on its own Handler. what 4368 creates and shows
 * a new dialog, 4369 sets its progress from arg1, and 4370 dismisses it unless the activity is
 * destroyed.
 */
package com.syriRa.VCore.activity.edit.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * 进度条对话框的控制类，通过handler消息体控制对话框
 */
public class DialogController {
	private final Activity activity;
	private CompoundProgressDialog dialog;
	private boolean autoClose = false;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages with any other what value are ignored.
			switch (msg.what) {
				case 4368:
					dialog = new CompoundProgressDialog(activity);
					dialog.setShowCancel(autoClose);
					dialog.show();
					break;
				case 4369:
					if (dialog != null)
						dialog.updateProgress(msg.arg1);
					break;
				case 4370:
					if (dialog != null && !activity.isDestroyed())
						dialog.dismiss();
					break;
				default:
					break;
			}
		}
	};

	public DialogController(Activity activity) {
		this.activity = activity;
	}
}
