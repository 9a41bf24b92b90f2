/*
 * Hosts a web page in a DWebView. The page can be opened by route path or by the static start
 * helpers, which put the URL and share options into intent extras. onCreate asks for storage
 * permissions and builds the view only when they are granted; denial finishes the activity.
 * initView wires the title bar, the WebView settings, the dsbridge object WebJsBridge, and two
 * plain JavaScript interfaces: this activity as "android" and an AppJsInterface as "app".
 * pageClient routes navigation: payment-app and other non-http schemes go out as VIEW intents,
 * while http(s) loads stay in the view. reciveWxAuthCode, an EventBus subscriber, handles payment
 * responses, and on success it updates the user session from the values that updateVipInfo stores.
 */
package com.syriRa.VCore.activity.topic;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.appsflyer.AppsFlyerLib;
import com.syriRa.VCore.R;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.activity.member.MemberLoadingDialog;
import com.syriRa.VCore.activity.web.AppJsInterface;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.OrderItemResult;
import com.syriRa.VCore.entity.UserInfo;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.popwinodw.PaySuccessDialog;
import com.syriRa.VCore.popwinodw.ShareDialog;
import com.syriRa.VCore.popwinodw.TobeVipDialog;
import com.syriRa.VCore.view.TitleBuilder;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wendu.dsbridge.DWebView;

/**
 * initView reads the webUrl extra without a null check, so every launch, whether by route or by
 * the start helpers, must supply it.
 */
@Route(path = "/app/shareWebView")
public class WebViewActivity extends BaseActivity {

    @BindView(R.id.web_view)
    DWebView      webView;
    @BindView(R.id.progressbar)
    ProgressBar   progressBar;
    @BindView(R.id.rl_tobe_vip)
    RelativeLayout rlTobeVip;

    /**
     * Pending chooser callback from onShowFileChooser, answered and cleared in onActivityResult
     * for request 10000; it is raw-typed because the older-API branch passes a single Uri instead
     * of an array.
     */
    private ValueCallback filePathCallback;

    MemberLoadingDialog loadingDialog;
    AppJsInterface appBridge;

    /**
     * remainDay and userLevel are set by updateVipInfo and read by onPaySuccess and showPayDialog.
     */
    String remainDay;
    int userLevel;

    /**
     * Builds a PaySuccessDialog from the stored level and days; confirming returns RESULT_OK to
     * the caller and closes this page.
     */
    private void showPayDialog() {
        PaySuccessDialog payDialog = new PaySuccessDialog(this, userLevel, remainDay);
        payDialog.setOnConfirmListener(new PaySuccessDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Passing isShare as true hides the share button in initView.
     */
    public static void startWithShare(Context context, String url, boolean isShare) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webUrl", url);
        intent.putExtra("isshare", isShare);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this page.
     */
    public static void startInNewTask(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webUrl", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void initView() {
        // Only start sets coverImg; the other launchers leave it null, and that null is what the
        // share dialog then receives.
        final String webUrl = getIntent().getStringExtra("webUrl");
        final String coverImg = getIntent().getStringExtra("coverImg");
        boolean isShare = getIntent().getBooleanExtra("isshare", false);
        final TitleBuilder titleBuilder = initTitle("", true)
                .setLeftImage(R.mipmap.ic_back)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .setRightImage(R.mipmap.ic_share)
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShareDialog helper = new ShareDialog(WebViewActivity.this);
                        helper.show("精彩影集", coverImg, "把记忆放在相册里", webUrl);
                    }
                });
        // The share button is hidden for share launches and for pages under the fixed partner-site
        // prefix.
        if (isShare || webUrl.startsWith("http://www.partner-site.example")) {
            titleBuilder.getRightLayout().setVisibility(View.GONE);
        }
        webView.loadUrl(webUrl);

