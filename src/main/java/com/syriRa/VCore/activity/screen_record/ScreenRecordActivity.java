/*
 * Runs the screen-recording home screen. It loads saved preferences into a ScreenRecordConfig,
 * binds ScreenRecordService, and pushes that config to the service binder whenever the orientation
 * or the settings result change it. Recording starts only after runtime permissions are granted
 * and recordBinder.requestPermission is called; the service then reports back through a
 * RecordingListener that drives the floating timer window and the floating bubble. A screen-off
 * receiver and the "observable_floating_state" bus channel can stop recording from outside this
 * screen, and a file saved after a screen-off stop is played back in onStart. Several handlers
 * call recordBinder without a null check, so they rely on onServiceConnected having run first.
 */
package com.syriRa.VCore.activity.screen_record;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.screen_record.floating.FloatViewManager;
import com.syriRa.VCore.activity.screen_record.codec.CodecFinder;
import com.syriRa.VCore.activity.screen_record.view.AVCallFloatView;
import com.syriRa.VCore.activity.screen_record.view.ScreenRecordFloatWindow;
import com.syriRa.VCore.activity.screen_record.view.popup.HelpPopupBuilder;
import com.syriRa.VCore.activity.screen_record.bus.LiveDataBus;
import com.syriRa.VCore.base.BaseActivity;
import com.syrira.common.utils.util.ActivityStack;
import com.syrira.common.utils.util.StringUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.SpUtils;
import com.syrira.common.view.SwitchView;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 屏幕录制首页，具备设置录屏参数，显示录制文件功能
 */
public class ScreenRecordActivity extends BaseActivity {

    @BindView(R.id.iv_screen_record_question)
    ImageView ivScreenRecordQuestion;
    @BindView(R.id.cl_screen_record_title)
    ConstraintLayout clScreenRecordTitle;
    @BindView(R.id.rb_screen_vertical)
    RadioButton rbScreenVertical;
    @BindView(R.id.rb_screen_horizontal)
    RadioButton rbScreenHorizontal;
    @BindView(R.id.rg_screen_orientation)
    RadioGroup rgScreenOrientation;
    @BindView(R.id.tv_screen_setting)
    TextView tvScreenSetting;
    @BindView(R.id.sw_need_open_window)
    SwitchView swNeedOpenWindow;
    @BindView(R.id.tv_screen_file)
    TextView tvScreenFile;
    @BindView(R.id.cb_mike_check_state)
    CheckBox cbMikeCheckState;
    @BindView(R.id.btn_start_record)
    Button btnStartRecord;
    /**
     * Set to true by the service's onStart callback and cleared by closeActivity and onDestroy;
     * being public static, other classes can read it without a reference to this activity.
     */
    public static boolean isRecording = false;

    @BindView(R.id.guide_line_center)
    Guideline guideLineCenter;

    /**
     * 记录录屏相关的参数
     */
    ScreenRecordConfig config = new ScreenRecordConfig();


    /**
     * Calls super.finish directly, bypassing the overridden finish below, so the screen closes
     * even while recording or while the bubble switch is on.
     */
    public void closeActivity(){
        super.finish();
        isRecording = false;
    }


    /**
     * 获取到录屏服务的对象，方便调用录屏服务的方法
     */
    public ScreenRecordService.ServiceBinder getRecordService() {
        return recordBinder;
    }

    @Override
    public void finish() {
        // While a recording runs or the bubble switch is on, this does not finish the activity and
        // calls recordBinder.returnToMain instead; only otherwise does it close through
        // closeActivity.
        if (recordBinder.isRecording() || swNeedOpenWindow.isOpened()) {
            recordBinder.returnToMain();
        } else {
            closeActivity();
        }
    }

    /**
     * 更新悬浮窗的录制状态
     */
    public void updateFloatState( int state){
        // getFloatView can return null, for example before the bubble was ever shown, and then the
        // state is silently dropped.
        AVCallFloatView bubbleView = FloatViewManager.getInstance().getFloatView();
        if (null != bubbleView) {
            bubbleView.setRecordState(state);
        }
    }

    /**
     * 保存最后一次录制的时间
     */
    private long lastRecordTime = 0;
    /**
     * 录制浮窗
     */
    private ScreenRecordFloatWindow floatWindow = null;

