/*
 * Supplies story rows to an AdapterView from a list given at construction. getView reuses a row
 * view when one is passed in and keeps its ViewHolder in the view's tag. It then fills avatar,
 * author name, formatted date, optional play count, optional cover and title from the Story at
 * that position. It also sets click listeners that open the story detail screen, and for the
 * avatar, the author's zone screen when user info is present.
 */
package com.syriRa.VCore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.StoryDetailActivity;
import com.syriRa.VCore.activity.zone.ZoneDetailActivity;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.view.CircleImageView;
import com.syrira.common.utils.util.TimeUtils2;
import com.syrira.common.utils.util.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

public class StoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<Story> stories;

    public StoryAdapter(Context context, List<Story> stories) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0. Any other list is kept by
        // reference, so later changes to it show up once notifyDataSetChanged is called.
        this.stories = stories == null ? new ArrayList<>() : stories;
    }

    /**
     * Extends RecyclerView.ViewHolder only to hold the bound views; here it lives in the row's tag
     * rather than inside a RecyclerView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.root)
        View root;

        @BindView(R.id.iv_head)
        CircleImageView ivHead;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_playcount)
        TextView tvPlayCount;
        @BindView(R.id.iv_img)
        ImageView ivImg;
        @BindView(R.id.tv_title)
        TextView tvTitle;


        ViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public int getCount() {
        return stories.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values, and getView reads row content from stories
        // directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A null convertView means there is no reused row. The code inflates one against the
        // parent without attaching it, binds a holder and stores it in the tag, so later calls
        // fetch it back instead of looking up the views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_search_story_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        Story story = stories.get(position);
        // Listeners are set on every call so that a reused row opens the story now at this
        // position, not the one it showed before.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (story.isNormalStyle()) {
                    StoryDetailActivity.start(context, story, false, false);
                } else {
                    StoryDetailActivity.start(context, story, false, false);
                }
            }
        });

        ImageLoader.loadImageWithDefaultIcon(
                context, story.user_image, holder.ivHead);
        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar opens the author's zone only when UserSession has user info;
                // otherwise the click does nothing.
                if (UserSession.getUserInfo() != null) {
                    ZoneDetailActivity.start(context, story.user_id);
                }
            }
        });
        holder.tvName.setText(story.user_name);
        // create_time is parsed and multiplied by 1000 to get milliseconds; for example, "90"
        // becomes 90000. Long.parseLong throws NumberFormatException if the value is null or not
        // numeric.
        holder.tvDate.setText(TimeUtils2.millis2String(Long.parseLong(story.create_time) * 1000L, "MM月 dd日 | yyyy年"));

        // 播放次数
        if (!TextUtils.isEmpty(story.playCount)) {
            // The count is shown through the play_count_format string resource. An empty count
            // hides the view with GONE so it takes no space.
            holder.tvPlayCount.setVisibility(View.VISIBLE);
            holder.tvPlayCount.setText(
                    String.format(context.getResources().getString(R.string.play_count_format), story.playCount));
        } else {
            holder.tvPlayCount.setVisibility(View.GONE);
        }

        // 大图
        if (!TextUtils.isEmpty(story.image1)) {
            // The cover is requested as a JPG thumbnail sized to the screen width. With no image,
            // the drawable is cleared so a reused row does not keep the previous cover.
            ImageLoader.loadImageNoPlaceholder(context,
                    ImageLoader.getJpgThumbnailUrl(story.image1, ScreenUtils2.getScreenWidth()), holder.ivImg);
        } else {
            holder.ivImg.setImageDrawable(null);
        }

        holder.tvTitle.setText(story.title);

        return convertView;
    }
}
