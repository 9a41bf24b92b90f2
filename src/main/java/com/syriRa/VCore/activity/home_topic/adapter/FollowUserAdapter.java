/*
 * Binds followed-user rows. Each row gets a circular avatar, the name, a description with a fixed
 * fallback text, a badge picked from userLevel and remainDay, and a follow toggle styled from
 * is_follow.
 */
package com.syriRa.VCore.activity.home_topic.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.AttentionUserInfo;
import com.syrira.common.utils.util.image.ImageManager;
import com.syrira.common.utils.util.image.ImageOptions;

import java.util.List;

//关注用户列表适配器
public class FollowUserAdapter extends BaseQuickAdapter<AttentionUserInfo, BaseViewHolder> {

    public FollowUserAdapter(List<AttentionUserInfo> data) {
        super(R.layout.layout_zone_follow_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttentionUserInfo userInfo) {
        ImageView headView = helper.getView(R.id.iv_head);
        ImageView ivVip = helper.getView(R.id.iv_item_user_vip);
        // Placeholder while loading, with the avatar cropped to a circle.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .placeholder(R.drawable.ic_default_black)
                .circle().build();
        ImageManager.getInstance().loadImage(getContext(),userInfo.getImage(),imageOptions).into(headView);
        // A null or empty name is shown as an empty string.
        helper.setText(R.id.tv_name, TextUtils.isEmpty(userInfo.getName())?"":userInfo.getName());
        helper.setText(R.id.tv_location, TextUtils.isEmpty(userInfo.getDesc())?"记录生活记录自己":userInfo.getDesc());

        // userLevel must be a numeric string, because Integer.parseInt throws
        // NumberFormatException otherwise. Levels 3 and 10 ignore remainDay.
        switch (Integer.parseInt(userInfo.getUserLevel())){
            case 20:
                // A level 20 user with remainDay 150000 gets the hand icon. A remainDay of exactly
                // 146000 is not greater, so it gets the plain supreme icon.
                if (Integer.parseInt(userInfo.getRemainDay())>146000){
                    ivVip.setImageResource(R.mipmap.ic_edu_supreme_diamond_hand);
                }else {
                    ivVip.setImageResource(R.mipmap.ic_edu_supreme_diamond);
                }
                break;
            case 3:
                ivVip.setImageResource(R.mipmap.ic_sliver_diamond);
                break;

            case 10:
                ivVip.setImageResource(R.mipmap.ic_gold_diamond);
                break;

            case 11:
                // Thresholds are checked from the highest down. For example, 50000 gives the
                // supreme icon, 5000 the forever-black icon, and 3650 (not above 3650) the plain
                // black icon.
                if (Integer.parseInt(userInfo.getRemainDay())>40150){
                    ivVip.setImageResource(R.mipmap.ic_edu_supreme_diamond);
                }else if (Integer.parseInt(userInfo.getRemainDay())>3650){
                    ivVip.setImageResource(R.mipmap.ic_forever_black_diamond);
                }else {
                    ivVip.setImageResource(R.mipmap.ic_black_diamond);
                }

                break;

            default:
                // Clears the badge so a recycled row does not keep the badge of an earlier user.
                ivVip.setImageDrawable(null);
                break;
        }
        // Only the string "1" counts as followed. Any other value, null included, shows the follow
        // button, and "1".equals avoids a null dereference.
        if("1".equals(userInfo.getIs_follow()))
        {
            helper.setText(R.id.tv_toggle,"已关注");
            helper.setTextColor(R.id.tv_toggle,getContext().getResources().getColor(R.color.color_d8d8d8));
            helper.setBackgroundResource(R.id.view_toggle,R.drawable.btn_changefont_gray);
        }else {
            helper.setText(R.id.tv_toggle,"╋ 关注");
            helper.setTextColor(R.id.tv_toggle,getContext().getResources().getColor(R.color.white));
            helper.setBackgroundResource(R.id.view_toggle,R.drawable.btn_round_red_normal);
        }
    }
}
