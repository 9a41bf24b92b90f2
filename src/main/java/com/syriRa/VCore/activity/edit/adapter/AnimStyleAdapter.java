/*
 * Shows a row of text loop-animation styles as preview images and, on a tap, writes the chosen
 * style into the editor's shared subtitle style. Style codes and preview images are added in the
 * same order, so position i of the image list pairs with key i of styleCodes. A tap updates
 * selectedIndex, edits the shared style object, stores it back through AVFileEditor and posts a
 * NotifyEvent on the default EventBus.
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

public class AnimStyleAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Position of the highlighted item; it starts at 0, so the first preview is selected until
     * selectStyle or a tap changes it.
     */
    private int selectedIndex = 0;

    /**
     * Keys run 0, 1, 2 and so on in insertion order, each mapping an adapter position to a style
     * code; lastKey starts at -1 so the first addStyle uses key 0.
     */
    private int lastKey = -1;
    private final SparseIntArray styleCodes = new SparseIntArray();

    public AnimStyleAdapter() {
        super(R.layout.item_recycler_ani, null);

        // Key 0 maps to code 1 and pairs with the first image; keys 1 to 6 map to codes 201 to 206
        // and pair with the six looping previews.
        addStyle(1);

        addStyle(201);
        addStyle(202);
        addStyle(203);
        addStyle(204);
        addStyle(205);
        addStyle(206);

        ArrayList<String> images = new ArrayList<>();

        images.add("https://media.example/gif_colors_txt_none.png");
        images.add("https://media.example/new_gif_ani_looper_1.gif");
        images.add("https://media.example/new_gif_ani_looper_2.gif");
        images.add("https://media.example/new_gif_ani_looper_3.gif");
        images.add("https://media.example/new_gif_ani_looper_4.gif");
        images.add("https://media.example/new_gif_ani_looper_5.gif");
        images.add("https://media.example/new_gif_ani_looper_6.gif");
        addData(images);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedIndex = position;

                notifyDataSetChanged();

                ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();

                // For position 3 this reads key 3, giving code 203; a key outside 0 to 6 would
                // give SparseIntArray's default of 0.
                style.txtLooperStyle = styleCodes.get(selectedIndex);

                // Unless transitions are tied to the animation, the transition style is reset to
                // 1.
                if( !style.isTxtAniTransMixed ) //过度不依赖于动画
                    style.txtTransStyle = 1;

                //动画依赖于K歌
                if( style.isTxtLooperKTVMixed ){
                    // txtAniStyle survives only when the looper is KTV-mixed and it is already 2
                    // or 4; every other case forces it back to 1.
                    if( !( style.txtAniStyle == 2 || style.txtAniStyle == 4 ) )
                        style.txtAniStyle = 1;
                }else{
                    style.txtAniStyle = 1;
                }

                // Picking a loop style always clears the note selection and the KTV word-shot flag
                // and resets the KTV theme index to 1.
                style.noteSelectedId = null;
                style.noteImgPath = null;
                style.ktvTimeWordShot = false;
                style.ktvThemeSelectedIndex = 1;

                AVFileEditor.getInstance().setSubtitleStyle( style );

                EventBus.getDefault().post(new NotifyEvent(357));
            }
        });
    }

    private void addStyle( int style ){
        lastKey += 1;
        styleCodes.put( lastKey, style );
    }

    /**
     * Highlights the item whose style code equals the argument; because keys were inserted 0 to 6
     * in ascending order, the array index from indexOfValue equals the adapter position, e.g. 205
     * gives 5. An unknown code gives -1, so no item is highlighted.
     */
    public void selectStyle(int style) {
        selectedIndex = styleCodes.indexOfValue( style );
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView img = ( ImageView ) helper.getView( R.id.imageView );

        // The first item gets a black placeholder while its image loads, the rest a gray one.
        if (helper.getAdapterPosition() == 0) {
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), item, img);
        } else {
            ImageLoader.loadImageWithGrayPlaceholder(getContext(), item, img);
        }

        if (helper.getAdapterPosition() == selectedIndex) {
            img.setBackgroundResource(R.drawable.btn_shoot_video_trans_normal_select);
        } else {
            img.setBackgroundResource(R.drawable.btn_trans_normal_unselect);
        }
    }
}
