/*
 * Renders the sticker category manager: a mixed list of title rows (type 1) and tag rows (type 0),
 * where each tag row has a checkbox that shows or hides that category. Hidden categories are
 * stored by name as a JSON string list under HideBookDecorate. convert reads that list to set each
 * checkbox, and a checkbox change rewrites it through setTagHidden and posts event 512.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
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

public class BookDecorateManagerAdapter extends BaseMultiItemQuickAdapter<BookDecorateTag, BaseViewHolder> {


    public BookDecorateManagerAdapter(List<BookDecorateTag> data) {
        super(data);

        // Each BookDecorateTag's item type picks both the layout and the branch of convert: 0 for
        // a tag row, 1 for a section title.
        addItemType(0, R.layout.item_book_decorate_manager);
        addItemType(1, R.layout.item_book_decorate_manager_title);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookDecorateTag item) {

        switch (helper.getItemViewType()) {
            case 0:
                View frame = helper.getView(R.id.cl_item_book_decorate_manager_frame);
                // Alpha 5 out of 255 leaves the frame background almost fully transparent.
                frame.getBackground().setAlpha(5);
                ImageView imageView = helper.getView(R.id.iv_item_book_decorate_manager_icon);
                ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.getPre_img(), imageView);
                helper.setText(R.id.tv_item_book_decorate_manager_name, item.getName());

                CheckBox checkbox = helper.getView(R.id.cb_item_book_decorate_manager_show);
                // The stored list is read again for every bound row, so each checkbox reflects the
                // latest saved state.
                List<String> tags = loadHiddenTags();
                // Cleared first because a recycled holder still has the previous row's listener;
                // setChecked would otherwise fire it and save a state for the wrong item.
                checkbox.setOnCheckedChangeListener(null);
                // Checked means shown: the box is ticked when the tag's name is absent from the
                // hidden list.
                checkbox.setChecked(!isTagHidden(tags, item));
                checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    setTagHidden(isChecked, item);
                });

                // setGone with true hides the divider, so it stays visible only for the item at
                // index 0 of the data.
                helper.setGone(R.id.view_item_book_decorate_manager_line, getData().indexOf(item) != 0);
                break;

            case 1:
                helper.setText(R.id.tv_item_book_decorate_manager_title, item.getName());
                break;
        }
    }

    private List<String> loadHiddenTags(){
        String lately = SpUtils.getInstance().getString("HideBookDecorate", "");

        List<String> decorates;
        if (TextUtils.isEmpty(lately)) {
            decorates = new ArrayList<>();
        } else {
            decorates = JsonUtils.fromJson(lately,
                    new TypeToken<List<String>>() {
                    }.getType());
        }
        return decorates;
    }

    /**
     * Linear scan comparing each stored name with the tag's name exactly.
     */
    private boolean isTagHidden(List<String> list, BookDecorateTag tag) {
        for (String name : list) {
            if(name.equals(tag.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * isShow is the new checked state: true removes every copy of the name from the hidden list,
     * false appends it once if not already there. The list is then saved and event 512 posted,
     * even when nothing changed.
     */
    private void setTagHidden(boolean isShow, BookDecorateTag tag) {
        List<String> list = loadHiddenTags();
        if(isShow) {
            //删除选中
            for (Iterator<String> iter = list.iterator(); iter.hasNext();) {
                String name = iter.next();
                if(tag.getName().equals(name)) {
                    iter.remove();
                }
            }
        } else {
            //添加未选中
            if(!isTagHidden(list, tag)) {
                list.add(tag.getName());
            }
        }

        //刷新列表
        String lately = JsonUtils.toJson(list);
        SpUtils.getInstance().put("HideBookDecorate", lately);
        EventBus.getDefault().post(new NotifyEvent(512));
    }
}
