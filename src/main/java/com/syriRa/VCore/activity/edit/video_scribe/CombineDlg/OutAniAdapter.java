/*
 * Lists seven out-animation choices, each pairing a preview image URL with a label, and highlights
 * one item. keyToType maps list positions to animation type values. setSelectedType looks up the
 * position of a type, and the dialog uses getKeyToType to turn a tapped position back into a type.
 */
package com.syriRa.VCore.activity.edit.video_scribe.CombineDlg;

import android.util.SparseIntArray;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.util.Pair;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OutAniAdapter extends BaseQuickAdapter<Pair<String, String>, BaseViewHolder> {
    /**
     * Filled with keys 0 to 6 in the constructor, and each type equals its key, so position and
     * type coincide.
     */
    private final SparseIntArray keyToType;
    private int selectedPosition = 0;
    /**
     * Starts at -1 so that the first pre-increment in addAnimationType yields key 0.
     */
    private int keyCounter = -1;

    public OutAniAdapter() {
        // The adapter starts with null data, and the fixed entries are added with addData at the
        // end of the constructor.
        super(R.layout.item_recycler_out_ani, null);
        keyToType = new SparseIntArray();
        // These calls must stay in the same order as the entries added below, because key n
        // describes list position n.
        addAnimationType(0);
        addAnimationType(1);
        addAnimationType(2);
        addAnimationType(3);
        addAnimationType(4);
        addAnimationType(5);
        addAnimationType(6);
        List<Pair<String, String>> data = new ArrayList<>();
        data.add(Pair.create("https://photos.cdn.example/gif_colors_txt_none.png", "无"));
        data.add(Pair.create("http://media.cdn.example/20200721_hand_painted_zuoyi.gif", "向左移出"));
        data.add(Pair.create("http://media.cdn.example/20200721_hand_painted_youyi.gif", "向右移出"));
        data.add(Pair.create("http://media.cdn.example/20200721_hand_painted_shangyi.gif", "向上移出"));
        data.add(Pair.create("http://media.cdn.example/20200721_hand_painted_xiayi.gif", "向下移出"));
        data.add(Pair.create("http://media.cdn.example/20200814_hand_painted_fangda.gif", "放大淡出"));
        data.add(Pair.create("http://media.cdn.example/20200814_hand_painted_suoxiao.gif", "缩小淡出"));
        addData(data);
    }

    private void addAnimationType(int type) {
        keyToType.put(++keyCounter, type);
    }

    @Override
    protected void convert(BaseViewHolder helper, Pair<String, String> item) {
        ImageView imageView = helper.getView(R.id.imageView);
        FrameLayout frameLayout = helper.getView(R.id.fl_content);
        ImageLoader.loadImageWithGrayPlaceholder(getContext(), item.first, imageView);
        // Only the item at selectedPosition gets the selected background; the else branch restores
        // the other background on recycled items.
        if (helper.getAdapterPosition() == selectedPosition) {
            frameLayout.setBackgroundResource(R.drawable.btn_red_normal_select);
        } else {
            frameLayout.setBackgroundResource(R.drawable.btn_red_normal_unselect);
        }
        helper.setText(R.id.tv_ani_name, item.second);
    }

    public SparseIntArray getKeyToType() {
        return keyToType;
    }

    public void setSelectedType(int selectedType) {
        // indexOfValue returns -1 for an unknown type, and then no item is highlighted. Example:
        // type 4 is stored at index 4, which gives selectedPosition 4.
        selectedPosition = keyToType.indexOfValue(selectedType);
        notifyDataSetChanged();
    }
}
