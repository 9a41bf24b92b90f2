/*
 * Shows the user's messages, with four message types sharing one row layout; convert hides the
 * optional image, follow button and check card, then fills the row per type. A row click opens the
 * story by its id for types 2 and 3, while for type 1 it fetches group info from the session and
 * hands the message's param type and param to the jump helper. Clicking the avatar or title opens
 * the sender's user zone for every type but 1. The follow button flips the stored follow flag,
 * rebinds the row and sends the matching request. formatTime turns a timestamp into a relative
 * label.
 */
package com.syriRa.VCore.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.FragmentContainerActivity;
import com.syriRa.VCore.activity.StoryDetailActivity;
import com.syriRa.VCore.activity.edit.widget.RoundCornerImageView;
import com.syriRa.VCore.entity.MessageBean;
import com.syriRa.VCore.entity.QQGroupInfo;
import com.syriRa.VCore.fragment.user_center.UserZoneFragment;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.JumpUtils;
import com.syriRa.VCore.view.CircleImageView;
import com.syrira.common.utils.util.ToastUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 消息最新adapter
 */
public class MessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {
    /**
     * Used for image loading and for starting screens; type-1 row clicks cast it to Activity, so
     * it must be one.
     */
    private final Context context;

    public MessageAdapter(Context context, List<MessageBean> data) {
        super(R.layout.item_message_new, data);
        this.context = context;
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MessageBean messageBean = getItem(position);
                if (messageBean == null) return;
                int id = view.getId();
                if (id == R.id.tv_msg_follow) {
                    // followed holds the state before this click; it picks the request to send and
                    // is then inverted in the bean.
                    boolean followed = messageBean.getEx_info().getIs_follow() == 1;
                    ((TextView) view).setText(!followed ? "关注" : "取消关注");
                    view.setSelected(followed);
                    messageBean.getEx_info().setIs_follow(followed ? 0 : 1);
                    // Rebinding the row lets convert set the button text and selection from the
                    // new flag.
                    notifyItemChanged(position);

                    // true sends an unfollow, false a follow.
                    followUser(followed, messageBean.getEx_info().getUser_id());
                    return;
                }
                if (id == R.id.iv_msg || id == R.id.tv_msg_title) {
                    // Type 1 messages don't open a user page.
                    if (messageBean.getMsg_type() != 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", messageBean.getEx_info().getUser_id());
                        FragmentContainerActivity.startFragment(context, UserZoneFragment.class,
                                null, bundle);
                    }
                }
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MessageBean item = getItem(position);
                if (item == null) return;

                // Types other than 1, 2 and 3 do nothing on a row click.
                if (item.getMsg_type() == 2 || item.getMsg_type() == 3) {
                    StoryDetailActivity.startById(context, item.getEx_info().getStory_id(), false);
                } else if (item.getMsg_type() == 1) {
                    // The jump runs only once the group info result arrives; it passes that info
                    // along with the param type as a string and the param.
                    UserSession.getQqGroupInfo().subscribe(new ResultObserver2<QQGroupInfo>() {
                        @Override
                        public void onResult(QQGroupInfo s) {
                            JumpUtils.handleTagJump((Activity) context, true,
                                    String.valueOf(item.getParam_type()), item.getParam(),
                                    s.getInfo());
                        }
                    });
                }
            }
        });
        // Registers the three views whose clicks reach the child click listener above.
        addChildClickViewIds(R.id.tv_msg_title, R.id.iv_msg, R.id.tv_msg_follow);
    }

    /**
     * isFollow is the state before the click: true removes the follow, false adds one. The caller
     * has already flipped the row's flag; a failure only shows a toast and then passes to the base
     * handling.
     */
    private void followUser(boolean isFollow, String user_id) {
        if (isFollow) {
            ApiClient.removeFollow(user_id).subscribe(new ResultObserver2<Result>() {
                @Override
                public void onResult(Result result) {

                }

                @Override
                public void onFailed(Result result) {
                    ToastUtils2.showShort("取消失败");
                    super.onFailed(result);
                }
            });
        } else {
            ApiClient.addFollow(user_id).subscribe(new ResultObserver2<Result>() {
                @Override
                public void onResult(Result result) {

                }

                @Override
                public void onFailed(Result result) {
                    ToastUtils2.showShort("关注失败");
                    super.onFailed(result);
                }
            });
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and compares it with now.
     * More than seven days returns the input unchanged, then come whole days, hours or minutes
     * ago, otherwise "刚刚". Unparseable input returns an empty string.
     */
    public static String formatTime(String time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date parse = dateFormat.parse(time);
            if (parse == null) return "";
            Date date = new Date();
            long currentTime = date.getTime();
            long oldTime = parse.getTime();
            // Milliseconds since the timestamp; a future time gives a negative value, which no
            // branch matches, so it reads "刚刚".
            long oChange = currentTime - oldTime;
            // 604800000 ms is seven days.
            if (oChange > 604800000) {
                return time;
            }
            if (oChange > 86400000 && oChange < 604800000) {
                // Integer division floors, e.g. 2 days 5 hours (190800000 ms) gives "2天前".
                long day = oChange / 86400000;
                return day + "天前";
            }
            if (oChange > 3600000 && oChange < 86400000) {
                // For example, 5400000 ms (90 minutes) gives 1, so "1小时前".
                long hour = oChange / 3600000;
                return hour + "小时前";
            }
            if (oChange > 60000 && oChange < 3600000) {
                long min = oChange / 60000;
                return min + "分钟前";
            }
            return "刚刚";

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        TextView tvTitle = helper.getView(R.id.tv_msg_title);
        TextView tvConMsg = helper.getView(R.id.tv_msg_content);
        TextView tvTime = helper.getView(R.id.tv_msg_time);
        CircleImageView ivAvatar = helper.getView(R.id.iv_msg);
        RoundCornerImageView ivImg = helper.getView(R.id.iv_msg_img);
        TextView tvFollow = helper.getView(R.id.tv_msg_follow);
        CardView cvCheck = helper.getView(R.id.cv_msg_check);

        tvTitle.setText(item.getTitle());
        tvConMsg.setText(item.getContent());
        tvTime.setText(formatTime(item.getCreate_time()));
        // Reset on every bind because rows are recycled; each case below turns on only what it
        // needs.
        ivImg.setVisibility(View.GONE);
        tvFollow.setVisibility(View.GONE);
        cvCheck.setVisibility(View.GONE);
        switch (item.getMsg_type()) {
            case 1:
                // Only "0" and "1" set an icon; any other value leaves whatever the avatar last
                // showed.
                switch (item.getSys_type()) {
                    case "0":
                        ivAvatar.setImageResource(R.mipmap.ic_msg_system);
                        break;
                    case "1":
                        ivAvatar.setImageResource(R.mipmap.ic_msg_brareto);
                        break;
                }
                if (!TextUtils.isEmpty(item.getImg())) {
                    ImageLoader.loadImageWithBlackPlaceholder(context, item.getImg(), ivImg);
                    ivImg.setVisibility(View.VISIBLE);
                } else {
                    // With no image, the check card appears only when the message has a param to
                    // jump to.
                    if (item.getParam() != null) cvCheck.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                ImageLoader.loadImageWithBlackPlaceholder(context,
                        item.getEx_info().getUser_image(), ivAvatar);
                tvTitle.setText(item.getEx_info().getUser_name());
                // Replaces the content with a fixed "liked your work" text.
                tvConMsg.setText("赞了你的作品！");
                ImageLoader.loadImageWithBlackPlaceholder(context, item.getEx_info().getImage1(), ivImg);
                ivImg.setVisibility(View.VISIBLE);
                break;
            case 3:
                ImageLoader.loadImageWithBlackPlaceholder(context, item.getEx_info().getUser_image
                        (), ivAvatar);
                tvTitle.setText(item.getEx_info().getUser_name());
                // Type 3 keeps the message's own content text.
                ImageLoader.loadImageWithBlackPlaceholder(context, item.getEx_info().getImage1(), ivImg);
                ivImg.setVisibility(View.VISIBLE);
                break;
            case 4:
                ImageLoader.loadImageWithBlackPlaceholder(context,
                        item.getEx_info().getUser_image(), ivAvatar);
                tvTitle.setText(item.getEx_info().getUser_name());
                // Same text and selection rule as the click handler, so the rebind after a click
                // shows the new state.
                boolean followed = item.getEx_info().getIs_follow() == 1;
                tvFollow.setText(!followed ? "关注" : "取消关注");
                tvFollow.setSelected(followed);
                tvFollow.setVisibility(View.VISIBLE);
                tvConMsg.setText("关注了你");
                break;
        }
    }
}
