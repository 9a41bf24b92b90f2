package com.syriRa.VCore.tiktokapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import org.greenrobot.eventbus.EventBus;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {
    DouYinOpenApi api;
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only when getType() returns 4 is the response posted to the default EventBus and the activity
        // closed. For any other value it stays open.
        if (resp.getType() == 4) {

            EventBus.getDefault().post(resp);

            finish();
        }
    }


    @Override
    public void onErrorIntent(Intent intent) {
        Toast.makeText(this, "数据错误，分享失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent is handed to api.handleIntent with this activity as the handler.
        api = DouYinOpenApiFactory.create(this);
        api.handleIntent(getIntent(), this);
    }
}
