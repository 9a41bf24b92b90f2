/*
 * Shows a list of users, each with an avatar, name, description, follow toggle and membership
 * icon. Tapping a row opens that user's zone page. Tapping the toggle calls the follow or unfollow
 * API, chosen by the item's current is_follow value. On success the adapter posts a NotifyEvent
 * with the user id and the new follow flag instead of changing its own list, so the toggle label
 * changes only when whoever holds the list updates it and rebinds. On failure a toast appears
 * unless the hosting activity is finishing or destroyed.
 */
package com.syriRa.VCore.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.zone.ZoneDetailActivity;
import com.syriRa.VCore.entity.FollowUser;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.view.CircleImageView;
import com.syrira.common.event.BaseEvent;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Function:Description:关注用户Adatper
 */

public class FollowUserAdapter extends RecyclerView.Adapter<FollowUserAdapter.FollowViewHolder> {

    private final List<FollowUser> items;
    private final Context context;

    public FollowUserAdapter(Context context, List<FollowUser> items) {
        this.context = context;
        // A null list is replaced by an empty one, so getItemCount and onBindViewHolder never see
        // null.
        this.items = items == null ? new ArrayList<FollowUser>() : items;
    }

    @Override
    public FollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_zone_follow_item, parent, false);
        return new FollowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FollowViewHolder holder, final int index) {
        final FollowUser user = items.get(index);
        ImageLoader.loadImageWithDefaultIcon(context, user.getImage(), holder.avatar);
        holder.nameView.setText(user.getName());
        // An empty or null description clears the text, because a recycled holder may still show
        // the previous user's description.
        if (!TextUtils.isEmpty(user.getDesc())) {
            holder.locationView.setText(user.getDesc());
        } else {
            holder.locationView.setText("");
        }

        // Only the exact string "1" counts as followed; null or any other value shows the red
        // follow button.
        if ("1".equals(user.getIs_follow())) {//是否关注
            holder.toggleText.setText("已关注");
            holder.toggleText.setTextColor(context.getResources().getColor(R.color.color_d8d8d8));
            holder.toggleContainer.setBackgroundResource(R.drawable.btn_changefont_gray);
        } else {
            holder.toggleText.setText("╋ 关注");
            holder.toggleText.setTextColor(context.getResources().getColor(R.color.white));
            holder.toggleContainer.setBackgroundResource(R.drawable.btn_round_red_normal);
        }

        // The listener reads is_follow when clicked rather than when bound, so it acts on the
        // item's state at click time.
        holder.toggleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(user.getIs_follow())) {
                    unfollow(index, user.getId());
                } else {
                    follow(index, user.getId());
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZoneDetailActivity.start(context,user.getId());
            }
        });


        // 按会员等级显示对应图标
        int userLevel = Integer.parseInt(user.getUserLevel());
        switch (userLevel) {
            case 10:
                holder.vipIcon.setImageResource(R.mipmap.ic_gold_diamond);
                break;
            case 3:
                holder.vipIcon.setImageResource(R.mipmap.ic_sliver_diamond);
                break;
            case 20:
                // 100 * 365 * 4 is 146,000 days; only a larger remainDay gets the hand variant.
                if (Integer.parseInt(user.getRemainDay()) > 100 * 365 * 4) {
                    holder.vipIcon.setImageResource(R.mipmap.ic_edu_supreme_diamond_hand);

                } else {
                    holder.vipIcon.setImageResource(R.mipmap.ic_edu_supreme_diamond);
                }
                break;
            case 11:
                // The thresholds are 40,150 and 3,650 days. For example, remainDay 5,000 fails the
                // first test, passes the second and shows the forever black diamond.
                if (Integer.parseInt(user.getRemainDay()) > 110 * 365) {
                    holder.vipIcon.setImageResource(R.mipmap.ic_edu_supreme_diamond);

                } else if (Integer.parseInt(user.getRemainDay()) > 10 * 365) {
                    holder.vipIcon.setImageResource(R.mipmap.ic_forever_black_diamond);
                } else {
                    holder.vipIcon.setImageResource(R.mipmap.ic_black_diamond);
                }
                break;
            default:
                // Clearing the drawable stops a recycled holder from showing the previous user's
                // icon.
                holder.vipIcon.setImageDrawable(null);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Sends the follow request. Success is posted on the default EventBus as a NotifyEvent whose
     * bundle has "follow" set to "1", so listeners elsewhere can update their state.
     */
    private void follow(final int position, final String userId) {
        ApiClient.addFollow(userId).subscribe(new ResultObserver<Result>() {
            @Override
            public void onResult(Result result) {
                super.onResult(result);
                if ("OK".equals(result.status)) {
                    BaseEvent notifyEvent = new NotifyEvent(256);
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", userId);
                    bundle.putString("follow", "1");
                    notifyEvent.setData(bundle);
                    EventBus.getDefault().post(notifyEvent);
                } else {
                    // The destroyed/finishing check applies only when the context is an Activity;
                    // any other context always gets the toast.
                    if (context instanceof Activity) {
                        boolean isDestroyed = ((Activity) context).isDestroyed();
                        if (isDestroyed || ((Activity) context).isFinishing()) {
                            return;
                        }
                    }

                    ToastUtils2.showShort("关注失败");
                }
            }
        });
    }

    /**
     * Mirrors follow but calls removeFollow and posts "follow" as "0". Failure shows the
     * cancel-failed toast.
     */
    private void unfollow(final int position, final String userId) {
        ApiClient.removeFollow(userId).subscribe(new ResultObserver<Result>() {
            @Override
            public void onResult(Result result) {
                super.onResult(result);
                if ("OK".equals(result.status)) {
                    BaseEvent notifyEvent = new NotifyEvent(256);
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", userId);
                    bundle.putString("follow","0");
                    notifyEvent.setData(bundle);
                    EventBus.getDefault().post(notifyEvent);
                } else {
                    if (context instanceof Activity) {
                        boolean isDestroyed = ((Activity) context).isDestroyed();
                        if (isDestroyed || ((Activity) context).isFinishing()) {
                            return;
                        }
                    }
                    ToastUtils2.showShort("取消失败");
                }
            }
        });
    }

    /**
     * Looks up the row's views once per holder. The avatar is cast to CircleImageView, so the
     * layout must use that type at iv_head.
     */
    static class FollowViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        TextView nameView;
        TextView locationView;
        View toggleContainer;
        TextView toggleText;
        ImageView vipIcon;

        public FollowViewHolder(View v) {
            super(v);
            avatar = (CircleImageView) v.findViewById(R.id.iv_head);
            nameView = (TextView) v.findViewById(R.id.tv_name);
            locationView = (TextView) v.findViewById(R.id.tv_location);
            toggleContainer = v.findViewById(R.id.view_toggle);
            toggleText = (TextView) v.findViewById(R.id.tv_toggle);
            vipIcon = (ImageView) v.findViewById(R.id.iv_item_user_vip);
        }
    }

}
