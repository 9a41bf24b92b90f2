/*
 * Binds each ScribeAnimation to an item view and marks the item whose type matches selectedType.
 * convert rebuilds the selection highlight, the change-hand icon and its visibility, the preview
 * foreground, the image and the title on every bind. setSelectedType swaps the selected type and
 * refreshes the whole list so that stale highlights clear.
 */
package com.syriRa.VCore.activity.edit.video_scribe.Animation.adapter;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.ScribeAnimation;
import com.syriRa.VCore.net.ImageLoader;

import java.util.List;

/**
 * selectedType采用 ScribeAnimation.type 的值
 */
public class ScribeDefaultAnimationAdapter  extends BaseQuickAdapter<ScribeAnimation, BaseViewHolder> {
    /**
     * Holds a ScribeAnimation type value, not an index, so it keeps pointing at the same animation
     * even if the list order changes.
     */
    private int selectedType;

    public ScribeDefaultAnimationAdapter( List<ScribeAnimation> list,int selectedType) {
        super(R.layout.item_scribe_animation, list);
        this.selectedType = selectedType;
    }


    @Override
    protected void convert(BaseViewHolder helper, ScribeAnimation item) {
        // Because holders are reused, the selected and unselected branches each reset the
        // selection state, icon visibility and foreground, so no state carries over from a
        // previous item.
        int sdkVersion = Build.VERSION.SDK_INT;
        RelativeLayout rl_img = helper.getView(R.id.rl_img);
        ImageView  ivPreview = helper.getView(R.id.ivPreview);
        ImageView  iv_change_hand = helper.getView(R.id.iv_change_hand);
        TextView textView = helper.getView(R.id.tvTitle);
        if (selectedType==item.getType()){
            rl_img.setSelected(true);
            // Only type 0 uses the move icon here; any other selected type falls back to the
            // platform's more-menu icon.
            if (item.getType()==0){
                iv_change_hand.setImageResource(R.mipmap.ic_scribe_video_ab_move);
            }else {
                iv_change_hand.setImageResource(android.R.drawable.ic_menu_more);
            }
            if (item.isEnableChangeHand()){
                iv_change_hand.setVisibility(View.VISIBLE);
            }else {
                iv_change_hand.setVisibility(View.GONE);
            }
            // setForeground needs API 23 (M) or later, so below that the selected item has no
            // overlay.
            if (sdkVersion >= Build.VERSION_CODES.M) {
                ivPreview.setForeground(new ColorDrawable(0x30f50d86));
            }
        }else {
            rl_img.setSelected(false);
            iv_change_hand.setVisibility(View.GONE);
            if (sdkVersion >= Build.VERSION_CODES.M){
                ivPreview.setForeground(null);
            }
        }
        // Loading is skipped for a null or empty preview, so the view keeps its previous image in
        // that case.
        if (!TextUtils.isEmpty(item.getPreviewPic())){
            ImageLoader.loadImageWithBlackPlaceholder(getContext(),item.getPreviewPic(),ivPreview);
        }
        textView.setText(item.getTitle());
    }
    /**
     * A full notifyDataSetChanged is used because the item that loses the highlight has to be
     * rebound as well.
     */
    public void setSelectedType(int selectedType){
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }
}
