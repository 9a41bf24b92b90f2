/*
 * Binds each enter-animation option to a row showing its picture and name, and highlights the row
 * whose aniType equals the selected type with the selected red background and a pink title, while
 * other rows get the unselected background and a white title. The picture comes from aniPicUrl
 * when that is non-empty, otherwise from the aniPic resource.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.net.ImageLoader;

public class EnterAniAdapter extends BaseQuickAdapter<EnterAniUtil.AniBean,BaseViewHolder> {

    private int selectedType = 0;

    public EnterAniAdapter(Activity context, int selectedAniType) {

        // Starts with no items; the list is handed to the adapter later.
        super(R.layout.item_recycler_enter_ani, null);
        this.selectedType = selectedAniType;

    }

    @Override
    protected void convert(BaseViewHolder holder, EnterAniUtil.AniBean aniBean) {
        RelativeLayout rlImg = holder.getView(R.id.rl_img);
        ImageView imageView = holder.getView(R.id.imageView);
        TextView tvTitle = holder.getView(R.id.tvTitle);
        if (!TextUtils.isEmpty(aniBean.aniPicUrl)){
            ImageLoader.loadImageWithBlackPlaceholder(getContext(),
                    aniBean.aniPicUrl,imageView);
        }else {
            ImageLoader.loadResourceImage(getContext(), aniBean.aniPic, imageView);
        }
        tvTitle.setText(aniBean.aniName);
        // Selection is matched by aniType rather than by position, so every item sharing that type
        // is highlighted.
        if (aniBean.aniType == selectedType){
            rlImg.setBackgroundResource(R.drawable.btn_red_normal_select);
            tvTitle.setTextColor(Color.parseColor("#FF4081"));
        }else {
            tvTitle.setTextColor(Color.parseColor("#ffffff"));
            rlImg.setBackgroundResource(R.drawable.btn_red_normal_unselect);
        }
    }

    public int getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
        // Rebinds every row so the previous selection loses its highlight and the new one gains
        // it.
        notifyDataSetChanged();
    }
}
