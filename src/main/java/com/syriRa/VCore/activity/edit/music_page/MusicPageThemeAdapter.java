/*
 * Lists page themes as rounded preview images with titles, and on a tap makes sure the theme's
 * resource file is on disk before announcing the theme. The file lives in the AE directory under a
 * name built from the theme id and the extension of the resource URL. If that file exists, the
 * event is posted at once; otherwise the file is downloaded first and the event is posted when the
 * download completes. In both cases the event bus receives a NotifyEvent with code 358 that
 * carries a copy of the theme whose resource URL is replaced by the local path. cancelDownloads
 * releases the downloader if one was ever created.
 */
package com.syriRa.VCore.activity.edit.music_page;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syrira.common.utils.util.DensityUtils;
import com.syriRa.VCore.activity.edit.widget.RoundCornerImageView;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.MusicPageThemeListBean;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.FileUtils2;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

class MusicPageThemeAdapter extends BaseQuickAdapter<MusicPageThemeListBean, BaseViewHolder> {
    private final Context context;
    private MaterialDownloader downloader;

    MusicPageThemeAdapter(Context context) {
        super(R.layout.item_recycler_trans_video_theme, null);
        this.context = context;
        // Each tap logs an analytics event, redraws every item and then resolves the tapped theme.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_MaterialUseNb", "图文分页主题");
                notifyDataSetChanged();
                selectTheme(position);
            }
        });
    }

    private void selectTheme(int pos) {
        MusicPageThemeListBean bean = getItem(pos);
        if (bean == null) {
            Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
            return;
        }

        MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_Graphic_Theme", bean.getId());

        // Example: id 12 with a resource URL ending in .zip gives "<AE dir>mpTheme_12.zip"; the AE
        // directory string is concatenated with no separator added here.
        final String filePath = DirectoryManager.getInstance().getAEDir() + "mpTheme_" + bean.getId() + "." +
            FileUtils2.getFileExtension(bean.getResource_url());
        final MusicPageThemeListBean localBean = MusicPageThemeListBean.clone(bean);
        // The local path is set on the copy, not on the bean held by the adapter.
        localBean.setResource_url(filePath);

        if (FileUtils2.isFileExists(filePath)) {
            EventBus.getDefault().post(new NotifyEvent(358).put("localTheme", localBean));
            return;
        }

        // The downloader is created on the first download and reused afterwards; the context is
        // cast to Activity, so the adapter must be built with an Activity context.
        if (downloader == null)
            downloader = new MaterialDownloader((Activity)getContext());
        MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
        task.setUrl(bean.getResource_url());
        task.setFilePath(filePath);

        downloader.download(task, new MaterialDownloader.DownloadCallback() {
            @Override
            public void onComplete() {
                EventBus.getDefault().post(new NotifyEvent(358).put("localTheme", localBean));
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicPageThemeListBean item) {
        RoundCornerImageView imageView = helper.getView(R.id.imageView);
        TextView text = helper.getView(R.id.tvTitle);
        // A 5 dp corner radius, converted to pixels for the screen density.
        imageView.setRadius(DensityUtils.dp2px(5));
        ImageLoader.loadImageWithBlackPlaceholder(context, item.getPre_img(), imageView);
        text.setText(item.getTitle());
    }

    public void cancelDownloads() {
        if (downloader != null) {
            downloader.release();
        }
    }
}
