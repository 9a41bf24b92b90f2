package com.syriRa.VCore.base;

import com.android.anima.api.SceneManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.core.RouteRegister;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brareto.route.callback.CrashListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.syriRa.VCore.entity.UserFeedCountResult;
import com.syrira.common.utils.util.AppInitializer;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's application: keeps the instance for the static getters, starts ARouter (through which
 * the modules' services are found), forwards crashes to the listeners the modules add, and holds
 * the user's feed counts.
 */
public class BaseApplication extends Application {

    private static final String TAG = "BaseApplication";

    /** Manifest meta-data naming the store channel the build was made for. */
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    private static final String DEFAULT_CHANNEL = "official";

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private static BaseApplication instance;

    private static String channel;

    private UserFeedCountResult feedCountResult = new UserFeedCountResult();

    private final List<CrashListener> crashListeners = new ArrayList<>();

    private GoogleSignInClient googleSignInClient;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static String getChannel() {
        if (channel == null) {
            channel = readChannel(instance);
        }
        return channel;
    }

    private static String readChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(CHANNEL_KEY) != null) {
                return String.valueOf(info.metaData.get(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no package info", e);
        }
        return DEFAULT_CHANNEL;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppInitializer.init(this);
        SceneManager.GlobalAppContext = this; // the photo-video scenes read their resources through it
        initCrashForwarding();
        RouteRegister.register(this);
        ARouter.init(this);
    }

    /**
     * An uncaught exception goes to every listener, then to the handler that was there before.
     */
    private void initCrashForwarding() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                StringWriter trace = new StringWriter();
                throwable.printStackTrace(new PrintWriter(trace));
                for (CrashListener listener : new ArrayList<>(crashListeners)) {
                    listener.onCrash(trace.toString(), throwable);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    /**
     * Crash reporting, started once the user has granted the phone-state permission.
     */
    public void initAnalytics() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel(getChannel());
        CrashReport.initCrashReport(this, strategy);
    }

    /**
     * Registers the app with WeChat, whose login, pay and share answers come to the wxapi
     * activities.
     */
    public void initThirdPartySdks() {
        WXAPIFactory.createWXAPI(this, WX_APP_ID, true).registerApp(WX_APP_ID);
    }

    public UserFeedCountResult getFeedCountResult() {
        return feedCountResult;
    }

    public void setFeedCountResult(UserFeedCountResult feedCountResult) {
        this.feedCountResult = feedCountResult;
    }

    public void addCrashListener(CrashListener listener) {
        crashListeners.add(listener);
    }

    public void removeCrashListener(CrashListener listener) {
        crashListeners.remove(listener);
    }

    /**
     * The Google sign-in client (account e-mail asked for), made on first use.
     */
    public GoogleSignInClient getGoogleSignInClient() {
        if (googleSignInClient == null) {
            googleSignInClient = GoogleSignIn.getClient(this,
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build());
        }
        return googleSignInClient;
    }
}
