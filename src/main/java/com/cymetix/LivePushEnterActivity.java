/*
 * Entry screen for RTMP push streaming. onCreate initialises the Qiniu streaming environment,
 * wires the click handlers and, if LivePushManager already has a streaming or paused session,
 * jumps straight to LivePushIngActivity. The start button first asks the app service for the
 * user's level. Levels below 11 get an upgrade dialog. Otherwise startPushing checks the typed
 * URL, requests audio and storage permissions, and opens the streaming screen with the URL and
 * code.
 */
package com.cymetix;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.view.CommonDialog2;
import com.syrira.common.view.OkTextHelper;
import com.brareto.route.ServiceRouter;
import com.brareto.route.bean.PayType;
import com.brareto.route.callback.LevelListener;
import com.noober.background.view.BLEditText;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * 直播推流入口页面
 */
@Route(path = "/live_push/entrance")
public class LivePushEnterActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * RTMP server address typed by the user; it is read only when startPushing runs.
     */
    BLEditText urlInput;
    /**
     * Stream code passed on as typed; an empty value is not rejected here.
     */
    BLEditText codeInput;

    private void startPushing() {
        final String url = urlInput.getText().toString();
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(url)) {
            ToastUtils2.showShort("请输入RTMP地址");
            return;
        }
        if (!url.toLowerCase().startsWith("rtmp://")) {
            ToastUtils2.showShort("请输入正确的RTMP地址");
            return;
        }
        // RxPermissions emits a single true only when both permissions are granted; on a denial
        // nothing happens and no message is shown.
        new RxPermissions(this).request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                        if (aBoolean) {
                            // Only a streaming session is released here. A paused one is kept, so
                            // the streaming screen's initData takes its reattach branch and reuses
                            // the stored URL and key instead of the values typed on this screen.
                            if (LivePushManager.getInstance().isStreaming()) {
                                LivePushManager.getInstance().release();
                            }
                            LivePushIngActivity.start(LivePushEnterActivity.this, url, code);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_setting) {
            startActivity(new Intent(this, LivePushSettingActivity.class));
        } else if (v.getId() == R.id.tv_question) {
            // Opens the help page for screen-recording push, identified by tag_type "6".
            ARouter.getInstance().build("/app/guide_question")
                    .withString("tag_title", "录屏推流")
                    .withString("tag_type", "6")
                    .navigation();
        } else if (v.getId() == R.id.tv_start_live) {

            // The level check is asynchronous, so either the dialog or startPushing runs inside
            // the callback. For example, level 10 gets the upgrade prompt and level 11 goes on to
            // push.
            ServiceRouter.getInstance().getAppService().requestUserLevel(new LevelListener() {
                @Override
                public void onLevelCallback(int currentLevel) {
                    // 等级不足时提示升级会员
                    if (currentLevel < 11) {
                        CommonDialog2.Builder builder = new CommonDialog2.Builder(LivePushEnterActivity.this);
                        builder.setTitle("小美提醒您");
                        builder.setMessage("直播推流功能需要升级为黑钻会员");
                        builder.setCancelButton("取消", null);
                        builder.setOkButton("升级会员", new CommonDialog2.OkListener() {
                            @Override
                            public void ok() {
                                // Routes to the VIP page with the pay type preset to opening
                                // black-diamond membership.
                                ARouter.getInstance().build("/app/userVip")
                                        .withSerializable("payType", PayType.TYPE_OPEN_BLACK_VIP)
                                        .navigation();
                            }

                            @Override
                            public String okText() {
                                // Passes the anonymous listener itself, not the activity, to
                                // OkTextHelper.
                                return OkTextHelper.getOkText(this);
                            }
                        });
                        builder.create().show();
                    } else {
                        startPushing();
                    }
                }

                @Override
                public void onLevelError() {
                    // On a failed level lookup the user only sees a toast, and streaming is not
                    // started.
                    ToastUtils2.showLong("获取会员信息异常");
                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);

        setContentView(R.layout.live_push_activity_enter);

        // The SDK environment is set up with the application context before this screen can launch
        // LivePushIngActivity.
        StreamingEnv.init(getApplicationContext());

        urlInput = findViewById(R.id.tv_url);
        codeInput = findViewById(R.id.tv_code);

        ImageView logo = findViewById(R.id.iv_logo);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_setting).setOnClickListener(this);
        findViewById(R.id.tv_question).setOnClickListener(this);
        findViewById(R.id.tv_start_live).setOnClickListener(this);

        // When a session is live or paused, the form is skipped. The streaming screen is started
        // without extras, and its initData then reads the URL and key back from LivePushManager.
        if (LivePushManager.getInstance().isStreaming() || LivePushManager.getInstance().isPaused()) {
            startActivity(new Intent(this, LivePushIngActivity.class));
            finish();
        }


    }

}
