/*
 * Builds and creates the app's storage directories. Shared paths sit under the external storage
 * root plus FILEDIR, and private ones sit under the app files directory. One eagerly created
 * instance computes both roots in its constructor, so ServiceRouter's app service must already
 * supply a context when this class is first loaded. init creates the shared tree, and each getter
 * rebuilds its path and ensures the directory exists before returning it.
 */
package com.valtara.time3d.fragment;

import android.os.Environment;
import android.text.TextUtils;

import com.lansosdk.videoeditor.LanSongFileUtil;
import com.brareto.magic_common.common.utils.util.FileUtils2;
import com.brareto.route.ServiceRouter;

import java.io.File;

public class FileManager2 {
    /**
     * Created while the class is initialized; its constructor fills the static roots.
     */
    private static FileManager2 manager = new FileManager2();

    /**
     * External storage root with FILEDIR appended; getRoot returns it.
     */
    private static String sd_root;

    /**
     * Absolute path of the app's private files directory.
     */
    private static String userRoot;

    /**
     * Has no slashes; callers join it as userRoot/user/<userid>.
     */
    public static final String FILEUSER = "user";

    public static final String FILEDOWNLOADVIDEO = "/AppStudio/";

    public static final String FILESCRIBEPIC = "/.scribePic";

    public static final String FILECACHE = "/cache";

    public static final String FILETEXTEDITOR = "/textEditor";

    public static final String FILEMUSIC = "/.musics";

    public static final String FILEMUSIC_NEW = "/music";

    public static final String FILE_USER_MUSIC = "/userMusic";

    public static final String FILE_SOUND_EFFECTS = "/soundEffects";

    public static final String FILEFONT = "/fonts";

    public static final String FILE_USER_FONT = "/userFonts";

    public static final String FILEEMOJI = "/.emoji";

    public static final String FILE_VIDEO_MATERIAL = "/videoMaterial";

    public static final String FILE_COUNTDOWN_VIDEO = "/countdownVideo";

    public static final String FILE_SCRIBE_VIDEO = "/scribeVideo";

    public static final String FILE_COVER_TRANSITIONS = "/coverTransitions";

    public static final String FILE_GRADIENT = "/gradient";

    public static final String FILE_TRANS_VIDEO = "/transVideo";

    public static final String FILE_PARTICULAR_VIDEO = "/particularVideo";

    public static final String SUBTITLE = "/subtitle";

    public static final String PIC_CACHE = "/picture/";

    public static final String XUAN_CAI_ANI = "/colorsAni/";

    public static final String FILEIM = "/IM/";
    public static final String FILEDIR = "/appstudio";

    public static final String AE = "/AE/";

    private FileManager2() {
        sd_root = Environment.getExternalStorageDirectory() + FILEDIR;
        userRoot = ServiceRouter.getInstance().getAppService().getContext().getFilesDir().getAbsolutePath();
    }

    /**
     * Creates the shared directories only when the storage state equals MEDIA_MOUNTED. Otherwise
     * it prints a message and creates nothing, not even the private per-user folder. A null or
     * empty userid skips the per-user folder.
     */
    public void init(String userid) {

        System.out.println("初始化应用文件目录" + Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileUtils2.ensureDir(sd_root);
            FileUtils2.ensureDir(sd_root + FILEMUSIC);
            FileUtils2.ensureDir(sd_root + FILEEMOJI);
            FileUtils2.ensureDir(sd_root + FILEEMOJI);
            FileUtils2.ensureDir(sd_root + FILEMUSIC_NEW);
            FileUtils2.ensureDir(sd_root + FILETEXTEDITOR);
            FileUtils2.ensureDir(sd_root + FILEFONT);
            FileUtils2.ensureDir(sd_root + FILE_USER_FONT);
            FileUtils2.ensureDir(sd_root + FILE_USER_MUSIC);
            FileUtils2.ensureDir(sd_root + FILECACHE);
            FileUtils2.ensureDir(sd_root + FILEDOWNLOADVIDEO);
            FileUtils2.ensureDir(sd_root + FILEIM);

            if (!TextUtils.isEmpty(userid)) {
                FileUtils2.ensureDir(userRoot + "/" + FileManager2.FILEUSER + "/" + userid);
            }
        } else {
            System.out.println("创建文件夹失败SD卡不可用");
        }

    }

    public static FileManager2 get() {
        return manager;
    }

    /**
     * 取得根目录.
     *
     * @return String the rootDirectory
     */
    public String getRoot() {
        return sd_root;
    }

    public String getUserRootDir() {
        return userRoot;
    }

    /**
     * 取得字体目录
     *
     * @return String the directory for the fonts
     */
    public String getFileFontDirectory() {
        String path = getRoot() + FILEFONT;
        FileUtils2.ensureDir(path);
        return path;
    }

    /**
     * 用户导入的字体
     */
    public String getFileUserFontDirectory() {
        // ChangeFontTagFragment scans this path, getRoot plus /userFonts, for imported fonts.
        String path = getRoot() + FILE_USER_FONT;
        FileUtils2.ensureDirFile(path);
        return path;
    }

    /**
     * 用户的渐变颜色
     */
    public String getGradientDirectory() {
        String path = getUserRootDir() + "/gradient";
        // Returns the absolute path of the File that ensureDirFile hands back, under the private
        // root.
        File file = FileUtils2.ensureDirFile(path);
        return file.getAbsolutePath();
    }

    /**
     * 视频之间的过渡动画
     */
    public String getTransVideoDirectory() {
        String path = getUserRootDir() + "/transVideo";
        File file = FileUtils2.ensureDirFile(path);
        return file.getAbsolutePath();
    }

    /**
     * 获取下载和拷贝到本地的短视频缓存目录
     */
    public String getFileCacheDirectory() {
        //如果有SD卡的时候返回 /Android/data/<application package>/cache/file_cache
        String path;
        // getExternalCacheDir returns null when shared storage is unavailable. In that case the
        // path falls back to getRoot plus /file_cache; otherwise it is that cache directory plus
        // /file_cache.
        File f = ServiceRouter.getInstance().getAppService().getContext().getExternalCacheDir();
        if (f != null) {
            path = f.getAbsolutePath() + "/file_cache";
        } else {
            path = getRoot() + "/file_cache";
        }
        FileUtils2.ensureDir(path);
        return path;
    }

    /**
     * 内部缓存文件夹
     */
    public String getInnerFileCacheDir() {
        String path = getUserRootDir() + "/file_caches";
        FileUtils2.ensureDir(path);
        return path;
    }

    public String getUserDirectory(String userid) {
        String path;
        // Unlike init, this does not test the id, so a null userid gives the path
        // userRoot/user/null.
        path = getUserRootDir() + "/" + FileManager2.FILEUSER + "/" + userid;
        FileUtils2.ensureDir(path);
        return path;
    }

    /**
     * 在输出缓存目录中建立一个新文件
     * Establish a new file in the output buffer directory
     *
     * @param fileName
     */
    public static String newFileInOutCacheDir(String fileName) {
        // Goes through getFileCacheDirectory, so the cache folder is created before the new path
        // is built inside it.
        return newFilePath(FileManager2.get().getFileCacheDirectory(), fileName);
    }


    /**
     * 建立一新文件路径。
     * 在输出缓存文件目录中新建fileName文件
     *
     * @param absoluteDir 缓存目录
     * @param fileName    文件名
     *                    create new path
     */
    public static String newFilePath(String absoluteDir, String fileName) {
        return LanSongFileUtil.newFilePath(absoluteDir, fileName);
    }


}
