/*
 * Implements the router's AppService contract by forwarding each call to the main module's
 * session, application and directory helpers. Token, context and cache-path queries return
 * straight from static helpers. Crash listeners are added to and removed from the BaseApplication
 * instance, so callers pair addListener with removeListener. launchPage wraps a file path in a
 * one-element URI list and opens the video cut screen with the story-video type.
 * setLevelErrorListener is asynchronous: it subscribes to the VIP info request and later reports
 * either a level or an error to the given listener.
 */
package com.syriRa.VCore;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.syriRa.VCore.activity.edit.NewCutVideoActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.brareto.route.service.AppService;
import com.brareto.route.callback.CrashListener;
import com.brareto.route.callback.LevelListener;

import java.io.File;
import java.util.ArrayList;

/**
 * 主模块提供给路由的应用服务
 */
public class MainAppService implements AppService {
    @Override
    public String getToken() {
        return UserSession.getToken2();
    }

    @Override
    public Context getContext() {
        return BaseApplication.getAppContext();
    }

    @Override
    public String newCachePath(String folder) {
        return DirectoryManager.getFileCachePathFor(folder);
    }

    @Override
    public void addListener(CrashListener crashListener) {
       BaseApplication.getInstance().addCrashListener(crashListener);
    }

    @Override
    public void launchPage(Activity activity, String path) {
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(new File(path)));
        NewCutVideoActivity.launch(activity,uris,"TYPE_STORY_VIDEO");
    }

    @Override
    public void setLevelErrorListener(LevelListener levelListener) {
        // The outcome arrives later through the observer, and each override calls super first so
        // the base observer's own handling still runs before the listener is told.
        UserSession.getVipInfo()
                .subscribe(new ResultObserver<UservipInfoResult>() {
                    @Override
                    public void onResult(UservipInfoResult data) {
                        super.onResult(data);
                        // Invalid VIP authority is reported as level -1 rather than as an error,
                        // so listeners must treat -1 as its own outcome, separate from
                        // onLevelError.
                        if (VipPermissions.isAuthorityInvalid(data)) {
                            levelListener.onLevelCallback(-1);
                        } else {
                            levelListener.onLevelCallback(data.info.userLevel);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Thrown errors and onFailed results both end in onLevelError, so the
                        // listener cannot tell them apart.
                        levelListener.onLevelError();
                    }


                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        levelListener.onLevelError();
                    }
                });
    }

    @Override
    public void removeListener(CrashListener crashListener) {
        BaseApplication.getInstance().removeCrashListener(crashListener);
    }
}
