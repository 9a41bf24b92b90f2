/*
 * Shows one of several info pages (user agreement, VIP rules, about page, privacy policy) in a
 * WebView, chosen by the protocol_type extra that the static starters put into the intent.
 * onCreate binds the views, then initWebView picks the title, the visible header widget, the
 * optional update or account-deletion button and the page address before loading it. The WebView
 * clients drive a progress bar, turn JavaScript alerts into native dialogs, and route file-chooser
 * requests through an external picker whose result returns in onActivityResult under request code
 * 10000. The back key steps back through web history before it closes the screen.
 */
package com.syriRa.VCore.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.login.DelAccountActivity;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.activity.web.WebJsBridge;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.tools.LocaleUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;

import java.io.File;

/**
 * 使用协议
 */
public class AboutProtocolActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_title)
    ImageView iv_title;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.btn_update)
    Button btn_update;
    @BindView(R.id.btn_unregister)
    Button btn_unregister;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;

    private WebJsBridge jsInterface;

    /**
     * Default address; initWebView always overwrites it, because every protocol type branch
     * assigns a page.
     */
    private String pageUrl = "https://www.app.example/aboutus/PrivacyPolicy.html";//协议内容地址
    private int protocolType;
    // 是否启用注销按钮
    private boolean enableUnregister = false;

    /**
     * Opens the page without the account-deletion button.
     */
    public static void start(Context context, int protocolType) {
        startWithOptions(context, protocolType, false);
    }

    /**
     * Both values travel as intent extras and are read back in initWebView: 1 is the user
     * agreement, 4 the VIP rules, 2 the about page, and any other value the privacy policy.
     */
    public static void startWithOptions(Context context, int protocolType, boolean enableUnregister) {
        Intent intent = new Intent(context, AboutProtocolActivity.class);
        intent.putExtra("protocol_type", protocolType);
        intent.putExtra("enable_unregister", enableUnregister);
        context.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_protocol);
        ButterKnife.bind(this);
        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroy releases the WebView's resources, and nulling the field drops this activity's
        // reference to it.
        webView.destroy();
        webView = null;
    }

    @OnClick(R.id.ib_back)
    public void onBack(View view) {
        finish();
    }

    private void initWebView() {

        // Missing extras default to the about page (2) with no deletion button.
        protocolType = getIntent().getIntExtra("protocol_type", 2);
        enableUnregister = getIntent().getBooleanExtra("enable_unregister", false);
        if (protocolType == 1) {//用户协议
            iv_title.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);

            // Only the exact locale name en_US gets the English page; every other locale gets the
            // Chinese one.
            if ("en_US".equals(LocaleUtils.getLocaleName())) {
                tv_title.setText("User Agreement");
                pageUrl = "https://www.app.example/aboutus/en_US/Terms.html";
            } else {
                tv_title.setText("示例用户协议");
                pageUrl = "https://www.app.example/aboutus/UserServicesAgreement.html";
            }
            // 如果需要则展示注销按钮
            if (enableUnregister) {
                btn_unregister.setVisibility(View.VISIBLE);
            }
        } else if (protocolType == 4) {//展示VIP权益内容
            iv_title.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText("示例会员细则");
            pageUrl = "https://www.app.example/aboutus/VIPIntroduction.html";
        } else if (protocolType == 2) {
            //展示关于我们内容
            iv_title.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.GONE);
            btn_update.setVisibility(View.VISIBLE);
            pageUrl = "https://www.app.example/aboutus/appIntroduction.html";
        } else {
            //隐私协议
            iv_title.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
            if ("en_US".equals(LocaleUtils.getLocaleName())) {
                tv_title.setText("Privacy Policy");
                pageUrl = "https://www.app.example/aboutus/en_US/PrivacyPolicy.html";//协议内容地址
            } else {
                tv_title.setText("隐私协议");
                pageUrl = "https://www.app.example/aboutus/PrivacyPolicy.html";//协议内容地址
            }
        }

        webView.loadUrl(pageUrl);
        // Two bridges are exposed to page scripts: this activity as "android", where only the
        // annotated getClient is callable, and WebJsBridge as "app".
        webView.addJavascriptInterface(AboutProtocolActivity.this, "android");
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存,只从网络获取数据.

        webSettings.setSupportZoom(false);//不支持放大缩小
        webSettings.setBuiltInZoomControls(false);//不显示放大缩小按钮
        webSettings.setDomStorageEnabled(true);
        // js设置
        jsInterface = new WebJsBridge(this);
        webView.addJavascriptInterface(jsInterface, "app");
        // This is a static setting, so remote debugging is switched off for every WebView in the
        // process.
        WebView.setWebContentsDebuggingEnabled(false);
    }

    /**
     * 与js的交互接口
     */
    @JavascriptInterface
    public void getClient(String msg) {
        Log.i("WebDemo", "html调用客户端:" + msg);
    }


    /**
     * Shows the progress bar while a page loads and hides it when loading ends.
     */
    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        /**
         * 拦截 url 跳转,在里边添加点击链接跳转或者操作
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("WebDemo", "拦截url:" + url);
            // Only this exact address is blocked with a toast; returning true stops the WebView
            // loading it, and every other URL gets the default handling.
            if (url.equals("http://www.google.com/")) {
                ToastUtils2.showShort("国内不能访问google,拦截该url");
                return true;//拦截，不加载该url
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

    };

    /**
     * 处理 Alert 事件
     */
    private final WebChromeClient webChromeClient = new WebChromeClient() {
        //当webview处理onJsAlert事件时调用
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The alert is confirmed at once rather than when its button is tapped, so the page's
            // script goes on without waiting for the user.
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setMessage(message);
            b.setPositiveButton("确定", null);
            b.setCancelable(false);
            b.create().show();
            result.confirm();
            return true;
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100 and is shown directly on the bar.
            progressBar.setProgress(newProgress);
        }

        //支持打开文件选择器
        @Override
        @SuppressLint("NewApi")
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            // A callback still pending from an earlier chooser is answered with null first so it
            // is not left unanswered.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            boolean isVideo = fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && !"".equals(fileChooserParams.getAcceptTypes()[0]);
            if (isVideo) {
                i.setType(fileChooserParams.getAcceptTypes()[0]);
            } else {
                i.setType("*/*");
            }
             // Request code 10000 ties the picker's result back to onActivityResult.
             startActivityForResult(Intent.createChooser(i, "文件选择"), 10000);
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("WebDemo", "网页标题:" + title);
        }

    };

    /**
     * Holds the page's pending file-chooser callback between onShowFileChooser and
     * onActivityResult; it is nulled once answered.
     */
    private ValueCallback filePathCallback;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for other requests, or results with no pending callback, are ignored.
        if (requestCode != 10000) {
            return;
        }
        if (this.filePathCallback == null) {
            return;
        }
        Uri fileUri = null;
        // A cancelled pick or an empty intent yields null, which the page receives so its input is
        // reset.
        if (data != null && resultCode == Activity.RESULT_OK) {
            fileUri = data.getData();
        }

        if (fileUri == null){
            filePathCallback.onReceiveValue(null);
            this.filePathCallback = null;
            return;
        }
        String filePath = FileUtils2.getPath(this, fileUri);
        if (TextUtils.isEmpty(filePath)) {
            filePathCallback.onReceiveValue(null);
            this.filePathCallback = null;
            return;
        }
        Uri newfileUri = Uri.fromFile(new File(filePath));
        // API 21 and above, where onShowFileChooser exists, expects a Uri array; older versions
        // get a single Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            filePathCallback.onReceiveValue(new Uri[]{newfileUri});
        } else {
            filePathCallback.onReceiveValue(newfileUri);
        }
        // Cleared so a later chooser starts without a stale callback.
        this.filePathCallback = null;



    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("WebDemo", "是否有上一个页面:" + webView.canGoBack());
        // Back moves within the web history only when there is an earlier page; otherwise the
        // normal back handling closes the activity.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {//按返回键且网页可以回退时，网页回退
            webView.goBack();   //后退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检查更新
     */
    @OnClick(R.id.btn_update)
    public void checkUpdate(View view) {
        ToastUtils2.showShort("正在检查新版本");
        // Only result code 0 produces the up-to-date toast; any other code gets no feedback from
        // this callback.
        UpdateManager.checkUpdate(this, new VipPermissions.Callback2<Integer>() {
            @Override
            public void call(Integer code) {
                if (code == 0) {
                    ToastUtils2.showShort("当前已经是最新版本");
                }
            }
        });


    }

    /**
     * 注销账号
     */
    @OnClick(R.id.btn_unregister)
    public void unregisterAccount(View view) {
        // The protocol screen closes after starting account deletion, so going back from there
        // does not return here.
        DelAccountActivity.start(this);
        finish();
    }

}
