/*
 * A bottom sheet that fetches the theme list for the app's version name from the server and shows
 * each theme's title and cover in a horizontal list. Tapping a theme downloads its package into
 * the cache folder and unzips it next to the archive. readTemplate then reads config.json there
 * and rejects incomplete configs and pictures outside the folder. A readable template goes to the
 * listener and the sheet closes; a failed list request, download or unpacking only shows a toast.
 */
package com.valtara.avee.ui.visualaudio;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.magic_common.VCore.net.download.DownloadManager;
import com.brareto.network.Http;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.syrira.common.download.exception.ApiException;
import com.syrira.common.net.observer.ApiObserver;
import com.syrira.common.tools.ZipUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.image.ImageLoader;
import com.valtara.avee.R;
import com.valtara.avee.bean.AveeThemeBean;
import com.valtara.avee.bean.ListResult;
import com.valtara.avee.bean.VisualAudioBean;
import com.valtara.avee.c.FileTextReader;
import com.valtara.avee.net.AveeInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The theme chooser sheet: lists the visualizer themes of the server; a tapped theme's package is
 * downloaded and unpacked, and its config.json, with the picture made a full path, goes to the
 * listener as the chosen template.
 */
public class TextColorAdapter extends BottomSheetDialogFragment {

    public interface OnThemeSelectedListener {
        void onThemeSelected(VisualAudioBean bean);
    }

    /**
     * Created in onViewCreated; the list request's callback fills it later.
     */
    private OnThemeSelectedListener listener;
    private ThemeAdapter adapter;

    public void setOnThemeSelectedListener(OnThemeSelectedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.visual_audio_dialog_theme_choose, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.rv_visual_theme);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new ThemeAdapter();
        adapter.setOnItemClickListener((a, v, position) -> download(adapter.getItem(position)));
        recyclerView.setAdapter(adapter);
        // Stays empty when the package info cannot be found, and the request is still made.
        String versionName = "";
        try {
            versionName = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        Http.create(AveeInterface.class).queryAveeThemeList(versionName)
                .subscribe(new ApiObserver<ListResult<AveeThemeBean>>() {
                    @Override
                    public void onError(ApiException e) {
                        ToastUtils2.showShort("获取数据失败");
                    }

                    @Override
                    public void onNext(ListResult<AveeThemeBean> result) {
                        // A response without a list leaves the rows as they were.
                        if (adapter != null && result.list != null) {
                            adapter.setList(result.list);
                        }
                    }
                });
    }

    private void download(AveeThemeBean theme) {
        String url = theme.getResource_url();
        // DownloadManager is built from the activity, and the url needs a slash so a file name can
        // be taken from it.
        if (getActivity() == null || url == null || !url.contains("/")) {
            return;
        }
        String cacheDir = requireContext().getCacheDir().getAbsolutePath();
        // The archive keeps the url's last segment as its name in the cache folder: a url ending
        // in /a.zip gives <cache>/a.zip.
        String zipPath = cacheDir + url.substring(url.lastIndexOf("/"));
        // The unpack folder drops the extension when the last dot lies in the file name, so
        // <cache>/a.zip unpacks to <cache>/a. A name without a dot, such as <cache>/a, unpacks to
        // <cache>/a_theme, so the folder and the archive differ.
        String dir = zipPath.lastIndexOf(".") > zipPath.lastIndexOf("/") ? zipPath.substring(0, zipPath.lastIndexOf(".")) : zipPath + "_theme";
        DownloadManager.DownloadTask task = new DownloadManager.DownloadTask();
        task.setUrl(url);
        task.setMessage("莫慌，还在下载中...");
        task.setFilePath(zipPath);
        new DownloadManager(getActivity()).downloadTask(task, new DownloadManager.DownloadCallback() {
            @Override
            public void onFail() {
                super.onFail();
                ToastUtils2.showShort("下载失败了哦！");
            }

            @Override
            public void onSuccess() {
                // A failed unzip and an unreadable template both end in the same toast.
                VisualAudioBean bean = ZipUtils.unzipFile(zipPath, dir) ? readTemplate(dir) : null;
                if (bean == null) {
                    ToastUtils2.showShort("解压资源包失败！");
                    return;
                }
                if (listener != null) {
                    listener.onThemeSelected(bean);
                }
                // This allows closing even when the download finishes after the host's state was
                // saved.
                dismissAllowingStateLoss();
            }
        });
    }

    /** The template in dir/config.json, its picture made a path in dir; null if unreadable or leaving dir. */
    static VisualAudioBean readTemplate(String dir) {
        VisualAudioBean bean;
        try {
            bean = new Gson().fromJson(FileTextReader.readFileText(dir + "/config.json"), VisualAudioBean.class);
        } catch (JsonParseException e) {
            return null;
        }
        // A config missing the picture, the atlas layer or the template id is refused.
        if (bean == null || bean.getImageLayer() == null || bean.getImageLayer().getImage() == null
                || bean.getAtlasLayer() == null || bean.getTemplateId() == null) {
            return null;
        }
        // Canonical paths resolve .. and links, so a picture named ../x.png resolves outside dir
        // and is refused. The trailing separator stops a sibling folder such as <dir>2 from
        // passing the prefix test.
        File image = new File(dir, bean.getImageLayer().getImage());
        try {
            if (!image.getCanonicalPath().startsWith(new File(dir).getCanonicalPath() + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        // The picture becomes an absolute path, which is the form the listener receives.
        bean.getImageLayer().setImage(image.getAbsolutePath());
        return bean;
    }

    private static class ThemeAdapter extends BaseQuickAdapter<AveeThemeBean, BaseViewHolder> {
        ThemeAdapter() {
            super(R.layout.visual_audio_item_theme, new ArrayList<>());
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, AveeThemeBean item) {
            // Title and cover come straight from the server's theme entry.
            holder.setText(R.id.tv_visual_theme_title, item.getTitle());
            ImageView cover = holder.getView(R.id.iv_visual_theme_cover);
            ImageLoader.getInstance().loadImage(cover.getContext(), item.getPre_img()).into(cover);
        }
    }
}
