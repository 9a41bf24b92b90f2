/*
 * Shows screen-size menu entries, each with a label and an icon, at a width set by a fraction of
 * the screen, and passes the clicked entry's width to a listener.
 */
package com.brareto.animation_video.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.animation_video.R;
import com.brareto.animation_video.model.PayMode;
import com.brareto.utils_standard.util.AppInfoUtils;

public class MenuAdapter extends BaseQuickAdapter<ScreenSpec, BaseViewHolder> {

    private final int itemWidth ;
    private final MenuSelectListener listener;
    public MenuAdapter(MenuSelectListener listener) {
        super(R.layout.anim_video_item_menu);
        itemWidth = computeItemWidth();
        this.listener = listener;
        setOnItemClickListener((adapter, view, position) -> {
            if (listener != null) {
                listener.onMenuItemSelected(getItem(position).width);
            }
        });
    }

    public static int computeItemWidth(){
        // Screen width divided by 6.5 and truncated; a 1080 px screen gives 166 px.
        return (int) (AppInfoUtils.getScreenWidth() / 6.5f);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScreenSpec item) {
        helper.setText(R.id.title, item.label).setImageResource(R.id.icon,item.height);

        // Relies on the item view already having layout params, and only their width is
        // overwritten.
        ViewGroup.LayoutParams lp = helper.itemView.getLayoutParams();
        lp.width = itemWidth;
        helper.itemView.setLayoutParams(lp);

        boolean needPayFun = PayMode.getInstance().needPayFun();
        // The VIP badge shows only when paid features are on and ScreenSpec.isCommonHeight returns
        // true for the entry's width; otherwise it is gone.
        helper.setGone(R.id.needVip, !needPayFun || !ScreenSpec.isCommonHeight(item.width));
    }

    public MenuSelectListener getListener() {
        return listener;
    }

    public interface MenuSelectListener {
        void onMenuItemSelected(int videoSize);
    }
}
