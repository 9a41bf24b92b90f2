/*
 * Shows home tool entries as icon-and-title cells, each one fifth of the screen wide. A tap logs
 * an analytics event with the tool name. It then passes the tool's type, a target value, ex_info
 * and a login flag to JumpUtils.handleTagJump.
 */
package com.syriRa.VCore.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.login.LoginWayActivity;
import com.syriRa.VCore.entity.VideoTool;
import com.syriRa.VCore.tools.JumpUtils;
import com.syriRa.VCore.session.UserSession;
import com.brareto.utils_standard.util.AppInfoUtils;
import com.umeng.analytics.MobclickAgent;

public class VideoToolAdapter extends BaseQuickAdapter<VideoTool, BaseViewHolder> {

    private final Activity activity;
    private final int itemWidth;

    public VideoToolAdapter(Activity activity) {
        super(R.layout.video_tools_item);
        this.activity = activity;
        // Computed once at construction, so it uses the screen width at that moment.
        itemWidth = AppInfoUtils.getScreenWidth()/5;

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                VideoTool item = getData().get(position);
                MobclickAgent.onEvent(activity.getApplicationContext(),"Click_HomeTagToolIcon",item.getName());
                // Type "1" passes the item id as the target; any other type passes
                // item.getParam().
                if ("1".equals(item.getType())) {
                    // ensureLoggedIn() is evaluated before handleTagJump runs. A logged-out user
                    // is therefore sent to the login screen on every tap, and the call receives
                    // false.
                    JumpUtils.handleTagJump(activity,
                            ensureLoggedIn(),
                            item.getType(),
                            item.getId(),
                            item.getEx_info());
                } else {
                    JumpUtils.handleTagJump(activity,
                            ensureLoggedIn(),
                            item.getType(),
                            item.getParam(),
                            item.getEx_info());
                }
            }
        });
    }

    /**
     * 确保用户登录
     *
     * @return 判断是否已经登录，未登录则跳转至登录页，注意处理。
     */
    public boolean ensureLoggedIn() {
        if (!UserSession.isLoggedIn()) {
            LoginWayActivity.start(activity, true);
            return false;
        }
        return true;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoTool item) {
        helper.setText(R.id.title, item.getName());

        ImageView icon = helper.getView(R.id.icon);
        Glide.with(getContext())
                .load(item.getImg_url2())
                .into(icon);

        // Overrides the layout width on each bind, so every cell, new or recycled, is itemWidth
        // wide.
        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        helper.itemView.setLayoutParams(layoutParams);
    }
}
