/*
 * Offers a fixed list of text-transition previews and maps each list position to a transition
 * style number through transStyles. A tap writes that number into the shared subtitle style. It
 * forces the text animation style to 1 when mixing is off or isHasKadianAni is true, then stores
 * the style and posts NotifyEvent 357. setSelectedStyle works the other way, turning a style
 * number back into a position for the highlight.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.android.anima.model.ShotTxtAppStyle;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TxtAniAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int selectedIndex = 0;

    /**
     * The key is the list position and the value is the transition style; keys run densely from 0
     * in call order.
     */
    private SparseIntArray transStyles = new SparseIntArray();
    /**
     * Starts at -1 so that the first addStyle gets key 0.
     */
    private int nextStyleKey = -1;

    public TxtAniAdapter() {
        super(R.layout.item_recycler_ani, null);

        // 列表位置对应的文字转场样式
        addStyle(1);
        // Each call takes the next position, so this order must line up with the preview list
        // below. Position 0 maps to 1, position 1 to 19, and so on through position 16, which maps
        // to 9, giving 17 styles for 17 previews.
        addStyle(19);
        addStyle(18);
        addStyle(17);
        addStyle(16);
        addStyle(15);
        addStyle(14);
        addStyle(13);
        addStyle(12);
        addStyle(11);
        addStyle(10);
        addStyle(4);
        addStyle(5);
        addStyle(6);
        addStyle(7);
        addStyle(8);
        addStyle(9);
        ArrayList<String> data = new ArrayList<>();
        data.add("https://media.appcdn.example/gif_colors_txt_none.png");
        data.add("https://media.appcdn.example/gif_ani_16.gif");
        data.add("https://media.appcdn.example/gif_ani_15.gif");
        data.add("https://media.appcdn.example/gif_ani_14.gif");
        data.add("https://media.appcdn.example/gif_ani_13.gif");
        data.add("https://media.appcdn.example/gif_ani_12.gif");
        data.add("https://media.appcdn.example/gif_ani_11.gif");
        data.add("https://media.appcdn.example/gif_ani_10.gif");
        data.add("https://media.appcdn.example/gif_ani_9.gif");
        data.add("https://media.appcdn.example/gif_ani_8.gif");
        data.add("https://media.appcdn.example/gif_ani_7.gif");
        data.add("https://media.appcdn.example/gif_ani_1.gif");
        data.add("https://media.appcdn.example/gif_ani_2.gif");
        data.add("https://media.appcdn.example/gif_ani_3.gif");
        data.add("https://media.appcdn.example/gif_ani_4.gif");
        data.add("https://media.appcdn.example/gif_ani_5.gif");
        data.add("https://media.appcdn.example/gif_ani_6.gif");
        // Items are added here because the super constructor was given null.
        addData(data);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedIndex = position;
                notifyDataSetChanged();

                ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
                // SparseIntArray.get returns 0 for a missing key, for example a position beyond
                // 16.
                style.txtTransStyle = transStyles.get(selectedIndex);
                if (!style.isTxtAniTransMixed) {
                    style.txtAniStyle = 1;
                }
                // This check runs after the mixing one, so isHasKadianAni forces style 1 even when
                // mixing is on.
                if(style.isHasKadianAni())
                    style.txtAniStyle = 1;

                AVFileEditor.getInstance().setSubtitleStyle(style);

                EventBus.getDefault().post(new NotifyEvent(357));
            }
        });
    }

    /**
     * Appends style at the next position key.
     */
    private void addStyle(int style){
        nextStyleKey += 1;
        transStyles.put(nextStyleKey, style);
    }

    public void setSelectedStyle(int style){
        // Because keys are dense from 0, the index that indexOfValue returns equals the position.
        // It returns the first position holding the style, or -1 when none does, and -1 highlights
        // nothing.
        selectedIndex = transStyles.indexOfValue(style);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.imageView);
        ImageLoader.loadImageWithGrayPlaceholder(getContext(), item, imageView);
        if(helper.getAdapterPosition() == selectedIndex){
            imageView.setBackgroundResource(R.drawable.btn_shoot_video_trans_normal_select);
        }else {
            imageView.setBackgroundResource(R.drawable.btn_trans_normal_unselect);
        }
    }
}
