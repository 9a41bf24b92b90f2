package com.syriRa.VCore.tiktokapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.e.a_2;

import org.greenrobot.eventbus.EventBus;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {
    a_2 api;
    @Override
    public void c(BaseReq req) {

    }

    @Override
    public void a(BaseResp resp) {
        // Only when c() returns 4 is the response posted to the default EventBus and the activity
        // closed. For any other value it stays open.
        if (resp.c() == 4) {

            EventBus.getDefault().post(resp);

            finish();
        }
    }


    @Override
    public void b(Intent intent) {
        Toast.makeText(this, "数据错误，分享失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent is handed to api.a with this activity as the handler.
        api = com.bytedance.sdk.open.douyin.a_2.a(this);
        api.a(getIntent(), this);
    }
}
