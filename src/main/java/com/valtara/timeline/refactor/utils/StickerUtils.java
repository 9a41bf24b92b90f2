/*
 * Downloads animated sticker zips, extracts the sticker and license files next to the zip, and
 * installs them as assets. It also keeps a deprecated, capped sticker list in shared preferences.
 * prepareAsset is the entry point: if the asset is not installed, it calls download. A successful
 * download runs unzip, and unzip's success installs the extracted files and completes the
 * callback. genStickerFile derives the zip path from the URL, so prepareAsset and download always
 * use the same file.
 */
package com.valtara.timeline.refactor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.net.download.DownloadManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.valtara.timeline.refactor.bean.Sticker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 贴纸相关
 */
public class StickerUtils {
    /**
     * Preference key for the deprecated sticker list JSON.
     */
    private static final String SP_CUSTOM_STICKER = "sticker";
    /**
     * Cap on the deprecated sticker list. saveStickerToLocal drops one entry from the end when an
     * insert takes the list past this size.
     */
    private static final int LOCAL_SAVE_MAX = 30;

    private StickerUtils() {
    }

    public static void download(Context mActivity, String anim_sticker_url, final OnStickerDownloadCallback callback) {
        // The zip is saved under its URL file name in the sticker folder, so repeated downloads of
        // one URL overwrite the same file.
        final File file = genStickerFile(mActivity, anim_sticker_url);
        DownloadManager.DownloadItem info = new DownloadManager.DownloadItem();
        info.setUrl(anim_sticker_url);
        info.setFilePath(file.getAbsolutePath());
        DownloadManager downloadManager = new DownloadManager(mActivity);

        downloadManager.download(info, new DownloadManager.DownloadCallback(){
            @Override
            public void onFail(){
                super.onFail();
                if (callback != null) {
                    callback.onFailed();
                }
            }
            @Override
            public void onSuccess(){
                // Extraction runs in the success callback, so the zip is fully on disk before it
                // is opened.
                unzip(file, callback);
            }
        });

    }

    private static File genStickerFile(Context mActivity, String anim_sticker_url) {
        // The file name is everything after the last '/'. For example, "a/b/s.zip" gives "s.zip".
        // A URL with no '/' uses the whole string, because lastIndexOf returns -1 and the
        // substring starts at 0.
        String fileName = anim_sticker_url.substring(anim_sticker_url.lastIndexOf("/") + 1);
        return new File(AssetUtils.getDir(mActivity, "sticker"), fileName);
    }

    @Deprecated
    public static List<Sticker> getLocalSticker() {
        // Returns a new empty list when nothing is stored or parsing fails. A parse error also
        // clears the stored value and reports the exception to Bugly.
        String customStickers = AssetUtils.getTimelineSP().getString(SP_CUSTOM_STICKER);
        if (!TextUtils.isEmpty(customStickers)) {
            Gson gson = new Gson();
            try {
                return gson.fromJson(customStickers, new TypeToken<List<Sticker>>() {}.getType());
            } catch (JsonParseException e) {
                AssetUtils.getTimelineSP().put(SP_CUSTOM_STICKER, "");
                CrashReport.postCatchedException(e);
            }
        }
        return new ArrayList<>();
    }

    public static void prepareAsset(Context mActivity, final String id, String animStickerUrl, final OnStickerPrepareCallback callback) {
        File stickerFile = genStickerFile(mActivity, animStickerUrl);

        // 3: asset type of an animated sticker
        if (AssetUtils.assetNotInstalled(id, 3, stickerFile.getAbsolutePath())) {
            download(mActivity, animStickerUrl,
                    new OnStickerDownloadCallback() {
                        @Override
                        public void onSuccess(File videoStickerFile, File licenseFile) {
                            // Either file is null when the zip held no entry of that kind.
                            AssetUtils.installAsset(id, videoStickerFile, licenseFile, 3);
                            if (callback != null) {
                                callback.onComplete();
                            }
                        }

                        @Override public void onFailed() {
                            // TODO Assets 下载失败的回调
                        }
                    });
        } else {
            // If the asset is already installed, the callback completes right away with no
            // download or extraction.
            if (callback != null) {
                callback.onComplete();
            }
        }

    }



    @Deprecated
    public static void saveStickerToLocal(Sticker sticker) {
        List<Sticker> localSticker = getLocalSticker();
        // No de-duplication is done, so saving the same sticker twice stores it twice. The newest
        // entry goes first, and the 31st entry is dropped.
        localSticker.add(0, sticker);
        if (localSticker.size() > LOCAL_SAVE_MAX) {
            localSticker.remove(localSticker.size() - 1);
        }
        AssetUtils.getTimelineSP().put(SP_CUSTOM_STICKER, new Gson().toJson(localSticker));
    }



    /**
     * Extracts only entries whose names end in "animatedsticker" or "lic", writing them into the
     * zip's own folder. Entries whose names start with '.' are skipped. If several entries match
     * one kind, all are written, but the last one becomes the reference passed to onSuccess.
     */
    private static void unzip(File stickerFile, OnStickerDownloadCallback callback) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(stickerFile);
            File videoStickerFile = null;
            File licenseFile = null;

            Enumeration<? extends ZipEntry> entries = zipFile.entries();//列出压缩文件里的各个文件,放入到enumeration中
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                // getName drops any folder part, so an entry named "x/y.lic" is written as
                // "y.lic".
                File entryFile = new File(zipEntry.getName());
                String fileName = entryFile.getName();
                if (fileName.startsWith(".")) {
                    continue;
                }
                if (fileName.endsWith("animatedsticker")) {
                    videoStickerFile = new File(stickerFile.getParentFile(), fileName);
                    AssetUtils.saveInputStreamToFile(zipFile.getInputStream(zipEntry), videoStickerFile);
                } else if (fileName.endsWith("lic")) {
                    licenseFile = new File(stickerFile.getParentFile(), fileName);
                    AssetUtils.saveInputStreamToFile(zipFile.getInputStream(zipEntry), licenseFile);
                }
            }
            // The zip is closed before the callback runs, so the file is not held open while
            // onSuccess installs the extracted files.
            zipFile.close();
            if (callback != null) {
                callback.onSuccess(videoStickerFile, licenseFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    /**
     * 贴纸的回调的下载
     */
    public interface OnStickerDownloadCallback {
        /**
         * 下载完成, 解压成功
         *
         * @param videoStickerFile zip中的贴纸文件
         * @param licenseFile      zip中的授权文件
         */
        void onSuccess(File videoStickerFile, File licenseFile);

        void onFailed();
    }

    /**
     * Called when the asset has been installed or was already present.
     */
    public interface OnStickerPrepareCallback {
        void onComplete();
    }
}
