/*
 * Shows a list of theme entries, each with a preview thumbnail, a colored title and a highlight on
 * the entry whose id matches the current theme id. Tapping an entry with a resource URL builds a
 * local file path from the storage directory, the entry id and the URL's extension, then hands a
 * download task to a LoadingDialog. When the download reports success, a ThemeLoader reads the
 * file at that path, and the resulting ThemeBean is posted on the default EventBus together with
 * the tapped entry's id. The highlight changes only through setThemeId, which redraws every row.
 */
package com.brareto.wechat_moments.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.wechat_moments.R;
import com.brareto.wechat_moments.bean.ThemeBean;
import com.brareto.wechat_moments.bean.ThemeListBean;
import com.brareto.wechat_moments.event.BaseEvent;
import com.brareto.wechat_moments.event.CodeEvent;
import com.brareto.wechat_moments.utils.AppStorage;
import com.brareto.wechat_moments.utils.FileUtils3;
import com.brareto.wechat_moments.utils.ImageUrlUtils;
import com.brareto.wechat_moments.utils.LoadingDialog;
import com.brareto.wechat_moments.utils.ThemeDownloader;
import com.brareto.wechat_moments.utils.ThemeLoader;

import org.greenrobot.eventbus.EventBus;

public class ThemeAdapter extends BaseQuickAdapter<ThemeListBean, BaseViewHolder> {
    /**
     * Id of the highlighted entry. The constructor overwrites this default with the caller's id,
     * and convert calls equals on it, so it must not be null.
     */
    private String themeId = "-1";
    private Context context;
    private LoadingDialog loadingDialog;
    /**
     * Title backgrounds that repeat down the list; convert picks one by adapter position.
     */
    private String[] colors = new String[]{"#B620E0", "#2066E0", "#E07F20", "#E04420", "#E02020"};

    public ThemeAdapter(Context context, String id) {
        // The list starts with no data and is filled later through the base adapter.
        super(R.layout.wechat_moments_theme_adapter, null);
        this.context = context;
        this.themeId = id;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                onThemeClicked(position);
            }
        });
    }

    private void onThemeClicked(int position) {
        ThemeListBean data = getItem(position);
        String fileName = AppStorage.getInstance(context).getScribeVideoDir();
        // Entries whose resource URL is null or empty do nothing when tapped.
        if (!TextUtils.isEmpty(data.getResourceUrl())) {
            final String url = data.getResourceUrl();
            // Example: with directory D, id 12 and an extension of zip from getFileExtension, the
            // path is D/storyThemeRes_12.zip.
            final String path = fileName + "/storyThemeRes_" + data.getId() + "." + FileUtils3.getFileExtension(data.getResourceUrl());
            downloadTheme(url, path, data);
        }
    }

    private void downloadTheme(String url, final String path, ThemeListBean theme) {
        // One dialog is created on first use and then reused.
        if (loadingDialog == null) {
            // The adapter's context is cast to Activity here, so the adapter must be built with an
            // Activity context.
            loadingDialog = new LoadingDialog((Activity) context);
        }
        ThemeDownloader.DownloadTask task = new ThemeDownloader.DownloadTask();
        task.setUrl(url);
        task.setPath(path);
        // The task and callback both go to the dialog's download method, and only onSuccess is
        // handled here.
        loadingDialog.download(task, new ThemeDownloader.DownloadCallback() {
            @Override
            public void onSuccess() {
                // 下载完成后解析主题资源，并通知切换主题
                new ThemeLoader(context).loadTheme(path, new ThemeLoader.LoadCallback() {
                    @Override
                    public void onLoaded(ThemeBean themeBean) {
                        // Subscribers receive code 17 with the parsed ThemeBean under "theme" and
                        // the tapped entry's id under "themeId"; the id comes from the list item,
                        // not from the loaded file.
                        EventBus bus = EventBus.getDefault();
                        BaseEvent event = new CodeEvent(17);
                        event.putSerializable("theme", themeBean);
                        event.putString("themeId", theme.getId());
                        bus.post(event);
                    }

                    @Override
                    public void onFailed() {
                    }
                });

            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, ThemeListBean item) {
        LinearLayout llItem = helper.getView(R.id.ll_item);
        ImageView ivPre = helper.getView(R.id.iv_pre);
        TextView tvTitle = helper.getView(R.id.tv_title);

        if (item.getPreImg() != null) {
            Glide.with(getContext()).load(ImageUrlUtils.getThumbnailUrl(item.getPreImg(), 180)).into(ivPre);
        }
        // Example: the item at position 7 uses colors[7 % 5], the third entry, so the colors
        // repeat every five rows.
        tvTitle.setBackgroundColor(Color.parseColor(colors[helper.getAdapterPosition() % colors.length]));
        tvTitle.setText(item.getTitle());

        // Recycled rows may still carry an earlier row's background, so the non-matching branch
        // must clear it.
        if (themeId.equals(item.getId())) {
            llItem.setBackground(getContext().getResources().getDrawable(R.drawable.wechat_moments_btn_red_normal_select));
        } else {
            llItem.setBackground(null);
        }
    }

    /**
     * notifyDataSetChanged makes every visible row run convert again, which moves the highlight.
     */
    public void setThemeId(String platformId) {
        themeId = platformId;
        notifyDataSetChanged();
    }

}