    /**
     * 读取返回的录屏配置
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 255 are read; a null intent or a missing extra leaves the
        // current config in place, while a valid one replaces both the local config and the one
        // held by the service.
        if (requestCode == 255) {
            if (data != null) {
                ScreenRecordConfig config = (ScreenRecordConfig) data.getSerializableExtra("intent_screen_config");
                if (config != null) {
                    this.config = config;
                    recordBinder.setConfig(config);
                }
            }
        }
    }

    /**
     * 设置视频编码器
     */
    private void changeScreen(MediaCodecInfo[] mediaCodecInfoList) {
        // Callback for CodecFinder; only the first entry is used, so a list of [encA, encB] sets
        // avc to encA's name, and an empty list leaves the previous value untouched.
        if (mediaCodecInfoList.length > 0) {
            config.setAvc(mediaCodecInfoList[0].getName());
        }
    }

    /**
     * 设置音频编码器
     */
    private void changeMike(MediaCodecInfo[] mediaCodecInfoList) {
        // Same rule as changeScreen, for the audio encoder name stored in aac.
        if (mediaCodecInfoList.length > 0) {
            config.setAac(mediaCodecInfoList[0].getName());
        }
    }

    /**
     * 是否在前台
     */
    public static boolean isForeground = false;

    /**
     * 用于录制服务交互的对象
     */
    private ScreenRecordService.ServiceBinder recordBinder;


    /**
     * service的连接对象
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast works only if the service returns a ScreenRecordService.ServiceBinder from
            // onBind; the config loaded from preferences in onCreate is handed over before any
            // recording can start.
            recordBinder = (ScreenRecordService.ServiceBinder) binder;
            recordBinder.setConfig(config);
            recordBinder.setListener(new ScreenRecordService.RecordingListener() {
                @Override
                public void onIntentRequested(Intent intent) {
                    // The intent passed in is not used; the screen-capture permission flow is
                    // always delegated to ScreenPermissionActivity.
                    startActivity(new Intent(ScreenRecordActivity.this, ScreenPermissionActivity.class));
                }

                @Override
                public void onRecordingSaved(String file) {
                    // Resetting the time lets the next recording's progress pass the check in
                    // onProgress; the stored path is played in onStart only when pendingOpenPlayer
                    // was set by a screen-off stop.
                    lastRecordTime = 0;
                    if (floatWindow != null && floatWindow.isShowing()) {
                        if(!isDestroyed()){
                            floatWindow.dismiss();
                        }
                    }
                    pendingFilePath = file;
                }

                @Override
                public void onProgress(long time) {
                    // Drops reports older than the last one shown so the clock never runs
                    // backward; after 5000 a report of 4000 is ignored, while 6500 becomes 6500 /
                    // 1000 = 6 seconds, formatted as "00:06".
                    if (lastRecordTime > time) return;
                    lastRecordTime = time;
                    String recordTime = DateUtils.formatElapsedTime(time / 1000);//time的单位是毫秒，需要转换为秒
                    if (floatWindow != null && floatWindow.isShowing()) {
                        floatWindow.setRecordTime(recordTime);
                    }
                    AVCallFloatView bubbleView = FloatViewManager.getInstance().getFloatView();
                    if (null != bubbleView) {
                        bubbleView.setRecordTime(recordTime);
                    }
                }

                @Override
                public void onStart() {
                    // If the video player dialog is on top of the activity stack, it is closed
                    // before the recording UI is set up.
                    isRecording = true;
                    lastRecordTime = 0;
                    if(ActivityStack.getTopActivity() instanceof VideoPlayerDialogAc){
                        ActivityStack.getTopActivity().finish();
                    }
                    // Posting 0 on the bus reaches onFloatingStateChanged, whose case 0 dismisses
                    // the bubble again and turns the switch off, keeping the switch consistent
                    // with the hidden bubble.
                    if (config.isHideFloating()) {//如果隐藏了悬浮窗，此时需要将悬浮窗隐藏
                        FloatViewManager.getInstance().dismissFloatView();
                        LiveDataBus.get().with("observable_floating_state").post(0);
                    }
                    // The timer window is built once and reused across recordings; its stop action
                    // stops recording through the binder and resets the bubble to idle.
                    if (floatWindow == null) {
                        floatWindow = new ScreenRecordFloatWindow.Builder(ScreenRecordActivity.this).build();
                        floatWindow.setOnStopListener(()->{
                            recordBinder.stopActiveRecording();
                            AVCallFloatView bubbleView = FloatViewManager.getInstance().getFloatView();
                            if (null != bubbleView) {
                                bubbleView.setRecordState(AVCallFloatView.STATE_IDLE);
                            }
                        });
                    }
                    // A window still showing from an earlier start is dismissed first, so show
                    // runs on a closed window; show is skipped if the activity is already
                    // destroyed.
                    if (floatWindow.isShowing()) {
                        floatWindow.dismiss();
                    }
                    if (!isDestroyed()) {
                        floatWindow.show();
                    }

                    updateFloatState(AVCallFloatView.STATE_RECORDING);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * 记录锁屏停止录制后是否需要打开播放器
     */
    private boolean pendingOpenPlayer = false;

