/*
 * A dialog fragment that hosts a record button and shows four expanding, fading rings while the
 * button reports that recording is under way. onViewCreated builds one animation set per ring and
 * then wires the button's listener. onStartAnimation starts ring one at once and queues the other
 * three through waveHandler, 600 ms apart. onEndAnimation clears the recording flag, drops queued
 * starts and hides the rings. A finished recording and a tap on the local-audio text are both
 * passed on to the callback.
 */
package com.syriRa.VCore.activity.weChatMessage.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.hand_write.PlayerGroup;
import com.syriRa.VCore.dialog.SafeHandler;
import com.syriRa.VCore.view.we_chat.AudioRecorderWeChatButton;

public class WeChatVoiceDialog extends BaseDialogFragment {

    @BindView(R.id.tv_local_audio_click)
    AppCompatTextView mTvLocalAudioClick;
    @BindView(R.id.wave1)
    ImageView wave1;
    @BindView(R.id.wave2)
    ImageView wave2;
    @BindView(R.id.wave3)
    ImageView wave3;
    @BindView(R.id.wave4)
    ImageView wave4;



    @BindView(R.id.iv_record_btn)
    AudioRecorderWeChatButton mIvRecordBtn;
    @BindView(R.id.tv_big_text)
    TextView mTvBigText;

    /**
     * Set true by showWaves and false by hideWaves; waveHandler reads it to decide whether a
     * delayed ring start still applies.
     */
    private boolean recording;


    /**
     * One set per ring, built in onViewCreated before initView wires the button, so they exist
     * before showWaves can run.
     */
    private AnimationSet wave1Animation;
    private AnimationSet wave2Animation;
    private AnimationSet wave3Animation;
    private AnimationSet wave4Animation;
    // Starts the remaining wave animations one after another while recording
    private @SuppressLint("HandlerLeak") final Handler waveHandler = new SafeHandler() {
        @Override
        public void handleMessage(Message msg) {
            // A message arriving after hideWaves has cleared the flag is dropped, so a late start
            // cannot bring back a ring after recording has stopped.
            if (recording) {
                switch (msg.what) {
                    // Each message code starts one ring and matches one of the delayed sends
                    // queued in showWaves.
                    case 546:
                        wave2.startAnimation(wave2Animation);
                        break;
                    case 819:
                        wave3.startAnimation(wave3Animation);
                        break;
                    case 1092:
                        wave4.startAnimation(wave4Animation);
                        break;
                }
                super.handleMessage(msg);
            }
        }
    };

    private VoiceDialogCallback callback;


    @Override
    public int getLayoutId() {
        return R.layout.dialog_we_chat_voice;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The animations are created before initView so the listener never sees a null set.
        wave1Animation = createWaveAnimation();
        wave2Animation = createWaveAnimation();
        wave3Animation = createWaveAnimation();
        wave4Animation = createWaveAnimation();
        initView();
    }

    private void hideWaves() {
        // Cleared before the views are hidden, and wave starts still queued in waveHandler are
        // removed so that they cannot fire during a later recording.
        recording= false;
        waveHandler.removeCallbacksAndMessages(null);
        wave1.setVisibility(View.GONE);
        wave2.setVisibility(View.GONE);
        wave3.setVisibility(View.GONE);
        wave4.setVisibility(View.GONE);

        wave1.clearAnimation();
        wave2.clearAnimation();
        wave3.clearAnimation();
        wave4.clearAnimation();
    }

    private AnimationSet createWaveAnimation() {
        final int duration = 200 * 12;
        // With shared interpolation, both the scale and the fade follow the set's single
        // interpolator.
        AnimationSet animationSet = new AnimationSet(true /* shareInterpolator */);
        // Grows the ring from 1x to 4x around its own centre, since both pivots are half of the
        // view's size.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 4.0f, 1.0f, 4.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        // Fades from full to 10% opacity; it has no duration of its own and takes the set's 2400
        // ms from setDuration below.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);

        alphaAnimation.setRepeatCount(Animation.INFINITE);

        animationSet.setDuration(duration);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    private void showWaves() {
        recording = true;
        wave1.setVisibility(View.VISIBLE);
        wave2.setVisibility(View.VISIBLE);
        wave3.setVisibility(View.VISIBLE);
        wave4.setVisibility(View.VISIBLE);

        wave1.startAnimation(wave1Animation);
        // A cycle lasts 2400 ms and the rings start at 0, 600, 1200 and 1800 ms, so each ring runs
        // a quarter cycle behind the one before it.
        waveHandler.sendEmptyMessageDelayed(546, 600);
        waveHandler.sendEmptyMessageDelayed(819, 1200);
        waveHandler.sendEmptyMessageDelayed(1092, 1800);
    }





    private void initView() {

        PlayerGroup mPlayerGroup = new PlayerGroup();
        mIvRecordBtn.setAudioRecorderListener(new AudioRecorderWeChatButton.AudioRecorderListener() {
            @Override
            public void onStartAnimation() {
                showWaves();
            }

            @Override
            public void onEndAnimation() {
                hideWaves();
            }

            @Override
            public void onFinish(int duration, String path) {
                callback.onVoiceRecorded(duration, path);
            }
        });
    }

    /**
     * onVoiceRecorded receives the duration and file path from the button's onFinish;
     * onLocalAudioClick runs after the dialog has dismissed itself.
     */
    public interface VoiceDialogCallback {
        void onVoiceRecorded(int duration, String path);
        void onLocalAudioClick();
    }

    /**
     * Neither the onFinish path nor onClick checks for null, so this must be called before a
     * recording can finish or the local-audio text can be tapped.
     */
    public void setCallback(VoiceDialogCallback callback) {
        this.callback = callback;
    }

    @OnClick({R.id.tv_local_audio_click})
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_local_audio_click:
                // The dialog is dismissed first and the host is told afterwards.
                dismiss();
                callback.onLocalAudioClick();
                break;
        }
    }


}
