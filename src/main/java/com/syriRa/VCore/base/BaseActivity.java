/*
 * Common base for the app's activities: onCreate registers each instance with AppManager and
 * EventBus, and onDestroy undoes both. It keeps a started-activity counter in AppManager for
 * foreground and background logging. Between onStart and onPause it watches the clipboard for text
 * that, once URL-decoded, starts with the app's make link, and opens it as a VIEW intent. It also
 * lazily builds one progress dialog per activity that all show methods share, collects RxJava
 * disposables for disposal in onDestroy, and wraps the TitleBuilder that setContentView creates.
 * When a NotifyEvent with code 152 arrives, it clears the user session.
 */
package com.syriRa.VCore.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.login.LoginWayActivity;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.view.TitleBuilder;
import com.syrira.common.utils.util.LogUtils;
import com.noober.background.BackgroundLibrary;

import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    public static String TAG = BaseActivity.class.getSimpleName();

    /**
     * Created lazily by addDisposable and nulled again by disposeRequests, so null means nothing
     * is being tracked.
     */
    protected io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * Null until setContentView(int) runs; every title helper silently does nothing while it is
     * null.
     */
    protected TitleBuilder titleBuilder;

    /**
     * Built on first use by any show method and shared by all of them; dismissProgress drops it,
     * so the next show builds a fresh one.
     */
    private MaterialDialog progressDialog;

    private TextView progressText;

    /**
     * Obtained in onStart and set to null in onPause, so onResume only schedules a check while it
     * is still set.
     */
    private ClipboardManager clipboardManager;

    /**
     * Each clip change schedules a delayed check instead of reading the clip at once.
     */
    private final ClipboardManager.OnPrimaryClipChangedListener clipListener = () -> scheduleClipboardCheck();

    /**
     * URLDecoder.decode throws IllegalArgumentException on a malformed percent escape, and the
     * clip can hold any text, so failures are logged here instead of escaping the posted callback.
     */
    private void checkClipboardSafely() {
        try {
            checkClipboardUrl();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    private void checkClipboardUrl() {

        if (clipboardManager == null) {
            return;
        }

        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() <= 0) {
            return;
        }

        ClipData.Item item = clipData.getItemAt(0);
        CharSequence clipUrl = item.getText();
        if (clipUrl != null) {
            String url = clipUrl.toString();
            // The text is decoded before the prefix test, so an encoded form such as
            // vcore%3A%2F%2Fmc%2Fmake... also matches, and it is the decoded string that gets
            // parsed into the Uri.
            if (!TextUtils.isEmpty(url) && URLDecoder.decode(url).startsWith("vcore://mc/make")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URLDecoder.decode(url))));
                clipboardManager.setPrimaryClip(clipboardManager.getPrimaryClip());
                // Clearing the text stops the next check, whether on resume or on the clip change
                // this causes, from opening the same link again.
                clipboardManager.setText(null);
            }
        }
    }

    private void scheduleClipboardCheck() {
        // Posting on the decor view runs the check on the UI thread 1500 ms later, and the
        // clipboard is read at that later time.
        getWindow().getDecorView().postDelayed(() -> checkClipboardSafely(), 1500L);
    }

    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        // This runs on every getResources call, including framework calls. Each time it pushes a
        // default Configuration (font scale 1.0) into the Resources before returning them.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so it is in place before any layout of this activity is
        // inflated.
        BackgroundLibrary.inject(getApplicationContext());
        super.onCreate(savedInstanceState);
        Log.d("onCreate", this.getClass().getSimpleName());
        //关于闭环的exit事件响应
        if (getIntent().getBooleanExtra("exit", false)) {
            this.finish();
            // An activity launched with the exit flag finishes at once and skips registration with
            // AppManager and EventBus.
            return;
        }
        AppManager.getAppManager().addActivity(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        EventBus.getDefault().unregister(this);
        Log.e(getClass().getSimpleName(), "onDestroy");
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        // Pending Rx work is disposed before super.onDestroy runs.
        disposeRequests();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotifyEvent notifyEvent) {
        // Every registered BaseActivity receives this on the main thread. Each clears the session
        // and calls checkLogin, which can then start the login screen.
        if (notifyEvent.getCode() == 152) {
            // 清除用户数据并跳转登录页
            UserSession.clearAll();
            checkLogin();
        }
    }

    @Override
    protected void onPause() {
        // If super.onPause or the analytics call throws, the activity finishes instead of
        // crashing; the clipboard listener is still removed afterwards.
        try {
            super.onPause();
            com.bytedance.applog.AppLog.onPause(this);
        } catch (Exception e) {
            finish();
        }

        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(clipListener);
            clipboardManager = null;
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            com.bytedance.applog.AppLog.onResume(this);
        } catch (Exception e) {
            finish();
        }

        if (clipboardManager != null) {
            scheduleClipboardCheck();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart adds one and each onStop removes one, so the count tracks started
        // activities across the app.
        AppManager.getAppManager().addActivityCount();
        if (AppManager.getAppManager().getActivityCount() > 0) {
            Log.e(getClass().getSimpleName(), "判断目前处于前台，当前统计到的Activity数量：" + AppManager.getAppManager().getActivityCount());
        }

        if (clipboardManager == null) {
            // The application context is used for the clipboard service, so the manager is not
            // tied to this activity's window.
            clipboardManager = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        }
        clipboardManager.addPrimaryClipChangedListener(clipListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppManager.getAppManager().minusActivityCount();
        if (AppManager.getAppManager().getActivityCount() <= 0) {
            Log.e(getClass().getSimpleName(), "判断目前处于后台，当前统计到的Activity数量：" + AppManager.getAppManager().getActivityCount());
        }
    }


    /**
     * Builds the dialog if needed but does not show it. The content text is applied only when the
     * dialog is built here, so an existing dialog keeps its text. Returns null once the activity
     * is finishing or destroyed.
     */
    public MaterialDialog ensureProgressDialog(String content) {
        if (isFinishingOrDestroyed()) {
            return null;
        }

        if (progressDialog == null) {
            // Inflated with the application context rather than the activity; the same layout code
            // is repeated in every show method.
            View linearLayout = LinearLayout.inflate(getApplicationContext(), R.layout.layout_progress, null);
            progressText = (TextView) linearLayout.findViewById(R.id.tv_content);
            ImageView ivGif = (ImageView) linearLayout.findViewById(R.id.iv_gif);
            ImageLoader.loadResourceWithGrayPlaceholder(getApplicationContext(), R.drawable.loading_gif, ivGif);
            progressText.setText(TextUtils.isEmpty(content) ? "正在处理中..." : content);

            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.backgroundColor(Color.parseColor("#03030B"));
            builder.customView(linearLayout, false);
            progressDialog = builder.build();
        }
        return progressDialog;
    }

    public void showProgress() {
        // An empty message makes the dialog show the default processing text.
        showProgressWithMessage("");
    }

    /**
     * Always makes the dialog cancelable and rewrites the text even when the dialog already
     * exists, so calling it while the dialog is showing only changes the message.
     */
    public void showProgressWithMessage(String message) {
        if (isFinishingOrDestroyed()) {
            return;
        }

        if (progressDialog == null) {
            View linearLayout = LinearLayout.inflate(getApplicationContext(), R.layout.layout_progress, null);
            progressText = (TextView) linearLayout.findViewById(R.id.tv_content);
            ImageView ivGif = (ImageView) linearLayout.findViewById(R.id.iv_gif);
            ImageLoader.loadResourceWithGrayPlaceholder(getApplicationContext(), R.drawable.loading_gif, ivGif);
            progressText.setText(TextUtils.isEmpty(message) ? "正在处理中..." : message);

            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.backgroundColor(Color.parseColor("#03030B"));
            builder.customView(linearLayout, false);
            progressDialog = builder.build();
        }
        if (progressDialog != null) {
            progressDialog.setCancelable(true);
            if (progressText != null) {
                progressText.setText(TextUtils.isEmpty(message) ? "正在处理中..." : message);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Skipped while the activity is finishing, in which case onDestroy cancels the dialog instead.
     */
    public void dismissProgress() {
        if (isFinishingOrDestroyed()) {
            return;
        }

        if (progressDialog != null) {
            // The lock is the class object, shared by every BaseActivity instance; the null check
            // is repeated inside it.
            synchronized (BaseActivity.class) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
        }
    }

    /**
     * Unlike the message variants, this never sets the text: a new dialog keeps the layout's own
     * text, and an existing one keeps the text it last had.
     */
    public void showProgressCancelable(boolean cancelable) {
        if (isFinishingOrDestroyed()) {
            return;
        }

        if (progressDialog == null) {
            View linearLayout = LinearLayout.inflate(getApplicationContext(), R.layout.layout_progress, null);
            progressText = (TextView) linearLayout.findViewById(R.id.tv_content);
            ImageView ivGif = (ImageView) linearLayout.findViewById(R.id.iv_gif);
            ImageLoader.loadResourceWithGrayPlaceholder(getApplicationContext(), R.drawable.loading_gif, ivGif);

            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.backgroundColor(Color.parseColor("#03030B"));
            builder.customView(linearLayout, false);
            progressDialog = builder.build();
        }

        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Same as showProgressWithMessage, except that the caller picks whether a back press or an
     * outside tap can cancel the dialog.
     */
    public void showProgressWithMessageCancelable(boolean cancelable, String message) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (progressDialog == null) {
            View linearLayout = LinearLayout.inflate(getApplicationContext(), R.layout.layout_progress, null);
            progressText = (TextView) linearLayout.findViewById(R.id.tv_content);
            ImageView ivGif = (ImageView) linearLayout.findViewById(R.id.iv_gif);
            ImageLoader.loadResourceWithGrayPlaceholder(getApplicationContext(), R.drawable.loading_gif, ivGif);
            progressText.setText(TextUtils.isEmpty(message) ? "正在处理中..." : message);

            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.backgroundColor(Color.parseColor("#03030B"));
            builder.customView(linearLayout, false);
            progressDialog = builder.build();
        }
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
            if (progressText != null) {
                progressText.setText(TextUtils.isEmpty(message) ? "正在处理中..." : message);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }


    /**
     * Null and already-disposed items are ignored. After disposeRequests, a later call creates a
     * new container, so work can still be tracked.
     */
    public void addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposables.add(disposable);
        }
    }

    public void disposeRequests() {
        if (disposables != null) {
            try {
                disposables.dispose();
                disposables.clear();
                disposables = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 设置Activity最左边位置的图片的点击响应事件
     *
     * @param clickListener 左边位置的图片的点击响应事件，如果传null则默认finish()
     */
    public void setLeftClickListener(final View.OnClickListener clickListener) {
        if (null != titleBuilder) {
            // The left image is always replaced with the close icon, and clickListener is checked
            // at click time, not when it is set.
            titleBuilder.setLeftImage(R.mipmap.ic_close);
            titleBuilder.setLeftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                        return;
                    }
                    finish();
                }
            });
        }
    }

    /**
     * 设置Activity的标题文字
     *
     * @param title 文字内容
     */
    public void setTitleText(String title) {
        if (null != titleBuilder) {
            titleBuilder.setMiddleText(title);
        }
    }


    /**
     * 设置Activity最右边位置的图片的点击响应事件
     *
     * @param drawableId    右边的文件id
     * @param rightListener 点击响应事件
     */
    @SuppressLint("ResourceType")
    public void setRightIcon(int drawableId, View.OnClickListener rightListener, int textColor) {
        if (null != titleBuilder) {
            titleBuilder.setRightImage(drawableId);
            titleBuilder.setRightOnClickListener(rightListener);
            // Only a positive textColor is applied; 0 or a negative value leaves the right text
            // color unchanged.
            if (textColor > 0) {
                titleBuilder.setRightTextColor(this, textColor);
            }
        }
    }


    /**
     * 设置Activity最右边位置的文字的点击响应事件
     *
     * @param rightText      右边的文字
     * @param clickListener_ 点击响应事件
     */
    @SuppressLint("ResourceType")
    public void setRightText2(String rightText, final View.OnClickListener clickListener_, int textColor) {
        if (null != titleBuilder) {
            titleBuilder.setRightText(rightText);
            titleBuilder.setRightOnClickListener(clickListener_);
            if (textColor > 0) {
                titleBuilder.setRightTextColor(this, textColor);
            }
        }
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // A new TitleBuilder is created on each call, after super.setContentView has put the new
        // layout in place. The other setContentView overloads are not overridden, so they leave
        // titleBuilder as it was.
        titleBuilder = new TitleBuilder(this);
    }

    /**
     * Returns true when a user is logged in. Otherwise it starts LoginWayActivity and returns
     * false, so the caller can abandon the action.
     */
    public boolean checkLogin() {
        if (!UserSession.isLoggedIn()) {
            // 进入登录activity
            LoginWayActivity.start(this, true);
            return false;
        }
        return true;
    }


    protected TitleBuilder initTitle(String title, boolean back) {
        if (null != titleBuilder) {
            titleBuilder.setMiddleText(title);
            if (back) {
                // With back set, the left image becomes the back arrow and a tap simply finishes
                // the activity.
                titleBuilder
                        .setLeftImage(R.mipmap.ic_back)
                        .setLeftOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
            }
        }
        return titleBuilder;
    }


    /**
     * 显示营销文案提示
     *
     * @param videoDuration
     */
    public void showVideoDurationDialog(int videoDuration, final String key) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // 不再提醒回显
        boolean b = AppPreferences2.getInstance().getBoolean2(key);
        // The stored flag means "still show". Ticking the box stores false, so on the next call it
        // returns here and no dialog appears.
        if (!b) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content("您当前视频时长为" + videoDuration + "秒，为黑钻专属特权，建议升级会员特权哦～");
        builder.checkBoxPrompt("我知道了，该功能不再弹出此提示", false, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The negation of the box state is stored, so unticking before closing stores true
                // again and the prompt comes back.
                AppPreferences2.getInstance().putBoolean(key, !isChecked);
            }
        });
        builder.positiveText("确定");
        builder.contentColorRes(R.color.colorBlack3);
        builder.backgroundColorRes(R.color.white);
        builder.positiveColorRes(R.color.colorAccentOnWhite);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });

        Dialog buildDialog = builder.build();
        // A tap outside the dialog closes it, the same as pressing the positive button.
        buildDialog.setCanceledOnTouchOutside(true);
        buildDialog.show();
    }


    public boolean isFinishingOrDestroyed() {
        return isFinishing() || isDestroyed();
    }

}
