/*
 * Unpacks downloaded asset archives and installs them into the streaming context's asset package
 * manager, reporting through AssetPackageCallback. unpackAndInstall maps a type code to a file
 * suffix, unzips the archive into a folder beside it, and finds the package and license files with
 * findPackageFiles. It then hands them to installOrUpgradePackage. Every step runs on the calling
 * thread, so the callback fires before unpackAndInstall returns. Loading the class also writes a
 * black JPEG and a transparent PNG into the app's files directory and exposes their paths as
 * constants.
 */
package com.brareto.animation_video.d.asset;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsStreamingContext;
import com.brareto.utils_standard.util.AppContext;
import com.brareto.utils_standard.util.FileUtils2;
import com.brareto.utils_standard.util.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AssetPackageLoader {

    public interface AssetPackageCallback {
        void onSuccess(String assetPackageId);

        void onError(String error);
    }

    public static final String blackImagePath = AppContext.getApp().getFilesDir().getAbsolutePath() + "/black.jpg";
    public static final String transparentImagePath = AppContext.getApp().getFilesDir().getAbsolutePath() + "/transport.png";

    static {
        Bitmap bitmap = Bitmap.createBitmap(36, 64, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        try (FileOutputStream fos = new FileOutputStream(blackImagePath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException error) {
            error.printStackTrace();
        }
        // This ARGB_4444 bitmap is never drawn on, so its pixels keep their initial value, and
        // PNG, unlike the JPEG above, keeps the alpha channel.
        bitmap = Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_4444);
        try (FileOutputStream fos = new FileOutputStream(transparentImagePath)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException error) {
            error.printStackTrace();
        }
    }

    /**
     * Walks folder depth-first and skips names starting with a dot. Each file ending in
     * packageType or in "lic" overwrites the previous match in packageFiles. The early return only
     * ends the current folder's loop once both are set, so a parent folder keeps scanning after a
     * subfolder returns. A non-directory, or a folder whose listFiles gives null, leaves
     * packageFiles unchanged.
     */
    private static void findPackageFiles(File folder, PackageFiles packageFiles, String packageType) {
        if (!folder.isDirectory()) {
            return;
        }
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            String filename = file.getName();
            if (filename.startsWith(".")) {
                continue;
            }

            if (file.isFile()) {
                // Matching is by suffix only, so for "videofx" both "a.videofx" and "avideofx"
                // match.
                if (filename.endsWith(packageType)) {
                    packageFiles.packageFile = file;
                }

                if (filename.endsWith("lic")) {
                    packageFiles.licenseFile = file;
                }

                if (packageFiles.packageFile != null && packageFiles.licenseFile != null) {
                    return;
                }
            } else {
                findPackageFiles(file, packageFiles, packageType);
            }
        }
    }

    /**
     * Installs when the manager reports status 0, or upgrades when it reports 2 and the file's
     * version is newer than the installed one. A final status of 0 or 2 reports success with the
     * given id; any other status goes to onError.
     */
    private static void installOrUpgradePackage(String assetPackageId, File packageFile, File licenseFile, int packageType, AssetPackageCallback callback) {
        String packagePath = packageFile.getAbsolutePath();
        String licensePath = licenseFile.getAbsolutePath();
        NvsAssetPackageManager assetPackageManager = NvsStreamingContext.getInstance().getAssetPackageManager();
        int installStatus = assetPackageManager.getAssetPackageStatus(assetPackageId, packageType);
        if (installStatus == 0) {
            // The StringBuilder passed to install and upgrade is never read afterwards.
            installStatus = assetPackageManager.installAssetPackage(packagePath, licensePath, packageType, true, new StringBuilder());
        } else if (installStatus == 2) {
            // Example: the manager reports 2, the installed version is 3 and the file's version is
            // 4, so upgradeAssetPackage runs. If the file's version is also 3, the status stays 2
            // and onSuccess fires without reinstalling.
            int oldVersion = assetPackageManager.getAssetPackageVersion(assetPackageId, packageType);
            int currentVersion = assetPackageManager.getAssetPackageVersionFromAssetPackageFilePath(packagePath);
            if (currentVersion > oldVersion) {
                installStatus = assetPackageManager.upgradeAssetPackage(packagePath, licensePath, packageType, true, new StringBuilder());
            } else {
                installStatus = 2;
            }
        }
        if (installStatus == 0 || installStatus == 2) {
            callback.onSuccess(assetPackageId);
        } else {
            callback.onError("资源包加载异常:" + installStatus);
        }
    }

    /**
     * Installs a sticker bundled in the app assets under type 3, the code unpackAndInstall maps to
     * "animatedsticker". The returned status is ignored and no callback is involved.
     */
    public static void installBuiltinSticker() {
        String builtinPackagePath = "assets:/customsticker/E14FEE65-71A0-4717-9D66-3397B6C11223.5.animatedsticker";
        String builtinLicensePath = "assets:/customsticker/E14FEE65-71A0-4717-9D66-3397B6C11223.lic";
        NvsAssetPackageManager assetPackageManager = NvsStreamingContext.getInstance().getAssetPackageManager();
        assetPackageManager.installAssetPackage(builtinPackagePath, builtinLicensePath, 3, true, null);
    }

    /**
     * assetPackageId is passed through to the manager unchanged. An unknown type code calls
     * onError before touching the file system, and an IOException while unzipping is printed and
     * reported to onError.
     */
    public static void unpackAndInstall(int assetPackageType, String assetPackageId, File packageFile, AssetPackageCallback callback) {
        try {
            // maps the package type code to the file suffix of the package inside the archive
            String packageType;
            switch (assetPackageType){
                case 0: {
                    packageType = "videofx";
                    break;
                }
                case 1: {
                    packageType = "videotransition";
                    break;
                }
                case 2: {
                    packageType = "captionstyle";
                    break;
                }
                case 8: {
                    packageType = "captioncontext";
                    break;
                }
                case 9: {
                    packageType = "captionrenderer";
                    break;
                }
                case 10: {
                    packageType = "captionanimation";
                    break;
                }
                case 11: {
                    packageType = "captioninanimation";
                    break;
                }
                case 12: {
                    packageType = "captionoutanimation";
                    break;
                }
                case 3: {
                    packageType = "animatedsticker";
                    break;
                }
                case 16: {
                    packageType = "animatedstickeranimation";
                    break;
                }
                case 17: {
                    packageType = "animatedstickerinanimation";
                    break;
                }
                case 18: {
                    packageType = "animatedstickeroutanimation";
                    break;
                }
                default: {
                    callback.onError("资源类型未定义");
                    return;
                }
            }

            String filename = FileUtils2.getFileNameNoExtension(packageFile);
            // The folder sits beside the archive and is named by
            // FileUtils2.getFileNameNoExtension. An existing folder of that name is reused and
            // unzipped into again. mkdir creates only this last level, which is enough because the
            // archive's own directory is the parent.
            File folder = new File(packageFile.getParentFile(), filename);
            if (!folder.exists()) {
                if (!folder.mkdir()) {
                    callback.onError("解压资源时，文件夹创建异常");
                    return;
                }
            }
            ZipUtils.unzipFile(packageFile, folder);
            PackageFiles packageFiles = new PackageFiles();
            findPackageFiles(folder, packageFiles, packageType);
            // Both files must be found; if either is missing nothing is installed and onError is
            // called.
            if (packageFiles.packageFile != null && packageFiles.licenseFile != null) {
                installOrUpgradePackage(assetPackageId, packageFiles.packageFile, packageFiles.licenseFile, assetPackageType, callback);
            } else {
                callback.onError("读取资源包异常");
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError("解压资源时异常");
        }
    }
}
