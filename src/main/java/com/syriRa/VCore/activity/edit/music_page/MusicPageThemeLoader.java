/*
 * Unpacks a theme zip into its own folder under the file cache, parses the top-level index.json
 * there into a MusicPageTheme, and turns every resource path in it from relative to absolute.
 * loadTheme sets rootDir first, and checkResource resolves each path against it, so the two share
 * state on the single instance. Failures show a toast and yield null; after a failed unzip or a
 * missing resource the zip itself is deleted.
 */
package com.syriRa.VCore.activity.edit.music_page;

import android.text.TextUtils;

import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.MusicPageTheme;
import com.syrira.common.tools.ZipUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.TextFileUtils;
import com.syrira.common.utils.util.ToastUtils2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 *
 * 提供简单的解压加载流程
 *
 */
public class MusicPageThemeLoader {

    private static final MusicPageThemeLoader INSTANCE = new MusicPageThemeLoader();

    /**
     * Ends in a slash once loadTheme has run, and each call replaces it.
     */
    private String rootDir;

    private MusicPageThemeLoader() {
        rootDir = DirectoryManager.getInstance().getFileCacheDir();

    }

    /**
     * Returns true for an empty path only when ignoreNull is set; otherwise it returns true only
     * if rootDir + path exists. The path is appended as is, e.g. "img/bg.png" under ".../theme1/".
     */
    private boolean checkResource(String path, boolean ignoreNull, String profileName) {
        if (TextUtils.isEmpty(path)) {
            if(ignoreNull) {
                return true;
            }else {
                ToastUtils2.showShort(profileName + "字段不能为空");
            }
        } else {
            if (FileUtils2.isFileExists(rootDir + path)) {
                return true;
            } else {
                ToastUtils2.showShort("未在当前目录下找到" + path + "+文件");
            }
        }

        return false;
    }

    public static MusicPageThemeLoader getInstance() {
        return INSTANCE;
    }

    public MusicPageTheme loadTheme(String mThemeZip) {
        if (TextUtils.isEmpty(mThemeZip)) {
            ToastUtils2.showShort("资源路径无效");
            return null;
        }

        // E.g. ".../theme1.zip" unpacks into the cache dir + "theme1/".
        rootDir = DirectoryManager.getInstance().getFileCacheDir() + FileUtils2.getFileNameNoExtension(mThemeZip) + "/";
        if (ZipUtils.unzipFile(mThemeZip, rootDir)) {
            //find index.json
            File indexFile = null;
            File[] files = new File(rootDir).listFiles();
            // Only the top level is searched, and the first file named index with a .json suffix
            // wins.
            for (File file : files) {
                if (file.getAbsolutePath().endsWith(".json") && "index".equals(FileUtils2.getFileNameNoExtension(file))) {
                    indexFile = file;
                    break;
                }
            }

            MusicPageTheme theme = null;
            if (indexFile == null) {
                ToastUtils2.showShort("未找到index.json配置文件");
                return null;
            } else {
                //fill data
                String json = TextFileUtils.readFile2String(indexFile, "UTF-8");
                theme = JsonUtils.fromJson(json, MusicPageTheme.class);
            }
            // resOK only moves from true to false, so every resource is still checked, each
            // missing one with its own toast, before the theme is rejected.
            boolean resOK = true;
            //check resource exist or not
            if (checkResource(theme.getBackground(), true, "")) {
                if (!TextUtils.isEmpty(theme.getBackground()))
                    theme.setBackground(rootDir + theme.getBackground());
            } else {
                resOK = false;
            }

            for (int i = 0; i < theme.getPhoto().size(); i++) {
                MusicPageTheme.PhotoBean photoBean = theme.getPhoto().get(i);
                if (checkResource(photoBean.getPhoto(), false, "")) {
                    photoBean.setPhoto(rootDir + photoBean.getPhoto());
                } else {
                    resOK = false;
                }
                if (checkResource(photoBean.getPhotoMask(), true, "")) {
                    if(!TextUtils.isEmpty(photoBean.getPhotoMask()))
                        photoBean.setPhotoMask(rootDir + photoBean.getPhotoMask());
                } else {
                    resOK = false;
                }
            }

            for (int i = 0; i < theme.getText().size(); i++) {
                MusicPageTheme.TextBean textBean = theme.getText().get(i);
                if (checkResource(textBean.getText_Preview(), true, "")) {
                    if (!TextUtils.isEmpty(textBean.getText_Preview()))
                        textBean.setText_Preview(rootDir + textBean.getText_Preview());
                } else {
                    resOK = false;
                }

                // The value is decoded before the check, e.g. "my%20font.ttf" becomes "my
                // font.ttf", and the decoded form is what gets stored. A null value skips decoding
                // and then fails the required check below.
                String fontUrl = textBean.getText_FontData();
                try {
                    if (fontUrl != null)
                        fontUrl = URLDecoder.decode(textBean.getText_FontData(), "UTF-8");
                }catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (checkResource(fontUrl, false, "")) {
                    textBean.setText_FontData(rootDir + fontUrl);
                } else {
                    resOK = false;
                }
            }

            if (resOK == false) {
                FileUtils2.delete(mThemeZip);
                ToastUtils2.showShort("资源文件不完整");
                return null;
            }

            return theme;
        } else {
            //删掉文件
            FileUtils2.delete(mThemeZip);
            ToastUtils2.showShort("解压失败，请检查资源文件是否有误或者内存是否充足");
        }

        return null;
    }
}
