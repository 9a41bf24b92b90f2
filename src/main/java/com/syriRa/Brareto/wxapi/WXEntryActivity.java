/*
 * Receives callbacks from the WeChat SDK. onCreate passes the launching intent to
 * IWXAPI.handleIntent, which calls onReq or onResp on this activity. onResp sorts responses by
 * type and errCode and posts some of them unchanged on the default EventBus, where a subscriber
 * taking BaseResp, such as reciveWxAuthCode in HomepageNewSubscriptionActivity, receives them.
 */
package com.syriRa.Brareto.wxapi;

import android.os.Bundle;

import com.syriRa.VCore.base.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

        private IWXAPI api;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            api.handleIntent(getIntent(), this);

        }

        @Override
        public void onReq(BaseReq req) {
        }

        @Override
        public void onResp(BaseResp resp) {
            // A type-5 response is posted whatever its errCode, so subscribers must read errCode
            // themselves.
            if (resp.getType() == 5){
                EventBus.getDefault().post(resp);
                return;
            }
            // Type-19 responses close the activity without being posted.
            if (resp.getType() == 19){
                finish();
                return;
            }

            // For other types, only a successful SendAuth.Resp is posted. Share results and
            // failures are not forwarded, and each of these paths ends at finish below.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp r = (SendAuth.Resp) resp;
                    String code = r.code;
                    EventBus.getDefault().post(resp);
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // 分享成功
                }
            } else {
                if (resp instanceof SendAuth.Resp) {
                    // 授权失败
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // 分享失败
                }
            }
            finish();
        }
    }
