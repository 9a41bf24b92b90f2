/*
 * The Application entry point, which sets up process-wide libraries before any screen runs:
 * MultiDex, the shared context holder, and the video editor SDK with its log output. It also sets
 * up crash reporting keyed by the device's Android ID, forwards crashes to registered listeners,
 * and initialises routing and HTTP. It keeps a static reference to itself, which getInstance
 * returns.
 */
package com.valtara.time3d;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.core.RouteRegister;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lansosdk.box.OnLanSongLogOutListener;
import com.lansosdk.videoeditor.LanSoEditor;
import com.brareto.magic_common.common.utils.util.AppContext;
import com.brareto.magic_common.common.utils.util.CrashUtils;
import com.brareto.route.callback.CrashListener;
import com.noober.background.BLAutoInjectController;
import com.tencent.bugly.crashreport.CrashReport;
import com.yanzhenjie.nohttp.NoHttp;

import media.log.LogSetup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Time3dApp extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here because extra dex files must be loaded before onCreate runs or any class
        // from them is used.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the library setup below, so getInstance already returns this instance while
        // that setup runs.
        instance = this;
        AppContext.init(this);
        LanSoEditor.initSDK(this, "brareto_LanSongSDK_android5.key");
        File logDir = this.getExternalCacheDir();
        // Logs go to the external cache directory, or to the internal cache when external storage
        // is unavailable. Each SDK log line is echoed as a warning.
        LogSetup.init(true, this, (logDir != null ? logDir : this.getCacheDir()).getAbsolutePath(), new OnLanSongLogOutListener() {
                    @Override
                    public void onLogOut(int format, String msg) {
                        Log.w("Time3dApp", "" + msg);
                    }
                });
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        // A failure to read the Android ID is sent to crash reporting instead of stopping startup.
        try {
            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.d(getClass().getSimpleName(), "id = " + androidId);
            CrashReport.setUserId(androidId);
        } catch (Exception e) {
            CrashReport.postCatchedException(new Throwable("Get android id failed."));
        }
        CrashUtils.init(new CrashUtils.OnCrashListener() {
            @Override
            public void onCrash(String crashInfo, Throwable e) {
                // Each crash is handed to every registered listener, in registration order.
                if (crashListeners != null && crashListeners.size() > 0) {
                    for (CrashListener crashListener : crashListeners) {
                        crashListener.onCrash(crashInfo, e);
                    }
                }
            }
        });
        BLAutoInjectController.setEnableAutoInject(false);
        ARouter.openLog();
        // Routes are registered before ARouter.init so the router has them when it initialises.
        RouteRegister.register(this);
        ARouter.init(this);
        NoHttp.initialize(this);
    }

    static Time3dApp instance;
    /**
     * Filled and emptied through the two methods below; removal matches by equals.
     */
    List<CrashListener> crashListeners = new ArrayList<>();

    public static Time3dApp getInstance() {
        return instance;
    }

    public void registerCrashListener(CrashListener crashListener) {
        crashListeners.add(crashListener);
    }

    public void unRegisterCrashListener(CrashListener crashListener) {
        crashListeners.remove(crashListener);
    }
}
