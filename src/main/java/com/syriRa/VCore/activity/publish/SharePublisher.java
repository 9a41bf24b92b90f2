/*
 * Sends a video file to one chosen app with ACTION_SEND after checking that the app can be
 * launched.
 */
package com.syriRa.VCore.activity.publish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.syrira.common.utils.util.ToastUtils2;

import java.io.File;

/**
 * Hands a saved video to another app (Douyin, QQ, WeChat) through the system share intent.
 */
public class SharePublisher {
    /**
     * Must match a FileProvider authority declared for this app, or getUriForFile throws.
     */
    private static final String AUTHORITY = "com.syriRa.VCore.android.fileprovider";

    public static void shareToDouyin(Activity activity, String videoPath) {
        share(activity, videoPath, "com.ss.android.ugc.aweme", "抖音");
    }

    public static void shareToQQ(Activity activity, String videoPath) {
        share(activity, videoPath, "com.tencent.mobileqq", "QQ");
    }

    public static void shareToWechat(Activity activity, String videoPath) {
        share(activity, videoPath, "com.tencent.mm", "微信");
    }

    private static void share(Activity activity, String videoPath, String packageName, String appName) {
        // With no launch intent, the app is absent or can't be started; a toast is shown and
        // nothing is sent.
        if (activity.getPackageManager().getLaunchIntentForPackage(packageName) == null) {
            ToastUtils2.showShort(appName + "未安装或版本过低");
            return;
        }
        // A content Uri from FileProvider plus the read grant lets the target app open the file
        // without direct path access.
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, new File(videoPath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // setPackage limits the intent to that one app, so no chooser appears.
        intent.setPackage(packageName);
        activity.startActivity(intent);
    }
}
