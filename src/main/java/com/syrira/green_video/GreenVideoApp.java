/*
 * Application entry point that installs multidex before anything else loads, then initializes
 * shared utilities, the video-editing SDK, routing and the HTTP client in onCreate, and finally
 * starts a login-info request.
 */
package com.syrira.green_video;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.core.RouteRegister;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syrira.common.utils.util.AppInitializer;
import com.syrira.green_video.bean.LoginInfoResult;
import com.syrira.green_video.net.LoginRepository;
import com.lansosdk.videoeditor.LanSoEditor;
import com.noober.background.BLAutoInjectController;
import com.yanzhenjie.nohttp.NoHttp;

import io.reactivex.observers.DisposableObserver;

public class GreenVideoApp extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext, ahead of onCreate, so classes in secondary
        // dex files can be loaded by the initializers that follow.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this);
        LanSoEditor.initSDK(this, "brareto_LanSongSDK_android_202104.key");
        BLAutoInjectController.setEnableAutoInject(false);
        RouteRegister.register(this);
        ARouter.init(this);
        NoHttp.initialize(this);
        // The observer's onNext, onError and onComplete have empty bodies, so the login info and
        // any error are not acted on here.
        LoginRepository.getInstance()
                .fetchLoginInfo(new DisposableObserver<LoginInfoResult>() {
                    @Override
                    public void onNext(LoginInfoResult loginInfoResult) {

                    }


                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
