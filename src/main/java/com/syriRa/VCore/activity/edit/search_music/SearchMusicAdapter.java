/*
 * Binds search results or history entries to list rows in one of two modes. In normal mode the row
 * at selectedIndex shows its use button and a play icon mirroring SoundPlayer2. In edit mode every
 * row shows a checkbox backed by selectedItems. The activity changes the mode and the playing row,
 * and these setters redraw all rows so convert reads the new state.
 */
package com.syriRa.VCore.activity.edit.search_music;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.StoryMaterialResult;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syrira.common.utils.util.DensityUtils;

import java.util.ArrayList;

public class SearchMusicAdapter extends BaseQuickAdapter<StoryMaterialResult, BaseViewHolder> {

    public static final int MODE_NORMAL = 1;
    public static final int MODE_EDIT = 2;
    private int mode = MODE_NORMAL;
    /**
     * Position of the row last chosen for playback; -1 matches no adapter position, so no row
     * counts as playing.
     */
    private int selectedIndex = -1;
    /**
     * Holds item objects rather than positions, so contains and remove depend on the items'
     * equals.
     */
    private final ArrayList<StoryMaterialResult> selectedItems = new ArrayList<>();

    public SearchMusicAdapter() {
        super(R.layout.layout_search_music_new_item, null);
    }

    public int getSelectIndex() {
        return selectedIndex;
    }

    /**
     * Flips one item in or out of the selection and redraws only that row to update its checkbox.
     */
    public void toggleSelected(int position) {
        StoryMaterialResult item = getItem(position);
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
        notifyItemChanged(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoryMaterialResult item) {
        ImageView ivHead = helper.getView(R.id.iv_head);
        ImageLoader.loadImageNoPlaceholder(getContext(),
                ImageLoader.getJpgThumbnailUrl(item.url_pic, DensityUtils.dp2px(54.0F)),
                ivHead);

        helper.setText(R.id.tv_name, item.title);
        helper.setText(R.id.tv_music_author, item.artist_name);

        if (mode == MODE_NORMAL) {
            helper.setGone(R.id.iv_select, true);
            // Hides the use button on every row except the one chosen for playback.
            helper.setGone(R.id.tv_use, selectedIndex == helper.getAdapterPosition() ? false : true);
        } else if (mode == MODE_EDIT) {
            ImageView ivSelect = helper.getView(R.id.iv_select);
            ivSelect.setVisibility(View.VISIBLE);
            helper.setGone(R.id.tv_use, true);

            // The checkbox state is recomputed on every bind, so recycled rows never keep a stale
            // tick.
            ivSelect.setSelected(selectedItems.contains(item));
        }

        ImageView ivPlayStatus = helper.getView(R.id.iv_play_status);
        // Only the chosen row reflects the player, and only when a redraw happens; the activity
        // triggers one after play, pause, resume and player events.
        if (selectedIndex == helper.getAdapterPosition()) {

            ivPlayStatus.setSelected(SoundPlayer2.getInstance().isPlaying());
        } else {
            ivPlayStatus.setSelected(false);
        }
    }

    /**
     * Returns the live list; the activity clears it after deleting the selected entries.
     */
    public ArrayList<StoryMaterialResult> getSelectedItems() {
        return selectedItems;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setSelectIndex(int selectIndex) {
        this.selectedIndex = selectIndex;
        notifyDataSetChanged();
    }

}