    /**
     * 记录保存结果之后的文件路径
     */
    private String pendingFilePath = "";

    /**
     * 锁屏的广播内部类
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is also registered for screen-on and user-present, but only
            // ACTION_SCREEN_OFF has a case, so the other actions fall through and do nothing.
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    //关屏时停止录制并更新悬浮球状态
                    case Intent.ACTION_SCREEN_OFF:
                        // Stops only when stop-on-lock is enabled and a recording is running;
                        // pendingOpenPlayer then asks onStart to play the file, which requires
                        // onRecordingSaved to deliver the path before the activity next starts.
                        if (config.isStopRecordWhenLock() && recordBinder.isRecording()) {
                            recordBinder.stopActiveRecording();
                            pendingOpenPlayer = true;
                            updateFloatState(AVCallFloatView.STATE_IDLE);
                        }
                        break;
                }
            }
        }

    };


    /**
     * 切换麦克风开关的监听
     */
    @OnCheckedChanged(R.id.cb_mike_check_state)
    public void onRadioCheck(CompoundButton button, boolean b) {
        // The checkbox label and config.needAudio always change together, so the label shows the
        // audio setting stored in config.
        if (b) {
            cbMikeCheckState.setText("麦克风开启");
            config.setNeedAudio(true);
        } else {
            cbMikeCheckState.setText("麦克风关闭");
            config.setNeedAudio(false);

        }
    }

    /**
     * 悬浮窗状态的监听
     */
    private void onFloatingStateChanged(Object o) {
        // The cast assumes an Integer was posted; 0 dismisses the bubble and turns its switch off,
        // 1 runs the same permission flow as the start button, 2 stops recording only when
        // stop-on-lock is enabled, and any other value is ignored.
        int state = (int) o;
        switch (state) {
            case 0:
                FloatViewManager.getInstance().dismissFloatView();
                swNeedOpenWindow.toggleSwitch(false);
                break;
            case 1:
                requestRecordPermissions();
                break;
            case 2:
                if (config.isStopRecordWhenLock()) {
                    recordBinder.stopActiveRecording();
                    updateFloatState(AVCallFloatView.STATE_IDLE);
                }
                break;
        }
    }

