/*
 * Lists story comments, each with a nested RecyclerView of replies driven by ChildCommentAdapter.
 * Every bind of a main row builds a fresh child adapter that shows one reply, and each tap on the
 * expand link reveals five more until all are visible. At both levels a relative time from
 * formatRelativeTime is appended to the comment text. Taps and long presses go to the
 * CommentReplyListener, with isLong telling them apart.
 */
package com.syriRa.VCore.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.zone.ZoneDetailActivity;
import com.syriRa.VCore.entity.StoryCommentBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StoryCommentAdapter2 extends BaseQuickAdapter<StoryCommentBean,
        BaseViewHolder> {
    private final Context context;
    private final CommentReplyListener replyListener;

    public StoryCommentAdapter2(Context context,
                                List<StoryCommentBean> list, CommentReplyListener replyListener) {
        super(R.layout.item_stroy_comment_main, list);
        this.context = context;
        this.replyListener = replyListener;
        // A tap on a main comment passes item.getBean() to the listener with isLong false. A long
        // press passes true and returns true to consume the event. A null item is ignored.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                StoryCommentBean item = getItem(position);
                if (item != null) {
                    replyListener.onReply(item.getBean(), false);
                }
            }
        });
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                StoryCommentBean item = getItem(position);
                if (item != null) {
                    replyListener.onReply(item.getBean(), true);
                }
                return true;
            }
        });
    }

    /**
     * Shows one comment's replies, capped at visibleCount rows; the cap starts at 1.
     */
    private static class ChildCommentAdapter extends BaseQuickAdapter<StoryCommentBean.CommentListBean.ListBean, BaseViewHolder> {
        private final Context context;
        private final CommentReplyListener replyListener;
        /**
         * The outer convert passes the parent comment's user id here. Replies addressed to that
         * user omit the "回复@" prefix.
         */
        private final String currentUserId;
        private int visibleCount = 1;

        ChildCommentAdapter(Context context, String currentUserId, List<StoryCommentBean.CommentListBean.ListBean> list,
                            CommentReplyListener replyListener) {
            super(R.layout.item_stroy_comment_child, list);
            this.context = context;
            this.replyListener = replyListener;
            this.currentUserId = currentUserId;
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    replyListener.onReply(getItem(position), false);
                }
            });
            setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    replyListener.onReply(getItem(position), true);
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            // Caps the reported count at visibleCount; for example, 7 replies with visibleCount 6
            // show 6 rows.
            return super.getItemCount() <= visibleCount ? super.getItemCount() : visibleCount;
        }

        /**
         * Raises the cap and redraws. The cap lives in this adapter instance, so it returns to 1
         * when the outer row rebinds and creates a new adapter.
         */
        public void expand(int count) {
            visibleCount += count;
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder helper, StoryCommentBean.CommentListBean.ListBean item) {
            ImageView headIv = helper.getView(R.id.iv_comment_child_avatar);
            TextView nameTv = helper.getView(R.id.tv_comment_child_name);
            TextView commentTv = helper.getView(R.id.tv_comment_child);

            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.photo_default_icon)
                    .error(R.mipmap.photo_default_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .circleCrop();
            RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(context)
                    .load(item.getUser_image());
            drawableRequestBuilder.apply(options);
            drawableRequestBuilder.into(headIv);

            headIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZoneDetailActivity.start(getContext(), item.getUser_id());
                }
            });

            nameTv.setText(item.getUser_name());

            String cname = item.getComment_user_name();

            // When comment_user_name is non-empty, comment_user_id is compared too and must be
            // non-null for the equals call.
            String time = formatRelativeTime(item.getCreate_time());
            SpannableStringBuilder ssb;
            if (TextUtils.isEmpty(cname) || item.getComment_user_id().equals(currentUserId)) {
                ssb = new SpannableStringBuilder(item.getComment());
            } else {
                // The clickable span runs from index 2 to cname.length()+3, covering "@" and the
                // name but not the colon. For cname "Ann" that is indices 2 to 6, "@Ann". Tapping
                // it replies to this reply.
                ssb = new SpannableStringBuilder("回复@" + cname + "：" + item.getComment());
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        replyListener.onReply(item, false);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(0xF0A0A0A0);
                    }
                }, 2, cname.length() + 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // LinkMovementMethod is needed for the ClickableSpan to receive touches.
            commentTv.setMovementMethod(LinkMovementMethod.getInstance());
            // With an empty time, contains("") is true and nothing is appended. Otherwise two
            // spaces and the time are added, and the last time.length() characters get 0.8 size
            // and the same color as the mention span.
            if (!ssb.toString().contains(time)) {
                ssb.append("  ").append(time);
                ssb.setSpan(new RelativeSizeSpan(0.8f), ssb.length() - time.length(), ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(0xF0A0A0A0), ssb.length() - time.length(), ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            commentTv.setText(ssb);
        }

        // 全部回复都已显示时返回 true
        public boolean hasMoreItems() {
            return super.getItemCount() <= visibleCount;
        }

    }

    /**
     * Returns "" for empty or unparsable input. Otherwise it parses "yyyy-MM-dd HH:mm:ss" in the
     * default time zone and compares the result with now. More than a week gives the date as
     * yyyy-MM-dd; shorter gaps give whole days, hours or minutes with the matching suffix;
     * anything else gives "刚刚". Example: 12,000,000 ms is over an hour and under a day, and
     * 12,000,000 / 3,600,000 truncates to 3, giving "3小时前".
     */
    public static String formatRelativeTime(String createTime) {
        String no = "";
        if (TextUtils.isEmpty(createTime)) {
            return no;
        }
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt2 = null;
        try {
            dt2 = dft.parse(createTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return no;
        }
        Date date = new Date();
        // Units are in milliseconds: minute 60,000, hour 3,600,000, day 86,400,000, week
        // 604,800,000.
        long smdiff = 1000 * 60;
        long shdiff = smdiff * 60;
        long sddiff = shdiff * 24;
        long swdiff = sddiff * 7;

        long diff = date.getTime() - dt2.getTime();
        if (diff > swdiff) {
            SimpleDateFormat dft2 = new SimpleDateFormat("yyyy-MM-dd");
            no = dft2.format(dt2);
        } else if (diff > sddiff && diff < swdiff) {
            no = diff / sddiff + "天前";
        } else if (diff > shdiff && diff < sddiff) {
            no = diff / shdiff + "小时前";
        } else if (diff > smdiff && diff < shdiff) {
            no = diff / smdiff + "分钟前";
        } else {
            no = "刚刚";
        }
        return no;
    }

    @Override
    protected void convert(BaseViewHolder helper, StoryCommentBean item) {
        ImageView headIv = helper.getView(R.id.iv_comment_main_avatar);
        TextView nameTv = helper.getView(R.id.tv_comment_main_name);
        TextView commentTv = helper.getView(R.id.tv_comment_main);
        TextView expandTv = helper.getView(R.id.tv_comment_main_expand);
        RecyclerView childCommentLv = helper.getView(R.id.rv_comment_main);

        // The divider is hidden only on the last position and shown everywhere else, since
        // recycled rows may carry either state.
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            helper.getView(R.id.view_divider).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.view_divider).setVisibility(View.VISIBLE);
        }

        // getComment_list() must be non-null; only its list may be null. A null list hides the
        // replies and the expand link and drops the old child adapter.
        if (item.getComment_list().getList() != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            final ChildCommentAdapter commentAdapter = new ChildCommentAdapter(context, item.getUser_id(), item.getComment_list().getList(), replyListener);
            childCommentLv.setLayoutManager(layoutManager);
            childCommentLv.setAdapter(commentAdapter);
            childCommentLv.setHasFixedSize(true);
            // The expand link appears only when there is more than one reply, since one is already
            // visible.
            if (item.getComment_list().getList().size() > 1) {
                expandTv.setVisibility(View.VISIBLE);
                expandTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap adds five to the cap. With 8 replies the cap goes 1, 6, 11, and
                        // the link hides once the cap reaches the reply count, here on the second
                        // tap.
                        commentAdapter.expand(5);
                        if (commentAdapter.hasMoreItems()) {
                            expandTv.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                expandTv.setVisibility(View.GONE);
            }
            childCommentLv.setVisibility(View.VISIBLE);
        } else {
            expandTv.setVisibility(View.GONE);
            childCommentLv.setVisibility(View.GONE);
            childCommentLv.setAdapter(null);
        }

        // Loads the avatar circle-cropped, with the default icon as placeholder and on error. The
        // options are applied before into() starts the load.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.photo_default_icon)
                .error(R.mipmap.photo_default_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .circleCrop();
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(context)
                .load(item.getUser_image());
        drawableRequestBuilder.apply(options);
        drawableRequestBuilder.into(headIv);

        headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZoneDetailActivity.start(getContext(), item.getUser_id());
            }
        });
        nameTv.setText(item.getUser_name());

        String time = formatRelativeTime(item.getCreate_time());
        SpannableStringBuilder ssb = new SpannableStringBuilder(item.getComment());
        if (!ssb.toString().contains(time)) {
            ssb.append("  ").append(time);
            ssb.setSpan(new RelativeSizeSpan(0.8f), ssb.length() - time.length(), ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(0xF0A0A0A0), ssb.length() - time.length(), ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        commentTv.setText(ssb);
    }

    /**
     * Receives the reply item (the bean, for a main comment) and whether the gesture was a long
     * press.
     */
    public interface CommentReplyListener {
        void onReply(StoryCommentBean.CommentListBean.ListBean item, boolean isLong);
    }
}
