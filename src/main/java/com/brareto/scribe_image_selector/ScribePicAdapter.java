/*
 * Adapter for search results that loads each item's content_img with Glide and tracks one selected
 * position. The host calls setSelectIndex on taps, and convert shows the tv_use button only on the
 * row whose adapter position equals selectIndex. setNotifyOnSelect decides whether a selection
 * change triggers an immediate full redraw.
 */
package com.brareto.scribe_image_selector;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.scribe_image_selector.model.ResponseScribePic;

public class ScribePicAdapter extends BaseQuickAdapter<ResponseScribePic, BaseViewHolder> {

    /**
     * -1 means no row is selected, since no adapter position is negative.
     */
    private int selectIndex = -1;
    /**
     * When false, setSelectIndex updates the index without redrawing, so rows pick it up on their
     * next bind.
     */
    private boolean notifyOnSelect = true;

    public ScribePicAdapter() {
        super(R.layout.scribe_image_layout_search_emoji_item, null);
    }

    // Upgrades an http URL to https; an https URL stays as it is.
    private String toggleScheme(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
            url = "https://" + url.substring("http://".length());
        }
        return url;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    protected void convert(BaseViewHolder helper, ResponseScribePic item) {
        ImageView imageView = helper.getView(R.id.iv_head);

        String url = item.getContent_img();
        if (item.getContent_img() != null) {
            url = item.getContent_img();
        }

        // The stored URL is the primary load, and the URL with http upgraded to https is built as
        // a second request handed to glide.error. Both use the same disk cache option.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestBuilder<Drawable> tryLoadByOtherScheme = Glide.with(getContext()).load(toggleScheme(url));
        tryLoadByOtherScheme.apply(options);
        RequestBuilder<Drawable> glide = Glide.with(getContext()).load(url);
        glide.apply(options);
        glide.error(tryLoadByOtherScheme);
        glide.into(imageView);

        // iv_select is always hidden. For example, with selectIndex 4, only the row at position 4
        // shows tv_use.
        helper.setGone(R.id.iv_select, true);
        helper.setGone(R.id.tv_use, selectIndex != helper.getAdapterPosition());
    }

    public void setNotifyOnSelect(boolean notifyOnSelect) {
        this.notifyOnSelect = notifyOnSelect;
    }

    public void setSelectIndex(int index) {
        this.selectIndex = index;
        if (notifyOnSelect) {
            notifyDataSetChanged();
        }
    }
}