        // Exposes getClient, the only annotated method here, to page script under the name
        // android.
        webView.addJavascriptInterface(WebViewActivity.this, "android");

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(pageClient);
        // Registered with a null namespace, so dsbridge calls getClientInfo, saveImage and
        // saveImgFlowVideo without a prefix.
        webView.addJavascriptObject(new WebJsBridge(this, webUrl), null);
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true); //开启JS交互
        // With caching off, every load fetches from the network.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http subresources instead of
            // blocking all of them.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebSettings.setSupportZoom(false);                //关闭缩放
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setDomStorageEnabled(true);

        //注入对象
        AppJsInterface bridge = appBridge = new AppJsInterface(this);
        // The same object is also kept in appBridge and is exposed to script under the name app.
        webView.addJavascriptInterface(bridge, "app");
        WebView.setWebContentsDebuggingEnabled(false);

        // The become-VIP bar appears only on member-center pages, matched by substring anywhere in
        // the URL.
        if (webUrl.contains("https://www.app-site.example/member/")) { //会员中心
            rlTobeVip.setVisibility(View.VISIBLE);
        } else {
            rlTobeVip.setVisibility(View.GONE);
        }
        rlTobeVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetches order items with fixed arguments and opens the VIP dialog only for a
                // non-null result with at least one item.
                ApiClient.getOrderItems("3", 0)
                        .subscribe(new ResultObserver<OrderItemResult>() {
                            @Override
                            public void onResult(OrderItemResult result) {
                                if (result != null && result.getList().size() > 0) {
                                    new TobeVipDialog(WebViewActivity.this, result);

                                }
                            }
                        });
            }
        });

    }

    public static void start(Context context, String url, String coverImg) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webUrl", url);
        intent.putExtra("coverImg", coverImg);
        context.startActivity(intent);
    }


    /**
     * Marks the account as paid: it saves pay info, clears cached VIP info, writes the stored
     * level as a string (level 2 becomes "2") and the remaining days into the user info, then
     * calls getVipInfo before the dialog.
     */
    public void onPaySuccess() {
        UserInfo userInfo = UserSession.getUserInfo();
        UserSession.saveAccountPayInfo();
        UserSession.clearVipInfo();
        userInfo.setUserLevel("" + userLevel);
        userInfo.setRemainDay(remainDay);
        UserSession.setUserInfo(userInfo);
        UserSession.getVipInfo();
        showPayDialog();
    }

    private final WebViewClient pageClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The progress bar is shown from page start until page finish.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            Log.e(TAG, "访问的url地址：" + url);
            final Activity activity = WebViewActivity.this;
            // Payment-app scheme: logs a Click_Pay event and opens the URL by VIEW intent; if no
            // app can handle it, a dialog offers the install page.
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                AppsFlyerLib.getInstance().logEvent(WebViewActivity.this, "Click_Pay", null);
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("未检测到支付宝客户端，请安装后重试。");
                    builder.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri alipayUrl = Uri.parse("https://d.alipay.com");
                            WebViewActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
                return true;
            }
            // Second payment-app scheme, handled the same way: a Click_Pay event, a VIEW intent,
            // and an install prompt when it fails.
            if (url.startsWith("weixin://")) {
                AppsFlyerLib.getInstance().logEvent(WebViewActivity.this, "Click_Pay", null);
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {

                    // 未安装微信的时候 给出下载提示
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("未检测到微信客户端，请安装后重试。");
                    builder.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri wechatUrl = Uri.parse("https://weixin.qq.com/");
                            WebViewActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, wechatUrl));
                        }
                    });

                    builder.setNegativeButton("取消", null);
                    builder.show();

                }
                return true;
            }

            // Pay pages on this host are loaded with a fixed Referer header added.
            if (url.contains("https://wx.tenpay.com")) {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", "https://www.pay-site.example");
                view.loadUrl(url, extraHeaders);
                return true;
            }

            // A short-video share link is turned into an app deep link: the prefix is removed and
            // the first path segment is kept as the id, so a remainder of 123/?u=1 gives id 123
            // followed by fixed query parameters; failures are only printed.
            if (url.contains("https://www.iesdouyin.com/share/video/")) {
                String donwloadUrl = url.replace("https://www.iesdouyin.com/share/video/", "");
                donwloadUrl = "snssdk1128://aweme/detail/" + donwloadUrl.split("/")[0] + "?refer=web&gd_label=click_wap_download_banner&appParam=&needlaunchlog=1";
                try {
                    Uri uri = Uri.parse(donwloadUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            // Reached only after the special hosts above; the http prefix alone also matches
            // https, so the first test is redundant but harmless.
            if (url.startsWith("https") || url.startsWith("http")) {
                view.loadUrl(url);
                return true;
            }

            // Any other scheme is offered to other apps; a missing handler is ignored, and the
            // load is still cancelled.
            try { //处理其他协议
                Intent intent;
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);

                return true;
            } catch (Exception e) {
                return true;
            }

        }

    };
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("webview", "网页标题:" + title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // result.confirm() runs right after the dialog is shown, so page script resumes
            // without waiting for the tap, while the native dialog stays open until dismissed.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message);

            builder.setPositiveButton("确定", null);
            builder.setCancelable(false);

            AlertDialog dialog = builder.create();
            dialog.show();
            result.confirm();

            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress arrives as 0 to 100 and is passed straight to the bar.
            progressBar.setProgress(newProgress);
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // An earlier callback that is still pending is answered with null first, so no chooser
            // request is left unanswered before the new one replaces it.
            if (WebViewActivity.this.filePathCallback != null) {
                WebViewActivity.this.filePathCallback.onReceiveValue(null);
            }
            WebViewActivity.this.filePathCallback = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Only the first accept type is used; a missing, empty or blank first type falls back
            // to any file.
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && !"".equals(fileChooserParams.getAcceptTypes()[0])) {
                intent.setType(fileChooserParams.getAcceptTypes()[0]);
            } else {
                intent.setType("*/*");
            }
            // 10000 is the request code that onActivityResult matches.
            startActivityForResult(Intent.createChooser(intent, "文件选择"), 10000);
            return true;
        }
    };

    @JavascriptInterface
    public void getClient(String msg) {
        Log.i("webview", "html调用客户端:" + msg);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 10000) {
            if (filePathCallback == null) {
                return;
            }
            // Cancelling, a failed result or missing data all count as no selection.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (result == null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
                return;
            }
            // The content Uri is resolved to a filesystem path and returned as a file Uri; an
            // empty path cancels the selection with null.
            String path = FileUtils2.getPath(this, result);
            if (TextUtils.isEmpty(path)) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
                return;
            }
            Uri uri = Uri.fromFile(new File(path));
            // From Lollipop on, the callback expects a Uri array; on older versions the raw field
            // receives a single Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                filePathCallback.onReceiveValue(new Uri[]{uri});
            } else {
                filePathCallback.onReceiveValue(uri);
            }
            // Cleared after answering, so a later chooser does not answer the same callback twice.
            filePathCallback = null;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_topic_web_view);
            ButterKnife.bind(this);

            // initView runs only when every requested storage permission is granted; otherwise the
            // activity closes without loading a page.
            RxPermissions rxPermissions = new RxPermissions(WebViewActivity.this);
            rxPermissions
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                initView();
                            } else {
                                finish();
                            }
                        }
                    });
        } catch (Exception e) {
            // A failure in layout or binding is only logged, which leaves the activity without
            // content.
            LogUtils.e(e.getMessage());
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy, and the field is set to null.
        webView.destroy();
        webView = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("webview", "是否有上一个页面:" + webView.canGoBack());
        // Back first steps through the page history; only when there is no history does the key
        // reach the activity.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {// 表示按返回键
            webView.goBack(); // 后退
            return true; // 已处理
        }
        return super.onKeyDown(keyCode, event);
    }
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    /**
     * Stores the level and remaining days used by onPaySuccess and showPayDialog, then closes any
     * loading dialog.
     */
    public void updateVipInfo(int vipLevel, String remainDay, String vipType, String vipDay) {
        userLevel = vipLevel;
        this.remainDay = remainDay;
        dismissLoadingDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reciveWxAuthCode(BaseResp resp) {
        dismissLoadingDialog();
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                onPaySuccess();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                ToastUtils2.showShort("支付失败");
                break;
            default:
                ToastUtils2.showShort("取消支付");
                break;
        }
    }
}
