/*
 * Entry screen that requests storage-read and vibrate permissions and then routes onward: with a
 * draft name extra it opens LoadDraftActivity, otherwise InitPropertyActivity. It finishes itself
 * after the permission result either way, so it does not stay on the back stack.
 */
package com.brareto.animation_video.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

/**
 * 入口：申请权限后，打开新建作品页或草稿加载页
 */
@Route(path = "/anim_video/entrance")
public class LauncherActivity extends AppCompatActivity {

    private Disposable permissionDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RxPermissions.request emits a single true only when every listed permission is granted.
        permissionDisposable = new RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.VIBRATE)
                .subscribe(this::onPermissionResult);
    }

    private void onPermissionResult(Boolean granted) throws Exception {
        // When any permission is denied, nothing is opened and the launcher just closes.
        if (granted) {
            final String draftPath = getIntent().getStringExtra("timelineDraftSpName");
            Intent i = TextUtils.isEmpty(draftPath)
                    ? new Intent(this, InitPropertyActivity.class)
                    : new Intent(this, LoadDraftActivity.class).putExtra("timelineDraftSpName", draftPath);
            startActivity(i);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a late permission result from reaching an activity that is already
        // destroyed.
        if (permissionDisposable != null) {
            permissionDisposable.dispose();
        }
    }
}
