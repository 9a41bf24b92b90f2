/*
 * Shares a ShareBean passed in the "shareBean" extra to Weibo, QQ or Qzone, chosen by its platform
 * field. onCreate sends the share through the matching SDK, which stores its client in weiboApi or
 * tencent. The platform app later returns through onActivityResult, which hands the result to
 * whichever client is set; every callback shows a toast and finishes the activity. A missing bean
 * finishes at once, and an unknown platform leaves the activity open without sharing.
 */
package com.syriRa.VCore.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.commonlib.AppConfig;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.UUID;

public class ShareActivity extends AppCompatActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the client created by the chosen share path is non-null, so each result reaches one
        // SDK.
        if (tencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    ToastUtils2.showShort("结束分享");
                    finish();
                }

                @Override
                public void onError(UiError uiError) {
                    ToastUtils2.showShort("分享失败");
                    finish();
                }

                @Override
                public void onCancel() {
                    ToastUtils2.showShort("结束分享");
                    finish();
                }
            });
        }

        if (weiboApi != null) {
            weiboApi.doResultIntent(data, new WbShareCallback() {
                @Override
                public void onComplete() {
                    ToastUtils2.showShort("分享成功");
                    finish();
                }

                @Override
                public void onError(com.sina.weibo.sdk.common.UiError uiError) {
                    ToastUtils2.showShort("分享失败");
                    finish();
                }

                @Override
                public void onCancel() {
                    ToastUtils2.showShort("取消分享");
                    finish();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WeChat client is created before the bean check, with an app id that depends on
        // AppConfig.isMainBuild.
        wxApi = WXAPIFactory.createWXAPI(this,
                AppConfig.isMainBuild ?
                        "YOUR_WECHAT_APP_ID_1" :
                        "YOUR_WECHAT_APP_ID_2"
        );
        shareBean = (ShareBean) getIntent().getSerializableExtra("shareBean");
        if (shareBean == null) {
            finish();
            return;
        }
        // Platform strings must match exactly; there is no default branch.
        switch (shareBean.platform) {
            case "weibo":
                shareToWeibo();
                break;
            case "qq":
                this.shareViaTencent(this, true);
                break;
            case "qqZone":
                this.shareViaTencent(this, false);
                break;
        }
    }

    /**
     * Set by shareToWeibo or shareViaTencent and read in onActivityResult to route results.
     */
    private IWBAPI weiboApi;
    private Tencent tencent;
    private IWXAPI wxApi;

    private ShareBean shareBean;

    /**
     * isQ picks both the app id and whether shareToQQ or shareToQzone is called.
     */
    private void shareViaTencent(Activity act, boolean isQ) {
        tencent = Tencent.createInstance(isQ ? "YOUR_QQ_APP_ID_1" : "YOUR_QQ_APP_ID_2", this);
        final Bundle p = new Bundle();
        p.putInt("req_type", 1);
        p.putString("title", shareBean.title);
        p.putString("summary", shareBean.content);
        p.putString("targetUrl", shareBean.url);
        p.putString("imageLocalUrl", shareBean.imgLocalPath);
        // Only Qzone gets the imageUrl list, holding the same local image path as imageLocalUrl.
        if (!isQ) {
            ArrayList<String> s = new ArrayList<>();
            s.add(shareBean.imgLocalPath);
            p.putStringArrayList("imageUrl", s);
        }

        // Mirrors the listener in onActivityResult: cancel and complete both report the end of
        // sharing and close the activity.
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                ToastUtils2.showShort("结束分享");
                finish();
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils2.showShort("分享失败");
                finish();
            }

            @Override
            public void onCancel() {
                ToastUtils2.showShort("结束分享");
                finish();
            }
        };

        if (isQ) {
            tencent.shareToQQ(act, p, listener);
        } else {
            tencent.shareToQzone(act, p, listener);
        }
    }

    private void shareToWeibo() {
        weiboApi = WBAPIFactory.createWBAPI(this);
        // The app is registered before shareMessage is called.
        weiboApi.registerApp(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "http://share.example/", "all"));
        WeiboMultiMessage mm = new WeiboMultiMessage();
        TextObject text = new TextObject();
        text.text = shareBean.content;
        mm.textObject = text;
        WebpageObject mediaObject = new WebpageObject();
        // A fresh random identifier for each share.
        mediaObject.identify = UUID.randomUUID().toString();
        mediaObject.title = shareBean.title;
        mediaObject.description = shareBean.content;
        // Thumbnail bytes are taken straight from the bean without conversion.
        mediaObject.thumbData = shareBean.bitmap;
        mediaObject.actionUrl = shareBean.url;
        mediaObject.defaultText = "分享网页";
        mm.mediaObject = mediaObject;
        weiboApi.shareMessage(mm, false);
    }
}
