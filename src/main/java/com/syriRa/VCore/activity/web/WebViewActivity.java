/*
 * Shows one web page, given by the "url" extra, in a WebView with JavaScript on, and exposes
 * WebJsBridge to scripts as the object "app". Page alerts become native dialogs. File inputs open
 * the system content picker, and the picked files return through onActivityResult to the callback
 * stored in filePathCallback. Links load inside the same WebView, and the back key walks the
 * WebView's history before it closes the screen.
 */
package com.syriRa.VCore.activity.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private String url;

    private ImageView backButton;
    WebJsBridge jsBridge;

    /**
     * Holds the page's pending file-chooser callback from onShowFileChooser until onActivityResult
     * delivers the result; it holds at most one callback at a time.
     */
    private ValueCallback filePathCallback;
    private final WebChromeClient chromeClient=new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            androidx.appcompat.app.AlertDialog.Builder builder= new androidx.appcompat.app.AlertDialog.Builder(view.getContext());
            builder.setMessage(message);
            builder.setPositiveButton("确定", null);
            builder.setCancelable(false);
            builder.create().show();
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("webview", "网页标题:" + title);
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            // A new chooser request first resolves any still-pending one with null, so the earlier
            // request is not left unanswered when it is replaced.
            if (WebViewActivity.this.filePathCallback != null) {
                WebViewActivity.this.filePathCallback.onReceiveValue(null);
            }
            WebViewActivity.this.filePathCallback = filePathCallback;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && !"".equals(fileChooserParams.getAcceptTypes()[0]))
                intent.setType(fileChooserParams.getAcceptTypes()[0]);
            else
                intent.setType("*/*");
            // Request code 10000 must match the check in onActivityResult.
            startActivityForResult(Intent.createChooser(intent, "文件选择"), 10000);
            return true;
        }
    };
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl(url);
        webView.setWebChromeClient(chromeClient);

        webView.setWebViewClient(new WebPageClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false); // 取消缩放按钮
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//加载不使用缓存
        webSettings.setDomStorageEnabled(true);//开启本地DOM存储

        jsBridge = new WebJsBridge(WebViewActivity.this);
        // Scripts reach the bridge as window.app, for example app.makeVideoAE("makeEnterAE").
        webView.addJavascriptInterface(jsBridge, "app");
        WebView.setWebContentsDebuggingEnabled(false);
    }


    public static void start(Context context, String url, String title) {
        Intent starter = new Intent(context, WebViewActivity.class);
        starter.putExtra("title", title);
        starter.putExtra("url", url);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // start() also puts a "title" extra, but only the "url" extra is read here.
        url = getIntent().getStringExtra("url");
        initView();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseResult yields null when the user cancels, or an array of picked Uris otherwise. The
        // field is then cleared so the next chooser starts fresh.
        if (requestCode == 10000 && filePathCallback != null) {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView once the activity is gone, so its page and scripts stop running.
        webView.destroy();
        webView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("webview", "是否有上一个页面:" + webView.canGoBack());
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回按钮的时候判断有没有上一页
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        // Other keys, and back when there is no history, get the default handling; for back, that
        // closes the activity.
        return super.onKeyDown(keyCode, event);
    }

    private class WebPageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        /**
         * Every link is reloaded into this activity's WebView and true is returned, so navigation
         * never leaves for an external browser.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            webView.loadUrl(url);
            return true;
        }
    }
}
