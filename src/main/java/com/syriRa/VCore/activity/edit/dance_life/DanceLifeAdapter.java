/*
 * Binds dance effect beans to grid items and tracks which one is selected. Position 0 is shown as
 * a blank "none" tile; other items show their title on a colour taken from a fixed palette, plus a
 * loaded icon. select downloads the remote mask and colour files an effect needs into the trans
 * video directory, records the local paths on the bean, and only after the download completes
 * marks the item selected, refreshes the list and tells the listener. Only the selected item gets
 * a touch listener, which tells a tap (onSelect) from a long press (onLongPress true when the hold
 * starts, false on release).
 */
package com.syriRa.VCore.activity.edit.dance_life;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.DanceLifeBean;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.FileUtils2;

import java.util.ArrayList;
import java.util.List;

public class DanceLifeAdapter extends BaseQuickAdapter<DanceLifeBean, BaseViewHolder> {

    /**
     * Index of the highlighted item; it starts at 0, the "none" tile.
     */
    private int selectedPosition = 0;
    /**
     * Title backgrounds, picked by adapter position modulo 5; position 7 gets "#E07F20".
     */
    private final String[] colors = {"#B620E0", "#2066E0", "#E07F20", "#E04420", "#E02020"};

    private DanceLifeListener listener;
    /**
     * longPressRunnable sets this when the timeout elapses, and each release clears it, so the up
     * event knows whether it ends a long press or a tap.
     */
    boolean longPressed;

    /**
     * Created on the first select that has files to fetch; release frees it.
     */
    private MaterialDownloader editor;

