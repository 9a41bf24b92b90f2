/*
 * Unpacks a template zip into a sibling folder named after the archive, parses the first .json
 * found there into a DemoBean, and checks that each referenced file exists inside that folder.
 * Relative names are then rewritten to absolute paths. Remote font entries are pointed at files in
 * the fonts directory, and missing ones are queued for download. The callback gets onLoaded either
 * at once or after all downloads succeed, and gets onFailed with a toast otherwise. resourceDir is
 * instance state that load sets first, and checkResourceExists and isInsideResourceDir both read
 * it.
 */
package com.syriRa.VCore.tools;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.DemoBean;
import com.syriRa.VCore.net.download.DownloadManager;
import com.syrira.common.tools.ZipUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.TextFileUtils;
import com.syrira.common.utils.util.ToastUtils2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TemplateResourceLoader {
    private final String baseDir;
    private final Context context;

    public TemplateResourceLoader(Context context) {
        this.context = context;
        // Font files are stored here, shared across templates.
        baseDir = DirectoryManager.getInstance().getFontsDir()+ "/";
    }
    private DownloadManager downloader;
    /**
     * The font downloads queued by the current load.
     */
    private List<DownloadManager.DownloadItem> pendingDownloads;

    private String resourceDir;// 当前子资源目录

    /**
     * Each load appends the folder it extracted into.
     */
    private final List<String> resourceDirs = new ArrayList<>();

    public interface LoadCallback{
        void onLoaded(DemoBean demoBean);
        void onFailed();
    }
    /**
     * 检查当前资源目录下的文件是否存在
     */
    private boolean checkResourceExists(String fileName, boolean allowEmpty, String flag) {
        // An empty name passes only when allowEmpty is true. Otherwise a toast naming the field is
        // shown and the check fails.
        if (TextUtils.isEmpty(fileName)) {
            if (allowEmpty) {
            } else {
                ToastUtils2.showShort(flag+"字段不能为空");
                return false;
            }
        }else {
            // A non-empty name must both resolve inside resourceDir and exist there.
            if (!isInsideResourceDir(fileName) || !FileUtils2.isFileExists(resourceDir + fileName)) {
                ToastUtils2.showShort("未在当前目录下找到" + fileName + "+文件");
                return false;
            }
        }
        return true;
    }

    private boolean isInsideResourceDir(String fileName) {
        try {
            // Canonical paths resolve ".." and symbolic links, so a name such as "../x.png" lands
            // outside and is rejected.
            String base = new File(resourceDir).getCanonicalPath();
            String target = new File(resourceDir + fileName).getCanonicalPath();
            // The trailing separator stops a sibling folder whose name starts with the same text
            // from passing the prefix test.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    private void localizeFontUrl(String baseDir, DemoBean.TextBean textBean) {
        String fontUrl = textBean.getText_FontData();
        // Only values containing "http" are treated as remote. Other values are left unchanged.
        if (fontUrl.contains("http")) {
            // The downloader is created at the first remote font and kept for later load calls
            // on this instance; each load starts its own queue.
            if (this.downloader == null) {
                this.downloader = new DownloadManager(context);
                this.pendingDownloads = new ArrayList<>();
            }
            // The local file name is the text after the final '/'.
            String[] split = fontUrl.split("/");
            File file = new File(baseDir + split[split.length - 1]);

            if (!file.exists()) {
                // The download URL is the last '|'-separated part, so for "A|B" only B is fetched.
                String[] urlParts = fontUrl.split("\\|");
                DownloadManager.DownloadItem item = new DownloadManager.DownloadItem();
                item.setUrl(urlParts[urlParts.length - 1]);
                item.setFilePath(baseDir + split[split.length - 1]);
                pendingDownloads.add(item);
            }

            // The field is rewritten to the local path even while its download is still pending.
            textBean.setText_FontData(baseDir + split[split.length - 1]);
        }
    }
    public void load(String zipPath, LoadCallback callback){
        if (TextUtils.isEmpty(zipPath)){
            ToastUtils2.showShort("资源路径无效");
            callback.onFailed();
            return;
        }
        // The extraction folder sits next to the zip: for "/x/t.zip" it is "/x/t/".
        resourceDir = FileUtils2.getDirName(zipPath) + FileUtils2.getFileNameNoExtension(zipPath) + "/";
        resourceDirs.add(resourceDir);
        //解压
        boolean unZip = ZipUtils.unzipFile(zipPath, resourceDir);
        if (unZip) {
            File zipFile = null;
            //获取json解析文件
            File[] files = new File(resourceDir).listFiles();
            for (File file : files) {
                if (file.getAbsolutePath().endsWith(".json")) {
                    zipFile = file;
                    break;
                }
            }
            if (zipFile == null) {
                ToastUtils2.showShort("未找到index.json配置文件");
                callback.onFailed();
                return;
            }
            //解析json文件
            DemoBean demoBean = null;
            try {
                demoBean = JsonUtils.fromJson(TextFileUtils.readFile2String(zipFile, "UTF-8"), DemoBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (demoBean == null){
                ToastUtils2.showShort("资源文件不完整");
                callback.onFailed();
                return;
            }
            //2：是否需要背景
            boolean b2 = true;
            // Any background type other than "0", including null, triggers the check. An empty
            // background name is allowed.
            if (!"0".equals(demoBean.getBackground_Type())) {
                boolean back2 = checkResourceExists(demoBean.getBackground(), true, "");
                if (!back2) {
                    b2 = false;
                } else {
                    if (!TextUtils.isEmpty(demoBean.getBackground())) {
                        demoBean.setBackground(resourceDir + demoBean.getBackground());
                    }
                }
            }
            //1：是否需要色彩替换，判断块
            boolean b1 = true;
            // The color-replace mask is checked only when one is named.
            if (!TextUtils.isEmpty(demoBean.getVideo_Content_Mask())) {
                boolean video_content_mask = checkResourceExists(demoBean.getVideo_Content_Mask(), true, "");
                if (!video_content_mask) {
                    b1 = false;
                } else {
                    demoBean.setVideo_Content_Mask(resourceDir + demoBean.getVideo_Content_Mask());
                }
            }
            //3:检查遮罩块和普通块
            boolean b3 = true;
            // Each photo entry needs an existing photo file, while its mask is optional. The loop
            // continues after a failure, so every problem gets its own toast.
            for (int i1 = 0; i1 < demoBean.getPhoto().size(); i1++) {
                DemoBean.PhotoBean bean = demoBean.getPhoto().get(i1);
                boolean exists = checkResourceExists(bean.getPhoto(), false, "");
                if (!exists) {
                    b3 = false;
                } else {
                    bean.setPhoto(resourceDir + bean.getPhoto());
                }
                boolean photoMask = checkResourceExists(bean.getPhotoMask(), true, "");
                if (!photoMask) {
                    b3 = false;
                } else {
                    if (!TextUtils.isEmpty(bean.getPhotoMask())) {
                        bean.setPhotoMask(resourceDir + bean.getPhotoMask());
                    }
                }
            }
            //4：检查文字文件
            if (pendingDownloads != null) {
                pendingDownloads = new ArrayList<>();
            }
            for (int i1 = 0; i1 < demoBean.getText().size(); i1++) {
                DemoBean.TextBean textBean = demoBean.getText().get(i1);
                if (textBean != null) {
                    //判断是否需要下载字体
                    localizeFontUrl(baseDir, textBean);
                }
            }

            // The overall result is decided only after every check has run.
            if (!(b1 && b2 && b3)) {
                ToastUtils2.showShort("资源文件不完整");
                callback.onFailed();
                return;
            }
            final DemoBean loadedBean = demoBean;
            // Once any load has met a remote font, an empty queue reports at once and a non-empty
            // one reports through the downloader's success callback.
            if (pendingDownloads != null && downloader != null){
                if (pendingDownloads.size() == 0){
                    callback.onLoaded(loadedBean);
                }else{
                    downloader.downloadAll(pendingDownloads, new DownloadManager.DownloadCallback() {
                        @Override
                        public void onSuccess() {
                            callback.onLoaded(loadedBean);
                        }
                    });
                }
            } else {
                // Reached when no remote font has been seen by this instance.
                callback.onLoaded(loadedBean);
            }
        }else {
            // The failure callback for this case follows the toast.
            ToastUtils2.showShort("解压失败，请检查资源文件是否有误或者内存是否充足");
            callback.onFailed();
        }
    }


}
