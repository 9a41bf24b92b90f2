/*
 * Resolves and creates the app's storage folders and saves story videos into the device's camera
 * folder. Two roots are fixed once, in the private constructor of the eagerly built singleton:
 * storageRoot on external storage and filesRoot under the app's internal files. Most getters
 * append a subfolder to one of these roots, pass it to FileUtils2 for creation and return the
 * path. downloadAndSaveStory builds a camera-folder file name from the story's owner and id, then
 * either reuses an existing file or downloads it through ResourceDownloader. In offline mode it
 * overlays a watermark with FFmpegUtil before adding the video to the album.
 */
package com.syriRa.VCore.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.media.ResourceDownloader;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.view.CommonSingleDialog;
import com.syriRa.VCore.view.DownLoadDialog;
import com.syrira.common.utils.util.AlbumUtils;
import com.syrira.common.utils.util.DraftDirectoryProvider;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.TimeUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.videoeditor.LanSongFileUtil;
import com.lansosdk.videoeditor.MediaInfo;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DirectoryManager {
    /**
     * Created during class initialization, so the constructor sets both static roots before any
     * static method body here runs. BaseApplication.getInstance() must already return the
     * application at that moment.
     */
    private static final DirectoryManager instance = new DirectoryManager();
    private static String storageRoot;//存储路径
    private static String filesRoot;//files路径

    private DirectoryManager() {
        // API 31 and above use the app-specific external files directory; older releases use a
        // vcore folder at the root of shared external storage.
        if (android.os.Build.VERSION.SDK_INT > 30) {
            storageRoot = BaseApplication.getInstance().getExternalFilesDir(null).getAbsolutePath();
        } else {
            storageRoot = Environment.getExternalStorageDirectory() + "/vcore";
        }
        filesRoot = BaseApplication.getInstance().getFilesDir().getAbsolutePath();
    }

    /**
     * Builds the name inside the external cache folder from getFileCacheDir, unlike
     * getDownloadFilePath, which uses the internal file_caches folder.
     */
    public static String getFileCachePathFor(String filename) {
        return getFileCachePathFor(getInstance().getFileCacheDir(), filename);
    }

    /**
     * Returns a path relative to the external storage root, ending in a separator, for the hint
     * dialogs. On vivo devices that have a 相机 folder at the storage root, that folder replaces
     * DCIM/Camera.
     */
    public static String getCameraRelativeDir() {
        String path = Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        if (android.os.Build.BRAND.equalsIgnoreCase("vivo")) {
            if (new File(Environment.getExternalStorageDirectory() + File.separator + "相机").exists()) {
                path = "相机" + File.separator;
            }
        }
        return path;
    }

    @SuppressLint("SimpleDateFormat")
    private String buildVideoFileName(String suffix, String storyId) {
        // Example: suffix 567890 and story id 42 give 567890_<yyyy-MM-dd-HH-mm-ss>-42.mp4, stamped
        // with the current time to the second.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String curTime = TimeUtils2.getNowString(formatter);

        StringBuilder nameBuilder = new StringBuilder();
        nameBuilder.append(suffix).append("_").append(curTime).append("-").append(storyId).append(".mp4");
        return nameBuilder.toString();
    }

    /**
     * Same as getFileCachePathFor(filename) but rooted at filesRoot/file_caches.
     */
    public static String getDownloadFilePath(String filename) {
        return getFileCachePathFor(getInstance().getFileCachesDir(), filename);
    }

    /**
     * 生成离线模式水印视频
     */
    private void generateWatermarkVideo(Context context, String localPath, ArrayList<PicLayoutInfo> layouts,
                                        String outPath, DownLoadDialog dialog) {
        // Overlays the given layouts on localPath and writes outPath. The dialog is the one the
        // download opened, so its bar continues from where the download left it.
        FFmpegUtil.composePicLayout(BaseApplication.getInstance(), localPath, layouts, outPath, 0.0F, new MovieGeneratorProgressCallback() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onProgress(float progress) {
                // Maps compose progress onto the upper half of the bar, after the download filled
                // 0 to 50: a progress of 0.5 shows 75, and 1 shows 100.
                dialog.setProgress((int) (50 + progress * 50));
            }

            @Override
            public void onFinish(File outputFile, float totalTime) {
                dialog.cancel();
                // The un-watermarked download is deleted once composing finishes, and only outPath
                // is added to the album.
                FileUtils2.delete(localPath);
                AlbumUtils.saveVideoInAlbum(context, new File(outPath));
                CommonSingleDialog commonDialog = new CommonSingleDialog(context);
                commonDialog.setContent("提示",
                        BaseApplication.getInstance().getResources().getString(R.string.find_downloaded_video_file_hint,
                                DirectoryManager.getCameraRelativeDir()), "确定",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commonDialog.dismiss();
                            }
                        });
                // The cast requires context to be an Activity; the hint dialog is not shown once
                // that Activity is finishing.
                if (!((Activity) context).isFinishing()) {
                    commonDialog.show();
                }
            }

            @Override
            public void onFail(int errorCode) {
                // The downloaded source is removed on failure too, so a retry in
                // downloadAndSaveStory finds no file at localPath and downloads again.
                FileUtils2.delete(localPath);
                ToastUtils2.showShort("视频处理失败了，建议您重试一次");
                dialog.cancel();
            }
        });
    }

    /**
     * 判断素材是否有效，仅作为快速判断，不能完全确定素材是否有效
     *
     * @param path 素材文件路径
     * @return 是否有效
     */
    public static boolean isMaterialValid(String path) {
        // A missing file returns false with a toast asking the user to re-download.
        if (!FileUtils2.isFileExists(path)) {
            ToastUtils2.showShort("请检查网络后重新下载素材");
            return false;
        }

        // MediaInfo.prepare() is the quick probe. When it fails, the file is deleted, so the next
        // call takes the missing-file branch.
        MediaInfo info = new MediaInfo(path);
        if (info.prepare()) {
            return true;
        } else {
            ToastUtils2.showShort("素材有误，请检查网络后重新下载素材");
            FileUtils2.delete(path);
            return false;
        }
    }

    public static String getFileCachePathFor(String originPath, String filename) {
        // Delegates entirely to LanSongFileUtil.newFilePath with the given folder and name.
        return LanSongFileUtil.newFilePath(originPath, filename);
    }

    public static DirectoryManager getInstance() {
        return instance;
    }

    public static DraftDirectoryProvider getDraftProvider() {
        // Each call returns a new adapter that routes the draft interface to getDraftDir and
        // getSharedPrefsDir of this singleton.
        return new DraftDirectoryProvider() {
            @Override
            public String getDraftDirectory(String draftName) {
                return DirectoryManager.getInstance().getDraftDir(draftName);
            }

            @Override
            public String getDraftSPDirectory() {
                return DirectoryManager.getInstance().getSharedPrefsDir();
            }
        };
    }

    public String getVideoMaterialDir() {
        String path = filesRoot + "/videoMaterial";
        return FileUtils2.createOrExistsDirAndReturnFile(path).getAbsolutePath();
    }

    public String getGradientDir() {
        String path = filesRoot + "/gradient";
        return FileUtils2.createOrExistsDirAndReturnFile(path).getAbsolutePath();
    }

    /**
     * Unlike the getters that return the absolute path of the File from FileUtils2, this returns
     * the path string exactly as built.
     */
    public String getFileCachesDir() {
        String path = filesRoot + "/file_caches";
        FileUtils2.createOrExistsDir(path);
        return path;
    }

    //相机路径(带sd卡)
    public String getCameraAbsoluteDir() {
        // Always ends in a separator, so getVideoFilePath can append a bare file name. The vivo
        // override follows the same rule as getCameraRelativeDir, with the storage root prefixed.
        String path = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        if (android.os.Build.BRAND.equalsIgnoreCase("vivo")) {
            if (new File(Environment.getExternalStorageDirectory() + File.separator + "相机").exists()) {
                path = Environment.getExternalStorageDirectory() + File.separator + "相机" + File.separator;
            }
        }
        return path;
    }

    public String getVCoreDir() {
        // Builds the same path as getVCoreDirPath.
        String path = filesRoot + "/VCore/";
        return FileUtils2.createOrExistsDirAndReturnFile(path).getAbsolutePath();
    }

    //获取音乐目录
    public String getMusicDir() {
        // Lives under storageRoot, so on API 30 and below it sits in shared external storage;
        // createAppDirectories also creates it.
        String path = storageRoot + "/music";
        FileUtils2.createOrExistsDir(path);
        return path;
    }

    public String getBookDraftDir() {
        String path = storageRoot + "/.book_draft";
        FileUtils2.createOrExistsDir(path);
        return path;
    }

    public String getParticularVideoDir() {
        String path = filesRoot + "/particularVideo";
        return FileUtils2.createOrExistsDirAndReturnFile(path).getAbsolutePath();
    }

    //进度条文件夹
    public String getProgressBarDir() {
        String path = filesRoot + "/progressBar/";
        return FileUtils2.createOrExistsDirAndReturnFile(path).getAbsolutePath();
    }

    public String getScribeLatestDir() {
        String path = filesRoot + "/scribeLatest";
        FileUtils2.createOrExistsDir(path);
        return path;
    }

    public String getScribeVideoDir() {
        String path = filesRoot + "/scribeVideo";
        return FileUtils2.createOrExistsDirAndReturnFile(path).getAbsolutePath();
    }

    public String getSoundEffectsDir() {
        String path = filesRoot + "/soundEffects";
        return FileUtils2.createOrExistsDirAndReturnFile(path).getAbsolutePath();
    }

    public String getAlbumDir() {
        String accountid = UserSession.getAccountId();
        // Scoped to the current account through getUserDir. A null account id gives user/null,
        // because string concatenation renders null that way.
        String path = getUserDir(accountid) + "/album";
        return FileUtils2.createOrExistsDirAndReturnFile(path).getAbsolutePath();
    }

    public String getSubtitleDir() {
        String path = filesRoot + "/subtitle";
        FileUtils2.createOrExistsDir(path);
        return path;
    }

    //VCore文件夹
    public String getVCoreDirPath() {
        String path = filesRoot + "/VCore/";
        return FileUtils2.createOrExistsDirAndReturnFile(path).getAbsolutePath();
    }

    public String getTransVideoDir() {
        String path = filesRoot + "/transVideo";
        return FileUtils2.createOrExistsDirAndReturnFile(path).getAbsolutePath();
    }

    public String getUserDir(String userId) {
        // userId is appended unchecked; an empty id makes the path filesRoot/user/ itself.
        String dir = filesRoot + "/user/" + userId;
        FileUtils2.createOrExistsDir(dir);
        return dir;
    }

    public String getVideoEditDir() {
        // Ends in a slash, so callers can append a file name directly.
        String path = getUserDir(UserSession.getAccountId()) + "/videoEdit/";
        FileUtils2.createOrExistsDir(path);
        return path;
    }

    public String getUserIdSuffix(String accountId) {
        // Example: 1234567890 gives 567890, abc stays abc, and null or empty gives vcore. This
        // suffix starts the camera-folder file name.
        if (TextUtils.isEmpty(accountId)) {
            return "vcore";
        }
        return accountId.length() > 6 ? accountId.substring(accountId.length() - 6) : accountId;
    }

    //files目录
    public String getRootDir() {
        return filesRoot;
    }

    public String getUserThemeDir() {
        String path = filesRoot + "/userTheme/";
        FileUtils2.createOrExistsDir(path);
        return path;
    }

    public String getVideoCacheDir() {
        // getExternalCacheDir returns null when shared storage is unavailable; the path then falls
        // back to storageRoot.
        File extCacheDir = BaseApplication.getInstance().getExternalCacheDir();
        String path = extCacheDir != null ? extCacheDir.getAbsolutePath() + "/video-cache"
                : storageRoot + "/video-cache";
        FileUtils2.createOrExistsDir(path);
        return path;
    }

    public String getVideoFilePath(String userSuffix, String storyId) {
        StringBuilder sb = new StringBuilder();
        // Example: <camera dir>/567890_<time>-42.mp4. getInstance() here is this same object.
        sb.append(getInstance().getCameraAbsoluteDir()).append(buildVideoFileName(userSuffix, storyId));
        return sb.toString();
    }

    public String getColorsAniDir() {
        String path = filesRoot + "/colorsAni/";
        FileUtils2.createOrExistsDir(path);
        return path;
    }

    public void createAppDirectories(String uid) {
        // Nothing is created unless external storage reports MEDIA_MOUNTED. Otherwise a message is
        // only printed to standard output, and the user folder under filesRoot is skipped as well.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            FileUtils2.createOrExistsDir(storageRoot);
            FileUtils2.createOrExistsDir(storageRoot + "/.musics");
            FileUtils2.createOrExistsDir(storageRoot + "/.emoji");
            FileUtils2.createOrExistsDir(storageRoot + "/.emoji");
            FileUtils2.createOrExistsDir(storageRoot + "/music");
            FileUtils2.createOrExistsDir(storageRoot + "/textEditor");
            FileUtils2.createOrExistsDir(storageRoot + "/fonts");
            FileUtils2.createOrExistsDir(storageRoot + "/userFonts");
            FileUtils2.createOrExistsDir(storageRoot + "/userMusic");
            FileUtils2.createOrExistsDir(storageRoot + "/cache");
            FileUtils2.createOrExistsDir(storageRoot + "/VCore/");
            FileUtils2.createOrExistsDir(storageRoot + "/IM/");
            // An empty uid skips the per-user folder, which getUserDir otherwise creates on
            // demand.
            if (!TextUtils.isEmpty(uid)) {
                FileUtils2.createOrExistsDir(filesRoot + "/user/" + uid);
            }

        } else {
            System.out.println("创建文件夹失败SD卡不可用");
        }
    }

    /**
     * Saves the story's video to the album, downloading it first when it is not present;
     * in offline mode a watermark is added after the download.
     */
    public void downloadAndSaveStory(Story story, Context context, boolean offline) {
        // A null story is ignored without feedback.
        if (story == null) {
            return;
        }
        String userId = story.user_id;
        // The target lives in the camera folder. Its name comes from the last six characters of
        // the story owner's id and from the story id.
        final String localPath = getVideoFilePath(getUserIdSuffix(userId), story.id);
        File raw = new File(localPath);
        // An existing file is added to the album again and the hint dialog is shown. No download
        // or watermark happens, even in offline mode.
        if (raw.exists()) {
            AlbumUtils.saveVideoInAlbum(context, new File(localPath));
            CommonSingleDialog commonDialog = new CommonSingleDialog(context);
            commonDialog.setContent("提示",
                    BaseApplication.getInstance().getResources().getString(R.string.find_downloaded_video_file_hint,
                            DirectoryManager.getCameraRelativeDir()), "确定",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                        }
                    });
            if (!((Activity) context).isFinishing()) {
                commonDialog.show();
            }
            return;
        }
        // Cancelling from the dialog calls cancelAll on ResourceDownloader, not a cancel for this
        // request alone, and then removes the files at localPath.
        final DownLoadDialog dialog = new DownLoadDialog(context, new DownLoadDialog.DownLoadListener() {
            @Override
            public void clickCancel() {
                ResourceDownloader.getInstance().cancelAll();
                deleteDownloadFiles(localPath);
            }
        });
        dialog.show();

        // Only the file name of localPath is passed. The finish handler reads the video from
        // localPath and does not use its filePath argument.
        ResourceDownloader.getInstance().download(story.url, raw.getName(), new DownloadListener() {
            @Override
            public void onCancel(int what) {
                dialog.cancel();
                ResourceDownloader.getInstance().cancelAll();
                deleteDownloadFiles(localPath);
            }

            // Example: at 60 percent the bar shows 30 offline and 60 online.
            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
                // in offline mode the download only fills the first half of the progress
                dialog.setProgress(offline ? (int) (progress * 0.5F) : progress);
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
                ToastUtils2.showShort("下载失败");
                dialog.cancel();
                // Error handling mirrors onCancel, adding a toast; the partial and target files
                // are both removed.
                ResourceDownloader.getInstance().cancelAll();
                deleteDownloadFiles(localPath);
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            }

            @Override
            public void onFinish(int what, String filePath) {
                //下载完成回调

                if (offline) {
                    // The downloaded file's width and height drive the size and place of the
                    // watermark.
                    FFmpegUtil.FfmpegVideoInfo ffmpegVideo = FFmpegUtil.probeVideoInfo(BaseApplication.getInstance(), localPath);

                    String dir = DirectoryManager.getInstance().getUserDir(userId);
                    if (!new File(dir).exists()) {
                        new File(dir).mkdirs();
                    }
                    // The mark drawable is saved as a PNG into the user folder each time, and any
                    // older copy is deleted first, because PicLayoutInfo is built from a file
                    // path.
                    String markPngFile = dir + "/ic_vcore_mark.png";
                    FileUtils2.delete(markPngFile);
                    ImageUtils.save(ImageUtils.getBitmap(R.drawable.ic_vcore_mark), markPngFile, Bitmap.CompressFormat.PNG);

                    ArrayList<PicLayoutInfo> layoutInfos = new ArrayList<>();
                    PicLayoutInfo picLayoutInfo = new PicLayoutInfo(markPngFile);

                    // watermark is a tenth of the video width, placed at the bottom right
                    float w = ffmpegVideo.getWidth() / 10f;
                    // The height keeps the image's aspect ratio. Example: a 1080x1920 video and a
                    // 200x100 mark give w 108, h 54, x 972 and y 1920 - 54 - 30 = 1836.
                    float h = picLayoutInfo.getPicRawHeight() * w / picLayoutInfo.getPicRawWidth();
                    float x = ffmpegVideo.getWidth() - w;
                    float margin = 30;
                    float y = ffmpegVideo.getHeight() - h - margin;

                    picLayoutInfo.scale(w / picLayoutInfo.getPicRawWidth());
                    // In that example the mark is scaled by 0.54 and offset to (942, 1836), 30
                    // pixels in from both the right and bottom edges.
                    picLayoutInfo.offset((int) (x - margin), (int) y);
                    layoutInfos.add(picLayoutInfo);

                    // Example: .../567890_<time>-42.mp4 becomes .../567890_<time>-42-mark.mp4,
                    // since lastIndexOf('.') finds the dot before mp4.
                    String outPath = localPath.substring(0, localPath.lastIndexOf('.')) + "-mark.mp4";
                    generateWatermarkVideo(context, localPath, layoutInfos, outPath, dialog);
                } else {
                    // Online, the downloaded file itself goes to the album, and the progress
                    // dialog closes at once.
                    dialog.cancel();
                    AlbumUtils.saveVideoInAlbum(context, new File(localPath));

                    CommonSingleDialog commonDialog = new CommonSingleDialog(context);
                    commonDialog.setContent("提示",
                            BaseApplication.getInstance().getResources().getString(R.string.find_downloaded_video_file_hint,
                                    DirectoryManager.getCameraRelativeDir()), "确定",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    commonDialog.dismiss();
                                }
                            });
                    if (!((Activity) context).isFinishing()) {
                        commonDialog.show();
                    }
                }
            }
        });
    }

    /**
     * First removes the .nohttp sibling of the target, then the target itself. Each delete catches
     * its own exception, so a failure in the first does not skip the second.
     */
    private void deleteDownloadFiles(String localPath) {
        //删除下载到本地的媒体文件(视频)
        try {
            File file = new File(localPath + ".nohttp");
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
        }
        try {
            File file = new File(localPath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
        }
    }

    public String getAEDir() {
        String path = filesRoot + "/AE/";
        FileUtils2.createOrExistsDir(path);
        return path;
    }

    public String getAiCacheDir(String accountId) {
        // One folder per account under ai_cache; accountId is used as given.
        String path = filesRoot + "/ai_cache/" + accountId;
        FileUtils2.createOrExistsDir(path);
        return path;
    }

    public String getBookDraftCacheDir() {
        File extCacheDir = BaseApplication.getInstance().getExternalCacheDir();
        // Same fallback as getVideoCacheDir when no external cache folder is available.
        String path = extCacheDir != null ? extCacheDir.getAbsolutePath() + "/book_draft"
                : storageRoot + "/book_draft";
        FileUtils2.createOrExistsDir(path);
        return path;
    }

    /**
     * Downloaded draft zips, kept so the same link is imported again without a download.
     */
    public String getDraftZipDir() {
        String path = filesRoot + "/draft_zip";
        return FileUtils2.createOrExistsDirAndReturnFile(path).getAbsolutePath();
    }

    public String getCountdownVideoDir() {
        String path = filesRoot + "/countdownVideo";
        return FileUtils2.createOrExistsDirAndReturnFile(path).getAbsolutePath();
    }

    public String getCoverTransitionsDir() {
        String path = filesRoot + "/coverTransitions";
        return FileUtils2.createOrExistsDirAndReturnFile(path).getAbsolutePath();
    }

    public String getCropStickerDir() {
        String path = filesRoot + "/crop_sticker/";
        return FileUtils2.createOrExistsDirAndReturnFile(path).getAbsolutePath();
    }

    public String getDraftDir(String draftName) {
        // draftName is appended unchecked, so a name containing slashes produces nested folders.
        String path = filesRoot + "/draft/" + draftName;
        FileUtils2.createOrExistsDir(path);
        return path;
    }

    public String getSharedPrefsDir() {
        // Points at the shared_prefs folder in the app's data directory, where Android keeps
        // SharedPreferences files. The draft provider passes it to the draft code.
        String path = BaseApplication.getInstance().getFilesDir().getParent() + "/shared_prefs/";
        FileUtils2.createOrExistsDir(path);
        return path;
    }

    /**
     * 文件临时缓存目录
     */
    public String getFileCacheDir() {
        File cacheDir = BaseApplication.getInstance().getExternalCacheDir();
        // Falls back to storageRoot/file_cache when getExternalCacheDir returns null.
        String path = cacheDir != null ? cacheDir.getAbsolutePath() + "/file_cache" : storageRoot + "/file_cache";
        FileUtils2.createOrExistsDir(path);
        return path;
    }

    public String getEmojiDir() {
        // Same folder that createAppDirectories makes; this getter also creates it on demand.
        String dir = storageRoot + "/.emoji";
        FileUtils2.createOrExistsDir(dir);
        return dir;
    }

    public String getFontsDir() {
        String dir = storageRoot + "/fonts";
        FileUtils2.createOrExistsDir(dir);
        return dir;
    }

    public String getHiddenMusicDir() {
        String dir = storageRoot + "/.musics";
        FileUtils2.createOrExistsDir(dir);
        return dir;
    }

    public String getPictureDir() {
        String dir = storageRoot + "/picture/";
        FileUtils2.createOrExistsDir(dir);
        return dir;
    }

    public String getScribePicDir() {
        String dir = storageRoot + "/.scribePic";
        FileUtils2.createOrExistsDir(dir);
        return dir;
    }

    public String getTextEditorDir() {
        // Internal twin of getExternalTextEditorDir: same folder name, but under filesRoot instead
        // of storageRoot.
        String dir = filesRoot + "/textEditor";
        FileUtils2.createOrExistsDir(dir);
        return dir;
    }

    public String getExternalTextEditorDir() {
        String dir = storageRoot + "/textEditor";
        FileUtils2.createOrExistsDir(dir);
        return dir;
    }

    public String getUserFontsDir() {
        String dir = storageRoot + "/userFonts";
        FileUtils2.createOrExistsDir(dir);
        return dir;
    }

    public String getUserMusicDir() {
        // Same folder as the userMusic entry in createAppDirectories, created here on demand when
        // missing.
        String dir = storageRoot + "/userMusic";
        FileUtils2.createOrExistsDir(dir);
        return dir;
    }

}
