/*
 * Binds book theme rows (preview thumbnail and title) and, when a row is tapped, turns that theme
 * into local files and announces it on the EventBus as a NotifyEvent with code 358 under key
 * "localBookTheme". applyTheme takes one of three routes: a packaged resource fetched by
 * downloadTheme and parsed into a DemoBean, a theme with a background plus material files, or a
 * background-only theme. Missing files are queued as download tasks on one lazily created
 * ResourceDownloader, and collectFontFiles rewrites font fields to local paths. A selection can
 * also be applied once, on first bind, when the adapter is built with pendingSelect set.
 */
package com.syriRa.VCore.activity.edit.various_book.theme;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.activity.make_ae.ResourceDownloader;
import com.syriRa.VCore.entity.BookTheme;
import com.syriRa.VCore.entity.DemoBean;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.TemplateResourceLoader;
import com.syrira.common.utils.util.FileUtils2;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BookThemeAdapter extends BaseQuickAdapter<BookTheme, BaseViewHolder> {

    private final Context context;
    /**
     * Created on first need from the adapter's context, which must be an Activity for the cast to
     * succeed, then reused by every later download.
     */
    private ResourceDownloader downloader;
    private int selectedIndex = 0;
    /**
     * When true, the next convert call applies selectedIndex once and clears the flag, so an
     * initial theme is applied without a tap.
     */
    private boolean pendingSelect;

    public BookThemeAdapter(Context context, int selectedIndex, boolean pendingSelect) {
        super(R.layout.item_recycler_trans_video_theme, null);
        this.context = context;
        this.selectedIndex = selectedIndex;
        this.pendingSelect = pendingSelect;
        // A tap logs an analytics event, records the position, rebinds all rows and then applies
        // the theme; selectedIndex is set before applyTheme, so the local-file branches that read
        // it see the tapped position.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_MaterialUseNb", "\u81ea\u5b9a\u4e49\u4e66\u5355\u4e3b\u9898");
                BookThemeAdapter.this.selectedIndex = position;
                BookThemeAdapter.this.notifyDataSetChanged();
                applyTheme(position);
            }
        });
    }

    /**
     * Turns a text slot's font value of the form A|B, where B is a download URL, into a path in
     * the fonts directory named after the URL's last segment, so a B ending in /fonts/a.ttf gives
     * fontsDir/a.ttf. A download is queued only if that file is absent. The value is rewritten
     * even when the file exists, and the result has no '|', so a later call on the same slot
     * returns at the length check.
     */
    private void collectFontFiles(List<MaterialDownloader.DownloadTask> list, BookTheme.TextInfoBean info) {
        if (info == null || TextUtils.isEmpty(info.getText_FontData())) return;
        String[] fontParts = info.getText_FontData().split("\\|");
        if (fontParts.length < 2) return;
        String url = fontParts[1];
        String[] parts = url.split("/");
        String localPath = DirectoryManager.getInstance().getFontsDir() + "/" + parts[parts.length - 1];
        info.setText_FontData(localPath);
        if (!new File(localPath).exists()) {
            MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
            task.setUrl(url);
            task.setFilePath(localPath);
            list.add(task);
        }
    }

    /**
     * Works on the result of cpoy() rather than on the list item, and the first matching route
     * returns.
     */
    private void applyTheme(int position) {
        BookTheme theme = getItem(position);
        BookTheme backup = theme.cpoy();
        String transDir = DirectoryManager.getInstance().getTransVideoDir();

        // A non-empty resource_url overrides every other field: id 12 gives
        // transDir/bookThemeRes_12 plus the URL's extension.
        if (!TextUtils.isEmpty(theme.getResource_url())) {
            String resPath = transDir + "/bookThemeRes_" + backup.getId() + "." + FileUtils2.getFileExtension(theme.getResource_url());
            downloadTheme(theme.getResource_url(), resPath);
            return;
        }

        // The background path depends only on the theme id, so a file saved by an earlier
        // selection of the same theme passes the existence checks below.
        final String bgPath = transDir + "/bookTheme_bg_" + backup.getId() + "." + FileUtils2.getFileExtension(theme.getBg_img());
        MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_Custom_Book_Theme", theme.getId());

        // One local path per material, in list order: id 5 with two entries gives bookTheme_ml_5_0
        // and bookTheme_ml_5_1, each with its URL's extension.
        if (!TextUtils.isEmpty(backup.getMaterial_url()) || (backup.getMaterialList() != null && backup.getMaterialList().size() != 0)) {
            final List<String> materialPaths = new ArrayList<>();
            for (int i = 0; i < backup.getMaterialList().size(); i++) {
                String path = transDir + "/bookTheme_ml_" + backup.getId() + "_" + i + "." + FileUtils2.getFileExtension(backup.getMaterialList().get(i).getM_url());
                materialPaths.add(path);
            }
            boolean allExists = true;
            for (String p : materialPaths) {
                if (!FileUtils2.isFileExists(p)) {
                    allExists = false;
                    break;
                }
            }
            // If the background or any material is missing, every file is queued again, not only
            // the missing ones, and the theme is posted only from the download callback.
            if (!FileUtils2.isFileExists(bgPath) || !allExists) {
                if (downloader == null) {
                    downloader = new ResourceDownloader((Activity) BookThemeAdapter.this.getContext());
                }
                // Queue order is background, materials by index, then fonts of the six text slots;
                // materialPaths.get(i) must match materialList index i, which both loops keep.
                List<MaterialDownloader.DownloadTask> list = new ArrayList<>();
                MaterialDownloader.DownloadTask bgTask = new MaterialDownloader.DownloadTask();
                bgTask.setUrl(backup.getBg_img());
                bgTask.setFilePath(bgPath);
                list.add(bgTask);
                for (int i = 0; i < backup.getMaterialList().size(); i++) {
                    MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
                    task.setUrl(backup.getMaterialList().get(i).getM_url());
                    task.setFilePath(materialPaths.get(i));
                    list.add(task);
                }
                collectFontFiles(list, backup.getText1_info());
                collectFontFiles(list, backup.getText2_info());
                collectFontFiles(list, backup.getText3_info());
                collectFontFiles(list, backup.getText4_info());
                collectFontFiles(list, backup.getText5_info());
                collectFontFiles(list, backup.getText6_info());
                downloader.downloadAll(list, new MaterialDownloader.DownloadCallback() {
                    @Override
                    public void onComplete() {
                        // The id becomes the tapped position as a string, for example 3 becomes
                        // "3".
                        backup.setId(String.valueOf(position));
                        backup.setBg_img(bgPath);
                        for (int j = 0; j < backup.getMaterialList().size(); j++) {
                            backup.getMaterialList().get(j).setM_url(materialPaths.get(j));
                        }
                        EventBus.getDefault().post(new NotifyEvent(358).put("localBookTheme", backup));
                    }
                });
                return;
            }
            // All files are present; selectedIndex equals the tapped position because both callers
            // set or pass it, and the URLs are swapped for local paths before applyLocalTheme
            // handles fonts.
            backup.setId(String.valueOf(selectedIndex));
            backup.setBg_img(bgPath);
            for (int j = 0; j < backup.getMaterialList().size(); j++) {
                backup.getMaterialList().get(j).setM_url(materialPaths.get(j));
            }
            applyLocalTheme(backup);
            return;
        }

        // Background-only route: with the background on disk, fonts are left to applyLocalTheme;
        // otherwise fonts and background are queued together and the event waits for the download.
        if (FileUtils2.isFileExists(bgPath)) {
            backup.setId(String.valueOf(selectedIndex));
            backup.setBg_img(bgPath);
            applyLocalTheme(backup);
        } else {
            if (downloader == null) {
                downloader = new ResourceDownloader((Activity) getContext());
            }
            List<MaterialDownloader.DownloadTask> list = new ArrayList<>();
            collectFontFiles(list, backup.getText1_info());
            collectFontFiles(list, backup.getText2_info());
            collectFontFiles(list, backup.getText3_info());
            collectFontFiles(list, backup.getText4_info());
            collectFontFiles(list, backup.getText5_info());
            collectFontFiles(list, backup.getText6_info());
            MaterialDownloader.DownloadTask bgTask = new MaterialDownloader.DownloadTask();
            bgTask.setUrl(backup.getBg_img());
            bgTask.setFilePath(bgPath);
            list.add(bgTask);
            downloader.downloadAll(list, new MaterialDownloader.DownloadCallback() {
                @Override
                public void onComplete() {
                    backup.setId(String.valueOf(position));
                    backup.setBg_img(bgPath);
                    EventBus.getDefault().post(new NotifyEvent(358).put("localBookTheme", backup));
                }
            });
        }
    }

    /**
     * When fonts need downloading, the theme is posted at once and the same object again after the
     * download, so subscribers get it twice; with all fonts local it is posted once.
     */
    private void applyLocalTheme(BookTheme backup) {
        List<MaterialDownloader.DownloadTask> list = new ArrayList<>();
        collectFontFiles(list, backup.getText1_info());
        collectFontFiles(list, backup.getText2_info());
        collectFontFiles(list, backup.getText3_info());
        collectFontFiles(list, backup.getText4_info());
        collectFontFiles(list, backup.getText5_info());
        collectFontFiles(list, backup.getText6_info());
        if (list.size() > 0) {
            if (downloader == null) {
                downloader = new ResourceDownloader((Activity) BookThemeAdapter.this.getContext());
            }
            EventBus.getDefault().post(new NotifyEvent(358).put("localBookTheme", backup));
            downloader.downloadAll(list, new MaterialDownloader.DownloadCallback() {
                @Override
                public void onComplete() {
                    EventBus.getDefault().post(new NotifyEvent(358).put("localBookTheme", backup));
                }
            });
        } else {
            EventBus.getDefault().post(new NotifyEvent(358).put("localBookTheme", backup));
        }
    }

    /**
     * Downloads one packaged resource to path, loads it with TemplateResourceLoader and posts the
     * resulting DemoBean under the same key, so code 358 receivers get either a BookTheme or a
     * DemoBean. If loading fails nothing is posted.
     */
    private void downloadTheme(String url, final String path) {
        if (downloader == null) {
            downloader = new ResourceDownloader((Activity) getContext());
        }
        MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
        task.setUrl(url);
        task.setFilePath(path);
        downloader.download(task, new MaterialDownloader.DownloadCallback() {
            @Override
            public void onComplete() {
                new TemplateResourceLoader(context).load(path, new TemplateResourceLoader.LoadCallback() {
                    @Override
                    public void onLoaded(DemoBean demoBean) {
                        EventBus.getDefault().post(new NotifyEvent(358).put("localBookTheme", demoBean));
                    }
                    @Override
                    public void onFailed() {}
                });
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BookTheme bookTheme) {
        // Runs inside whichever row binds first and applies selectedIndex, not the bound row; the
        // flag is cleared before applyTheme so it fires only once.
        if (pendingSelect) {
            pendingSelect = false;
            applyTheme(selectedIndex);
        }
        ImageView img = baseViewHolder.getView(R.id.imageView);
        TextView tv = baseViewHolder.getView(R.id.tvTitle);
        Glide.with(getContext()).load(ImageLoader.getJpgThumbnailUrl(bookTheme.getPre_img(), 180)).into(img);
        tv.setText(bookTheme.getTitle());
    }
}
