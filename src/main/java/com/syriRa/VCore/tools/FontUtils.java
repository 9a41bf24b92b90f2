/*
 * Returns the path of the default font in the fonts directory. When that file does not exist, the
 * bundled "default-font.ttf" asset is first copied there, and the returned path is then whatever
 * copyAssetToDir reports.
 */
package com.syriRa.VCore.tools;

import android.content.Context;
import android.util.Log;

import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.session.UserSession;

import java.io.File;

public class FontUtils {
    public static String getDefaultFontPath(Context context) {
        //每次检查拷贝默认字体,首先查找是否存在默认字体
        String defaultFontFileName = "/default-font.ttf";
        String defaultFontFilePath = DirectoryManager.getInstance().getFontsDir() + defaultFontFileName;
        //如果不存在则拷贝
        String defaultFontFile = defaultFontFilePath;
        // The check runs on every call, so a deleted font file is restored the next time the path
        // is requested.
        if (!new File(defaultFontFile).exists()) {
            String log = "找不到默认字体文件，接下来复制默认字体到目录下。";
            Log.e("FileUtil", log);
            UserSession.getUserInfo().getId();
            //拷贝默认字体到目录
            defaultFontFile = FFmpegUtil.copyAssetToDir(context, "default-font.ttf", DirectoryManager.getInstance().getFontsDir());
        }
        return defaultFontFile;
    }
}
