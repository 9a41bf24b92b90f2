/*
 * Storage and asset-package plumbing for the timeline editor: app folders, file and stream
 * copying, bitmap and draft loading and saving, and installing effect packages through the
 * streaming SDK's asset package manager. For each asset, prepareAsset checks assetNotInstalled,
 * then download fetches a zip through DownloadManager and extracts the chosen entries with
 * unzipSpecifyFile, and installAsset installs or upgrades from the extracted package and licence.
 * Results travel back through the nested callback interfaces, and failures are typed as
 * AssetDownloadException, AssetNotFoundException or AssetUnzipException. Folders under the
 * external Timeline directory are created on demand by getDir.
 */
package com.valtara.timeline.refactor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syriRa.VCore.net.download.DownloadManager;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.draft.VideoDraft;
import com.syrira.common.utils.util.SpUtils;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsStreamingContext;
import com.valtara.timeline.refactor.TimelineActivity;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.AssetDownloadable;
import com.valtara.timeline.refactor.bean.draft.TimelineDraft;
import com.blankj.utilcode.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AssetUtils {
    /**
     * Folder names passed to getDir. TYPE_FONT_ANIMATION contains a slash, so it names a nested
     * folder, and getDir's single mkdir can create it only once the font folder exists.
     */
    public static final String TYPE_COVER = "cover";
    public static final String TYPE_DRAFT = "draft";
    public static final String TYPE_FILTER = "filter";
    public static final String TYPE_FONT = "font";
    public static final String TYPE_LABEL_BG = "labelBg";           //标签背景
    public static final String TYPE_STICKER = "sticker";
    public static final String TYPE_TRANSITION = "transition";
    public static final String TYPE_REVERSE_VIDEO = "reverseVideo";
    public static final String TYPE_OUTPUT_VIDEO = "outputVideo";
    public static final String TYPE_FONT_ANIMATION = "font/animation";

    //静帧
    public static final String TYPE_STOP_FRAME = "stopFrame";

    /**
     * Used both as the external files subfolder name and as the key passed to SpUtils.getInstance.
     */
    public static final String NAME = "Timeline";

    private AssetUtils() {
    }

    /**
     * Returns true while installing is still needed: the file is missing, the manager reports any
     * status other than 2, or the file's version is newer than the installed one. Example:
     * installed 3 with file 4 gives true, while file 3 gives false.
     */
    public static boolean assetNotInstalled(String packageId, int assetPackageType, String packageFilePath) {
        File packageFile = new File(packageFilePath);
        if (!packageFile.exists()) {
            return true;
        }
        NvsAssetPackageManager assetPackageManager = NvsStreamingContext.getInstance().getAssetPackageManager();
        int installStatus = assetPackageManager.getAssetPackageStatus(packageId, assetPackageType);
        //2: 已安装
        if (installStatus == 2) {
            int installedPackageVersion = assetPackageManager.getAssetPackageVersion(packageId, assetPackageType);
            int currentPackageVersion = assetPackageManager.getAssetPackageVersionFromAssetPackageFilePath(packageFilePath);
            if (currentPackageVersion > installedPackageVersion) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * 名称加上url的后缀
     */
    public static String concatNameWithUrlSuffix(String newName, String url) {
        if (TextUtils.isEmpty(url)) {
            return newName;
        }
        // The suffix runs from the last dot to the end, dot included, so name a with a URL ending
        // in clip.zip gives a.zip. A URL with no dot adds nothing.
        int extPos = url.lastIndexOf(".");
        String ext = "";
        if (extPos != -1 && extPos < url.length()) {
            ext = url.substring(extPos);
        }
        return newName + ext;
    }

    public static File createColorFile(int color) {
        // The file name is the signed decimal color int, so the same color always maps to the same
        // file in the filter folder.
        File outputFile = new File(AssetUtils.getDir(Utils.getApp(), TYPE_FILTER), color + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        // Any existing file is deleted before writing, and on IOException null is returned instead
        // of the file.
        try {
            //noinspection ResultOfMethodCallIgnored
            outputFile.delete();
            OutputStream outputStream = new FileOutputStream(outputFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
        } catch (IOException e) {
            outputFile = null;
        }
        return outputFile;
    }

    public static void download(Context context, String assetUrl, File zipFile, ZipAssetFilter zipAssetFilter, OnAssetDownloadCallback downloadCallback) {

        DownloadManager.DownloadItem item = new DownloadManager.DownloadItem();
        item.setUrl(assetUrl);
        item.setFilePath(zipFile.getAbsolutePath());
        DownloadManager downloadManager = new DownloadManager(context);
        downloadManager.download(item, new DownloadManager.DownloadCallback() {
            @Override
            public void onSuccess() {
                try {
                    // An empty result, including a filter that rejects every entry, is reported as
                    // AssetNotFoundException rather than as a download.
                    List<File> assetFileList = unzipSpecifyFile(zipFile, zipAssetFilter);
                    if (downloadCallback != null) {
                        if (assetFileList != null && assetFileList.size() > 0) {
                            downloadCallback.downloaded(assetFileList);
                        } else {
                            downloadCallback.onFailed(new AssetNotFoundException());
                        }
                    }
                } catch (AssetUnzipException e) {
                    if (downloadCallback != null) {
                        downloadCallback.onFailed(e);
                    }
                }
            }

            @Override
            public void onFail() {
                // super.onFail runs first, then the failure is reported as an
                // AssetDownloadException that carries no detail from the download.
                super.onFail();
                if (downloadCallback != null) {
                    downloadCallback.onFailed(new AssetDownloadException());
                }
            }
        });
    }

    /**
     * Builds the output path only; apart from the folder made by getDir, nothing is created.
     */
    public static File genDownloadFile(Context context, String dirPath, String newName, String originUrl) {

        File outputDir = AssetUtils.getDir(context, dirPath);
        return new File(outputDir, AssetUtils.concatNameWithUrlSuffix(newName, originUrl));
    }

    public static File getCameraDir() {
        // Shared DCIM/Camera folder on external storage, created with mkdirs so that missing
        // parents are made too.
        File root = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        File dir = new File(root, "Camera");
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }

    public static File getDraftDir(Context context) {
        // Draft JSON lives in internal app storage, while saveDraft puts cover images in the
        // external Timeline/draft folder.
        File targetFile = new File(context.getFilesDir(), "draft");
        if (!targetFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            targetFile.mkdir();
        }
        return targetFile;
    }

    public static File getDir(Context context, String assetType) {
        File targetFile = new File(getTimelineDir(context), assetType);
        // A regular file sitting at the folder's path is deleted first so that mkdir can create
        // the directory. mkdir makes only the last level.
        if (targetFile.isFile()) {
            //noinspection ResultOfMethodCallIgnored
            targetFile.delete();
        }
        if (!targetFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            targetFile.mkdir();
        }
        return targetFile;
    }

    public static File getReverseDir(Context context) {
        // Same pattern as getDir, but under the external cache directory instead of the Timeline
        // folder.
        File targetFile = new File(context.getExternalCacheDir(), TYPE_REVERSE_VIDEO);
        if (targetFile.isFile()) {
            //noinspection ResultOfMethodCallIgnored
            targetFile.delete();
        }
        if (!targetFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            targetFile.mkdir();
        }
        return targetFile;
    }

    public static File getTimelineDir(Context context) {
        // Context.getExternalFilesDir creates this folder, and it returns null when shared storage
        // is unavailable.
        return context.getExternalFilesDir(NAME);
    }

    public static SpUtils getTimelineSP() {
        return SpUtils.getInstance(NAME);
    }

    public static void installAsset(String packageId, File packageFile, File licence, int assetPackageType) {
        String packagePath = packageFile.getAbsolutePath();
        String licensePath = licence.getAbsolutePath();
        NvsAssetPackageManager assetPackageManager = NvsStreamingContext.getInstance().getAssetPackageManager();

        // Status 0 installs, and status 2 upgrades only when the file's version is newer; any
        // other status leaves the package untouched. The fresh StringBuilder passed to each call
        // is never read afterwards.
        int installStatus = assetPackageManager.getAssetPackageStatus(packageId, assetPackageType);
        //0: 未安装, 2: 已安装
        if (installStatus == 0) {

            assetPackageManager.installAssetPackage(packagePath, licensePath, assetPackageType, true, new StringBuilder());
        } else if (installStatus == 2) {

            int installedPackageVersion = assetPackageManager.getAssetPackageVersion(packageId, assetPackageType);
            int currentPackageVersion = assetPackageManager.getAssetPackageVersionFromAssetPackageFilePath(packagePath);

            if (currentPackageVersion > installedPackageVersion) {
                assetPackageManager.upgradeAssetPackage(packagePath, licensePath, assetPackageType, true, new StringBuilder());
            }
        }
    }

    public static Bitmap loadBitmapByFile(File file, int thumbnailHeight) {
        String localPath = file.getAbsolutePath();
        BitmapFactory.Options justDecodeBoundsOptions = new BitmapFactory.Options();
        justDecodeBoundsOptions.inJustDecodeBounds = true;
        // The first pass reads only the dimensions and allocates no pixels.
        BitmapFactory.decodeFile(localPath, justDecodeBoundsOptions);

        int originHeight = justDecodeBoundsOptions.outHeight;
        // Integer ratio of source height to target height, so thumbnailHeight must not be zero.
        // Example: 1080 / 200 = 5, which BitmapFactory rounds down to the power of two 4. A taller
        // target gives 0, which decodes at full size.
        int sampleSize = originHeight / thumbnailHeight;
        justDecodeBoundsOptions.inJustDecodeBounds = false;
        justDecodeBoundsOptions.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(localPath, justDecodeBoundsOptions);
    }

    public static TimelineDraft loadDraft(Context context, String jsonName) {
        try {
            // Returns null when the file can't be read; Gson parse errors are not caught here.
            File draftFile = new File(getDraftDir(context), jsonName);
            //通过 Gson 解析成 TimelineDraft
            return new Gson().fromJson(new String(loadFile(draftFile)), TimelineDraft.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] loadFile(File file) throws IOException {
        // The length only presizes the buffer; the loop reads to end of stream in 4 KB chunks.
        int fileSize = (int) file.length();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(fileSize);
        InputStream inputStream = new FileInputStream(file);
        byte[] buffer = new byte[4096];
        int readLength;
        while ((readLength = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, readLength);
        }
        inputStream.close();
        return byteArrayOutputStream.toByteArray();
    }

    public static byte[] loadFromAssets(Context context, String fileName) throws IOException {
        // Reads a file bundled in the app's assets into memory, using the same chunked loop as
        // loadFile.
        InputStream inputStream = context.getAssets().open(fileName);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int readLength;
        while ((readLength = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, readLength);
        }
        inputStream.close();
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Assets are handled independently. An already installed asset calls onAlready at once inside
     * the loop, and any other asset starts an asynchronous download, so onAlready can fire once
     * per installed asset and again after downloads.
     */
    public static void prepareAsset(Context context, List<AssetDownloadable> assetDownloadableList, OnAssetPrepareCallback assetPrepareCallback) {

        // Shared by all download callbacks, this list collects every extracted file, and its size
        // is compared with the number of assets rather than the number of downloads.
        List<File> downloadedFile = new ArrayList<>();

        for (AssetDownloadable assetDownloadable : assetDownloadableList) {

            String assetId = assetDownloadable.assetId;
            String installPath = assetDownloadable.zipFile.getAbsolutePath();

            if (AssetUtils.assetNotInstalled(assetId, assetDownloadable.assetType, installPath)) {
                AssetUtils.download(context, assetDownloadable.assetUrl, assetDownloadable.zipFile, assetDownloadable.zipAssetFilter, new OnAssetDownloadCallback() {
                    @Override
                    public void downloaded(List<File> files) {

                        downloadedFile.addAll(files);

                        File packageFile = null;
                        File licenceFile = null;

                        //.lic 结尾的是licence文件，其余的是素材内容
                        for (File file : files) {
                            // Files are classified by name suffix: a name ending in lic is the
                            // licence, and when several other files come back, the last one
                            // becomes the package.
                            if (file.getName().endsWith("lic")) {
                                licenceFile = file;
                            } else {
                                packageFile = file;
                            }
                        }

                        // Installation is skipped unless both a package and a licence were
                        // extracted, but the completion check below still runs.
                        if (packageFile != null && licenceFile != null) {
                            AssetUtils.installAsset(assetId, packageFile, licenceFile, assetDownloadable.assetType);
                        }

                        //因为是异步下载，所以加个判断,全部下载完成后再回调
                        if (downloadedFile.size() >= assetDownloadableList.size()) {
                            if (assetPrepareCallback != null) {
                                assetPrepareCallback.onAlready();
                            }
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        if (assetPrepareCallback != null) {
                            assetPrepareCallback.onFailed(e);
                        }
                    }
                });
            } else {
                if (assetPrepareCallback != null) {
                    assetPrepareCallback.onAlready();
                }
            }
        }
    }

    public static void saveBytesToFile(byte[] bytes, File saveFile) throws IOException {
        OutputStream outputStream = new FileOutputStream(saveFile);
        outputStream.write(bytes);
        outputStream.close();
    }

    public static void saveDraft(TimelineActivity context) {
        // The cover snapshot is written to the external Timeline/draft folder and named by the
        // current time in milliseconds, with no extension.
        File outputDir = AssetUtils.getDir(context, TYPE_DRAFT);
        File coverBitmap = new File(outputDir, Long.toString(System.currentTimeMillis()));
        TimelineUtils.saveTimelineBitmap(TimelineContext.getInstance().getTimeline().getTimeline(), coverBitmap, 0L);
        VideoDraft videoDraft = new VideoDraft();
        // The name uses a new id from DraftUtils; the JSON file name is this name plus .json,
        // stored on the VideoDraft as its spName.
        videoDraft.setName("视频剪辑_" + DraftUtils.INSTANCE.getNewDraftId());
        videoDraft.setSpName(videoDraft.getName() + ".json");
        videoDraft.setCanShare(false);
        videoDraft.setCoverImgPath(coverBitmap.getAbsolutePath());
        videoDraft.setType(VideoDraft.Type.TIME_LINE);
        // The duration count is divided by 1,000,000 with integer truncation, so 2,500,000 gives
        // 2.
        videoDraft.setDurationS(TimelineContext.getInstance().getTimeline().getTimelineDurationCount() / 1000000L);
        // The draft record is registered before its JSON file is written below.
        DraftUtils.INSTANCE.addDraft(videoDraft);

        File draftFile = new File(getDraftDir(context), videoDraft.getSpName());
        try {
            //draft 导出到本地，要通过 Gson 转成 Json 字符串
            String json = new Gson().toJson(TimelineContext.getInstance().getTimeline().toDraft(context.getVideoRealRatio()));
            OutputStream outputStream = new FileOutputStream(draftFile);
            outputStream.write(json.getBytes());
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumes the whole input stream and closes both streams, so the caller must not reuse the
     * input stream afterwards.
     */
    public static void saveInputStreamToFile(InputStream inputStream, File saveFile) throws IOException {
        OutputStream outputStream = new FileOutputStream(saveFile);
        byte[] buffer = new byte[4096];
        int readLength;
        while ((readLength = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, readLength);
        }
        inputStream.close();
        outputStream.close();
    }


    /**
     * Entry paths are flattened to their last name component and written beside the zip, so
     * entries with the same name in different folders overwrite each other. Names starting with a
     * dot are skipped.
     */
    private static List<File> unzipSpecifyFile(File zipFile, ZipAssetFilter zipAssetFilter) throws AssetUnzipException {
        List<File> unzipFileList = new ArrayList<>();
        try (ZipFile assetZip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> zipEntries = assetZip.entries();
            while (zipEntries.hasMoreElements()) {
                ZipEntry zipEntry = zipEntries.nextElement();
                String zipName = new File(zipEntry.getName()).getName();//获得zip里的文件名
                if (zipName.startsWith(".")) {
                    continue;
                }
                File unzipFile = new File(zipFile.getParentFile(), zipName);
                // The filter sees the target path before anything is written, and only accepted
                // entries are extracted and returned.
                if (zipAssetFilter.onFilter(unzipFile)) {
                    saveInputStreamToFile(assetZip.getInputStream(zipEntry), unzipFile);
                    unzipFileList.add(unzipFile);
                }
            }
        } catch (IOException e) {
            // Any IO error, including one while opening the zip, becomes an AssetUnzipException
            // without its cause.
            throw new AssetUnzipException();
        }
        return unzipFileList;
    }

    /**
     * Return true to extract an entry to the given target file.
     */
    public interface ZipAssetFilter {
        boolean onFilter(File file);
    }

    /**
     * downloaded is only called with a non-empty list of extracted files.
     */
    public interface OnAssetDownloadCallback {
        void downloaded(List<File> files);

        void onFailed(Exception e);
    }

    public interface OnAssetPrepareCallback {
        void onFailed(Exception e);

        void onAlready();
    }
}
