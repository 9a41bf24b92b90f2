/*
 * Grid adapter that shows video backgrounds and downloads one when its cell is tapped. Each cell
 * loads its cover from bg_url and shows the duration text. A tap checks for an .mp4 URL and queues
 * a download into the video material directory behind a progress dialog. When the download
 * finishes, the adapter saves a TextScene record and hands the file path to the context through
 * ResultListener.onResult3. The queue and the current request are shared across taps, so
 * cancelDownload and the dialog's cancel button act on them.
 */
package com.syriRa.VCore.activity.edit.dynamic_background;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.ResultListener;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.TextScene;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.view.DownLoadDialog;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.NoHttp;

import java.util.ArrayList;

public class VideoBgAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<VideoBg> videoBgs;
    private final ResultListener materialListener;
    private DownLoadDialog downloadDialog;
    private DownloadQueue downloadQueue;
    /**
     * Holds the most recently queued request; the dialog's cancel button cancels only this one.
     */
    private com.yanzhenjie.nohttp.download.DownloadRequest downloadRequest;

    public VideoBgAdapter(Context context, ArrayList<VideoBg> videoBgs) {
        this.context = context;
        // A null list becomes an empty one, so getCount still works. Otherwise the caller's list
        // is shared, and changes made to it appear after notifyDataSetChanged.
        this.videoBgs = videoBgs != null ? videoBgs : new ArrayList<>();
        // The context must implement ResultListener, or construction throws ClassCastException.
        this.materialListener = (ResultListener) this.context;
    }

    /**
     * Records the analytics event with the item id before the URL is checked, so rejected items
     * are still counted.
     */
    private void startDownload(final VideoBg vb) {
        MobclickAgent.onEvent(context.getApplicationContext(), "Click_Video_Material", vb.getId());
        downloadDialog = new DownLoadDialog(context, new DownLoadDialog.DownLoadListener() {
            @Override
            public void clickCancel() {
                if (downloadRequest != null) {
                    downloadRequest.cancel();
                }
            }
        });
        // One queue is built on the first tap and reused, so cancelDownload reaches every request.
        if (downloadQueue == null) {
            downloadQueue = NoHttp.newDownloadQueue(5);
            downloadQueue.start();
        }
        String url = vb.getVideo_url();
        // Takes everything from the last dot. A URL ending in clip.MP4 gives .MP4, which passes
        // the case-insensitive check. One ending in clip.mov is rejected with a toast, and nothing
        // is queued.
        String extension = url.substring(url.lastIndexOf("."));
        if (!".mp4".equalsIgnoreCase(extension)) {
            ToastUtils2.showShort("当前视频不可用，请换一个尝试..");
            return;
        }
        // Saved as the id plus .mp4 in the video material directory, so a given material id always
        // maps to the same file name.
        downloadRequest = new com.yanzhenjie.nohttp.download.DownloadRequest(
                url,
                RequestMethod.GET,
                DirectoryManager.getInstance().getVideoMaterialDir(),
                vb.getId() + ".mp4",
                false,
                false);
        downloadDialog.show();
        setDownloading(true);
        // Every request is queued with what set to 1; the callbacks ignore that value.
        downloadQueue.add(1, downloadRequest, new com.yanzhenjie.nohttp.download.DownloadListener() {
            @Override
            public void onCancel(int whatDownload) {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.cancel();
                }
                setDownloading(false);
            }

            @Override
            public void onStart(int whatDownload, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

            }

            @Override
            public void onProgress(int whatDownload, int progress, long fileCount, long speed) {
                // Passes the library's progress value straight to the dialog.
                downloadDialog.setProgress(progress);
            }

            @Override
            public void onFinish(int whatDownload, String filePath) {
                setDownloading(false);
                notifyDataSetChanged();
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.cancel();
                }

                // Stores the item as a TextScene, with the cover as its preview and the video URL
                // as its 9:16 background, before the path goes to the listener.
                TextScene textScene = new TextScene();
                textScene.setPreview_img(vb.getBg_url());
                textScene.setBg_img_9_16(vb.getVideo_url());
                textScene.setId(vb.getId());
                textScene.setTag_name(vb.getTag_name());

                AppPreferences2.getInstance().saveTextScene(textScene, true);
                // In VideoBgActivity this starts the crop or trim step for the downloaded file.
                materialListener.onResult3(filePath);
            }

            @Override
            public void onDownloadError(int whatDownload, Exception exception) {
                Log.d("VideoBgAdapter", "onDownloadError: " + exception);
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.cancel();
                }
                setDownloading(false);
            }
        });
    }

    public void setDownloading(boolean downloading){

    }
    public void cancelDownload() {
        if (downloadQueue != null) {
            downloadQueue.cancelAll();
        }
    }

    @Override
    public int getCount() {
        return videoBgs.size();
    }

    @Override
    public VideoBg getItem(int position) {
        return videoBgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VideoBgViewHolder viewHolder;
        // A new cell gets a holder stored as its tag and a fixed 250 dp height; recycled cells
        // reuse that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_video_bg_item, parent, false);
            viewHolder = new VideoBgViewHolder(convertView);
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            params.height = DensityUtils.dp2px(250.0f);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VideoBgViewHolder) convertView.getTag();
        }
        final VideoBg vb = videoBgs.get(position);
        ImageLoader.loadImage(context, vb.getBg_url(), viewHolder.coverView);
        viewHolder.durationText.setText((vb.getDuration()));
        // The listener is replaced on every bind, so a recycled cell downloads the item now at its
        // position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoBg temp = videoBgs.get(position);
                startDownload(temp);
            }
        });
        return convertView;
    }

    /**
     * Holds the cover and duration views so that recycled cells skip findViewById. Its itemView
     * field is the cell that receives the click listener.
     */
    class VideoBgViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView durationText;

        public VideoBgViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_bg);
            durationText = itemView.findViewById(R.id.tv_duration);
        }
    }

    /**
     * Ignores position and redraws every cell.
     */
    public void refresh(int position){
        notifyDataSetChanged();
    }
}