    /**
     * 请求录制屏幕的权限
     */
    @SuppressLint("CheckResult")
    private void requestRecordPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits true only when all three permissions are granted; on true the binder
        // starts its own capture-permission request, otherwise a toast reports the failure and
        // nothing starts.
        rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        recordBinder.requestPermission();
                    } else {
                        ToastUtils2.showShort("权限获取失败，录屏功能无法开启");
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, and bind must run before the switch and
        // radio group are used below; the preference defaults are screen level 0, floating not
        // hidden and stop-on-lock on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_record_activity_screen_record);
        config.setScreenLevel(SpUtils.getInstance().getInt("sp_user_select_screen_size",
                0));
        config.setHideFloating(SpUtils.getInstance().getBoolean("sp_user_select_hide_floating", false));
        config.setStopRecordWhenLock(SpUtils.getInstance().getBoolean("sp_user_select_stop_record_when_lock",
                true));
        ButterKnife.bind(this);
        // Both lookups report through callbacks that store the first matching encoder name in
        // config.
        CodecFinder.findCodecs(MediaFormat.MIMETYPE_VIDEO_AVC, this::changeScreen);
        CodecFinder.findCodecs(MediaFormat.MIMETYPE_AUDIO_AAC, this::changeMike);
        swNeedOpenWindow.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @SuppressLint("CheckResult")
            @Override
            public void toggleToOn(SwitchView v) {
                // Enabling the bubble needs the same runtime permissions; without overlay
                // permission, the overlay permission is requested and the switch is forced back
                // off, so the user must toggle it again after granting.
                RxPermissions rxPermissions = new RxPermissions(ScreenRecordActivity.this);
                rxPermissions
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO)
                        .subscribe(aBoolean -> {
                            if (aBoolean) {
                                if (FloatViewManager.getInstance().hasFloatPermission(ScreenRecordActivity.this)) {
                                    int state = AVCallFloatView.STATE_IDLE;
                                    // The bubble starts in the recording state if a recording is
                                    // already running, so it matches the service when it is turned
                                    // on mid-recording.
                                    if (recordBinder != null && recordBinder.isRecording()) {
                                        state = AVCallFloatView.STATE_RECORDING;
                                    }
                                    FloatViewManager.getInstance().showFloatView(ScreenRecordActivity.this, state, config.isLandSpace());
                                    swNeedOpenWindow.setOpened(true);
                                } else {
                                    FloatViewManager.getInstance().requestFloatPermission(ScreenRecordActivity.this);
                                    swNeedOpenWindow.setOpened(false);
                                }
                            } else {
                                ToastUtils2.showShort("权限获取失败，无法使用悬浮窗功能");
                            }
                        });
            }

            @Override
            public void toggleToOff(SwitchView v) {
                FloatViewManager.getInstance().dismissFloatView();
                swNeedOpenWindow.setOpened(false);
            }

        });
        rgScreenOrientation.setOnCheckedChangeListener((group, checkedId) -> onOrientationChanged(group, checkedId));
        // BIND_AUTO_CREATE starts the service if needed; recordBinder stays null until
        // onServiceConnected runs.
        bindService(new Intent(this, ScreenRecordService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // Bus messages on this channel come from this activity's onStart callback and possibly
        // from elsewhere, and all of them are handled by onFloatingStateChanged.
        LiveDataBus.get().with("observable_floating_state").observe(this, o -> {
            onFloatingStateChanged(o);
        });
        // One receiver is registered under three filters; the single unregisterReceiver call in
        // onDestroy removes all of them.
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    /**
     * 横竖屏幕切换的监听
     */
    private void onOrientationChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the vertical button counts as landscape; the new value goes to
        // the service only once it is connected.
        AVCallFloatView bubbleView = FloatViewManager.getInstance().getFloatView();
        if (checkedId == R.id.rb_screen_vertical) {
            config.setLandSpace(ScreenRecordConfig.LandSpaceState.SCREEN_PORTRAIT);
            if (null != bubbleView) bubbleView.setLandscape(false);
        } else {
            config.setLandSpace(ScreenRecordConfig.LandSpaceState.SCREEN_LANDSPACE);
            if (null != bubbleView) bubbleView.setLandscape(true);
        }
        if (recordBinder != null) {
            recordBinder.setConfig(config);
        }
    }


    /**
     * 注销广播并停止录屏服务
     */
    @Override
    protected void onDestroy() {
        // Unregistering first, before super.onDestroy, avoids leaking the receiver; the static
        // flags are reset so a later instance starts from false, and the recording service is
        // stopped.
        unregisterReceiver(screenReceiver);
        super.onDestroy();
        isForeground = false;
        isRecording = false;
        serviceConnection = null;
        stopService(new Intent(ScreenRecordActivity.this, ScreenRecordService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = false;
    }

    /**
     * 锁屏停止录制后回到界面时播放录制的视频
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Plays the file only when both a screen-off stop happened and a path was saved, then
        // clears both so the same file is not reopened on the next start.
        if (pendingOpenPlayer && !StringUtils2.isEmpty(pendingFilePath)) {
            VideoPlayerDialogAc.start(ScreenRecordActivity.this, pendingFilePath);
            pendingOpenPlayer = false;
            pendingFilePath = "";
        }
    }

    @OnClick({R.id.iv_screen_record_question, R.id.tv_screen_setting,
            R.id.tv_screen_file, R.id.btn_start_record, R.id.iv_screen_back})
    public void onViewClicked(View view) {
        // The back button goes through the overridden finish, so it may return to the main screen
        // instead of closing while a recording runs.
        switch (view.getId()) {
            //回退按钮
            case R.id.iv_screen_back:
                finish();
                break;
            //提示弹框
            case R.id.iv_screen_record_question:
                HelpPopupBuilder builder = new HelpPopupBuilder(this);
                builder.build().getPopupWindow().showAsDropDown(view);
                break;
            //录制设置界面跳转
            case R.id.tv_screen_setting:
                ScreenSettingActivity.start(this, config);
                break;
            //录屏文件界面跳转
            case R.id.tv_screen_file:
                startActivity(new Intent(this, ScreenFileManagerActivity.class));
                break;
            //开始录制按钮
            case R.id.btn_start_record:
                requestRecordPermissions();
                break;
        }
    }
}
