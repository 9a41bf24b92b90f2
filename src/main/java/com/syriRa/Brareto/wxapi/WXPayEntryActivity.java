/*
 * Receives WeChat payment callbacks. The launching intent goes through IWXAPI.handleIntent, and
 * onResp posts type-5 responses on the default EventBus before the activity finishes.
 */
package com.syriRa.Brareto.wxapi;

import android.os.Bundle;

import com.syriRa.VCore.base.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity  extends BaseActivity implements IWXAPIEventHandler{
        private IWXAPI api;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            api.handleIntent(getIntent(), this);
        }

        @Override
        public void onReq(BaseReq baseReq) {

        }

        @Override
        public void onResp(BaseResp baseResp) {
            // The response is posted regardless of errCode. The subscriber in
            // HomepageNewSubscriptionActivity maps 0, -1 and any other code to success, failure
            // and cancel. Other types just finish.
            if (baseResp.getType() == 5){
                EventBus.getDefault().post(baseResp);
            }
            finish();
        }
    }
