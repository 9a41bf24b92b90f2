/*
 * Delivers messages on the given Looper to a feedback object that the handler holds only weakly.
 * Once that object has been collected, every message is logged and dropped. Each what code from
 * 302 to 309 calls a matching instance method; 302 also passes arg1 and arg2, and 308 passes arg1.
 * Codes 312 to 320 call static methods of LSOSegmentPlayerFeedback. Any other code is ignored.
 */
package com.brarilio.segment.box;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class FeedbackHandler extends Handler {

	/**
	 * This weak reference does not keep the feedback alive. Only the owner is held strongly, in
	 * mFeedback.
	 */
	private final WeakReference<LSOSegmentPlayerFeedback> weak;
	private LSOSegmentPlayerFeedback mFeedback;

	public FeedbackHandler(LSOSegmentPlayerFeedback owner, LSOSegmentPlayerFeedback feedback, Looper looper) {
		super(looper);
		mFeedback = owner;
		weak = new WeakReference<>(feedback);
	}

	@Override
	public final void handleMessage(Message message) {
		LSOSegmentPlayerFeedback feedback = weak.get();
		if (null == feedback) {
			TLAPILog.e(" unhandled events. error");
			return;
		}
		obtainMessage();
		switch (message.what) {
			case 302:
				feedback.onEvent302(message.arg1, message.arg2);
				break;
			case 303:
				feedback.onEvent303();
				return;
			case 304:
				feedback.onEvent304();
				return;
			case 305:
				feedback.onEvent305();
				return;
			case 306:
				feedback.onEvent306();
				return;
			case 307:
				feedback.onEvent307();
				return;
			case 308:
				feedback.onEvent308(message.arg1);
				return;
			case 309:
				feedback.onEvent309();
				return;
			case 312:
				LSOSegmentPlayerFeedback.onEvent312();
				return;
			case 313: {
				int arg1 = message.arg1;
				LSOSegmentPlayerFeedback.onEvent313();
				return;
			}
			case 314:
				LSOSegmentPlayerFeedback.onEvent314();
				return;
			case 315:
				LSOSegmentPlayerFeedback.onEvent315();
				return;
			case 316:
				LSOSegmentPlayerFeedback.onEvent316();
				return;
			case 317:
				LSOSegmentPlayerFeedback.onEvent317();
				return;
			case 318:
				LSOSegmentPlayerFeedback.onEvent318();
				return;
			case 319:
				LSOSegmentPlayerFeedback.onEvent319();
				break;
			case 320:
				LSOSegmentPlayerFeedback.onEvent320();
				return;
			default:
				break;
		}
	}
}
