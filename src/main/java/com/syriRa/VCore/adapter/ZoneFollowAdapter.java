/*
 * Fills a BaseAdapter with SearchUser rows, each showing an avatar, a name, a city and a follow
 * toggle; tapping a row opens ZoneDetailActivity for that user. Tapping the toggle calls
 * ApiClient.removeFollow when is_follow is "1" and addFollow otherwise. On an "OK" status it posts
 * a NotifyEvent with code 256 on EventBus, carrying the user id and the new follow value. On
 * failure it shows a short toast unless the host Activity is finishing or destroyed. getView reads
 * is_follow on every call and the adapter never writes it, so the toggle changes only after the
 * list data is updated and the row is redrawn.
 */
package com.syriRa.VCore.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrira.common.event.BaseEvent;
import com.syrira.common.utils.util.StringUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.zone.ZoneDetailActivity;
import com.syriRa.VCore.entity.SearchUser;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ZoneFollowAdapter extends BaseAdapter {
    private final Context context;
    private final List<SearchUser> searchUsers;

    public ZoneFollowAdapter(Context context, List<SearchUser> searchUsers) {
        this.context = context;
        // A null list is replaced with an empty one, so getCount returns 0 instead of failing.
        this.searchUsers = searchUsers == null ? new ArrayList<SearchUser>() : searchUsers;
    }

    @Override
    public SearchUser getItem(int position) {
        return searchUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public int getCount() {
        return searchUsers.size();
    }

    @Override
    public View getView(final int tag, View convertView, ViewGroup parent) {
        ZoneFollowViewHolder holder;
        // A new view is inflated only when there is none to recycle. The holder is stored in the
        // view's tag so that a reused view skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_zone_follow_item, parent, false);
            holder = new ZoneFollowViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ZoneFollowViewHolder) convertView.getTag();
        }
        final SearchUser user = searchUsers.get(tag);
        ImageLoader.loadImageWithDefaultIcon(context, user.image, holder.avatarView);
        holder.nameView.setText(user.name);
        holder.cityView.setText(StringUtils2.default2Length0(user.city, ""));
        // Only the exact string "1" counts as followed, shown as "已关注" (followed) in one color.
        // Any other value, including null, shows "关注" (follow) with a different color and
        // background.
        if ("1".equals(user.is_follow)) {
            holder.followView.setText("已关注");
            holder.followView.setTextColor(context.getResources().getColor(R.color.color_89969d));
            holder.toggleView.setBackgroundResource(R.drawable.text_transparent_selector);
        } else {
            holder.followView.setText("关注");
            holder.followView.setTextColor(context.getResources().getColor(R.color.color_f50d86));
            holder.toggleView.setBackgroundResource(R.drawable.text_transparent_selector2);
        }
        holder.toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice is made from is_follow at tap time, on the same user object that was
                // bound.
                if ("1".equals(user.is_follow)) {
                    unfollow(tag,user.id);

                } else{
                    follow(tag,user.id);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZoneDetailActivity.start(context, user.id);
            }
        });
        return convertView;
    }

    /**
     * Reuses RecyclerView.ViewHolder for its itemView field; here it lives in the convert view's
     * tag, not in a RecyclerView.
     */
    static class ZoneFollowViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView cityView;
        View toggleView;
        TextView followView;
        public ZoneFollowViewHolder(View itemView) {
            super(itemView);
            // The iv_head view must be a CircleImageView for this cast to succeed.
            avatarView = (CircleImageView) itemView.findViewById(R.id.iv_head);
            nameView = itemView.findViewById(R.id.tv_name);
            cityView = itemView.findViewById(R.id.tv_location);
            toggleView = itemView.findViewById(R.id.view_toggle);
            followView = itemView.findViewById(R.id.tv_toggle);
        }
    }
    /**
     * Sends the follow request; only a status of exactly "OK" counts as success.
     */
    private void follow(final int position, final  String userId) {
        ApiClient.addFollow(userId)
                .subscribe(new ResultObserver<Result>() {
                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                        if ("OK".equals(result.status)) {
                            // The event's Bundle carries userId and follow "1" for listeners to
                            // update their own state.
                            BaseEvent event = new NotifyEvent(256);
                            Bundle data = new Bundle();
                            data.putString("userId", userId);
                            data.putString("follow", "1");
                            event.setData(data);
                            EventBus.getDefault().post(event);
                        } else {
                            // Non-Activity contexts always get the toast; for an Activity that is
                            // going away, the failure is dropped silently.
                            if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing())) {
                                return;
                            }

                            ToastUtils2.showShort("关注失败");
                        }
                    }
                });
    }
    /**
     * Mirrors follow: on success it posts follow "0"; on failure it shows "取消失败" (cancel failed)
     * under the same Activity check.
     */
    private void unfollow(final int position, final String userId) {
        ApiClient.removeFollow(userId)
                .subscribe(new ResultObserver<Result>() {
                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                        if ("OK".equals(result.status)) {
                            BaseEvent event = new NotifyEvent(256);
                            Bundle data = new Bundle();
                            data.putString("userId", userId);
                            data.putString("follow", "0");
                            event.setData(data);
                            EventBus.getDefault().post(event);
                        } else {
                            if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing())) {
                                return;
                            }
                            ToastUtils2.showShort("取消失败");
                        }
                    }
                });
    }
}
