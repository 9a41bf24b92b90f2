package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;

/**
 * Stand-in for the Douyin open SDK's DouYinOpenApi (com.bytedance.sdk.open.douyin). There is no
 * Douyin app on this machine, so no intent carries a response from it: handleIntent hands the
 * intent to onErrorIntent and answers false.
 */
public class DouYinOpenApi {

    public DouYinOpenApi(Activity activity) {
    }

    public boolean handleIntent(Intent intent, IApiEventHandler eventHandler) {
        if (eventHandler != null) {
            eventHandler.onErrorIntent(intent);
        }
        return false;
    }
}
