/*
 * Lists comments, each as one text line "name : comment". The name and separator are coloured with
 * nameColor and the comment with commentColor. Both are colour resource ids resolved through the
 * context on every bind, and changing either one rebinds all rows.
 */
package com.brareto.wechat_moments.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.wechat_moments.R;
import com.brareto.wechat_moments.bean.MomentsDataBean;

public class CommentAdapter extends BaseQuickAdapter<MomentsDataBean.Comment, BaseViewHolder> {
    Context context;

    /**
     * Holds resource ids, not colour values, and the setters expect ids too.
     */
    int nameColor = R.drawable.draw_576b95;
    int commentColor = R.drawable.draw_000000;

    public CommentAdapter(Context context) {
        super(R.layout.wechat_moments_comment_adapter, null);
        this.context = context;
    }

    @Override
    @SuppressLint("ResourceType")
    protected void convert(BaseViewHolder helper, MomentsDataBean.Comment item) {
        TextView tvContent = helper.getView(R.id.tv_content);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        String textStr = item.getName() + " : " + item.getComment();
        stringBuilder.append(textStr);
        ForegroundColorSpan nameSpan = new ForegroundColorSpan(context.getResources().getColor(nameColor));
        ForegroundColorSpan commentSpan = new ForegroundColorSpan(context.getResources().getColor(commentColor));
        // The name span covers everything before the comment, including " : ": "Ann" and "hi" give
        // "Ann : hi", split at 6.
        stringBuilder.setSpan(nameSpan, 0, textStr.length() - item.getComment().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        stringBuilder.setSpan(commentSpan, textStr.length() - item.getComment().length(), textStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvContent.setText(stringBuilder);
    }

    /**
     * Expects a colour resource id.
     */
    public void setCommentColor(int color) {
        this.commentColor = color;
        this.notifyDataSetChanged();
    }

    public void setNameColor(int color) {
        this.nameColor = color;
        this.notifyDataSetChanged();
    }

}
