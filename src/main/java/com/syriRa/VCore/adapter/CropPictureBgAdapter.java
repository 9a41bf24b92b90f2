/*
 * Lists crop backgrounds (CropPictureBgBean). When one is chosen, the adapter downloads its
 * background image, and its foreground image if it has one, into the scribe video directory. It
 * then posts a NotifyEvent with code 405 on EventBus carrying the local paths and the item id. The
 * click handler set in the constructor sends position 0 to CropPictureListener.onBackSelected and
 * any other position to onItemSelected, then applyBackground. The foreground download starts only
 * after the background download completes, so a selection posts at most one event, holding both
 * paths. If the adapter is built with firstTimeSelect true, the first convert call runs
 * applyBackground(0) once.
 */
package com.syriRa.VCore.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.CropPictureBgBean;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 抠图背景适配器
 */

public class CropPictureBgAdapter extends BaseQuickAdapter<CropPictureBgBean, BaseViewHolder> {
    private final String tag = CropPictureBgAdapter.class.getSimpleName();
    /**
     * One-shot flag that convert clears on its first call.
     */
    private boolean firstTimeSelect = false;
    /**
     * A {tag, id} pair: convert highlights an item whose tag equals the first element and whose id
     * equals the second. With the default pair no cell is highlighted, because an item with id
     * "-1" takes the back-entry branch in convert before this check is reached.
     */
    private String[] selectTag = {"-3", "-1"};
    /**
     * Local paths of the most recent selection; every applyBackground call overwrites them.
     */
    String scribeBg = "";
    String scribeFg = "";

    public CropPictureBgAdapter(boolean firstTimeSelect, final CropPictureListener listener) {
        super(R.layout.item_cut_bg);
        this.firstTimeSelect = firstTimeSelect;

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position == 0) {
                    if (listener != null) {
                        listener.onBackSelected();
                    }
                } else {
                    // The listener hears about the selection before any download starts.
                    listener.onItemSelected(position);
                    applyBackground(position);
                }
            }
        });

    }

    /**
     * Does nothing when the position is outside the data (size <= position). For example, an item
     * with id "7" gets the background path <scribe dir>/scribe_bg_7.png, and scribe_fg_7.png as
     * well if it has a foreground URL.
     */
    private void applyBackground(int position) {
        List<CropPictureBgBean> data = getData();
        if (data != null && data.size() > position) {
            CropPictureBgBean cropPictureBgBean = data.get(position);


            String bg_img = cropPictureBgBean.getBg_img();
            String fg_img = cropPictureBgBean.getFg_img();

            scribeBg = DirectoryManager.getInstance().getScribeVideoDir() + "/scribe_bg_" + cropPictureBgBean.getId() + ".png";
            // An empty fg_img leaves scribeFg as "", which the completion callback reads as "no
            // foreground to download".
            if (!TextUtils.isEmpty(fg_img)) {
                scribeFg = DirectoryManager.getInstance().getScribeVideoDir() + "/scribe_fg_" + cropPictureBgBean.getId() + ".png";
            } else {
                scribeFg = "";
            }
            // Copied into locals because a later selection can overwrite the fields before these
            // callbacks run.
            final String bgPath = scribeBg;
            final String fgPath = scribeFg;

            MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
            task.setUrl(bg_img);
            task.setFilePath(scribeBg);
            // The adapter's context must be an Activity, or this cast fails.
            new MaterialDownloader((Activity) getContext()).download(task, new MaterialDownloader.DownloadCallback() {
                @Override
                public void onComplete() {
                    Log.e(tag, "onSucess: 抠图素材背景，下载成功" + bgPath);
                    // bgPath and fgPath are captured when this call starts, so they hold the
                    // paths for this item.
                    if (TextUtils.isEmpty(fgPath)) {
                        // Background only: the event carries scribeBg, colorBgPosition -1 and
                        // picBgId, and has no scribeFg key.
                        EventBus.getDefault().post(new NotifyEvent(405)
                                .put("scribeBg", bgPath).put("colorBgPosition", -1).put("picBgId", cropPictureBgBean.getId()));
                    } else {
                        // Chained inside the first callback, so the foreground is fetched only
                        // after the background has completed.
                        MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
                        task.setUrl(fg_img);
                        task.setFilePath(fgPath);
                        new MaterialDownloader((Activity) getContext()).download(task, new MaterialDownloader.DownloadCallback() {
                            @Override
                            public void onComplete() {
                                Log.e(tag, "onSucess: 抠图素材前景，下载成功" + fgPath);
                                // Same event as the background-only case, plus the scribeFg path.
                                EventBus.getDefault().post(new NotifyEvent(405)
                                        .put("scribeBg", bgPath).put("scribeFg", fgPath).put("colorBgPosition", -1).put("picBgId", cropPictureBgBean.getId()));
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final CropPictureBgBean item) {
        if (firstTimeSelect) {
            // The flag is cleared before the call so that later binds do not trigger it again.
            // applyBackground(0) uses the first data item directly and does not go through the
            // click path's back handling.
            firstTimeSelect = false;
            applyBackground(0);
        }
        ImageView imageView = helper.getView(R.id.item_cut_iv);
        TextView textView = helper.getView(R.id.item_cut_tv);
        LinearLayout linearLayout = helper.getView(R.id.llItem);
        // Id "-1" marks the back entry. It gets a fixed icon, no highlight and no name.
        if ("-1".equals(item.getId())) {
            linearLayout.setBackground(null);
            textView.setVisibility(View.GONE);
            Glide.with(imageView.getContext()).load(R.mipmap.cut_bg_back).into(imageView);
        } else {
            // Both the tag and the id must match selectTag.
            if (selectTag[0].equals(item.getTag()) && selectTag[1].equals(item.getId())) {
                linearLayout.setBackground(getContext().getResources().getDrawable(R.drawable.btn_red_normal_select));
            } else {
                linearLayout.setBackground(null);
            }

            // The preview image is loaded as a PNG thumbnail URL built from pre_img with 200 as
            // the size argument.
            String url = ImageLoader.buildPngThumbnailUrl(item.getPre_img(), 200);
            Glide.with(imageView.getContext()).load(url).into(imageView);
            // Both branches set visibility, because recycled holders may keep the state of another
            // item.
            if (TextUtils.isEmpty(item.getName())) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(item.getName());
            }
        }
    }

    /**
     * Called from the item click handler set in the constructor: onBackSelected for position 0,
     * onItemSelected for any other position.
     */
    public interface CropPictureListener {
        void onItemSelected(int position);

        void onBackSelected();
    }

    /**
     * Stores the array as given; it takes effect on the next convert, so a refresh is needed
     * before the highlight changes.
     */
    public void setSelectionTags(String[] selectedTags) {
        this.selectTag = selectedTags;
    }
}
