/*
 * Shows sticker thumbnails and applies the one the user taps, without leaving the screen. A tap
 * stores the position in selectedPosition and rebinds the list. It then either reuses the cached
 * "book_decorate_<id>.<ext>" file in the trans-video directory or downloads it there. Once the
 * file is available, the item is recorded in the shared "LatelyDecorateTag" recent list and
 * NotifyEvent 359 is posted with a copy that points at the local file.
 */
package com.syriRa.VCore.activity.edit.video_story.decorate_tag;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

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
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.SpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 书单贴纸
 */
public class DecorateStickerAdapter extends BaseQuickAdapter<BookDecorate, BaseViewHolder> {

    /**
     * Created lazily on the first download; getContext() must be an Activity.
     */
    private MaterialDownloader downloader;

    /**
     * Stays -1 until the first tap. It supplies the id of every posted copy.
     */
    private int selectedPosition = -1;

    public DecorateStickerAdapter() {
        super(R.layout.item_book_decorate, null);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_MaterialUseNb", "自定义书单贴纸");
                // Set before useDecorate runs, so the posted id matches the tapped position.
                selectedPosition = position;
                // Rebinds every row; convert itself does not read selectedPosition.
                notifyDataSetChanged();
                useDecorate(position);
            }
        });
    }

    /**
     * Drops any entry with the same id, appends the item as newest and writes back at most the
     * last 20. Example: 21 entries gives subStart 1, so the oldest entry is dropped.
     */
    private void saveLately(BookDecorate decorate) {
        List<BookDecorate> list = loadLatelyDecorates();
        Iterator<BookDecorate> iterator = list.iterator();
        while (iterator.hasNext()) {
            BookDecorate decorate1 = iterator.next();
            if (decorate1.getId().equals(decorate.getId())) {
                iterator.remove();
            }
        }
        list.add(decorate);
        int subStart = list.size() - 20;
        subStart = subStart < 0? 0 : subStart;
        List<BookDecorate> subList = list.subList(subStart, list.size());
        SpUtils.getInstance().put("LatelyDecorateTag",JsonUtils.toJson(subList));
    }

    /**
     * Unlike DecorateBgAdapter, it posts the event without finishing the Activity, so several
     * stickers can be applied one after another.
     */
    private void useDecorate(final int position) {
        final BookDecorate bookDecorate = getItem(position);
        final String content_url1 = bookDecorate.getContent_url1();
        String extensionName = FileUtils2.getFileExtension(content_url1);
        String directory = DirectoryManager.getInstance().getTransVideoDir();
        String fileName = "book_decorate_" + bookDecorate.getId() + "." + extensionName;
        final String filePath = directory + "/" + fileName;
        // A second analytics event is logged on every use, besides the tap event.
        MobclickAgent.onEvent(getContext().getApplicationContext(), "MCTIEZHI");
        if (FileUtils2.isFileExists(filePath)) {
            saveLately(bookDecorate);
            BookDecorate localBookDecorate = new BookDecorate();
            localBookDecorate.setId(String.valueOf(selectedPosition));
            localBookDecorate.setContent_url1(filePath);
            EventBus.getDefault().post(new NotifyEvent(359).put("localBookDecorate", localBookDecorate));
        }else {
            if (downloader == null) {
                downloader = new MaterialDownloader((Activity) getContext());
            }
            MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
            task.setUrl(content_url1);
            task.setFilePath(filePath);
            downloader.download(task, new MaterialDownloader.DownloadCallback() {
                @Override
                public void onComplete() {
                    saveLately(bookDecorate);
                    BookDecorate localBookDecorate = new BookDecorate();
                    // selectedPosition is read when the download finishes. If another item is
                    // tapped during the download, this copy carries that later position.
                    localBookDecorate.setId(String.valueOf(selectedPosition));
                    localBookDecorate.setContent_url1(filePath);
                    EventBus.getDefault().post(new NotifyEvent(359).put("localBookDecorate", localBookDecorate));

                }
            });

        }
    }

    /**
     * Returns an empty list when nothing is stored yet, so saveLately can always add to the
     * result.
     */
    private List<BookDecorate> loadLatelyDecorates() {
        List<BookDecorate> bookDecorates;
        String string = SpUtils.getInstance().getString("LatelyDecorateTag", "");
        if (TextUtils.isEmpty(string)) {
            bookDecorates = new ArrayList<>();
        }else {
            bookDecorates = JsonUtils.fromJson(string, new TypeToken<List<BookDecorate>>() {}.getType());
        }
        return bookDecorates;
    }


    @Override
    protected void convert(BaseViewHolder helper, BookDecorate item) {
        ImageView imageView = helper.getView(R.id.imageView);
        // Loads a 180-size PNG thumbnail URL derived from pre_img rather than the full preview.
        String url = ImageLoader.buildPngThumbnailUrl(item.getPre_img(), 180);
        ImageLoader.loadImageNoPlaceholder(getContext(), url, imageView);
    }
}
