/*
 * Shows downloadable backgrounds as image previews and applies the one the user taps. A tap either
 * opens a dialog or goes to useBackground. useBackground reuses a cached file in the trans-video
 * directory, or downloads one there first. It then records the item in a "recently used" list in
 * SpUtils, posts NotifyEvent 359 with a local copy that points at the file, and finishes the host
 * Activity. The recent list is stored as JSON under "LatelyDecorateTag", the same key
 * DecorateStickerAdapter writes, so both adapters feed one shared list.
 */
package com.syriRa.VCore.activity.edit.video_story.decorate_tag;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.syriRa.VCore.popwinodw.CommendDialog;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.SpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 书单背景
 */
public class DecorateBgAdapter extends BaseQuickAdapter<BookDecorate, BaseViewHolder> {


    /**
     * Created lazily on the first download and reused for later taps. It needs getContext() to be
     * an Activity.
     */
    private MaterialDownloader downloader;

    /**
     * Starts with no data; items arrive later through addData, as DecorateTagOnlineFragment does.
     */
    public DecorateBgAdapter() {
        super(R.layout.item_recycler_book_bg, null);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The analytics event is logged on every tap, before the branch below decides
                // whether the item is applied.
                MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_MaterialUseNb", "自定义书单贴纸");
                BookDecorate decorate = getData().get(position);
                String vip = decorate.getMark_tiudge();
                // The constant-first equals also handles a null mark. Only items marked "1" can
                // open the dialog, and only while isCommentFirst() returns true; every other tap
                // applies the item.
                if ("1".equals(vip) && AppPreferences2.getInstance().isCommentFirst()) {
                    showVipDialog();
                } else {
                    useBackground(position);
                }
            }
        });
    }

    /**
     * Keeps the list ordered oldest to newest with no repeated id. Any earlier entry with the same
     * id is removed, the item is appended at the end, and only the last 20 entries are written
     * back.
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
        // Worked example: 25 entries after the add gives subStart 5, so entries 5 to 24 are kept.
        // With 7 entries, -13 is clamped to 0 and all 7 are kept.
        int subStart = list.size() - 20;
        subStart = subStart < 0? 0 : subStart;
        List<BookDecorate> subList = list.subList(subStart, list.size());
        SpUtils.getInstance().put("LatelyDecorateTag",JsonUtils.toJson(subList));
    }

    /**
     * Returns a fresh empty list when nothing is stored yet, so callers can always add to the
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
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is forced to 120dp on every bind, whatever the layout declares.
        layoutParams.height = DensityUtils.dp2px(120f);
        imageView.setLayoutParams(layoutParams);
        // GIF previews get a gray placeholder while loading; other formats load with none.
        if (BitmapUtils.isGifFile(item.getPre_img())) {
            ImageLoader.loadImageWithGrayPlaceholder(getContext(), item.getPre_img(), imageView);
        }else {
            ImageLoader.loadImageNoPlaceholder(getContext(), item.getPre_img(), imageView);
        }
    }
    private void showVipDialog() {
        CommendDialog vipDialog = new CommendDialog();
        vipDialog.show(getContext());
    }


    /**
     * The cache file name comes from the item id and the URL's extension, so every item with the
     * same id shares one file. Example: id "37" with a .png URL gives "book_decorate_37.png". The
     * posted copy carries the adapter position as its id, not the item id: tapping position 4
     * posts id "4".
     */
    public void useBackground(final int position) {
        final BookDecorate bookDecorate = getItem(position);
        final String content_url1 = bookDecorate.getContent_url1();
        String extensionName = FileUtils2.getFileExtension(content_url1);
        String directory = DirectoryManager.getInstance().getTransVideoDir();
        String fileName = "book_decorate_" + bookDecorate.getId() + "." + extensionName;
        final String filePath = directory + "/" + fileName;
        // An existing file skips the download, and the same record, post and finish steps run at
        // once.
        if (FileUtils2.isFileExists(filePath)) {
            saveLately(bookDecorate);
            BookDecorate localBookDecorate = new BookDecorate();
            localBookDecorate.setId(String.valueOf(position));
            localBookDecorate.setContent_url1(filePath);
            finishWithDecorate(localBookDecorate);
        }else {
            if (downloader == null) {
                downloader = new MaterialDownloader((Activity) getContext());
            }
            MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
            task.setUrl(content_url1);
            task.setFilePath(filePath);
            // The record, post and finish steps run only from onComplete, so they happen after the
            // file has been written to filePath.
            downloader.download(task, new MaterialDownloader.DownloadCallback() {
                @Override
                public void onComplete() {
                    saveLately(bookDecorate);
                    BookDecorate localBookDecorate = new BookDecorate();
                    localBookDecorate.setId(String.valueOf(position));
                    localBookDecorate.setContent_url1(filePath);
                    finishWithDecorate(localBookDecorate);
                }
            });
        }
    }

    /**
     * The event is posted before the Activity finishes, so listeners receive the chosen file as
     * this screen closes. getContext() must be an Activity for the cast.
     */
    private void finishWithDecorate(BookDecorate decorate) {
        EventBus.getDefault().post(new NotifyEvent(359).put("localBookDecorate",decorate));
        ((Activity) getContext()).finish();
    }
}
