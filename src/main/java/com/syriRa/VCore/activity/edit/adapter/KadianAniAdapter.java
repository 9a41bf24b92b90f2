/*
 * Shows a fixed set of three animated preview images, picked by the constructor argument, and
 * writes the matching text animation code into the shared subtitle style when one is tapped. The
 * constructor fills a SparseIntArray in step with the image list, so list position N maps to the
 * Nth animation code. The click handler reads that map, updates the style held by AVFileEditor,
 * and posts a NotifyEvent on the default EventBus. selectByType goes the other way, from a code to
 * a highlighted position.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.android.anima.model.ShotTxtAppStyle;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class KadianAniAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public static int TYPE_FIRST = 0;
    public static int TYPE_SECOND = 1;

    /**
     * Position drawn with the selected background; it starts at 0, so the first item is
     * highlighted before any tap, and -1 highlights none.
     */
    private int selectedPosition = 0;

    /**
     * Last key handed out by addAnimType; it starts at -1 so the first key is 0.
     */
    private int lastAnimIndex = -1;
    // list position -> txtAniStyle
    private final SparseIntArray animTypes = new SparseIntArray();


    public KadianAniAdapter(int kadianSource) {
        super(R.layout.item_recycler_ani, null);

        List<String> list = new ArrayList<>();
        // Any other source value leaves both lists empty, so the adapter shows nothing.
        if (kadianSource == TYPE_FIRST) {
            addAnimType(145);
            addAnimType(146);
            addAnimType(147);
            list.add("https://images.example/new_gif_kadian_ani_25.gif");
            list.add("https://images.example/new_gif_kadian_ani_26.gif");
            list.add("https://images.example/new_gif_kadian_ani_27.gif");
        } else if (kadianSource == TYPE_SECOND) {
            addAnimType(151);
            addAnimType(150);
            addAnimType(149);
            list.add("https://images.example/new_gif_kadian_ani_31.gif");
            list.add("https://images.example/new_gif_kadian_ani_30.gif");
            list.add("https://images.example/new_gif_kadian_ani_29.gif");
        }
        addData(list);

        setOnItemClickListener((adapter, view, position) -> {
            selectedPosition = position;
            notifyDataSetChanged();

            // SparseIntArray.get returns 0 for a missing key, but every shown position has an
            // entry because both lists grow together.
            int aniType = animTypes.get(position);
            ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
            subtitleStyle.txtAniStyle = aniType;
            // The transition, looper and KTV fields are set to fixed values and the note fields
            // are cleared, so picking one of these animations drops any note image chosen before.
            subtitleStyle.txtTransStyle = 1;
            subtitleStyle.txtLooperStyle = 1;
            subtitleStyle.noteSelectedId = null;
            subtitleStyle.noteImgPath = null;
            subtitleStyle.ktvTimeWordShot = false;
            subtitleStyle.ktvThemeSelectedIndex = 1;
            AVFileEditor.getInstance().setSubtitleStyle(subtitleStyle);
            EventBus.getDefault().post(new NotifyEvent(357));
        });
        addChildClickViewIds(R.id.tv_edit);
    }

    private void addAnimType(int type) {
        // Keys run 0, 1, 2 in call order, so the nth addAnimType call lines up with the nth URL
        // added to the list.
        int new_index = ++lastAnimIndex;
        animTypes.put(new_index, type);
    }


    public void selectByType(int type) {
        // indexOfValue returns the storage index, which equals the list position here because keys
        // were inserted as 0, 1, 2; e.g. 150 under TYPE_SECOND gives 1. An unknown code gives -1,
        // which matches no row and clears the highlight.
        selectedPosition = animTypes.indexOfValue(type);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        ImageView imageView = holder.getView(R.id.imageView);
        ImageLoader.loadImageWithGrayPlaceholder(getContext(), item, imageView);
        // The edit label is hidden in every row of this adapter.
        holder.setGone(R.id.tv_edit, true);
        if (holder.getAdapterPosition() == selectedPosition) {
            imageView.setBackgroundResource(R.drawable.btn_shoot_video_trans_normal_select);
        } else {
            imageView.setBackgroundResource(R.drawable.btn_trans_normal_unselect);
        }
    }


}
