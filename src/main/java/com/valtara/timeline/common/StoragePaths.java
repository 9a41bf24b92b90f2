/*
 * Builds and creates the app's storage directories under two bases: a "vcore" folder on external
 * storage, and a files directory obtained through ServiceRouter. Both bases are resolved once,
 * when the single instance is built during class initialization. Each getter then appends a
 * subfolder, creates it if it is missing, and returns the path.
 */
package com.valtara.timeline.common;

import android.os.Environment;

import com.syrira.common.utils.util.FileUtils2;
import com.brareto.route.ServiceRouter;

import java.io.File;

public class StoragePaths {
    /**
     * Created eagerly at class load, so the first getInstance call needs ServiceRouter to be
     * ready. rootDir and filesDir have no initializers, so the values the constructor assigns are
     * not reset afterwards.
     */
    private static StoragePaths instance = new StoragePaths();

    private static String rootDir;

    private static String filesDir;
    
    public static StoragePaths getInstance()
    {
        return instance;
    }
    
    private StoragePaths()
    {
        rootDir = Environment.getExternalStorageDirectory() + "/vcore";

        filesDir = ServiceRouter.getInstance().getAppService().getVisualService().getFilesDir().getAbsolutePath();
    }

    public String getFontsDir() {
        // Unlike the filesDir-based getters, this returns the joined string and not a resolved
        // absolute path.
        String fontsDir = rootDir + "/fonts";
        FileUtils2.createOrExistsDir(fontsDir);
        return fontsDir;
    }

    // 用户自定义字体目录
    public String getUserFontsDir()
    {
        String path = rootDir + "/userFonts";
        FileUtils2.createOrExistsDirAndReturnFile(path);
        return path;
    }

    /**
     * 渐变色配置文件目录
     */
    public String getGradientDir()
    {
        File dir = FileUtils2.createOrExistsDirAndReturnFile(filesDir + "/gradient");

        return dir.getAbsolutePath();
    }

    // 透明视频
    public String getTransVideoDir()
    {
        File transVideoDir = FileUtils2.createOrExistsDirAndReturnFile(filesDir + "/transVideo");

        return transVideoDir.getAbsolutePath();
    }

    /**
     * 获取某个用户的专用目录
     */
    public String getUserDir(String uid)
    {
        // The uid is appended as given. For example, "42" gives filesDir/user/42, and a null uid
        // gives a folder literally named "null".
        String dir = filesDir + "/user/" + uid;
        FileUtils2.createOrExistsDir(dir);
        return dir;
    }
}
