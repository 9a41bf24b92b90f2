/*
 * Checks the server for a newer app version and shows the update dialog. From there it either
 * opens the app market or downloads and installs the APK while a progress dialog tracks the
 * download. The latest update info is cached in a static field and mirrored as JSON in the
 * "common" preferences. That record also supplies the free high-definition publish allowance,
 * which checkHdPublishQuota and recordHdPublish enforce against a stored counter. Static flags tie
 * the steps together: canDownload allows one progress dialog per download, and hdPublishPopFlag
 * lets a counter increment follow only a passing quota check.
 */
package com.syriRa.VCore.activity.update;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syriRa.VCore.activity.web.WebJsBridge;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.entity.UpdateVersionResult;
import com.syriRa.VCore.media.FileDownloader;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.utils.util.AppUtils;
import com.syrira.common.utils.util.SpUtils;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;

import java.io.File;

public class UpdateManager {
    /**
     * Cleared when the first progress event creates the dialog, and set again on finish, error or
     * cancel.
     */
    static boolean canDownload = true;
    static DownloadProgressDialog progressDialog;

    private static UpdateVersionResult cachedUpdateInfo;
    /**
     * Set by a passing quota check and consumed by recordHdPublish, so each successful check
     * permits at most one counter increment.
     */
    private static boolean hdPublishPopFlag;

    public static void recordHdPublish() {
        if (!hdPublishPopFlag) return;
        hdPublishPopFlag = false;
        int hdPublishCount = SpUtils.getInstance("common").getInt("pub_hd_time", 0);
        SpUtils.getInstance("common").put("pub_hd_time", ++hdPublishCount);
    }

    static void hideProgress() {
        dismissProgress();
    }

    private static void installApk(final Context context, File file, boolean quitForUpdate) {
        // The string is passed as the FileProvider authority used to expose the APK file to the
        // installer.
        AppUtils.installApp(file, "com.syriRa.VCore.android.fileprovider");
        // For forced updates the process exits right after handing off the install.
        if (quitForUpdate) {
            System.exit(0);
        }
    }

    public static void checkUpdate(final Context context, final VipPermissions.Callback2<Integer> callback) {
        ApiClient.checkUpdate().subscribe(new ResultObserver<UpdateVersionResult>() {
            @Override
            public void onResult(UpdateVersionResult result) {
                super.onResult(result);
                saveUpdateInfo(result);
                int currentVersionCode = AppUtils.getAppVersionCode();
                int serverVersionCode = result.getVersionCode();
                String appVersionName = AppUtils.getAppVersionName();
                // The callback receives 1 when the server version code is higher and the dialog is
                // shown, otherwise 0.
                if (currentVersionCode < serverVersionCode) {
                    if (callback != null)
                        callback.call(1);
                    showUpdateDialog(context, result, false);
                    // A beta build is reported at most once while beta_is_report stays true in the
                    // default preferences. A non-beta build with an update pending clears the
                    // flag, so a later beta will report again.
                    if (appVersionName.contains("beta")) {
                        if (!SpUtils.getInstance().getBoolean("beta_is_report", false)) {
                            reportBetaVersion(appVersionName);
                        }
                    } else {
                        SpUtils.getInstance().put("beta_is_report", false);
                    }
                } else {
                    if (callback != null)
                        callback.call(0);
                }
            }
        });
    }

    public static boolean isFirstStart() {
        return SpUtils.getInstance("common").getBoolean("is_first_start_app", true);
    }


    /**
     * 获取最新更新信息
     */
    public static UpdateVersionResult getUpdateInfo() {
        if (cachedUpdateInfo != null)
            return cachedUpdateInfo;
        String updateInfo = SpUtils.getInstance("common").getString("update_info", "");
        if (!TextUtils.isEmpty(updateInfo)) {
            try {
                cachedUpdateInfo = new Gson().fromJson(updateInfo, UpdateVersionResult.class);
            } catch (Exception ignore) {
            }
        }
        // Neither memory nor the stored JSON gave a value, so an empty placeholder is returned
        // now. A background check replaces the cache once it answers, and callers see default
        // values until then.
        if (cachedUpdateInfo == null) {
            cachedUpdateInfo = new UpdateVersionResult();
            ApiClient.checkUpdate().subscribe(new ResultObserver<UpdateVersionResult>() {
                @Override
                public void onResult(UpdateVersionResult result) {
                    super.onResult(result);
                    saveUpdateInfo(result);
                }
            });
        }
        return cachedUpdateInfo;
    }

