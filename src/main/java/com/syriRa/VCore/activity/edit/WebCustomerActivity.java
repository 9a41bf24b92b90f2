/*
 * Shows a web page in a WebView, by default a chat page whose address depends on whether the user
 * is logged in and, if so, on their VIP level. An explicit address passed through start() is
 * loaded only if it is http or https. The WebView client keeps all navigation in-app except
 * attachment and .apk links, which it hands to other apps. The chrome client serves page file
 * pickers through the system chooser; the result returns in onActivityResult and is delivered to
 * the stored callback. Back steps through web history before closing the screen.
 */
package com.syriRa.VCore.activity.edit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.FileUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

public class WebCustomerActivity extends BaseActivity {

    /**
     * Created in onCreate, and destroyed in onDestroy when present.
     */
    private WebView webView;

    /**
     * Raw type because onActivityResult passes it either a Uri[] or a single Uri depending on the
     * SDK level. It is set to null after every delivery so that each page request gets exactly one
     * answer.
     */
    private ValueCallback filePathCallback;

    /**
     * Holds the URL last loaded through this class. It is updated when a link is followed in-app
     * or the chat URL is built.
     */
    String webUrl;

    /**
     * The extra key must match the one read in onCreate; passing null or an empty URL selects the
     * default chat page.
     */
    public static void start(Context context, String webUrl) {
        Intent intent = new Intent(context, WebCustomerActivity.class);
        intent.putExtra("webUrl", webUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 is the request code used when the chooser is launched below.
        if (requestCode == 10000) {
            if (filePathCallback == null) {
                return;
            }
            // A cancelled pick or a missing Intent both count as no result.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The page is sent null so it stops waiting, and the field is cleared so the next
            // picker request starts fresh.
            if (result == null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
                return;
            }
            // The content Uri is resolved to a filesystem path; if resolution yields nothing, the
            // page again receives null.
            String path = FileUtils2.getPath(this, result);
            if (TextUtils.isEmpty(path)) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
                return;
            }
            Uri uri = Uri.fromFile(new File(path));
            if (Build.VERSION.SDK_INT >= 21) {
                filePathCallback.onReceiveValue(new Uri[]{uri});
            } else {
                filePathCallback.onReceiveValue(uri);
            }
            filePathCallback = null;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_web_view);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebCustomerActivity.this.finish();
            }
        });

        findViewById(R.id.tv_vip_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebCustomerActivity.this.startActivity(new Intent(WebCustomerActivity.this, NewMemberInfoActivity.class));
            }
        });

        webView = (WebView) findViewById(R.id.web_view);

        WebSettings webSettings = webView.getSettings();
        // JavaScript and file access are both enabled for the loaded pages.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        WebView.setWebContentsDebuggingEnabled(false);
        // Read before any loading decision below; it may be null when the activity was started
        // without the extra.
        webUrl = getIntent().getStringExtra("webUrl");
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            @SuppressLint("NewApi")
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // If a previous picker request is still open it is answered with null first, so
                // that request does not hang.
                if (WebCustomerActivity.this.filePathCallback != null) {
                    WebCustomerActivity.this.filePathCallback.onReceiveValue(null);
                }
                WebCustomerActivity.this.filePathCallback = filePathCallback;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && !"".equals(fileChooserParams.getAcceptTypes()[0])) {
                    intent.setType(fileChooserParams.getAcceptTypes()[0]);
                } else {
                    intent.setType("*/*");
                }
                // The chooser opens only after storage permission is granted. If it is refused, no
                // activity starts and the stored callback stays pending until the next picker
                // request replaces it.
                RxPermissions rxPermissions = new RxPermissions(WebCustomerActivity.this);
                rxPermissions
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                startActivityForResult(Intent.createChooser(intent, "File Chooser"), 10000);
                            }
                        });
                // Returning true tells the WebView that this activity will answer the callback.
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A progress indicator is shown on each page start and dismissed on each finish.
                dismissProgress();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgress();
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Attachment links on this one host, recognised by an attname query, are opened by
                // an external app instead of the WebView.
                if (url.startsWith("https://fs-im-kefu.7moor-fs1.com") && url.contains("?attname=")) {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    it.setData(content_url);
                    startActivity(it);
                } else if (url.endsWith(".apk")) {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    it.setData(content_url);
                    startActivity(it);
                } else if (isWebUrl(url)) {
                    webUrl = url;
                    view.loadUrl(url);
                }
                return true;
            }
        });

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置不使用缓存
        // An empty or null URL selects the default chat page; otherwise the given URL is loaded
        // only if isWebUrl accepts it.
        if (TextUtils.isEmpty(webUrl)) {
            if (UserSession.isLoggedIn()) {
                // For logged-in users the page loads only after VIP info arrives, so nothing is
                // shown until that request completes.
                UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                    @Override
                    public void onResult(UservipInfoResult data) {
                        super.onResult(data);
                        int level = data.getInfo().userLevel;
                        String remainDay = data.getInfo().getAuthorityDesc().remainDay;
                        // The level name is derived from the numeric level and the remaining-days
                        // text.
                        String levelname = VipPermissions.getUserLevelName(level, remainDay);
                        // The nickname joins level name, user name and user id with underscores,
                        // and clientId repeats the id.
                        webUrl = "https://webchat.7moor.com/wapchat.html?accessId=YOUR_ACCESS_ID&fromUrl=http:www.app.example&urlTitle=Android&" +
                                "otherParams={\"nickName\":\"" + levelname + "_" + UserSession.getUserInfo().getName() + "_" + UserSession.getUserInfo().getId() + "\"}&clientId=" + UserSession.getUserInfo().getId();
                        webView.loadUrl(webUrl);
                    }
                });
            } else {
                // Logged-out users get the plain chat URL with no user parameters.
                webUrl = "https://webchat.7moor.com/wapchat.html?accessId=YOUR_ACCESS_ID&fromUrl=http:www.app.example&urlTitle=Android";
                webView.loadUrl("https://webchat.7moor.com/wapchat.html?accessId=YOUR_ACCESS_ID&fromUrl=http:www.app.example&urlTitle=Android");
            }
        } else if (isWebUrl(webUrl)) {
            webView.loadUrl(webUrl);
        }

    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is freed when the screen is destroyed; the null check covers the case where
        // onCreate did not get far enough to create it.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            // Back first walks the WebView history; only when there is no history left does the
            // default handling close the activity.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
