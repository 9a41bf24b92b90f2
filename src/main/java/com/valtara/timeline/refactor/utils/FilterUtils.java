/*
 * Applies, adjusts and installs video filters on a single NvsVideoClip through the streaming SDK.
 * The filter's mode picks how it is matched to a clip effect: mode 1 compares filterId with the
 * built-in effect name, and mode 2 compares it with the effect's package id. changeFilter swaps
 * the previous filter for the current one, changeFilterIntensity and
 * getCurrentFilterIdWithIntensity look up an existing effect, and installFilterByUrl makes a
 * packaged filter available from local files when they exist, or else by downloading and
 * extracting a zip through TimelineApi.
 */
package com.valtara.timeline.refactor.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.refactor.bean.response.ResponseFilterInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.ResponseBody;

public class FilterUtils {

    //mode 1: 内置滤镜，按名称匹配；mode 2: 素材包滤镜，按包id匹配
    public static void changeFilter(NvsVideoClip videoClip, ResponseFilterInfo currentFilter, ResponseFilterInfo lastChooseFilter) {
        // A null clip or current filter makes the call a no-op, and nothing is removed.
        if (videoClip == null || currentFilter == null) {
            return;
        }
        // With no previous filter, the current one is appended on top of whatever effects the clip
        // already has.
        if (lastChooseFilter != null) {
            int fxCount = videoClip.getFxCount();
            for (int i = 0; i < fxCount; i++) {
                NvsVideoFx videoFx = videoClip.getFxByIndex(i);
                if ((lastChooseFilter.getMode() == 1 && TextUtils.equals(lastChooseFilter.filterId, videoFx.getBuiltinVideoFxName())) ||
                        (lastChooseFilter.getMode() == 2 && TextUtils.equals(lastChooseFilter.filterId, videoFx.getVideoFxPackageId()))) {
                    // Only the first matching effect is removed. Breaking right away also keeps
                    // index i valid after the removal shifts later effects down.
                    videoClip.removeFx(i);
                    break;
                }
            }
        }
        // Any mode other than 1 is appended as a packaged effect, while the removal above
        // recognises only modes 1 and 2.
        if (currentFilter.getMode() == 1) {
            videoClip.appendBuiltinFx(currentFilter.filterId);
        } else {
            videoClip.appendPackagedFx(currentFilter.filterId);
        }
    }

    public static void changeFilterIntensity(NvsVideoClip videoClip, ResponseFilterInfo currentFilter, float intensity) {
        if (videoClip == null || currentFilter == null) {
            return;
        }
        int fxCount = videoClip.getFxCount();
        for (int i = 0; i < fxCount; i++) {
            NvsVideoFx videoFx = videoClip.getFxByIndex(i);
            // Modes other than 1 and 2 match nothing and leave the intensity unchanged; only the
            // first matching effect is updated.
            if ((currentFilter.getMode() == 1 && TextUtils.equals(currentFilter.filterId, videoFx.getBuiltinVideoFxName())) ||
                    (currentFilter.getMode() == 2 && TextUtils.equals(currentFilter.filterId, videoFx.getVideoFxPackageId()))) {
                videoFx.setFilterIntensity(intensity);
                return;
            }
        }
    }

    /**
     * Looks only at package ids, so built-in filters are never found. Returns null for an empty id
     * or when nothing matches, and videoClip must not be null.
     */
    public static Pair<String, Float> getCurrentFilterIdWithIntensity(NvsVideoClip videoClip, String filterPackageId) {
        if (!TextUtils.isEmpty(filterPackageId)) {
            for (int i = 0; i < videoClip.getFxCount(); i++) {
                NvsVideoFx videoFx = videoClip.getFxByIndex(i);
                if (TextUtils.equals(filterPackageId, videoFx.getVideoFxPackageId())) {
                    return Pair.create(filterPackageId, videoFx.getFilterIntensity());
                }
            }
        }
        return null;
    }

    public static void installFilterByUrl(Context context, String downloadUrl, String assetName, InstallCallback onFilterInstall) {
        File targetFileDir = AssetUtils.getDir(context, AssetUtils.TYPE_FILTER);
        // File names derive from assetName as name.2.videofx and name.lic in the filter folder, so
        // an earlier download is reused by later calls.
        File filterFile = new File(targetFileDir, assetName + ".2.videofx");
        File filterLicence = new File(targetFileDir, assetName + ".lic");
        if (filterFile.exists() && filterLicence.exists()) {
            // Cached path: installs as type 0 and calls onSuccess before this method returns.
            AssetUtils.installAsset(assetName, filterFile, filterLicence, 0);
            if (onFilterInstall != null) {
                onFilterInstall.onSuccess();
            }
        }else {
            // The download runs on the IO scheduler, and onNext, onError and onComplete are
            // delivered on the Android main thread.
            TimelineApi.getInstance().downloadFilter(downloadUrl)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<ResponseBody>() {
                        @Override
                        public void onNext(ResponseBody responseBody) {
                            // The downloaded zip is saved as name.zip beside the filter files and
                            // stays there after extraction.
                            File zipFile = new File(targetFileDir, assetName + ".zip");
                            ZipFile zipFileStream = null;
                            try {
                                AssetUtils.saveInputStreamToFile(responseBody.byteStream(), zipFile);
                                Enumeration entryEnumeration;
                                zipFileStream = new ZipFile(zipFile);
                                entryEnumeration = zipFileStream.entries();
                                while (entryEnumeration.hasMoreElements()) {
                                    ZipEntry zipEntry = (ZipEntry) entryEnumeration.nextElement();
                                    String zipName = new File(zipEntry.getName()).getName();//获得zip里的文件名
                                    if (zipName.startsWith(".")) {
                                        continue;
                                    }
                                    // Entries are matched by name suffix and written to the fixed
                                    // filter and licence paths, whatever their names inside the
                                    // zip, and a later entry with the same suffix overwrites an
                                    // earlier one.
                                    if (zipName.endsWith("videofx")) {
                                        AssetUtils.saveInputStreamToFile(zipFileStream.getInputStream(zipEntry), filterFile);
                                    } else if (zipName.endsWith("lic")) {
                                        AssetUtils.saveInputStreamToFile(zipFileStream.getInputStream(zipEntry), filterLicence);
                                    }
                                }
                                // Installation runs after every entry is processed; an IOException
                                // while saving or reading reports onFailed instead.
                                AssetUtils.installAsset(assetName, filterFile, filterLicence, 0);
                                if (onFilterInstall != null) {
                                    onFilterInstall.onSuccess();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (onFilterInstall != null) {
                                    onFilterInstall.onFailed();
                                }
                            } finally {
                                // The zip is closed in every case, and errors from close are
                                // ignored.
                                if (zipFileStream != null) {
                                    try {
                                        zipFileStream.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            if (onFilterInstall != null) {
                                onFilterInstall.onFailed();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

    }

    /**
     * Called synchronously for cached files, and on the main thread after a download.
     */
    public interface InstallCallback {
        void onSuccess();

        void onFailed();
    }
}
