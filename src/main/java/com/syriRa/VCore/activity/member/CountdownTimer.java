/*
 * Runs a self-rescheduling two-second tick on a Handler. start records a target string, resets the
 * counter and queues the first message. Each handled message calls onTick and queues the next one
 * until the counter passes 15. stop clears the target, drops any queued message and disposes the
 * held subscription. The class can be built from any of several activity types.
 */
package com.syriRa.VCore.activity.member;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.syriRa.VCore.activity.edit.crop_picture.PicturePreviewActivity;
import com.syriRa.VCore.activity.edit.voice_compose.CopyVoiceComposeEnterActvity;
import com.syriRa.VCore.activity.edit.voice_compose.VcRoleActivity;
import com.syriRa.VCore.activity.material_square.MaterialSquareDetailActivity;
import com.syriRa.VCore.activity.member.gold_coin.GoldRechargeActivity;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.publish.ShortVideoPublishActivity;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public class CountdownTimer {
    // Ticks every 2 seconds, at most 15 times
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                tickCount += 1;
                if (tickCount <= 15) {
                    onTick();
                    sendEmptyMessageDelayed(1, 2000);
                }
            }
        }
    };
    private int tickCount = 1;
    private String target;
    private Disposable disposable;

    public CountdownTimer(ShortVideoPublishActivity shortVideoPublishActivity) {
        WeakReference activity = new WeakReference<>(shortVideoPublishActivity);
    }

    /**
     * Only a live subscription is disposed and then forgotten, so a repeat call, or a call with
     * none held, does nothing.
     */
    private void disposeSubscription() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    private void onTick() {
        TextUtils.isEmpty(target);
    }

    public void stop() {
        target = null;
        // Removing the queued message is what ends the chain, because a new tick is only ever
        // queued from inside handleMessage.
        handler.removeMessages(1);
        disposeSubscription();
    }

    public void start(String target, String flag) {
        this.target = target;
        tickCount = 1;
        // Clearing pending what-1 messages first keeps a restart from leaving two
        // self-rescheduling chains ticking at once.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 2000);
    }


    public CountdownTimer(PicturePreviewActivity activity) {
        WeakReference weakReference = new WeakReference<>(activity);
    }

    public CountdownTimer(NewShortVideoPublishActivity activity) {
        WeakReference weakReference = new WeakReference<>(activity);
    }

    public CountdownTimer(GoldRechargeActivity activity) {
        WeakReference weakReference = new WeakReference<>(activity);
    }

    public CountdownTimer(VcRoleActivity activity) {
        WeakReference weakReference = new WeakReference<>(activity);
    }

    public CountdownTimer(CopyVoiceComposeEnterActvity actvity) {
        WeakReference weakReference = new WeakReference<>(actvity);
    }

    public CountdownTimer(MaterialSquareDetailActivity activity) {
        WeakReference weakReference = new WeakReference<>(activity);
    }
}
