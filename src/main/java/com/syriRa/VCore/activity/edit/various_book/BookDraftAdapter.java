/*
 * Lists saved book-theme drafts with a cover, a name and a delete button, and tracks which draft
 * directory is currently in use. Tapping a row makes its draftDir current and posts event 375 with
 * the draft and that directory. The delete button refuses to remove the current draft. For any
 * other draft it asks for confirmation, then deletes the folder holding the draft's cover, posts
 * event 375 with no extras, shows a toast and redraws.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.FileUtils2;

import org.greenrobot.eventbus.EventBus;

public class BookDraftAdapter extends BaseQuickAdapter<BookThemeDraftBean, BaseViewHolder> {


    /**
     * Directory of the draft in use; starts from the constructor argument, changes on each tap and
     * blocks deletion of that draft.
     */
    private String currentDraftDir = "";
    public BookDraftAdapter(String curDraftDir) {
        super(R.layout.item_recycler_book_draft, null);
        currentDraftDir = curDraftDir;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                notifyDataSetChanged();
                selectDraft(i);
            }
        });
    }

    private void selectDraft(int position) {
        BookThemeDraftBean selectData = getItem(position);
        //选取书单主题
        currentDraftDir = selectData.draftDir;
        // The draft object and the new current directory travel together in one event.
        EventBus.getDefault().post(new NotifyEvent(375)
                .put("BookDraft", selectData).put("CurDraftDir", currentDraftDir));
    }
    /**
     * The folder is deleted only when the positive button is pressed; the negative button just
     * closes the dialog.
     */
    private void confirmDeleteDraft(String draftDir){
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getContext());
        dialog.content("确定删除我的主题？");
        dialog.negativeText("取消")
                .negativeColor(Color.parseColor("#999999"))
                .positiveText("确定")
                .positiveColor(getContext().getResources().getColor(R.color.colorAccent))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        //确定删除操作
                        FileUtils2.delete(draftDir);
                        EventBus.getDefault().post(new NotifyEvent(375));
                        Toast.makeText(getContext(),"删除成功",Toast.LENGTH_SHORT).show();
                        // The adapter's data is not changed here; only a redraw is requested.
                        notifyDataSetChanged();
                    }
                }).show();
    }

    @Override
    protected void convert(BaseViewHolder helper, BookThemeDraftBean item) {
        ImageView imageView = helper.getView(R.id.imageView);
        TextView textView = helper.getView(R.id.tvTitle);
        ImageView im_del=helper.getView(R.id.iv_del);
        ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.draftCover  , imageView);
        textView.setText(item.draftName);
        im_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty draftDir never matches the current one, so such a draft can always be
                // deleted.
                if (!TextUtils.isEmpty(item.draftDir)
                        && item.draftDir.equals(currentDraftDir)) {
                    Toast.makeText(getContext(),"您当前正在使用该主题",Toast.LENGTH_SHORT).show();
                } else {
                    // The folder to delete is the cover path up to its last '/', e.g.
                    // /drafts/d1/cover.jpg gives /drafts/d1, so draftCover must contain a '/'. The
                    // whole folder is removed, and it is derived from the cover path rather than
                    // from draftDir.
                    confirmDeleteDraft(item.draftCover.substring(0, item.draftCover.lastIndexOf("/")));
                }
            }
        });
    }
}
