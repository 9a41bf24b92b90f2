/*
 * Shows top-level comments, each with an avatar, a name, the comment text, and a nested list of
 * replies. After layout, the text gains a relative timestamp, placed on the last line if it fits
 * and on a new line if not. Taps and long presses on comments and replies all go to one
 * OnReplyListener, whose flag is true only for long presses. Each bind builds a new
 * ChildCommentAdapter. It starts with one reply visible and grows by five each time the expand
 * view is tapped. formatRelativeTime turns "yyyy-MM-dd HH:mm:ss" text into a calendar date or a
 * days, hours or minutes ago label.
 */
package com.syriRa.VCore.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewTreeObserver;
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

public class StoryCommentAdapter extends BaseQuickAdapter<StoryCommentBean, BaseViewHolder> {

    private final Context context;
    private final OnReplyListener listener;

    public StoryCommentAdapter(Context context, List<StoryCommentBean> data, OnReplyListener listener) {
        super(R.layout.item_stroy_comment_main, data);
        this.context = context;
        this.listener = listener;
        // A tap passes the comment's bean with false, and a long press below passes it with true.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                StoryCommentBean item = getItem(position);
                if (item != null) {
                    listener.onReply(item.getBean(), false);
                }
            }
        });
        setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                StoryCommentBean item = getItem(position);
                if (item != null) {
                    listener.onReply(item.getBean(), true);
                }
                return true;
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, StoryCommentBean item) {
        ImageView imageView = (ImageView) holder.getView(R.id.iv_comment_main_avatar);
        TextView tvName = (TextView) holder.getView(R.id.tv_comment_main_name);
        final TextView tvComment = (TextView) holder.getView(R.id.tv_comment_main);
        final TextView tvMore = (TextView) holder.getView(R.id.tv_comment_main_expand);
        RecyclerView rvChild = (RecyclerView) holder.getView(R.id.rv_comment_main);
        final int position = holder.getAdapterPosition();
        // The divider is hidden only on the final row.
        if (position == getItemCount() - 1) {
            holder.getView(R.id.view_divider).setVisibility(View.GONE);

        } else {
            holder.getView(R.id.view_divider).setVisibility(View.VISIBLE);
        }
        if (item.getComment_list().getList() != null) {
            rvChild.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            // Expansion state lives in this new child adapter, so every rebind of the row starts
            // again with one reply visible.
            final ChildCommentAdapter childCommentAdapter = new ChildCommentAdapter(context, item.getUser_id(), item.getComment_list().getList(), listener);
            rvChild.setLayoutManager(linearLayoutManager);
            rvChild.setAdapter(childCommentAdapter);
            rvChild.setHasFixedSize(true);
            // The expand view appears only with more than one reply, because the child adapter
            // initially shows just one.
            if (item.getComment_list().getList().size() > 1) {
                tvMore.setVisibility(View.VISIBLE);
                tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: with 7 replies, the first tap raises the visible count from 1
                        // to 6, and canExpand is false, so the view stays. The second tap raises
                        // it to 11, canExpand becomes true, and the view is hidden.
                        childCommentAdapter.expandBy(5);
                        if (childCommentAdapter.canExpand()) {
                            tvMore.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                tvMore.setVisibility(View.GONE);
            }

        } else {
            rvChild.setVisibility(View.GONE);
            tvMore.setVisibility(View.GONE);
        }
        // The avatar is circle-cropped, and the default photo is used both while loading and on
        // error.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.photo_default_icon)
                .error(R.mipmap.photo_default_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .circleCrop();
        RequestBuilder<Drawable> load = Glide.with(context).load(item.getUser_image());
        load.apply(options);
        load.into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZoneDetailActivity.start(getContext(), item.getUser_id());
            }
        });
        tvName.setText(item.getUser_name());

        // The label is computed once at bind time, so it does not change while the row stays on
        // screen.
        final String time = formatRelativeTime(item.getCreate_time());

        // The listener below captures and mutates this builder, so the timestamp is appended to
        // this instance only.
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(item.getComment());
        // The fitting step needs the view's real width, which is zero before layout, so the work
        // waits for a global layout pass.
        tvComment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener stays registered through layout passes that still report zero
                // width.
                if (tvComment.getWidth() == 0) {
                    return;
                }
                // It is removed before the append, so one listener adds the timestamp at most
                // once.
                tvComment.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Skips the append (the words still show) when the text already holds the time string.
                // An empty time (empty or unparsable date) always matches, so nothing is appended then.
                if (spannableStringBuilder.toString().contains(time)) {
                    tvComment.setText(spannableStringBuilder);
                    return;
                }
                // The timestamp joins the last line when the remaining width exceeds the measured
                // width of two spaces plus the label. Otherwise it starts a new line.
                final int lastLineOffset = measureLastLineOffset(spannableStringBuilder.toString(), tvComment);
                if (tvComment.getWidth() - lastLineOffset > tvComment.getPaint().measureText("  " + time)) {
                    spannableStringBuilder.append("  ").append(time);
                } else {
                    spannableStringBuilder.append("\n").append(time);
                }
                // Both spans cover only the trailing label, shrinking it to 80% size and colouring
                // it grey.
                spannableStringBuilder.setSpan(new RelativeSizeSpan(0.8f), spannableStringBuilder.length() - time.length(), spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(0xF0A0A0A0), spannableStringBuilder.length() - time.length(), spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tvComment.setText(spannableStringBuilder);
            }


        });


    }

    /**
     * Measures the text after the last explicit newline and takes that width modulo the view
     * width. The result approximates how far the final wrapped line reaches. Example: a last piece
     * measuring 1300px in a 1000px view gives an offset of 300. Callers check for a nonzero width
     * first, because modulo by zero would throw.
     */
    private static int measureLastLineOffset(String currentText, TextView textView) {
        String[] split = currentText.split("\n");
        String lastLine = split[split.length - 1];
        float v = textView.getPaint().measureText(lastLine);
        return (int) (v) % textView.getWidth();

    }


    /**
     * Returns "" for empty or unparsable input. Otherwise it works from the gap to now in
     * milliseconds: over seven days gives the date, one to seven days gives whole days, one to 24
     * hours gives hours, and one to 60 minutes gives minutes. Anything else, including future
     * times, gives the just-now label. Example: 50 hours is 180,000,000 ms, and dividing by
     * 86,400,000 gives 2 days.
     */
    public static String formatRelativeTime(String updateTime) {
        if (TextUtils.isEmpty(updateTime)) {
            return "";
        }
        // The parse uses the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(updateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        // 获得当前时间
        Date dt = new Date();
        // 计算与当前时间的时间差
        long diffDay = dt.getTime() - date.getTime();
        //大于一周显示日期
        if (diffDay > (1000 * 60 * 60 * 24 * 7)) {
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            return sdf2.format(date);
        } else if (diffDay > (1000 * 60 * 60 * 24) && diffDay < (1000 * 60 * 60 * 24 * 7)) {
            return diffDay / (1000 * 60 * 60 * 24) + "天前";
        } else if (diffDay > (1000 * 60 * 60) && diffDay < (1000 * 60 * 60 * 24)) {
            return diffDay / (1000 * 60 * 60) + "小时前";
        } else if (diffDay > (1000 * 60) && diffDay < (1000 * 60 * 60)) {
            return diffDay / (1000 * 60) + "分钟前";
        } else {
            return "刚刚";
        }
    }

    /**
     * Shows the replies under one comment, capped at visibleCount rows. userId is the parent
     * comment's author, used to decide whether a reply shows a reply-to prefix.
     */
    private static class ChildCommentAdapter extends BaseQuickAdapter<StoryCommentBean.CommentListBean.ListBean, BaseViewHolder> {
        private final Context context;
        private final OnReplyListener listener;
        private final String userId;
        /**
         * One reply is visible until expandBy raises the cap.
         */
        private int visibleCount = 1;

        ChildCommentAdapter(Context context, String userId, List<StoryCommentBean.CommentListBean.ListBean> data, OnReplyListener listener) {
            super(R.layout.item_stroy_comment_child, data);
            this.context = context;
            this.listener = listener;
            this.userId = userId;
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    listener.onReply(getItem(position), false);
                }
            });
            setOnItemLongClickListener(new OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    listener.onReply(getItem(position), true);
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            int itemCount = super.getItemCount();
            if (itemCount <= visibleCount) {
                return super.getItemCount();
            }
            return visibleCount;
        }

        // True once every reply is visible
        public boolean canExpand() {
            return super.getItemCount() <= visibleCount;
        }

        /**
         * Raises the cap and redraws the whole list, since rows are only added at the end.
         */
        public void expandBy(int count) {
            visibleCount += count;
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder holder, final StoryCommentBean.CommentListBean.ListBean item) {
            ImageView imageView = (ImageView) holder.getView(R.id.iv_comment_child_avatar);
            TextView tvName = (TextView) holder.getView(R.id.tv_comment_child_name);
            TextView tvComment = (TextView) holder.getView(R.id.tv_comment_child);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.photo_default_icon)
                    .error(R.mipmap.photo_default_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .circleCrop();
            RequestBuilder<Drawable> load = Glide.with(context).load(item.getUser_image());
            load.apply(options);
            load.into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZoneDetailActivity.start(getContext(), item.getUser_id());
                }
            });
            tvName.setText(item.getUser_name());
            String comment_user_name = item.getComment_user_name();
            final SpannableStringBuilder spannableStringBuilder;
            String time = formatRelativeTime(item.getCreate_time());
            // The reply-to prefix appears only when there is a target name and that target is not
            // the parent comment's author.
            if (!TextUtils.isEmpty(comment_user_name) && !item.getComment_user_id().equals(userId)) {
                spannableStringBuilder = new SpannableStringBuilder("回复@" + comment_user_name + "：" + item.getComment());
                spannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onReply(item, false);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(0xF0A0A0A0);
                    }
                }, 2, 3 + comment_user_name.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                spannableStringBuilder = new SpannableStringBuilder(item.getComment());
            }
            // Without LinkMovementMethod, the ClickableSpan above would not receive taps.
            tvComment.setMovementMethod(LinkMovementMethod.getInstance());


            // The same deferred timestamp fitting as for top-level comments is used here, on this
            // reply's text.
            tvComment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (tvComment.getWidth() == 0) {
                        return;
                    }
                    tvComment.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (spannableStringBuilder.toString().contains(time)) {
                        tvComment.setText(spannableStringBuilder);
                        return;
                    }
                    final int lastLineOffset = measureLastLineOffset(spannableStringBuilder.toString(), tvComment);
                    if (tvComment.getWidth() - lastLineOffset > tvComment.getPaint().measureText("  " + time)) {
                        spannableStringBuilder.append("  ").append(time);
                    } else {
                        spannableStringBuilder.append("\n").append(time);
                    }
                    spannableStringBuilder.setSpan(new RelativeSizeSpan(0.8f), spannableStringBuilder.length() - time.length(), spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(0xF0A0A0A0), spannableStringBuilder.length() - time.length(), spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    tvComment.setText(spannableStringBuilder);
                }


            });


        }
    }

    /**
     * Receives the comment or reply that was acted on. canDelete is true for long presses and
     * false for taps, including taps on a reply-to name.
     */
    public interface OnReplyListener {
        void onReply(StoryCommentBean.CommentListBean.ListBean item, boolean canDelete);
    }


}