    public DanceLifeAdapter() {
        super(R.layout.dance_life_item_effect, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, final DanceLifeBean item) {


        ImageView imageView = helper.getView(R.id.imageView);
        TextView textViewDesc = helper.getView(R.id.tv_desc);

        // Position 0 is taken to be the "none" entry that DanceLifePresenter inserts at the head
        // of the list.
        if (helper.getLayoutPosition() == 0) {
            textViewDesc.setText("");
            textViewDesc.setBackgroundColor(Color.TRANSPARENT);
            imageView.setImageResource(R.mipmap.dance_life_none);
        } else {
            textViewDesc.setText(item.getTitle());
            textViewDesc.setBackgroundColor(Color.parseColor(colors[helper.getAdapterPosition() % colors.length]));
            ImageLoader.loadImageWithBlackPlaceholder(getContext().getApplicationContext(), item.getIcon(), imageView);

        }

        // Only the selected item hides its mask and reacts to touch; all other items drop their
        // touch listener.
        if (selectedPosition == helper.getAdapterPosition()) {
            helper.setGone(R.id.mask, false);
            helper.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (listener == null) {
                        return false;
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The long press fires after the system timeout. Lifting earlier
                            // cancels it below, and the touch then counts as onSelect.
                            v.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            v.removeCallbacks(longPressRunnable);
                            if (longPressed) {
                                // Reports the end of a hold with false so the listener can leave
                                // its long-press state.
                                listener.onLongPress(false, helper.getAdapterPosition());
                            } else {
                                listener.onSelect(helper.getAdapterPosition());
                            }
                            longPressed = false;
                            break;
                    }
                    // Returning true consumes the gesture, so the view's own click handling does
                    // not run for the selected item.
                    return true;
                }
            });
        } else {
            helper.itemView.setOnTouchListener(null);
            helper.setGone(R.id.mask, true);
        }
    }

    /**
     * Shared by all items and reports selectedPosition rather than a touched position. These match
     * because only the selected item posts this runnable.
     */
    Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            if (listener != null) {
                listener.onLongPress(true, selectedPosition);
            }
        }
    };

    public void release() {
        if (editor != null) {
            editor.release();
        }
    }

    /**
     * For each side (front, back) with a non-empty mask URL, queues two tasks, mask and colour.
     * Each task's file is the trans video dir + "/dance_life_" + the URL's file name, and these
     * paths are written onto the bean before any download starts. Returns an empty list when
     * neither mask URL is set.
     */
    private List<MaterialDownloader.DownloadTask> buildMaterials(DanceLifeBean item) {
        List<MaterialDownloader.DownloadTask> tasks = new ArrayList<>();
        if (!TextUtils.isEmpty(item.getFront_mv_mask())) {

            String frontBorderPath = DirectoryManager.getInstance().getTransVideoDir() + "/dance_life_" + FileUtils2.getFileName(item.getFront_mv_mask());
            String frontBorderMaskPath = DirectoryManager.getInstance().getTransVideoDir() + "/dance_life_" + FileUtils2.getFileName(item.getFront_mv_color());
            item.setLocal_front_mv_color(frontBorderMaskPath);
            item.setLocal_front_mv_mask(frontBorderPath);

            MaterialDownloader.DownloadTask borderTask = new MaterialDownloader.DownloadTask();
            borderTask.setUrl(item.getFront_mv_mask());
            borderTask.setFilePath(frontBorderPath);
            tasks.add(borderTask);

            MaterialDownloader.DownloadTask borderMaskTask = new MaterialDownloader.DownloadTask();
            borderMaskTask.setUrl(item.getFront_mv_color());
            borderMaskTask.setFilePath(frontBorderMaskPath);
            tasks.add(borderMaskTask);

        }

        if (!TextUtils.isEmpty(item.getBack_mv_mask())) {
            String backBorderPath = DirectoryManager.getInstance().getTransVideoDir() + "/dance_life_" + FileUtils2.getFileName(item.getBack_mv_mask());
            String backBorderMaskPath = DirectoryManager.getInstance().getTransVideoDir() + "/dance_life_" + FileUtils2.getFileName(item.getBack_mv_color());
            item.setLocal_back_mv_color(backBorderMaskPath);
            item.setLocal_back_mv_mask(backBorderPath);

            MaterialDownloader.DownloadTask backBorderTask = new MaterialDownloader.DownloadTask();
            backBorderTask.setUrl(item.getBack_mv_mask());
            backBorderTask.setFilePath(backBorderPath);
            tasks.add(backBorderTask);

            MaterialDownloader.DownloadTask backBorderMaskTask = new MaterialDownloader.DownloadTask();
            backBorderMaskTask.setUrl(item.getBack_mv_color());
            backBorderMaskTask.setFilePath(backBorderMaskPath);
            tasks.add(backBorderMaskTask);
        }
        return tasks;
    }

    public void select(int position) {
        // Returns with no change when the adapter has no context, since the downloader below needs
        // one.
        if (getContext() == null) {
            return;
        }
        // The "none" tile needs no files, so it is selected at once.
        if (position == 0) {
            selectedPosition = position;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onSelect(0);
            }
            return;
        }
        DanceLifeBean effectBean = getItem(position);
        if (effectBean == null) {
            return;
        }
        List<MaterialDownloader.DownloadTask> tasks = buildMaterials(effectBean);
        if (editor == null) {
            // The adapter's context must be an Activity; otherwise this cast throws
            // ClassCastException.
            editor = new MaterialDownloader((Activity) getContext());
        }

        // An effect with no mask URLs is selected directly, without downloading.
        if (tasks.size() == 0) {
            selectedPosition = position;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onSelect(position);
            }
        } else {
            // The selection only changes in onComplete, so the previous item stays highlighted
            // while files download.
            editor.downloadAllWithProgress(tasks, new MaterialDownloader.DownloadCallback() {
                @Override
                public void onComplete()  {
                    selectedPosition = position;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onSelect(selectedPosition);
                    }
                }
            });
        }
    }


    public void setListener(DanceLifeListener listener) {
        this.listener = listener;
    }


    /**
     * onSelect receives the adapter position. onLongPress receives true when a hold starts and
     * false when it ends, along with the selected position.
     */
    public interface DanceLifeListener {
        void onSelect(int lifeNumber);

        void onLongPress(boolean longPress, int type);
    }
}
