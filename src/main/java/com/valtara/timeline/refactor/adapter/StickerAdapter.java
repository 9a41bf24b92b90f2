/*
 * Lists stickers with a null entry acting as an add cell, and reacts to a tap according to whether
 * the sticker has an asset URL. Without one, the tap posts NotifyEvent 273 on the default
 * EventBus, carrying the sticker's cover and id. With one, StickerUtils prepares the asset, and
 * the callback then creates the sticker through TimelineContext's FxManager. Any tap on a sticker
 * moves the highlight to that position, while a tap on the null cell leaves it unchanged.
 */
package com.valtara.timeline.refactor.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.Sticker;
import com.valtara.timeline.refactor.utils.StickerUtils;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class StickerAdapter extends BaseQuickAdapter<Sticker, BaseViewHolder> {

    /**
     * -1 matches no adapter position, so no sticker is highlighted at first.
     */
    private int currentPosition = -1;
    private boolean playing;


    public StickerAdapter() {
        super(R.layout.timeline_item_sticker);
        setOnItemClickListener((adapter, view, position) -> handleItemClick(adapter, view, position));
    }

    private void handleItemClick(BaseQuickAdapter adapter, View view, int position) {
        Sticker item = getItem(position);
        if (item == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("select_media_from", 4003);
        } else {
            if (TextUtils.isEmpty(item.assetUrl)) {
                EventBus.getDefault().post(new NotifyEvent(273)
                        .put("img", item.cover)
                        .put("uuid", item.id)
                );
            } else {
                //异步，回调，调用。
                StickerUtils.prepareAsset(getContext(), item.id, item.assetUrl, () -> {
                    TimelineContext.getInstance().getFxManager().createSticker(item.id);
                });
            }
            // The highlight moves immediately, even while the asset is still being prepared.
            currentPosition = position;
            notifyDataSetChanged();
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, Sticker item) {
        // selectLayout is shown here for every real sticker, and then narrowed below to the
        // selected one.
        helper.setVisible(R.id.add, item == null)
                .setVisible(R.id.image, item != null)
                .setVisible(R.id.selectLayout, item != null)
        ;
        if (item != null) {
            helper
                    .setImageResource(R.id.playOrPause, playing ? R.drawable.icon_edit_pause : R.drawable.icon_edit_play)
                    .setVisible(R.id.selectLayout, currentPosition == helper.getAdapterPosition())
            ;

            Glide.with(getContext())
                    .load(item.cover)
                    .into((ImageView) helper.getView(R.id.image));
        }
    }
}
