/*
 * Builds the recorder screen and wires it to the shared AudioRecorder and AudioPlayer2 instances.
 * The inflated layout holds a record button, a line view inside a horizontal scroll view, a play
 * toggle, and cancel and confirm buttons. Stopping a recording stores its file path, and playback
 * and seeking use that path. The line view reports its drawn length as maxScrollX. The scroll
 * position divided by that length gives seekPercent, where playback starts and which is reported
 * to the listener as a seek time when idle. Playback progress scrolls back to the same fraction,
 * and cancel, confirm and play are refused while recording.
 */
package com.example.zhangyu.myrecorder.View;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhangyu.myrecorder.R;
import com.example.zhangyu.myrecorder.util.ActionGuard;
import com.example.zhangyu.myrecorder.util.AudioDurationUtils;
import com.example.zhangyu.myrecorder.player.AudioPlayer2;
import com.example.zhangyu.myrecorder.recorder.AudioRecorder;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;

public class MyRecorderMainView extends RelativeLayout {

    private TextView cancelButton;
    private TextView confirmButton;

    public interface MainViewListener {
        void onRecordStarted();

        void onRecordStopped(String audioPath);

        void onPlaybackStarted();

        void onPlaybackFinished();

        void onPlaybackStopped();

        void onSeek(int timeMS);

        void onConfirm();

        void clickCancel();
    }

    /**
     * Recording length in seconds; start() multiplies it by 1000, so the default 10 becomes a
     * 10000 ms limit.
     */
    float recorderDuration = 10f;
    /**
     * Last scrolled fraction of the timeline, from 0 to 1; playback starts from this point.
     */
    float seekPercent = 0;

    /**
     * Chains to the two-argument constructor, which runs init.
     */
    public MyRecorderMainView(Context context) {
        this(context, null);
    }

    private Context context;
    private MyControllerButton recordButton;
    private MyLineView lineView;
    private MyScrollView scrollView;
    private ImageView playButton;
    private String audioPath;

    /**
     * The layout must be inflated into this view first, because each init step finds its children
     * with findViewById.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.my_recorder, this);
        initLineAndScroll();
        initPlayButton();
        initRecordButton();

    }

    private void initPlayButton() {
        playButton = findViewById(R.id.iv_play);
        playButton.setActivated(false);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AudioRecorder.getInstance().isRecording()) {
                    ToastUtils2.showShort("正在录音，请稍后");
                    return;
                }
                // The toggle flips before the player check: when idle this marks it as playing,
                // and in the stop branch it flips back to inactive.
                playButton.setActivated(!playButton.isActivated());
                if (!AudioPlayer2.getInstance().isPlaying()) {
                    if (!TextUtils.isEmpty(audioPath)) {
                        // A position at the very end would leave nothing to play, so playback
                        // rewinds to the start.
                        if (seekPercent == 1)
                            seekPercent = 0f;
                        listener.onPlaybackStarted();
                        AudioPlayer2.getInstance().play(audioPath,
                                seekPercent, new AudioPlayer2.PlayerCallback() {

                                    @Override
                                    public void onProgress(float playProgress) {
                                        Log.e("MyRecorderMainView", "playProgress: " + playProgress);
                                        // Maps progress onto timeline pixels: with maxScrollX 400
                                        // and progress 0.25, the view scrolls to 100.
                                        int scrollX = (int) (maxScrollX * playProgress);
                                        scrollView.smoothScrollTo(scrollX, 0);
                                        // The player reports exactly 1 from its timer's onFinish,
                                        // so this fires once at the end.
                                        if (playProgress == 1)
                                            listener.onPlaybackFinished();
                                    }

                                    @Override
                                    public void onCompleted() {
                                        playButton.setActivated(false);
                                    }
                                });
                        LogUtils.e("播放音频\n" + audioPath);

                    } else {
                        // Undoes the activation done above, since there is no file to play.
                        playButton.setActivated(false);
                        ToastUtils2.showShort("还没有录音，请先点击录制..");
                    }
                } else {
                    listener.onPlaybackStopped();
                    AudioPlayer2.getInstance().stop();
                    LogUtils.e("停止播放..");
                }
            }
        });
    }

    private void initRecordButton() {
        recordButton = findViewById(R.id.bt_start_recording);
        recordButton.setOnClickListener(this, new MyControllerButton.RecordControlListener() {
            @Override
            public void pause() {
                // Keeps the path of the file just recorded; later playback, seeking and
                // getAudioPath use it.
                audioPath = AudioRecorder.getInstance().getAudioPath();
                AudioRecorder.getInstance().stop();
                lineView.stopTimer();
                // Rewinds the timeline so the next playback or seek starts from the beginning.
                scrollView.smoothScrollTo(0, 0);
                listener.onRecordStopped(audioPath);
            }

            @Override
            public void start() {
                lineView.startTimer(recorderDuration);
                // Seconds to milliseconds, so 10f gives 10000. When the recorder's timer ends, it
                // calls onFinished, which resets the record button.
                AudioRecorder.getInstance().start(context, (long) (recorderDuration*1000), new AudioRecorder.RecordCallback() {
                    @Override
                    public void onFinished() {
                        recordButton.reset();
                    }
                });
                listener.onRecordStarted();
            }
        });
    }

    /**
     * Pixel length of the recorded timeline, set by the line view's offset callback; it is the
     * divisor for seekPercent.
     */
    int maxScrollX;
    private MainViewListener listener;

