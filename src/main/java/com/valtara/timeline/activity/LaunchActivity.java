/*
 * Routed entry screen that asks for storage permission, makes sure a user token is set, then
 * forwards to one of several timeline screens chosen by timelineType and closes itself. onCreate
 * starts the permission request; onPermissionResult either hands the app service's token to
 * TimelineApi or runs a third-party login, and then calls launchTimeline. launchTimeline injects
 * the intent extras and builds the next intent from them. The permission subscription is held so
 * onDestroy can dispose it.
 */
package com.valtara.timeline.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syrira.common.utils.util.ToastUtils2;
import com.brareto.route.ServiceRouter;
import com.brareto.route.bean.TimelineMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.api.LoginInfoResult;
import com.valtara.timeline.controller.NvAssetManager;
import com.valtara.timeline.net.ResultObserver;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.refactor.EntryActivity;
import com.valtara.timeline.refactor.TimelineActivity;
import com.valtara.timeline.refactor.bean.VideoInfo;

import java.util.ArrayList;

@Route(path = "/timeline/timelineLauncher")
public class LaunchActivity extends AppCompatActivity {
    @Autowired(name = "timelineType")
    int timelineType;
    @Autowired(name = "timelineMedia")
    TimelineMedia timelineMedia;
    @Autowired(name = "timelineDraftSpName")
    String draftSpName;

    /**
     * Held only so onDestroy can cancel a permission request that is still pending.
     */
    private io.reactivex.disposables.Disposable permissionDisposable;

    private void requestStoragePermission() {
        permissionDisposable = new RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(this::onPermissionResult);
    }

    private void launchTimeline() {
        NvAssetManager.init(this);
        if (timelineType == 0) timelineType = 5;
        // Intent extras override the default type set above
        ARouter.getInstance().inject(this);
        // Types 3 and 4 need a chosen media item, which is wrapped as a one-element list whose
        // VideoInfo gets the media file path for both its second and third arguments.
        if (timelineType == 3 || timelineType == 4) {
            if (timelineMedia != null) {
                ArrayList<VideoInfo> videos = new ArrayList<>();
                videos.add(new VideoInfo(timelineMedia.durationMs, timelineMedia.mediaFilePath, timelineMedia.mediaFilePath));
                Intent intent = new Intent(this, TimelineActivity.class);
                intent.putExtra("width", timelineMedia.width);
                intent.putExtra("height", timelineMedia.height);
                intent.putExtra("videos",videos);

                intent.putExtra("type", timelineType);
                startActivity(intent);
            } else {
                ToastUtils2.showLong("未选定视频");
            }
        } else if (timelineType == 2) {
            Intent intent = new Intent(this, TimelineActivity.class);
            intent.putExtra("draftPath", draftSpName);
            startActivity(intent);
        } else if(timelineType == 5){
            Intent intent = new Intent(this, EntryActivity.class);
            intent.putExtra("visitMethod", 1001);
            intent.putExtra("type", timelineType);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, SelectMediaActivity.class);
            intent.putExtra("visitMethod", 1001);
            startActivity(intent);
        }
    }

    private void onPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            String token = ServiceRouter.getInstance().getAppService().getToken();
            if (!TextUtils.isEmpty(token)) {
                TimelineApi.setUserToken(token);
                launchTimeline();
                // Finishing after the launch means the next screen starts and this one leaves the
                // back stack.
                finish();
            } else {
                // With no stored token, the launch waits for the third-party login and happens
                // only when onNext delivers a result.
                TimelineApi.thirdPartyLogin(new ResultObserver<LoginInfoResult>() {
                    @Override
                    public void onNext(LoginInfoResult loginInfoResult) {
                        launchTimeline();
                        finish();
                    }
                });
            }
        } else {
            // When permission is denied, a toast asks for storage access and the screen closes
            // without launching anything.
            ToastUtils2.showLong("请授予读写存储的权限以剪辑视频");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        requestStoragePermission();
        NvAssetManager.init(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        // Disposing stops onPermissionResult from running, and launching screens, after this
        // activity is destroyed.
        if (permissionDisposable != null && !permissionDisposable.isDisposed()) {
            permissionDisposable.dispose();
        }
        super.onDestroy();
    }
}