    private static void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 检查高清稿发稿余额
     */
    public static boolean checkHdPublishQuota() {
        UpdateVersionResult updateInfo = getUpdateInfo();
        if (updateInfo == null) return true;
        int publishCount = SpUtils.getInstance("common").getInt("pub_hd_time", 0);
        // A negative free count means no limit. For example, a free count of 3 with 3 recorded
        // publishes returns false; with 2 recorded it returns true and arms the flag for
        // recordHdPublish.
        if (updateInfo.getHDPublishFreeCount() >= 0 && updateInfo.getHDPublishFreeCount() <= publishCount) {
            return false;
        } else {
            hdPublishPopFlag = true;
            return true;
        }
    }

    public static void saveUpdateInfo(UpdateVersionResult result) {
        if (result != null) {
            cachedUpdateInfo = result;
            SpUtils.getInstance("common").put("update_info", new Gson().toJson(result));
        }
    }

    public static void markNotFirstStart() {
        SpUtils.getInstance("common").put("is_first_start_app", false);
    }

    private static void updateProgress(Context context, int progress, boolean isForceUpdate) {
        // Only the first progress event of a download creates the dialog. canDownload stays false
        // until the download ends, so later events just update that dialog.
        if (progressDialog == null && canDownload) {
            canDownload = false;
            progressDialog = new DownloadProgressDialog(context, isForceUpdate);
        }
        if (progressDialog != null && progress >= 0) {
            progressDialog.setProgress(100, progress);
        }
    }

    private static void showUpdateDialog(final Context context, UpdateVersionResult updateInfo, final boolean isForceUpdate) {
        // Cancelability follows the server's forced flag, while the isForceUpdate argument is only
        // passed on to downloadApk.
        Dialog updateDialog = new UpdateDialog(context, updateInfo.getDesc(), updateInfo.isForceUpdate(), new UpdateDialog.DialogListener() {
            @Override
            public void onConfirm() {
                // The server info chooses between sending the user to the app market and
                // downloading the APK directly.
                if (updateInfo.IsMarketUpdateWay()) {
                    WebJsBridge.goToMarket(context, false);
                } else {
                    downloadApk(context, updateInfo, isForceUpdate);
                }
            }
        });
        if (updateInfo.isForceUpdate()) {
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setCancelable(false);
        }
        updateDialog.show();
    }

    private static void downloadApk(final Context context, final UpdateVersionResult updateInfo, final boolean isForceUpdate) {
        String url = updateInfo.getUrl();
        reportBetaVersion(updateInfo.versionName);
        // The file name is the URL's last path segment, so a URL ending in /app.apk saves as
        // app.apk.
        FileDownloader.getInstance().download(url, url.substring(url.lastIndexOf("/") + 1), new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                hideProgress();
                canDownload = true;
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
                // Uses the server's forced flag rather than the isForceUpdate parameter to decide
                // whether the progress dialog can be dismissed.
                updateProgress(context, progress, updateInfo.isForceUpdate());
            }

            @Override
            public void onFinish(int what, String filePath) {
                // Like the error and cancel paths, this dismisses the dialog and resets
                // canDownload before installing, so a retry can show a new dialog.
                hideProgress();
                canDownload = true;
                installApk(context, new File(filePath), updateInfo.isForceUpdate());
            }

            @Override
            public void onCancel(int what) {
                hideProgress();
                canDownload = true;
            }
        });
    }

    /**
     * 上报beta版本
     */
    private static void reportBetaVersion(String betaVersionName) {
        ApiClient.trackBetaDownload(betaVersionName).subscribe(new ResultObserver<Result>() {
            @Override
            public void onResult(Result result) {
                super.onResult(result);
                // Only a successful report sets the flag; a failure leaves it unset, so the next
                // check tries again.
                SpUtils.getInstance().put("beta_is_report", true);
            }
        });
    }

}
