/*
 * Streaming screen that drives the LivePushManager singleton. onCreate configures SDK logging.
 * initView then registers a PushCallback that updates the pause button, the status text and the
 * duration timer. After that, initData either starts a new session from the intent extras or
 * reattaches to an existing one. The pause button switches between picture streaming and
 * pause/resume, depending on the pause-image setting. Stop goes through a confirmation dialog
 * whose LivePushStopListener calls confirmStop. Leaving with back keeps a live or paused session
 * running but detaches the callback.
 */
package com.cymetix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.syrira.common.tools.ClickAndTimeUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.view.CommonDialog2;
import com.cymetix.settings.LivePushSettings;
import com.noober.background.view.BLTextView;
import com.qiniu.pili.droid.streaming.StreamingEnv;

/**
 * 推流页面
 */
public class LivePushIngActivity extends AppCompatActivity implements View.OnClickListener {

    TextView timeText;
    TextView statusLogText;
    BLTextView pausePlayButton;
    /**
     * Taken from the intent extras for a new session, or from LivePushManager when reattaching.
     */
    String pushUrl;
    String pushCode;

    /**
     * Created with the activity on the main thread, so timeUpdater runs there. Every start and
     * removal of the timer goes through this handler.
     */
    private Handler handler = new Handler();

    private void initData() {
        // A new session applies only when nothing is streaming or paused; the "pushUrl"/"pushCode"
        // extras written by start() are used.
        if (!LivePushManager.getInstance().isStreaming() && !LivePushManager.getInstance().isPaused()) {
            pushCode = getIntent().getStringExtra("pushCode");
            pushUrl = getIntent().getStringExtra("pushUrl");


            LivePushManager.getInstance().init(pushUrl, pushCode);
            LivePushManager.getInstance().startWhenReady();
        } else {
            pushCode = LivePushManager.getInstance().getStreamKey();
            pushUrl = LivePushManager.getInstance().getServerUrl();
            // For an ongoing session the timer starts at once rather than waiting for onStarted.
            handler.post(timeUpdater);

            // A paused session is re-initialised with its stored URL and key and started again, so
            // reopening this screen resumes the push.
            if (LivePushManager.getInstance().isPaused()) {
                LivePushManager.getInstance().init(pushUrl, pushCode);
                LivePushManager.getInstance().startWhenReady();
            }
        }
    }

    private void initView() {

        timeText = findViewById(R.id.tv_time);
        statusLogText = findViewById(R.id.tv_status_log);
        pausePlayButton = findViewById(R.id.tv_pause_play);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_stop).setOnClickListener(this);
        pausePlayButton.setOnClickListener(this);

        // Registered before initData runs in onCreate, so events triggered by startWhenReady reach
        // this screen.
        LivePushManager.getInstance().setCallback(new LivePushManager.PushCallback() {


            @Override
            public void onError(int code) {
                // Code 3 hints at a wrong address, code 2 means starting failed, and anything else
                // gets a generic message. Every error releases the manager and closes the screen.
                if (code == 3) {
                    ToastUtils2.showShort("请确认推流地址是否正确");
                } else if (code == 2) {
                    ToastUtils2.showShort("开启推流失败");
                } else {
                    ToastUtils2.showShort("推流异常");
                }
                LogUtils.e("推流异常 code=" + code);
                LivePushManager.getInstance().release();
                finish();
            }

            @Override
            public void onPaused() {
                // Updates views through runOnUiThread, as the other view-updating callbacks do.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pausePlayButton.setText("恢复直播");
                    }
                });
            }

            @Override
            public void onStatsUpdated(String status) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        statusLogText.setText(status);
                    }
                });

            }

            @Override
            public void onStarted() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pausePlayButton.setText("暂停直播");
                        // Removing before posting keeps repeated onStarted calls from stacking
                        // several timer loops.
                        handler.removeCallbacks(timeUpdater);
                        handler.post(timeUpdater);
                    }
                });

            }
        });


    }

    /**
     * The extra keys here must match the ones initData reads.
     */
    public static void start(Context context, String pushUrl, String pushCode) {
        Intent intent = new Intent(context, LivePushIngActivity.class);
        intent.putExtra("pushUrl", pushUrl);
        intent.putExtra("pushCode", pushCode);
        context.startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Detaches the callback so later events do not touch this finished screen. The session is
        // released only when it is neither streaming nor paused, so an active push keeps running
        // after leaving.
        LivePushManager.getInstance().setCallback(null);
        if (!LivePushManager.getInstance().isStreaming() && !LivePushManager.getInstance().isPaused()) {
            LivePushManager.getInstance().release();
        }
    }

    /**
     * Order matters: stop the stream, release the manager, then close the screen.
     */
    private void stopLiveAndFinish() {
        LivePushManager.getInstance().stopStreaming();
        LivePushManager.getInstance().release();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // Same detach-and-maybe-release rule as onBackPressed.
            LivePushManager.getInstance().setCallback(null);
            if (!LivePushManager.getInstance().isStreaming() && !LivePushManager.getInstance().isPaused()) {
                LivePushManager.getInstance().release();
            }
            this.finish();
        } else if (v.getId() == R.id.tv_stop) {


            CommonDialog2.Builder bu = new CommonDialog2.Builder(this);
            bu.setTitle("小美提醒您");
            bu.setMessage("是否停止直播？");
            bu.setCancelable2(true);
            // Cancel does nothing beyond closing the dialog; the button is labelled "否".
            bu.setCancelListener(new CommonDialog2.CancelListener() {
                @Override
                public void cancel() {
                }

                @Override
                public String cancelText() {
                    return "否";
                }
            });
            // Confirming calls back into confirmStop through LivePushStopListener.
            bu.setOkButton("是", new LivePushStopListener(this));

            CommonDialog2 dialog = bu.create();
            dialog.show();

        } else if (v.getId() == R.id.tv_pause_play) {
            // Rapid taps are ignored so pause and start calls are not issued back to back.
            if (ClickAndTimeUtils.isFastClick()) {
                return;
            }
            pausePlayButton.setEnabled(false);
            // With a pause image enabled, the manager toggles picture streaming. Otherwise a
            // streaming session is paused, and any other state is started again.
            if (LivePushSettings.isPauseImageEnabled()) {
                LivePushManager.getInstance().togglePictureStreaming();
            } else {
                if (LivePushManager.getInstance().isStreaming()) {
                    LivePushManager.getInstance().pauseStreaming();
                } else {
                    LivePushManager.getInstance().startWhenReady();
                }
            }


            pausePlayButton.setEnabled(true);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.live_push_activity_living);

        // SDK logging is configured before any session is created in initData.
        StreamingEnv.setLogLevel(4);
        StreamingEnv.startLogFile();

        initView();
        initData();
    }


    /**
     * 定时刷新推流时长
     */
    private Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            // The loop ends once timeText is null. Elapsed seconds use integer division: a start
            // time 65,400 ms ago gives 65 for formatDuration. It refreshes every 300 ms, so the
            // shown second lags by at most about 0.3 s.
            if (timeText != null) {
                long currentTimeMillis = System.currentTimeMillis();
                long time = LivePushManager.getInstance().getStreamStartTime();
                long dur = (currentTimeMillis - time) / 1000;
                timeText.setText(LivePushSettings.formatDuration(dur));
                handler.postDelayed(timeUpdater, 300);
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer loop with the screen; the stream itself is not stopped here.
        handler.removeCallbacks(timeUpdater);
    }

    /**
     * Public entry point used by the stop dialog's listener.
     */
    public void confirmStop() {
        stopLiveAndFinish();
    }
}
