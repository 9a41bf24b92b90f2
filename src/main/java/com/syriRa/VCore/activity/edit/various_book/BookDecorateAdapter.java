/*
 * Lists book-list stickers and, on a tap, sends a local copy of the sticker to the editor through
 * event 359 without closing the screen. The click handler stores the tapped index in
 * selectedPosition, redraws the list and calls applyDecorate. applyDecorate reuses a file already
 * saved under a name built from the sticker id, or downloads it first. Each applied sticker is
 * also moved to the newest end of a recently-used list kept as JSON under LatelyBookDecorate and
 * capped at 20; loadRecentDecorates and saveRecentDecorate read and rewrite that list as a pair.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.BookDecorate;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.SpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BookDecorateAdapter extends BaseQuickAdapter<BookDecorate, BaseViewHolder> {

    /**
     * Built on the first download and reused; its constructor needs the adapter's context to be an
     * Activity.
     */
    private MaterialDownloader downloader;
    /**
     * Index of the last tapped item, -1 before any tap; used as the posted id when the sticker
     * file already exists.
     */
    private int selectedPosition = -1;

    public BookDecorateAdapter() {
        super(R.layout.item_book_decorate, null);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_MaterialUseNb", "自定义书单贴纸");
                selectedPosition = position;
                notifyDataSetChanged();
                applyDecorate(position);
            }
        });
    }
    /*本地使用过的书单贴纸*/
    private void saveRecentDecorate(BookDecorate decorate){
        List<BookDecorate> decorates = loadRecentDecorates();
        // Read-modify-write of the whole stored list: every earlier entry with the same id is
        // dropped, so the sticker appears once, at the newest end. Stored entries need non-null
        // ids for this comparison.
        for (Iterator<BookDecorate> iter = decorates.iterator(); iter.hasNext();) {
            BookDecorate preDecorate=iter.next();
            if(preDecorate.getId().equals(decorate.getId())){
                iter.remove();
            }
        }
        decorates.add(decorate);
        //只保留最后20个贴纸
        int index = decorates.size() - 20;
        // For 23 entries size - 20 is 3 and subList(3, 23) keeps the 20 newest; with 5 entries the
        // negative start is clamped to 0 and all are kept.
        if (index < 0) {
            index = 0;
        }
        decorates = decorates.subList(index, decorates.size());
        // subList is a view of the list; it is serialized right away, so only the trimmed range is
        // written.
        String lately = JsonUtils.toJson(decorates);
        SpUtils.getInstance().put("LatelyBookDecorate", lately);
    }

    /*书单贴纸*/
    private void applyDecorate(int position) {
        BookDecorate decorate = getItem(position);
        String url = decorate.getContent_url1();
        String suffix = FileUtils2.getFileExtension(url);
        String basePath = DirectoryManager.getInstance().getTransVideoDir();
        //book_decorate_<id>.<suffix>
        String fileName = "book_decorate_"+decorate.getId() + "." + suffix;
        String filePath = basePath + "/" + fileName;

        // Sent on every apply, whether or not a download follows.
        MobclickAgent.onEvent(getContext().getApplicationContext(),"MCTIEZHI");

        if(FileUtils2.isFileExists(filePath)) {
            saveRecentDecorate(decorate);
            //已下载，直接传值
            BookDecorate decorateLocal=new BookDecorate();
            // The posted object is a new BookDecorate whose id holds a list index, not the sticker
            // id, and whose content URL is the local file path.
            decorateLocal.setId(String.valueOf(selectedPosition));
            decorateLocal.setContent_url1(filePath);
            EventBus.getDefault().post(new NotifyEvent(359).put("localBookDecorate", decorateLocal));
        } else {
            if(downloader == null) {
                downloader = new MaterialDownloader((Activity)getContext());
            }
            MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
            task.setUrl(url);
            task.setFilePath(filePath);
            downloader.download(task, new MaterialDownloader.DownloadCallback() {
                @Override
                public void onComplete() {
                    // The sticker enters the recent list only here, once the downloader reports
                    // completion.
                    saveRecentDecorate(decorate);
                    //下载好后传值
                    BookDecorate decorateLocal=new BookDecorate();
                    // The position of the click that started this download is posted, even if
                    // another click was made in the meantime.
                    decorateLocal.setId(String.valueOf(position));
                    decorateLocal.setContent_url1(filePath);
                    EventBus.getDefault().post(new NotifyEvent(359).put("localBookDecorate", decorateLocal));
                }
            });
        }
    }
    /*读取本地使用过的书单贴纸*/
    private List<BookDecorate> loadRecentDecorates(){
        // A missing key gives the empty default and a new empty list; otherwise the stored JSON is
        // parsed back into BookDecorate objects. The returned list is modified in place by
        // saveRecentDecorate.
        String lately = SpUtils.getInstance().getString("LatelyBookDecorate", "");

        List<BookDecorate> decorates;
        if (TextUtils.isEmpty(lately)) {
            decorates = new ArrayList<>();
        } else {
            decorates = JsonUtils.fromJson(lately,
                    new TypeToken<List<BookDecorate>>() {
                    }.getType());
        }
        return decorates;
    }

    @Override
    protected void convert(BaseViewHolder helper, BookDecorate item) {

        ImageView imageView = helper.getView(R.id.imageView);
        // Requests a PNG thumbnail of the preview image at size 180, not the full sticker file.
        Glide.with(getContext())
                .load(ImageLoader.buildPngThumbnailUrl(item.getPre_img(), 180))
                .into(imageView);

    }

}
