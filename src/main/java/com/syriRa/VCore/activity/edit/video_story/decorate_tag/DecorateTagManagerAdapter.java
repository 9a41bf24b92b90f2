/*
 * Lists decoration categories under title rows, each category with a checkbox that shows or hides
 * it. Hidden categories are kept by name as a JSON string list under "HideDecorateTag" in SpUtils.
 * Each bind reads that list to set the checkbox. Each toggle rewrites the list and posts
 * NotifyEvent 512 so other screens can refresh.
 */
package com.syriRa.VCore.activity.edit.video_story.decorate_tag;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.BookDecorateTag;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.SpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 书单分类
 */
public class DecorateTagManagerAdapter extends BaseMultiItemQuickAdapter<BookDecorateTag, BaseViewHolder> {


    /**
     * View type 0 is a category row with a checkbox; view type 1 is a title row that shows only
     * the name.
     */
    public DecorateTagManagerAdapter(List<BookDecorateTag> data) {
        super(data);
        addItemType(0, R.layout.item_book_decorate_manager);
        addItemType(1, R.layout.item_book_decorate_manager_title);
    }

    @Override
    protected void convert(BaseViewHolder helper, final BookDecorateTag item) {
        int itemType = helper.getItemViewType();
        switch (itemType) {
            case 0:
                View frameView = helper.getView(R.id.cl_item_book_decorate_manager_frame);
                Drawable background = frameView.getBackground();
                // Alpha 5 out of 255 leaves the frame background almost fully transparent.
                background.setAlpha(5);
                ImageView imageView = helper.getView(R.id.iv_item_book_decorate_manager_icon);
                ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.getPre_img(), imageView);
                helper.setText(R.id.tv_item_book_decorate_manager_name, item.getName());
                CheckBox checkBox = helper.getView(R.id.cb_item_book_decorate_manager_show);
                // The stored list is read again on every bind, so rows always reflect the latest
                // toggles.
                List<String> hiddenTags = loadHiddenTags();
                // The old listener is cleared before setChecked. Otherwise a recycled row's
                // listener from its previous item would fire and write that item's state.
                checkBox.setOnCheckedChangeListener(null);
                // A checked box means shown: names found in the hidden list are unchecked.
                checkBox.setChecked(!isTagHidden(hiddenTags,item));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        setTagHidden(isChecked,item);
                    }
                });

                //头部与listView边界
                int position = getData().indexOf(item);
                // indexOf matches by equals and finds the first match. The divider is visible only
                // for the item at index 0 of the data and gone for every other row.
                boolean isGone = position == 0;
                helper.setGone(R.id.view_item_book_decorate_manager_line, !isGone);
                break;
            case 1:
                helper.setText(R.id.tv_item_book_decorate_manager_title,item.getName());
                break;
        }
    }

    /**
     * Returns an empty list when nothing is stored yet, so setTagHidden can add to it directly.
     */
    private List<String> loadHiddenTags() {
        List<String> tags;
        String string = SpUtils.getInstance().getString("HideDecorateTag", "");
        if (TextUtils.isEmpty(string)) {
            tags = new ArrayList<>();
        }else {
            tags = JsonUtils.fromJson(string, new TypeToken<List<String>>() {}.getType());
        }
        return tags;
    }

    /**
     * Categories are matched by name only, so two categories with the same name share one hidden
     * state.
     */
    private boolean isTagHidden(List<String> tags,BookDecorateTag decorateTag) {
        for (String tag : tags) {
            if (tag.equals(decorateTag.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checking removes every stored copy of the name, which shows the category. Unchecking adds
     * the name only if absent, so no duplicates build up. The list is saved and event 512 is
     * posted on every call, even when nothing changed.
     */
    private void setTagHidden(boolean isChecked,BookDecorateTag decorateTag) {
        List<String> tags = loadHiddenTags();
        if (isChecked) {
           Iterator<String> iterator = tags.iterator();
           while (iterator.hasNext()) {
               String tag = iterator.next();
               if (decorateTag.getName().equals(tag)) {
                  iterator.remove();
               }
           }
        } else {
            if (!isTagHidden(tags,decorateTag)) {
                tags.add(decorateTag.getName());
            }
        }
        SpUtils.getInstance().put("HideDecorateTag", JsonUtils.toJson(tags));

        EventBus.getDefault().post(new NotifyEvent(512));
    }
}
