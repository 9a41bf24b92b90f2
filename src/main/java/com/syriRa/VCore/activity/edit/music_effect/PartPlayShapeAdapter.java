/*
 * Adapter for a grid of shape presets whose media must be on local disk before use. A click runs
 * selectShape, which builds a copy of the shape that points at local file paths. It then downloads
 * any missing videos, first frame and icons with MaterialDownloader and posts the local copy on
 * EventBus under "localPartPlayShape". Each item's state drives its badge in convert.
 * selectedShapeId, compared as text with the item id, marks the highlighted row, and the value -1
 * makes binding an idle row schedule selection of the first item.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.PartPlayShape;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.view.SimpleArcView;
import com.syrira.common.utils.util.FileUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PartPlayShapeAdapter extends BaseQuickAdapter<PartPlayShape, BaseViewHolder> {

    private MaterialDownloader downloader;
    /**
     * Numeric id of the highlighted shape. The value -1 asks convert to auto-select the first
     * item.
     */
    private int selectedShapeId = 0;

    public PartPlayShapeAdapter(final Activity context, int selectedShapeId) {
        super(R.layout.item_recycler_note_style, null);
        this.selectedShapeId = selectedShapeId;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectShape(position);
            }
        });
    }

    /**
     * Selecting index 0 replaces -1 with that item's id, so auto-selection stops after the first
     * call unless that item is downloading.
     */
    private void selectFirstShape() {

        selectShape(0);
    }

    private void postSelectedShape(PartPlayShape shape) {
        EventBus.getDefault().post(new NotifyEvent(353).put("localPartPlayShape", shape));
    }


    @Override
    protected void convert(BaseViewHolder helper, final PartPlayShape shape) {
        ImageView image = (ImageView) helper.getView(R.id.imageView);
        SimpleArcView progressView = (SimpleArcView) helper.getView(R.id.iv_download_progress);
        TextView textView = (TextView) helper.getView(R.id.tvTitle);
        ImageLoader.loadImageWithBlackPlaceholder(getContext(),shape.getPre_icon(),image );
        textView.setText(shape.getName());

        // The id is a String and the selection an int, so they are compared as text. For example,
        // id "12" matches 12, and an empty or null id never matches.
        if (!TextUtils.isEmpty(shape.getId()) && shape.getId().equals("" + selectedShapeId)) {

            image.setBackgroundResource(R.drawable.btn_red_normal_select);
            textView.setTextColor(Color.parseColor("#FF4081"));
        } else {
            textView.setTextColor(Color.parseColor("#ffffff"));
            image.setBackgroundResource(R.drawable.btn_red_normal_unselect);
        }
        // The animation-type marker is hidden when animation_type is "0".
        helper.setGone(R.id.iv_animation_type, "0".equals(shape.getAnimation_type()));
        // State 0 shows the download icon, 1 shows the progress arc, and 2 hides both. Any other
        // value leaves the views as the recycled holder had them.
        if (shape.getState() == 0) {
            helper.setGone(R.id.iv_download_status, false);
            helper.setGone(R.id.iv_download_progress, true);
        } else if (shape.getState() == 1) {
            helper.setGone(R.id.iv_download_status, true);
            helper.setGone(R.id.iv_download_progress, false);
            // The 0–100 progress becomes a 0–1 fraction, so 45 gives 0.45. The float cast keeps
            // the division from truncating to 0.
            progressView.setProgress((float) shape.getProgress() / 100);
        } else if (shape.getState() == 2) {
            helper.setGone(R.id.iv_download_status, true);
            helper.setGone(R.id.iv_download_progress, true);
        }

        if (selectedShapeId == -1 && shape.getState() == 0) {
            // Posted to run after the current bind, because selecting rebinds the list and
            // RecyclerView rejects notify calls while it is computing a layout.
            image.post(() -> selectFirstShape());
        }


    }

    /**
     * Returns early for a null item or one already downloading (state 1), so repeated taps don't
     * start a second download.
     */
    public void selectShape(int position) {
        PartPlayShape shape = getItem(position);
        if (shape == null) {
            return;
        }

        //如果正在下载不可操作
        if (shape.getState() == 1) {
            return;
        }

        MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_3DMusic_Record",shape.getId());
        // parseInt throws NumberFormatException if the id is not a decimal number. The selection
        // is set before any download starts.
        selectedShapeId = Integer.parseInt(shape.getId());
        // Local paths are built from the id. For example, id 7 gives partPlay_color_video_7.mp4 in
        // the trans-video directory, so the same id always maps to the same files and the
        // existence check below can reuse earlier downloads.
        String colorVideoUrl = DirectoryManager.getInstance().getTransVideoDir() + "/" + "partPlay_color_video_" + shape.getId() + ".mp4";
        String grayVideoUrl = DirectoryManager.getInstance().getTransVideoDir() + "/" + "partPlay_gray_video_" + shape.getId() + ".mp4";
        String firstFramePath = DirectoryManager.getInstance().getTransVideoDir() + "/" + "partPlay_first_frame_" + shape.getId() + ".png";

        String shapeIcon = DirectoryManager.getInstance().getTransVideoDir() + "/" + "partPlay_shape_icon_" + shape.getId() + ".png";
        String shapeIcon2 = DirectoryManager.getInstance().getTransVideoDir() + "/" + "partPlay_shape_icon2_" + shape.getId() + ".png";
        // The copy takes the ori_ fields unchanged from the source, and points its color, gray,
        // first-frame and icon fields at the local paths.
        final PartPlayShape localPartPlayShape = new PartPlayShape();
        localPartPlayShape.setOri_shape_icon(shape.getOri_shape_icon());
        localPartPlayShape.setOri_shape_icon2(shape.getOri_shape_icon2());
        localPartPlayShape.setOri_color_video_url(shape.getOri_color_video_url());
        localPartPlayShape.setOri_first_frame(shape.getOri_first_frame());
        localPartPlayShape.setOri_gray_video_url(shape.getOri_gray_video_url());
        localPartPlayShape.setOri_pre_icon(shape.getOri_pre_icon());

        localPartPlayShape.setColor_video_url(colorVideoUrl);
        localPartPlayShape.setGray_video_url(grayVideoUrl);
        localPartPlayShape.setFirst_frame(firstFramePath);
        localPartPlayShape.setId(shape.getId());
        localPartPlayShape.setAnimation_type(shape.getAnimation_type());
        localPartPlayShape.setAnimation_duration(shape.getAnimation_duration());
        localPartPlayShape.setAnimation_mode(shape.getAnimation_mode());
        // Each icon path is set only when the shape has that icon. Otherwise the copy keeps its
        // default.
        if (!TextUtils.isEmpty(shape.getShape_icon())) {
            localPartPlayShape.setShape_icon(shapeIcon);
        }
        if (!TextUtils.isEmpty(shape.getShape_icon2())) {
            localPartPlayShape.setShape_icon2(shapeIcon2);

            // Position and size are copied only for shapes that have a second icon.
            localPartPlayShape.setX(shape.getX());
            localPartPlayShape.setY(shape.getY());
            localPartPlayShape.setW(shape.getW());
            localPartPlayShape.setH(shape.getH());
        }
        // Three tasks are always queued and each present icon adds one, so the list holds three to
        // five tasks.
        List<MaterialDownloader.DownloadTask> downloadTasks = new ArrayList<>();
        MaterialDownloader.DownloadTask colorTask = new MaterialDownloader.DownloadTask();
        colorTask.setUrl(shape.getColor_video_url());
        colorTask.setFilePath(colorVideoUrl);
        downloadTasks.add(colorTask);
        MaterialDownloader.DownloadTask grayTask = new MaterialDownloader.DownloadTask();
        grayTask.setUrl(shape.getGray_video_url());
        grayTask.setFilePath(grayVideoUrl);
        downloadTasks.add(grayTask);
        MaterialDownloader.DownloadTask firstTask = new MaterialDownloader.DownloadTask();
        firstTask.setUrl(shape.getFirst_frame());
        firstTask.setFilePath(firstFramePath);
        downloadTasks.add(firstTask);

        if (!TextUtils.isEmpty(shape.getShape_icon())) {
            MaterialDownloader.DownloadTask shapeTask = new MaterialDownloader.DownloadTask();
            shapeTask.setUrl(shape.getShape_icon());
            shapeTask.setFilePath(shapeIcon);
            downloadTasks.add(shapeTask);
        }
        if (!TextUtils.isEmpty(shape.getShape_icon2())) {
            MaterialDownloader.DownloadTask shapeTask2 = new MaterialDownloader.DownloadTask();
            shapeTask2.setUrl(shape.getShape_icon2());
            shapeTask2.setFilePath(shapeIcon2);
            downloadTasks.add(shapeTask2);
        }

        //是否已经下载了，如果下载了，就不用下载了
        if (FileUtils2.isFileExists(colorVideoUrl) && FileUtils2.isFileExists(grayVideoUrl) && FileUtils2.isFileExists(firstFramePath) && ((TextUtils.isEmpty(shape.getShape_icon()) && TextUtils.isEmpty(shape.getShape_icon2())) || FileUtils2.isFileExists(shapeIcon) || FileUtils2.isFileExists(shapeIcon2))) {
            // Files are already local, so the copy is posted and the list rebound without changing
            // the item's state.
            postSelectedShape(localPartPlayShape);
            PartPlayShapeAdapter.this.notifyDataSetChanged();
        } else {


            // State 1 is set before downloading, so taps during the download are ignored and the
            // row shows progress.
            shape.setState(1);
            if (downloader == null) downloader = new MaterialDownloader((Activity) getContext());
            // One downloadAll call covers every task, with a single callback for overall progress
            // and completion.
            downloader.downloadAll(downloadTasks, new MaterialDownloader.DownloadCallback() {

                @Override
                public void onProgress(int progress) {
                    shape.setState(1);
                    shape.setProgress(progress);
                    // The whole list is rebound on every progress update.
                    PartPlayShapeAdapter.this.notifyDataSetChanged();
                }

                @Override
                public void onComplete() {
                    // The selection event is posted only after the downloader reports all tasks
                    // done. State 2 hides both badges.
                    shape.setState(2);
                    postSelectedShape(localPartPlayShape);
                    PartPlayShapeAdapter.this.notifyDataSetChanged();

                }


            });
        }


    }



    /**
     * Only stores the id, with no rebind. Passing -1 turns on auto-selection of the first item.
     */
    public void setSelectedShapeId(int selectedShapeId) {
        this.selectedShapeId = selectedShapeId;
    }

    //设置数据下载进度状态
    public void setShapeState(int state, String id) {
        // Updates every item whose id equals the given id, without notifying the adapter. A null
        // id throws NullPointerException on equals.
        List<PartPlayShape> list = getData();
        for (PartPlayShape partPlayShape : list) {
            if (id.equals(partPlayShape.getId())) {
                partPlayShape.setState(state);
            }
        }
    }
}