    private void initLineAndScroll() {
        lineView = findViewById(R.id.myLineView);
        lineView.setOnCallBackListener(new MyLineView.OffsetListener() {

            @Override
            public void onOffsetChanged(int totalLength) {
                // Keeps the scroll view at the growing end of the line while it is drawn.
                maxScrollX = totalLength;
                scrollView.smoothScrollTo(maxScrollX, 0);
            }
        });
        scrollView = findViewById(R.id.hsv_vertical_line);
        scrollView.setScrollViewListener(new MyScrollView.ScrollListener() {

            @Override
            public void onScrolled(MyScrollView view, int x, int y, int oldX, int oldY) {
                // Stops scrolling past the recorded length by snapping back to maxScrollX.
                if (x > maxScrollX) {
                    view.scrollTo(maxScrollX, 0);
                    return;
                }
                // Computed before the guards so the next playback always starts from the visible
                // position; for example, x 150 with maxScrollX 600 gives 0.25.
                seekPercent = ((float) x) / maxScrollX;
                // While ActionGuard reports blocked, the fraction is kept but no seek is reported.
                if (ActionGuard.isBlocked())
                    return;
                Log.e("MyRecorderMainView", "onScrollChanged: x=" + x + " maxScrollX=" + maxScrollX + " seekToPercent=" + seekPercent);
                // During recording or playback this code moves the scroll itself, through the
                // offset and progress callbacks, so no seek is reported then.
                if (AudioRecorder.getInstance().isRecording())
                    return;
                if (AudioPlayer2.getInstance().isPlaying())
                    return;
                if (!TextUtils.isEmpty(audioPath)) {
                    // The seek time is the file's duration times the fraction: 8000 and 0.25
                    // report 2000.
                    int fullTime = AudioDurationUtils.getDuration(audioPath);
                    listener.onSeek((int) (fullTime * seekPercent));
                }
            }
        });
        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_confirm);

        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {

                if (AudioRecorder.getInstance().isRecording()) {
                    ToastUtils2.showShort("正在录音，请稍后");
                    return;
                }
                if (listener != null)
                    listener.clickCancel();
            }
        });

        confirmButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (AudioRecorder.getInstance().isRecording()) {
                    ToastUtils2.showShort("正在录音，请稍后");
                    return;
                }
                if (listener != null)
                    listener.onConfirm();
            }
        });
    }

    public String getAudioPath() {
        return audioPath;
    }

    /**
     * Stops the player, the recorder and the line timer; audioPath is kept, so the last file can
     * still be played.
     */
    public void reset() {
        AudioPlayer2.getInstance().stop();
        AudioRecorder.getInstance().stop();
        lineView.stopTimer();
    }

    /**
     * Restores an earlier recording so it can be played and seeked without recording again; the
     * line view also receives the path.
     */
    public void setLastAudioPath(String lastAudioPath) {
        this.audioPath = lastAudioPath;
        lineView.setLastAudioPath(lastAudioPath);
    }

    /**
     * Set this before the user records or plays, since those handlers call the listener without a
     * null check.
     */
    public void setOnCallBackListener(MainViewListener mainViewListener) {
        this.listener = mainViewListener;
    }


    //设置录音时长
    public void setRecorderDurationS(float l) {
        this.recorderDuration = l;
    }


    public MyRecorderMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
}
