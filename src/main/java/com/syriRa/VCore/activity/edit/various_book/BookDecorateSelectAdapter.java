/*
 * Offers a grid of stickers to pick from and returns the chosen one to the previous screen. A tap
 * logs analytics; when the item's getMark_tiudge() is "1" and AppPreferences2 reports
 * isCommentFirst, a CommendDialog is shown instead. Otherwise applyDecorate reuses or downloads
 * the sticker file, records it in the shared LatelyBookDecorate recent list (at most 20, newest
 * last) and calls finishWithDecorate. finishWithDecorate posts event 359 and then finishes the
 * hosting Activity.
 */
package com.syriRa.VCore.activity.edit.various_book;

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

public class BookDecorateSelectAdapter extends BaseQuickAdapter<BookDecorate, BaseViewHolder> {

    /**
     * Created lazily on the first download that is needed; its constructor needs the context cast
     * to Activity.
     */
    private MaterialDownloader downloader;

    public BookDecorateSelectAdapter() {
        // Reuses the background grid's item layout; convert overrides the image height.
        super(R.layout.item_recycler_book_bg, null);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_MaterialUseNb", "自定义书单贴纸");
                // The dialog appears only when both conditions hold; any other mark, or a false
                // preference, goes straight to applyDecorate.
                if ("1".equals(getData().get(position).getMark_tiudge())
                        && AppPreferences2.getInstance().isCommentFirst()) {
                    showVipPopup();
                }else {
                    applyDecorate(position);
                }
            }
        });
    }


    /*本地使用过的书单贴纸*/
    private void saveRecentDecorate(BookDecorate decorate){
        // Same storage key and JSON format as BookDecorateAdapter's recent list, so both adapters
        // read and extend one shared history.
        List<BookDecorate> decorates = loadRecentDecorates();
        for (Iterator<BookDecorate> iter = decorates.iterator(); iter.hasNext();) {
            BookDecorate preDecorate=iter.next();
            if(preDecorate.getId().equals(decorate.getId())){
                iter.remove();
            }
        }
        decorates.add(decorate);
        //只保留最后20个贴纸
        int count = decorates.size() - 20;
        // With 21 entries count becomes 1 and only the oldest is dropped; below 20 it is clamped
        // to 0 so nothing is dropped.
        if (count < 0) {
            count = 0;
        }
        decorates = decorates.subList(count, decorates.size());
        String lately = JsonUtils.toJson(decorates);
        SpUtils.getInstance().put("LatelyBookDecorate", lately);
    }

    private List<BookDecorate> loadRecentDecorates(){
        // A missing key gives an empty list; otherwise the stored JSON is parsed back into
        // BookDecorate objects for saveRecentDecorate to edit.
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
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Every cell is set to 120 dp tall, whatever the image size; the recycled view's own
        // layout params are changed and reapplied.
        params.height = DensityUtils.dp2px(120);
        imageView.setLayoutParams(params);

        // GIF previews get a gray placeholder while loading; other formats load with none.
        boolean isGIF = BitmapUtils.isGifFile(item.getPre_img());
        if (isGIF) {
            ImageLoader.loadImageWithGrayPlaceholder(getContext(), item.getPre_img(), imageView);
        } else {
            ImageLoader.loadImageNoPlaceholder(getContext(), item.getPre_img(), imageView);
        }
    }

    public void applyDecorate(int position) {
        BookDecorate selectData = getItem(position);
        String url = selectData.getContent_url1();
        String suffix = FileUtils2.getFileExtension(url);
        String basePath = DirectoryManager.getInstance().getTransVideoDir();
        //book_decorate_<id>.<suffix>
        String fileName = "book_decorate_"+selectData.getId() + "." + suffix;
        // Same naming scheme as BookDecorateAdapter, e.g. id 12 with a .png URL gives
        // book_decorate_12.png, so a file downloaded by either adapter is found by both.
        String filePath = basePath + "/" + fileName;
        if(FileUtils2.isFileExists(filePath)) {
            saveRecentDecorate(selectData);
            //已下载，向下个界面传值
            BookDecorate decorateLocal=new BookDecorate();
            // The id field carries the adapter position, not the sticker id; the receiver gets the
            // index and the local file path.
            decorateLocal.setId(String.valueOf(position));
            decorateLocal.setContent_url1(filePath);
            finishWithDecorate(decorateLocal);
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
                    // Runs only after the downloader reports completion; selectData and position
                    // are the values captured at the time of the tap.
                    saveRecentDecorate(selectData);
                    //下载好后向下个界面传值
                    BookDecorate decorateLocal=new BookDecorate();
                    decorateLocal.setId(String.valueOf(position));
                    decorateLocal.setContent_url1(filePath);
                    finishWithDecorate(decorateLocal);
                }
            });
        }
    }

    /**
     * The event is posted before finish(), so subscribers receive the sticker while the screen is
     * closing.
     */
    private void finishWithDecorate(BookDecorate decorateLocal) {
        EventBus.getDefault().post(new NotifyEvent(359).put("localBookDecorate", decorateLocal));
        ((Activity)getContext()).finish();
    }

    private void showVipPopup() {
        new CommendDialog().show(getContext());
    }


}
