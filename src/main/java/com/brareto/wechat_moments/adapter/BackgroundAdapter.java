/*
 * Adapter for the background picker grid. Tapping position 0 calls the registered ActionCallback.
 * Tapping any other row downloads that item's image to a file named from its id, then posts a
 * CodeEvent with code 18 over EventBus carrying the path, a colour position of -1 and the picture
 * id. Tapping does not move the highlight: it follows selectedId, which the caller changes through
 * setSelectedId. The context must be an Activity because the downloader is built from it.
 */
package com.brareto.wechat_moments.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.wechat_moments.R;
import com.brareto.wechat_moments.bean.BgListBean;
import com.brareto.wechat_moments.listener.ActionCallback;
import com.brareto.wechat_moments.event.BaseEvent;
import com.brareto.wechat_moments.event.CodeEvent;
import com.brareto.wechat_moments.utils.AppStorage;
import com.brareto.wechat_moments.utils.ImageUrlUtils;
import com.brareto.wechat_moments.utils.ThemeDownloader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BackgroundAdapter extends BaseQuickAdapter<BgListBean, BaseViewHolder> {
    /**
     * Overwritten with the path of each newly tapped background.
     */
    String bgPath = "";
    private String selectedId = "-1";

    private Context context;

    public BackgroundAdapter(Context context, String selectedId) {
        super(R.layout.wechat_moments_bg_adapter, null);
        this.context = context;
        this.selectedId = selectedId;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Position 0 is reserved for the action entry and never downloads.
                if (position == 0) {
                    if (actionCallback != null) {
                        actionCallback.onAction();
                    }
                } else {
                    selectBackground(position);
                }
            }
        });
    }

    private void selectBackground(final int position) {
        List<BgListBean> allBgList = getData();

        if (allBgList == null) return;

        // Ignores positions past the end of the current data.
        if (allBgList.size() <= position) return;

        final BgListBean bean = allBgList.get(position);
        String bgUrl = bean.getResourceUrl();
        // 背景图文件名
        final String path = AppStorage.getInstance(context).getScribeVideoDir() + "/scribe_bg_" + bean.getId() + ".png";
        bgPath = path;
        ThemeDownloader.DownloadTask bgFileTask = new ThemeDownloader.DownloadTask();
        bgFileTask.setUrl(bgUrl);
        bgFileTask.setPath(bgPath);
        // Casting the context throws ClassCastException unless the adapter was built with an
        // Activity.
        new ThemeDownloader((Activity) context).download(bgFileTask, new ThemeDownloader.DownloadCallback() {
            @Override
            public void onSuccess() {
                BaseEvent event = new CodeEvent(18);
                // Uses the captured local path, so a later tap that changes bgPath cannot alter
                // this event.
                event.putString("bgPath", path);
                event.putInt("colorBgPosition", -1);
                event.putString("picBgId", bean.getId());
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, BgListBean item) {
        ImageView iv_pre = helper.getView(R.id.iv_pre);
        LinearLayout llItem = helper.getView(R.id.llItem);

        // Items with id "-1" show the add icon instead of a preview.
        if ("-1".equals(item.getId())) {
            Glide.with(getContext()).load(R.mipmap.wechat_moments_icon_avatar_add).into(iv_pre);
        } else {
            if (item.getPreImg() != null) {
                Glide.with(getContext()).load(ImageUrlUtils.getThumbnailUrl(item.getPreImg(), 180)).into(iv_pre);
            }
        }

        // selectedId must be non-null because equals is called on it.
        if (selectedId.equals(item.getId())) {
            llItem.setBackground(getContext().getResources().getDrawable(R.drawable.wechat_moments_btn_red_normal_select));
        } else {
            // Cleared explicitly because holders are recycled and may carry an old highlight.
            llItem.setBackground(null);
        }
    }

    ActionCallback actionCallback;

    public void addClickListener(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        // A full refresh is needed so both the old and the new highlight are redrawn.
        notifyDataSetChanged();
    }
}
