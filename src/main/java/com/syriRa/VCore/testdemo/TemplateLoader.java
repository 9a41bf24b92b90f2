/*
 * Loads a material package. loadTemplate unzips the zip into a folder beside it and reads
 * index.json into a DemoBean. It checks that each resource file exists, turns each relative
 * resource name into a path under that folder, and queues remote fonts for download before calling
 * the listener. unzipDir and parentDir are set by loadTemplate and read by checkResourceFile and
 * writeJsonFile, so loadTemplate must run first. cleanup deletes every folder unpacked by this
 * instance and releases the downloader.
 */
package com.syriRa.VCore.testdemo;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.syriRa.VCore.entity.DemoBean;
import com.syriRa.VCore.net.download.DownloadManager;
import com.syrira.common.tools.ZipUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.TextFileUtils;
import com.syrira.common.utils.util.ToastUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class TemplateLoader {

    /**
     * onLoaded may run synchronously inside loadTemplate or later from the download callback,
     * while onFailed always runs before loadTemplate returns.
     */
    public interface LoadListener {
        /** 素材包加载完毕
         * @param demo 读取到的内容
         */
        void onLoaded(DemoBean demo);
        void onFailed();
    }

    /**
     * Every unpack folder made by loadTemplate, kept so cleanup can delete them all; entries are
     * never removed from the list.
     */
    private final List<String> unzippedDirs = new ArrayList<>();
    /**
     * unzipDir ends with "/" so resource names can be appended directly; parentDir is the zip's
     * own folder and holds the fonts/ folder.
     */
    private String unzipDir, parentDir;

    /**
     * Created lazily together with downloader on the first remote font, so both stay null when a
     * package has no http fonts.
     */
    private List<DownloadManager.DownloadItem> downloadTasks;
    private DownloadManager downloader;

    private final Context context;

    public TemplateLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns true when the name is empty and nullable is set, or when unzipDir + name exists;
     * otherwise it shows a toast and returns false, and callers only prefix unzipDir after a true
     * result.
     */
    private boolean checkResourceFile(String fileName, boolean nullable, String type)  {
        if (fileName==null || fileName.isEmpty()) {
            if(nullable){
                return true;
            }else {
                ToastUtils2.showShort(type +"字段不能为空");
                return false;
            }
        }
        else if(FileUtils2.isFileExists(unzipDir + fileName)){
            return true;
        }
        else
        {
            ToastUtils2.showShort("未在当前目录下找到"+fileName+"+文件");
            return false;
        }
    }

    /** 获取字幕的字体
     * 如果是网络地址，本地不存在时加入downloadTasks队列，并将字体改为本地路径
     */
    private void resolveFontUrl(String fontdir, DemoBean.TextBean textBean) {
        String fontResolved = textBean.getText_FontData();

        // Any value containing "http" counts as remote; local font values are left unchanged.
        if(fontResolved.contains("http")){
            if(downloader == null){
                downloader = new DownloadManager(context);
                downloadTasks = new ArrayList<>();
            }

            String []files = fontResolved.split("/");
            //字体已经存在，直接从本地获取
            if(new File(fontdir+files[files.length-1]).exists()){

            }else {
                String [] url = fontResolved.split("\\|");
                DownloadManager.DownloadItem item = new DownloadManager.DownloadItem();
                item.setUrl(url[url.length-1]);
                item.setFilePath(fontdir+files[files.length-1]);
                downloadTasks.add(item);
            }

            // Rewritten even when the file still has to be downloaded, which is why loadTemplate
            // delays onLoaded until the downloads succeed.
            textBean.setText_FontData(fontdir+files[files.length-1]);
        }
    }

    /**
     * 退出清理文件
     */
    public void cleanup(){
        // Removes unpacked folders but leaves fonts in parentDir + "fonts/" for later packages.
        for (String item: unzippedDirs){
            FileUtils2.delete(item);
        }
        if(downloader!=null){
            downloader.release();
        }
        if(downloadTasks!=null){
            downloadTasks.clear();
        }
    }

    public void writeJsonFile(DemoBean demo){
        String jsonStr = new GsonBuilder().disableHtmlEscaping().create().toJson(demo);
        // Written into the folder of the most recently loaded package, so loadTemplate must have
        // run first.
        File file = new File(unzipDir + "generate.json");
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(jsonStr.getBytes());
            Toast.makeText(context, "生成成功", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "生成失败", Toast.LENGTH_SHORT).show();
        }
    }

    /** 加载的业务是同步+异步
     * @param zipPath 素材包的zip路径
     * @param listener 加载完成的回调
     * @return 同步返回不代表加载成功
     */
    public DemoBean loadTemplate(String zipPath, LoadListener listener){
        // Stays null on every failure path, so a null return means loading stopped early.
        DemoBean demoBean = null;
        // Breaking out of this labelled block skips to the onFailed call at the end.
        resolveFontUrl:
        if(TextUtils.isEmpty(zipPath)){
            ToastUtils2.showShort("资源路径无效");
            break resolveFontUrl;
        }
        else {
            parentDir = FileUtils2.getDirName(zipPath);
            // 资源文件解压的目录
            unzipDir = FileUtils2.getDirName(zipPath) + FileUtils2.getFileNameNoExtension(zipPath) + "/";
            // Recorded before unzipping so cleanup also removes a partly unpacked folder.
            unzippedDirs.add(unzipDir);
            // 资源文件解压
            boolean unzipped = ZipUtils.unzipFile(zipPath, unzipDir);
            if (unzipped) {
                // 遍历目录下，找到目标的index配置json
                File target = null;
                // Only top-level files are searched, and the first file named index.json is used.
                for (File file : new File(unzipDir).listFiles()) {
                    if (file.getAbsolutePath().endsWith(".json") && "index".equals(FileUtils2.getFileNameNoExtension(file))) {
                        target = file;
                        break;
                    }
                }
                // 没有找到是配置，直接退出
                if(target == null){
                    ToastUtils2.showShort("未找到index.json配置文件");
                    break resolveFontUrl;
                }
                // demo is the object whose paths get rewritten and that is passed to onLoaded.
                DemoBean demo = JsonUtils.fromJson(TextFileUtils.readFile2String(target, "UTF-8"), DemoBean.class);
                // 检查资源文件是否存在
                boolean resourceStatus = true;

                // A second parse of the same file, returned to the caller with paths as written in
                // index.json.
                demoBean = JsonUtils.fromJson(TextFileUtils.readFile2String(target, "UTF-8"), DemoBean.class);

                //  背景文件
                if(checkResourceFile(demo.getBackground(),true,"")){
                    demo.setBackground(unzipDir + demo.getBackground());
                }
                else {
                    resourceStatus = false;
                }

                //  前景文件
                if(!TextUtils.isEmpty(demo.getVideo_Content_Mask())){
                    if (checkResourceFile(demo.getVideo_Content_Mask(),true,"")){
                        demo.setVideo_Content_Mask(unzipDir + demo.getVideo_Content_Mask());
                    }else {
                        resourceStatus = false;
                    }
                }

                //  图片和照片蒙版文件
                for (int i = 0; i < demo.getPhoto().size(); i++) {
                    DemoBean.PhotoBean photoBean = demo.getPhoto().get(i);
                    if (checkResourceFile(photoBean.getPhoto(),false,"")) {
                        photoBean.setPhoto(unzipDir + photoBean.getPhoto());
                    } else {
                        resourceStatus = false;
                    }

                    if (checkResourceFile(photoBean.getPhotoMask(),true,"")){
                        // Needed because checkResourceFile returns true for an empty mask, which
                        // must stay empty rather than become the bare folder path.
                        if(!TextUtils.isEmpty(photoBean.getPhotoMask())) {
                            photoBean.setPhotoMask(unzipDir+photoBean.getPhotoMask());
                        }
                    } else {
                        resourceStatus = false;
                    }
                }
                // 字体文件的解析
                for (int i = 0; i < demo.getText().size(); i++) {
                    DemoBean.TextBean textBean = demo.getText().get(i);
                    //  创建素材包内置字体目录
                    FileUtils2.createOrExistsDir(parentDir+"fonts/");
                    //  将网络字体加入下载队列
                    resolveFontUrl(parentDir + "fonts/", textBean);
                }
                // Font downloads queued above are never started when a resource is missing.
                if (!resourceStatus) {
                    ToastUtils2.showShort("资源文件不完整");
                    listener.onFailed();
                    return null;
                }
                // With no queued downloads onLoaded runs before loadTemplate returns; otherwise it
                // runs only once downloadAll reports success.
                if(downloadTasks == null || downloader==null || downloadTasks.size() == 0){
                    listener.onLoaded(demo);
                }
                else{
                    downloader.downloadAll(downloadTasks, new DownloadManager.DownloadCallback() {
                        @Override
                        public void onSuccess() {
                            listener.onLoaded(demo);
                        }
                    });
                }
                return demoBean;
            }
            else {
                ToastUtils2.showShort("解压失败，请检查资源文件是否有误或者内存是否充足");
            }
        }
        // Reached on an empty path, a missing index.json or a failed unzip.
        listener.onFailed();
        return demoBean;
    }
}
