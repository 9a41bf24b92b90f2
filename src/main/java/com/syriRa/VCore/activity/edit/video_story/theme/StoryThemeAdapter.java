/*
 * Binds StoryTheme items into a selectable list and turns a tap into an EventBus event. A tap on
 * position 0, the original-video entry, posts NotifyEvent 358 with "original" at once. A tap on
 * any other item downloads its content_url into the trans-video directory, loads the file with
 * TemplateResourceLoader, and then posts NotifyEvent 358 carrying the resulting DemoBean. The
 * click handler sets selectedIndex, and convert reads it to mark the matching row as selected.
 */
package com.syriRa.VCore.activity.edit.video_story.theme;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bun.miitmdid.content.ContextKeeper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.activity.make_ae.ResourceDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.DemoBean;
import com.syriRa.VCore.entity.StoryTheme;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.TemplateResourceLoader;
import com.syrira.common.utils.util.FileUtils2;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class StoryThemeAdapter extends BaseQuickAdapter<StoryTheme, BaseViewHolder> {

    private final Context context;
    private ResourceDownloader downloader;
    /**
     * Data index of the highlighted item; index 0 is the first item, which the dialog makes the
     * original-video entry.
     */
    private int selectedIndex = 0;
    /**
     * When true, the first convert call selects selectedIndex once and clears the flag, so a theme
     * is applied without a tap.
     */
    private boolean pendingInitialConvert;

    public StoryThemeAdapter(Context context, int selectedIndex, boolean pendingInitialConvert) {
        super(R.layout.item_recycler_trans_video_theme, null);
        this.context = context;
        this.selectedIndex = selectedIndex;
        this.pendingInitialConvert = pendingInitialConvert;

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Setting the index before notifyDataSetChanged makes every visible row rebind and
                // recompute its selected state.
                StoryThemeAdapter.this.selectedIndex = position;
                //选中render
                notifyDataSetChanged();


                // Position 0 is treated as the original-video entry, which needs no download.
                if (position == 0) {
                    //添加原视频的封面
                    EventBus.getDefault().post(new NotifyEvent(358)
                            .put("localStoryTheme", "original"));

                } else {
                    selectTheme(position);
                }

            }
        });
    }

    private void selectTheme(int index) {
        StoryTheme storyTheme = getItem(index);
        // Only the copy's id is used, to build the file name; the original item supplies the URL.
        StoryTheme themeTmp = storyTheme.cpoy();
        MobclickAgent.onEvent(ContextKeeper.getApplicationContext(), "Click_Story_Theme_Recommend", storyTheme.getId());

        String targetPath = DirectoryManager.getInstance().getTransVideoDir();
        // A theme without a content URL is highlighted, but nothing is downloaded or posted.
        if(!TextUtils.isEmpty(storyTheme.getContent_url())) {
            //获取文件后缀名
            String postfixName = FileUtils2.getFileExtension(storyTheme.getContent_url());
            // For id 12 and a URL ending in .zip this gives <transVideoDir>/storyThemeRes_12.zip,
            // so each theme keeps its own file.
            String filePath = targetPath + "/" + "storyThemeRes_" + themeTmp.getId() + "." + postfixName;

            downloadTheme(storyTheme.getContent_url(), filePath);
        }
    }

    private void downloadTheme(String url, String filePath) {
        if (downloader == null) {
            // Created on the first download and reused after that; the cast requires the adapter's
            // context to be an Activity.
            downloader = new ResourceDownloader((Activity) getContext());
        }
        MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
        task.setUrl(url);
        task.setFilePath(filePath);
        downloader.download(task, new MaterialDownloader.DownloadCallback() {
            @Override
            public void onComplete() {

                TemplateResourceLoader loader = new TemplateResourceLoader(context);
                // The file is parsed only after the download completes; on onFailed nothing is
                // posted, so the dialog stays open.
                loader.load(filePath, new TemplateResourceLoader.LoadCallback() {
                    @Override
                    public void onLoaded(DemoBean demoBean) {
                        EventBus.getDefault().post(new NotifyEvent(358)
                                .put("localStoryTheme", demoBean));
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, StoryTheme item) {
        if (pendingInitialConvert) {
            pendingInitialConvert = false;
            // Runs before the first bound row is drawn; the flag is cleared beforehand so the call
            // cannot repeat.
            this.selectTheme(this.selectedIndex);
        }

        ImageView imageView = helper.getView(R.id.imageView);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        //原视频
        if ("原视频".equals(item.getTitle())) {
            Glide.with(this.getContext())
                    .load(item.getPre_img())
                    .into(imageView);
        } else {
            // Server themes load a thumbnail URL that ImageLoader derives from pre_img.
            Glide.with(this.getContext())
                    .load(ImageLoader.getJpgThumbnailUrl(item.getPre_img(), 180))
                    .into(imageView);
        }
        tvTitle.setText(item.getTitle());
        // Subtracting the header views turns the adapter position into the data index that
        // selectedIndex and getItem use.
        helper.itemView.setSelected(helper.getAdapterPosition() - getHeaderLayoutCount() == selectedIndex);
    }
}
