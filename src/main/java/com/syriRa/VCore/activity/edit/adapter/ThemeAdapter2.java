/*
 * Lists video themes as quarter-width tiles in a RecyclerView, marks the selected one, and fetches
 * a theme's background music before it can be chosen. Themes come from assets via AVFileEditor and
 * are filtered by canvas ratio. Each bind colours the tile, sets its icon from the theme index,
 * and shows an overlay when the music file is absent. Tapping the overlay queues a download, and
 * on finish the adapter runs the same click listener used for tiles, which reports the theme
 * through ResultListener.onResult3 and rebinds all rows. Calling setSelectedIndex with
 * needDownloadMusic set makes the next bind of that row tap its overlay after 200 ms, so download
 * and selection chain on their own.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.anima.api.AVScreenSize;
import com.android.anima.model.AVTheme;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.ResultListener;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.base.WeakActivityHandler;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.view.ProgressLayerView;
import com.syrira.common.utils.util.FileUtils2;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the chosen AVTheme via onResult3. It may be null, and then a selection only moves
     * the highlight.
     */
    private final ResultListener selectionListener;
    private final Context context;
    /**
     * Maps AVTheme.getIndex() values, not list positions, to icon drawables. Every theme index
     * must be a key, or unboxing the null lookup in onBindViewHolder throws.
     */
    private final HashMap<Integer, Integer> iconResIds;
    private final List<AVTheme> themes;
    /**
     * One listener is shared by every tile, and it reads the clicked position from the view's tag.
     */
    private final SelectionClickListener itemClickListener = new SelectionClickListener();
    private int selectedIndex = 0;
    private final com.yanzhenjie.nohttp.download.DownloadQueue downloadQueue;
    private com.yanzhenjie.nohttp.download.DownloadRequest currentDownload;
    /**
     * Set by setSelectedIndex when the selected theme still needs its music. It makes the next
     * bind of that row auto-tap its overlay, and it lets the following tile click go through even
     * for an already selected index.
     */
    private boolean autoSelectPending = false;
    private final WeakActivityHandler handler;

    private final int screenWidth;
    private final int itemHeight;
    private final RelativeLayout.LayoutParams itemLayoutParams;
    /**
     * URLs with a download in progress. A repeated tap on the same overlay is ignored until the
     * request finishes, fails or is cancelled.
     */
    private final ArrayList<String> pendingUrls;

    public ThemeAdapter2(Context context, int screenSize, ResultListener listener) {
        this.context = context;
        this.selectionListener = listener;
        // The context must be an Activity, or the cast fails. Message 1 carries a ThemeViewHolder
        // whose overlay is clicked, which starts the download for a pending auto-selection.
        handler = new WeakActivityHandler((Activity) context) {
            @Override
            public void dispatchMessage2(Message msg) {
                super.dispatchMessage2(msg);
                switch (msg.what) {
                    case 1:
                        if (msg.obj == null)
                            return;
                        ThemeViewHolder holder = (ThemeViewHolder) msg.obj;
                        // 模拟点击
                        holder.overlayView.callOnClick();
                        break;
                }
            }
        };

        iconResIds = new HashMap<>();
        iconResIds.put(0, R.mipmap.ic_theme_chuansuo);
        iconResIds.put(1, R.mipmap.ic_theme_newyear);
        iconResIds.put(2, R.mipmap.ic_theme_xushu);
        iconResIds.put(3, R.mipmap.ic_theme_baige);
        iconResIds.put(4, R.mipmap.ic_theme_shijian);
        iconResIds.put(5, R.mipmap.ic_theme_pengyouquan);
        iconResIds.put(6, R.mipmap.ic_theme_huiyi);
        iconResIds.put(7, R.mipmap.ic_theme_yikela);
        iconResIds.put(8, R.mipmap.ic_theme_housexiu);
        iconResIds.put(9, R.mipmap.ic_theme_huateng);
        iconResIds.put(10, R.mipmap.ic_theme_xiangkuang);
        iconResIds.put(11, R.mipmap.ic_theme_lvjing);
        iconResIds.put(12, R.mipmap.ic_theme_caise);
        iconResIds.put(13, R.mipmap.ic_theme_xuanzhuan);
        iconResIds.put(14, R.mipmap.ic_theme_shidai);
        iconResIds.put(15, R.mipmap.ic_theme_happy_zhou);
        iconResIds.put(16, R.mipmap.ic_theme_walk_show);
        iconResIds.put(17, R.mipmap.ic_theme_left_push);
        iconResIds.put(18, R.mipmap.ic_theme_shake_soul);
        iconResIds.put(19, R.mipmap.ic_theme_we_business);
        iconResIds.put(21, R.mipmap.ic_theme_zhoumo);
        iconResIds.put(20, R.mipmap.ic_theme_space);
        iconResIds.put(22, R.mipmap.ic_theme_slide_blur);
        iconResIds.put(23, R.mipmap.ic_theme_turn_page);
        iconResIds.put(24, R.mipmap.ic_theme_be_happy);
        iconResIds.put(25, R.mipmap.ic_theme_quick_shot);
        iconResIds.put(26, R.mipmap.ic_theme_quick_pass);
        iconResIds.put(27, R.mipmap.ic_theme_paris_fashion);
        // Index 100 reuses the icon of index 25.
        iconResIds.put(100, R.mipmap.ic_theme_quick_shot);
        iconResIds.put(28, R.mipmap.ic_theme_day_up);

        float scale = AVScreenSize.getCanvasRatio(screenSize);
        themes = AVFileEditor.getInstance().loadThemesFromAssets(AVScreenSize.isFullScreen(screenSize));
        if (scale != 1) {
            // 非原比例画布下移除索引为 1 和 9 的主题
            for (AVTheme theme : themes) {
                if (theme.getIndex() == 1) {
                    // Breaking right after remove stops the for-each iterator before it can throw
                    // ConcurrentModificationException. Only the first theme with that index is
                    // removed.
                    themes.remove(theme);
                    break;
                }
            }
            for (AVTheme theme : themes) {
                if (theme.getIndex() == 9) {
                    themes.remove(theme);
                    break;
                }
            }
        }

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().
                getMetrics(dm);
        screenWidth = dm.widthPixels;
        // This is 146 dp in pixels; at density 2.0 it is 292 px.
        itemHeight = (int) (146 * dm.density);
        // All tiles share these params, so four tiles fill the screen width; a 1080 px screen
        // gives tiles 270 px wide.
        itemLayoutParams = new RelativeLayout.LayoutParams(screenWidth / 4, itemHeight);

        // The queue is created with a size of 5 and started at once, so requests added on overlay
        // taps run without further setup.
        this.downloadQueue = com.yanzhenjie.nohttp.NoHttp.newDownloadQueue(5);
        this.downloadQueue.start();
        pendingUrls = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the root's own layout attributes are dropped
        // and the shared params set next decide the tile size.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_theme_item, null);
        v.setLayoutParams(itemLayoutParams);
        return new ThemeViewHolder(v);
    }

    @Override
    public int getItemViewType(int i) {
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ThemeViewHolder baseRecyclerViewHolder = (ThemeViewHolder) holder;
        AVTheme item = themes.get(position);
        GradientDrawable shape =  new GradientDrawable();
        // Color.parseColor throws IllegalArgumentException if the theme's background colour string
        // cannot be parsed.
        shape.setColor(Color.parseColor(item.getBgColorValue()));
        shape.setCornerRadius(15);
        // Holders are recycled, so the holder's position and the container's tag both record this
        // row for the later clicks and download callbacks that need to know which theme is shown.
        baseRecyclerViewHolder.setBoundPosition(position);
        baseRecyclerViewHolder.itemContainer.setTag(Integer.valueOf(position));
        baseRecyclerViewHolder.itemContainer.setBackgroundDrawable(shape);
        baseRecyclerViewHolder.itemContainer.setOnClickListener(itemClickListener);
        baseRecyclerViewHolder.title.setText(item.getTitleName());

        // 图标
        baseRecyclerViewHolder.icon.setImageDrawable(ContextCompat.getDrawable(context,
                iconResIds.get(item.getIndex())));

        // 选中标识
        if (selectedIndex == position ) {
            baseRecyclerViewHolder.selectFlag.setVisibility(View.VISIBLE);
        } else {
            baseRecyclerViewHolder.selectFlag.setVisibility(View.INVISIBLE);
        }

        if (!FileUtils2.isFileExists(item.getMusicFilePath())) {
            // 没有对应的背景音乐文件
            baseRecyclerViewHolder.overlayView.setVisibility(View.VISIBLE);
            // The overlay's tag points back to its holder, so the click handler and the download
            // callbacks can read that holder's current position.
            baseRecyclerViewHolder.overlayView.setTag(baseRecyclerViewHolder);
            baseRecyclerViewHolder.overlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    ThemeViewHolder viewHolder1 = (ThemeViewHolder) v.getTag();
                    // The position is read at tap time, not captured at bind time, so a recycled
                    // holder downloads the theme it shows now.
                    final int downloadPosition = viewHolder1.getBoundPosition();
                    AVTheme theme = themes.get(downloadPosition);
                    // 开始下载音乐文件
                    String musicFilePath = theme.getMusicFilePath();
                    // Only the last path segment is used, both as the remote name and as the local
                    // filename inside the hidden music directory; a path ending in /a/b.mp3 gives
                    // b.mp3.
                    String filename = musicFilePath.substring(musicFilePath.lastIndexOf("/") + 1);
                    final String url = "https://music-cdn.example/" + filename;
                    if (pendingUrls.contains(url)) {
                        // 正在下载中
                        return;
                    }
                    pendingUrls.add(url);
                    currentDownload = new com.yanzhenjie.nohttp.download.DownloadRequest
                            (url, RequestMethod.GET, DirectoryManager.getInstance().getHiddenMusicDir(), filename, true, true);
                    // Request id 1 is passed to every callback below. Each callback updates the
                    // progress layer of the holder that owns this overlay, and that holder may
                    // since have been rebound to another row.
                    downloadQueue.add(1, currentDownload, new com.yanzhenjie.nohttp.download.DownloadListener() {
                        @Override
                        public void onCancel(int what) {
                            if (v == null) {
                                return;
                            }
                            ThemeViewHolder viewHolder = (ThemeViewHolder) v.getTag();
                            // Cancel and error both end the progress display and free the URL, so
                            // another tap can retry.
                            viewHolder.progressLayer.setComplete();
                            pendingUrls.remove(url);
                        }

                        @Override
                        public void onProgress(int what, int progress, long fileCount, long speed) {
                            if (v == null) {
                                return;
                            }
                            ThemeViewHolder viewHolder = (ThemeViewHolder) v.getTag();
                            viewHolder.progressLayer.setProgress(progress);
                        }

                        @Override
                        public void onDownloadError(int what, Exception exception) {
                            if (v == null) {
                                return;
                            }
                            ThemeViewHolder viewHolder = (ThemeViewHolder) v.getTag();
                            viewHolder.progressLayer.setComplete();
                            pendingUrls.remove(url);
                        }

                        @Override
                        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                            if (v == null) {
                                return;
                            }
                            ThemeViewHolder viewHolder = (ThemeViewHolder) v.getTag();
                            viewHolder.progressLayer.startAutoAnim();
                        }

                        @Override
                        public void onFinish(int what, String filePath) {
                            if (v == null) {
                                return;
                            }
                            ThemeViewHolder viewHolder = (ThemeViewHolder) v.getTag();
                            viewHolder.progressLayer.setComplete();
                            int boundPosition = viewHolder.getBoundPosition();
                            // The overlay is hidden only if the holder still shows the downloaded
                            // theme. After recycling it may show another theme whose music may
                            // still be missing.
                            if (boundPosition == downloadPosition) {
                                viewHolder.overlayView.setVisibility(View.GONE);
                            }
                            // The tag is swapped to the downloaded position for the selection
                            // click and then restored. If theme 3 finishes while the holder now
                            // shows row 7, row 3 is selected and the tag goes back to 7.
                            viewHolder.itemContainer.setTag(Integer.valueOf(downloadPosition));
                            // This reuses the tile click path, so with autoSelectPending set the
                            // theme is chosen even if it is already the selected one.
                            itemClickListener.onClick(viewHolder.itemContainer);
                            viewHolder.itemContainer.setTag(Integer.valueOf(boundPosition));
                            pendingUrls.remove(url);
                        }
                    });
                }
            });
            // The auto-tap fires only for the selected row and only while its music is missing;
            // when the file exists no message is posted.
            if (autoSelectPending && selectedIndex == position ) {
                // 模拟点击处理
                handler.removeMessages(1);
                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = baseRecyclerViewHolder;
                handler.sendMessageDelayed(message, 200);
            }
        } else {
            baseRecyclerViewHolder.overlayView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public List<AVTheme> getThemes() {
        return themes;
    }


    public void cancelDownloads() {
        if (currentDownload != null && currentDownload.isStarted()) {
            // The most recent request is stopped only if it has started; cancelAll then drops
            // everything else in the queue.
            currentDownload.cancel();
        }
        if (downloadQueue != null) {
            downloadQueue.cancelAll();
        }
    }

    public void setSelectedIndex(int selectedIndex, boolean needDownloadMusic) {
        // This sets the highlighted row without reporting it to selectionListener. Passing true
        // arms the auto-tap, so the theme is reported once its music has downloaded.
        this.selectedIndex = selectedIndex;
        this.autoSelectPending = needDownloadMusic;
        notifyDataSetChanged();
    }

    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        int position;
        View itemContainer;
        View overlayView;
        ImageView icon;
        ProgressLayerView progressLayer;
        TextView title;
        View selectFlag;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            position = position;
            itemContainer = itemView.findViewById(R.id.view_item);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.text);
            overlayView = itemView.findViewById(R.id.view_layer);
            progressLayer = itemView.findViewById(R.id.progress_layer);
            selectFlag = itemView.findViewById(R.id.select_flag);
        }

        public int getBoundPosition() {
            return position;
        }

        public void setBoundPosition(int position) {
            this.position = position;
        }
    }

    private final class SelectionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int clickedIndex = (int) v.getTag();
            // With autoSelectPending the flag is cleared and the click always goes through.
            // Without it, tapping the tile that is already selected does nothing.
            if (autoSelectPending) {
                // 当前点击是来自于音频下载成功后模拟点击
                autoSelectPending = false;
            } else {
                if (clickedIndex == selectedIndex) {
                    // 已经选中了该模板
                    return;
                }
            }
            selectedIndex = clickedIndex;
            if (selectionListener != null) {
                // Reports the AVTheme at the new position, then rebinds every row so the selection
                // flag moves.
                selectionListener.onResult3(themes.get(selectedIndex));
            }
            notifyDataSetChanged();
        }
    }
}
