/*
 * Shows book-theme preview thumbnails and, when one is tapped, turns it into a locally cached
 * theme that it hands back to the screen that opened this list. A tap first logs an analytics
 * event and then takes one of three paths. It can download a resource package and load it through
 * TemplateResourceLoader. It can fetch only a background image. Or it can fetch a background plus
 * every material file, then rewrite the object returned by cpoy() to point at the local files.
 * Every path that completes posts the result on EventBus as event 358 under the key
 * "localBookTheme" and then finishes the hosting Activity, so getContext() must be an Activity.
 * One MaterialDownloader is created lazily and shared by all of these paths.
 */
package com.syriRa.VCore.activity.edit.various_book.theme;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.BookTheme;
import com.syriRa.VCore.entity.DemoBean;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.TemplateResourceLoader;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ScreenUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BookThemeAdapter2 extends BaseQuickAdapter<BookTheme, BaseViewHolder> {

    /**
     * Created on the first tap that needs a download, then reused by later taps. It is built from
     * getContext() cast to Activity.
     */
    private MaterialDownloader downloader;

    public BookThemeAdapter2() {
        // Passing null data means the list stays empty until data is supplied.
        super(R.layout.item_recycler_book_bg, null);

        this.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(getContext().getApplicationContext(),
                        "Click_MaterialUseNb",
                        "自定义书单主题");
                onThemeClicked(position);
            }
        });
    }

    /**
     * A non-empty resource_url takes precedence over the background and material fields. The URLs
     * and extensions are read from item, while the id used in file names and every later rewrite
     * come from the object returned by cpoy().
     */
    private void onThemeClicked(int position) {
        BookTheme item = getItem(position);
        BookTheme cpoy = item.cpoy();
        String rootSavePath = DirectoryManager.getInstance().getTransVideoDir();

        if (!TextUtils.isEmpty(item.getResource_url())) {
            // The cache file name is keyed by theme id, for example id "12" with extension "zip"
            // gives rootSavePath + "/bookThemeRes_12.zip".
            String resPath = rootSavePath + "/bookThemeRes_" + cpoy.getId() + "." + FileUtils2.getFileExtension(item.getResource_url());

            downloadAndApply(item.getResource_url(), resPath);
            return;
        }

        // The background is cached under an id-keyed name, so a later tap on the same theme finds
        // the file and skips the download.
        String bgImgPath =  rootSavePath + "/bookTheme_bg_" + cpoy.getId() + "." + FileUtils2.getFileExtension(item.getBg_img());
        MobclickAgent.onEvent(getContext().getApplicationContext(),
                "Click_Custom_Book_Theme",
                item.getId());
        // This branch runs when there is no material_url and the material list is null or empty,
        // so only the background image is needed.
        if (TextUtils.isEmpty(cpoy.getMaterial_url()) && (cpoy.getMaterialList() == null || cpoy.getMaterialList().size() == 0)) {
            if (FileUtils2.isFileExists(bgImgPath)) {
                // The id posted to the receiver is the list position rather than the theme's own
                // id, and bg_img becomes the local path.
                cpoy.setId(String.valueOf(position));
                cpoy.setBg_img(bgImgPath);

                EventBus.getDefault().post(new NotifyEvent(358).put("localBookTheme", cpoy));
                ((Activity) getContext()).finish();
            } else {
                if (downloader == null) {
                    downloader = new MaterialDownloader((Activity) getContext());
                }
                MaterialDownloader.DownloadTask bgTask = new MaterialDownloader.DownloadTask();
                bgTask.setUrl(cpoy.getBg_img());
                bgTask.setFilePath(bgImgPath);
                downloader.download(bgTask,
                        new MaterialDownloader.DownloadCallback() {
                            @Override
                            public void onComplete() {
                                cpoy.setId(String.valueOf(position));
                                cpoy.setBg_img(bgImgPath);

                                EventBus.getDefault().post(new NotifyEvent(358).put("localBookTheme", cpoy));
                                ((Activity) getContext()).finish();
                            }
                        }
                );
            }
        } else {
            // Save paths are index-aligned with the material list, so path i belongs to material
            // i. For example, id "7" and the second material give "/bookTheme_ml_7_1." plus that
            // URL's extension.
            List<String> materialSavePaths = new ArrayList<>();
            for (int i = 0; i < cpoy.getMaterialList().size(); i++) {
                materialSavePaths.add(rootSavePath + "/bookTheme_ml_" + cpoy.getId() + "_" + i + "." + FileUtils2.getFileExtension(cpoy.getMaterialList().get(i).getM_url()));
            }

            // The check is all-or-nothing: one missing material file sends the whole set,
            // background included, back to the downloader.
            boolean mlExists = true;
            for (int i = 0; i < materialSavePaths.size(); i++) {
                if (!FileUtils2.isFileExists(materialSavePaths.get(i))) {
                    mlExists = false;
                    break;
                }
            }

            if (FileUtils2.isFileExists(bgImgPath) && mlExists) {
                cpoy.setId(String.valueOf(position));
                cpoy.setBg_img(bgImgPath);
                for (int i = 0; i < cpoy.getMaterialList().size(); i++) {
                    cpoy.getMaterialList().get(i).setM_url(materialSavePaths.get(i));
                }

                EventBus.getDefault().post(new NotifyEvent(358).put("localBookTheme", cpoy));
                ((Activity) getContext()).finish();
            } else {
                if (downloader == null) {
                    downloader = new MaterialDownloader((Activity) getContext());
                }

                // The background task goes first and the materials follow in list order, so task
                // i+1 is material i.
                List<MaterialDownloader.DownloadTask> tasks = new ArrayList<>();
                MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
                task.setUrl(cpoy.getBg_img());
                task.setFilePath(bgImgPath);
                tasks.add(task);
                for (int i = 0; i < cpoy.getMaterialList().size(); i++) {
                    MaterialDownloader.DownloadTask task1 = new MaterialDownloader.DownloadTask();
                    task1.setUrl(cpoy.getMaterialList().get(i).getM_url());
                    task1.setFilePath(materialSavePaths.get(i));
                    tasks.add(task1);
                }

                // On completion, the object is rewritten exactly as in the cached branch above,
                // which keeps both routes posting the same shape of data.
                downloader.downloadAllWithProgress(tasks, new MaterialDownloader.DownloadCallback() {
                    @Override
                    public void onComplete() {
                        cpoy.setId(String.valueOf(position));
                        cpoy.setBg_img(bgImgPath);
                        for (int i = 0; i < cpoy.getMaterialList().size(); i++) {
                            cpoy.getMaterialList().get(i).setM_url(materialSavePaths.get(i));
                        }

                        EventBus.getDefault().post(new NotifyEvent(358).put("localBookTheme", cpoy));
                        ((Activity) getContext()).finish();
                    }
                });
            }
        }
    }

    /**
     * Downloads the package to filePath and then parses it with TemplateResourceLoader. A
     * DemoBean, not a BookTheme, is posted under the same "localBookTheme" key, so the receiver
     * must handle both types. Only onLoaded posts and finishes.
     */
    private void downloadAndApply(String url, String filePath) {
        if (downloader == null) {
            downloader = new MaterialDownloader((Activity) getContext());
        }
        MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
        task.setUrl(url);
        task.setFilePath(filePath);
        downloader.download(task,
                new MaterialDownloader.DownloadCallback() {
                    @Override
                    public void onComplete() {
                        TemplateResourceLoader loader = new TemplateResourceLoader(getContext());
                        loader.load(filePath, new TemplateResourceLoader.LoadCallback() {
                            @Override
                            public void onLoaded(DemoBean bean) {
                                EventBus.getDefault().post(new NotifyEvent(358).put("localBookTheme", bean));
                                ((Activity) getContext()).finish();
                            }

                            @Override
                            public void onFailed() { }
                        });
                    }
                }
        );
    }

    @Override
    protected void convert(BaseViewHolder helper, BookTheme item) {
        ImageView imageView = helper.getView(R.id.imageView);

        // The thumbnail width is a quarter of the screen width, for example 1080 px gives 270 px.
        ImageLoader.loadImageNoPlaceholder(getContext(),
                ImageLoader.buildJpgThumbnailUrl(item.getPre_img(), ScreenUtils2.getScreenWidth() / 2 / 2),
                imageView);
    }
}
