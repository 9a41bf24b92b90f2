/*
 * Shows an ordered list of layers in a RecyclerView, where the user can select, delete, drag and
 * move layers; each change is reported to a LayerLevelListener by layer id. newInstance sizes the
 * dialog from the list length and two icon heights, then passes the list, the sizes and an
 * initially selected id in the arguments, which bindView loads into a LayerLevelAdapter. Layers
 * flagged fix are not dragged or moved by the buttons, and move-down targets the last non-fixed
 * slot. The adapter's data list is changed directly and then notified, and the listener receives
 * the new index. onDestroy calls onComplete and drops the listener.
 */
package com.brareto.animation_video.dialog;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.animation_video.R;
import com.brareto.animation_video.adapter.LayerLevelAdapter;
import com.brareto.animation_video.databinding.AnimVideoListBinding;
import com.brareto.animation_video.model.LayerLevel;
import com.brareto.ui.dialog.BaseBindingDialogFragment;
import com.brareto.utils_standard.util.AppContext;
import com.brareto.utils_standard.util.AppInfoUtils;
import com.brareto.utils_standard.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LayerLevelDialog extends BaseBindingDialogFragment<AnimVideoListBinding> {

    private LayerLevelAdapter levelAdapter;
    private LayerLevelListener listener;

    /**
     * Computed once, when the class loads, from the screen height and display density.
     */
    public static final int maxListHeight = AppInfoUtils.getScreenHeight() / 2;
    public static final int minListHeight = DensityUtil.dp2px(175f);

    public interface LayerLevelListener {
        boolean confirmDelete(int id);
        void onVisibilityChanged(int id, boolean visible);
        void onItemMoved(int id, int toPosition);
        void onComplete();
        void onItemSelected(int id);
    }

    public static LayerLevelDialog newInstance(int initVisibleId, int bottomPadding, ArrayList<LayerLevel> layerLevelList, LayerLevelListener listener) {
        Resources res = AppContext.getApp().getResources();
        Drawable dwClose = ResourcesCompat.getDrawable(res, R.mipmap.anim_video_close, null);
        Drawable dwDustbin = ResourcesCompat.getDrawable(res, R.mipmap.anim_video_trash, null);
        // Each icon's intrinsic height plus 8dp or 6dp of spacing; a missing drawable counts as 0.
        int closeMinHeight = dwClose != null ? dwClose.getIntrinsicHeight() : 0;
        closeMinHeight += DensityUtil.dp2px(8f);
        int dustbinMinHeight = dwDustbin != null ? dwDustbin.getIntrinsicHeight() : 0;
        dustbinMinHeight += DensityUtil.dp2px(6f);

        int dialogHeight;
        // Fewer than 3 layers use minListHeight; otherwise the list takes 55dp per row, capped at
        // half the screen. For example, if 55dp is 165 px, 5 rows give 825 px, which is below a
        // 960 px cap on a 1920 px screen, so 825 plus both icon heights is used.
        if (layerLevelList == null || layerLevelList.size() < 3) {
            dialogHeight = minListHeight + closeMinHeight + dustbinMinHeight;
        } else if (layerLevelList.size() * DensityUtil.dp2px(55f) > maxListHeight) {
            dialogHeight = maxListHeight + closeMinHeight + dustbinMinHeight;
        } else {
            dialogHeight = layerLevelList.size() * DensityUtil.dp2px(55f) + closeMinHeight + dustbinMinHeight;
        }


        Bundle args = new Bundle();
        args.putInt("width", DensityUtil.dp2px(150f));
        args.putInt("height", dialogHeight);
        args.putInt("offsetBottom", bottomPadding);
        args.putSerializable("layerLevelList", layerLevelList);
        args.putInt("initVisibleId", initVisibleId);

        LayerLevelDialog layerLevelDialog = new LayerLevelDialog();
        layerLevelDialog.listener = listener;
        layerLevelDialog.setArguments(args);
        return layerLevelDialog;
    }

    /**
     * Returns null for an empty list or when nothing is selected (negative position).
     */
    private LayerLevel getSelectedLevel() {
        int selected = levelAdapter.getSelectedPosition();
        if (levelAdapter.getItemCount() == 0 || selected < 0)
            return null;
        return levelAdapter.getItem(selected);
    }

    /**
     * Removes the layer only if the listener agrees through confirmDelete. A selection left past
     * the end moves to the new last item, or to -1 once the list is empty; for example, deleting
     * index 2 of 3 selects index 1. The listener is then told which layer is selected, if any.
     */
    private void deleteSelectedLevel() {
        LayerLevel level = getSelectedLevel();
        if (level != null) {
            if (listener != null && listener.confirmDelete(level.id)) {
                levelAdapter.remove(level);
                int count = levelAdapter.getItemCount();
                if (levelAdapter.getSelectedPosition() >= count) {
                    levelAdapter.setSelectPosition(count - 1);
                    levelAdapter.notifyDataSetChanged();
                }
                int selected = levelAdapter.getSelectedPosition();
                if (listener != null && selected >= 0)
                    listener.onItemSelected(levelAdapter.getItem(selected).id);
            }
        }
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onDeleteClicked(View view) {
        deleteSelectedLevel();
    }

    private void onMoveToTopClicked(View view) {
        moveSelectedToTop();
    }

    private void onMoveDownClicked(View view) {
        moveSelectedDown();
    }

    /**
     * Moves the selected non-fixed layer to the index that findLastMovablePosition returns, and
     * sends that index to the listener.
     */
    private void moveSelectedDown() {
        LayerLevel level = getSelectedLevel();
        if (level == null || level.fix || listener == null)
            return;

        int originIdx = levelAdapter.getData().indexOf(level);
        int idx = findLastMovablePosition();
        // Because the target is the last movable slot, removing first and then inserting lands
        // correctly: with [A, B, F], where F is fixed and A is selected, idx is 1, giving [B, F]
        // and then [B, A, F].
        levelAdapter.getData().remove(level);
        levelAdapter.getData().add(idx, level);
        listener.onItemMoved(level.id, idx);
        levelAdapter.notifyItemMoved(originIdx, idx);
        levelAdapter.setSelectPosition(idx);
    }

    /**
     * Scans from the end for the first non-fixed layer; returns 0 if every layer is fixed or the
     * list is empty.
     */
    private int findLastMovablePosition() {
        int selectedIndex = 0;
        for (int i = levelAdapter.getItemCount() - 1; i >= 0; --i) {
            LayerLevel level = levelAdapter.getItem(i);
            if (!level.fix) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }

    private void moveSelectedToTop() {
        LayerLevel level = getSelectedLevel();
        if (level == null || level.fix || listener == null)
            return;

        // The layer is inserted at index 0, and the listener receives 0 as its new position.
        int originIdx = levelAdapter.getData().indexOf(level);
        levelAdapter.getData().remove(level);
        levelAdapter.getData().add(0, level);
        listener.onItemMoved(level.id, 0);
        levelAdapter.notifyItemMoved(originIdx, 0);
        levelAdapter.setSelectPosition(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.anim_video_dialog_layer_level;
    }

    @Override
    protected void bindView() {
        if (getArguments() == null) {
            dismiss();
            return;
        }
        levelAdapter = new LayerLevelAdapter(listener);
        binding.listView.setAdapter(levelAdapter);
        List<LayerLevel> levels = (List<LayerLevel>) getArguments().getSerializable("layerLevelList");
        levelAdapter.setList(levels);
        // -1 if the key is missing; an id with no match leaves the adapter's default selection.
        int initVisibleId = getArguments().getInt("initVisibleId", -1);
        for (int i = 0; i < levelAdapter.getItemCount(); i++) {
            LayerLevel l = levelAdapter.getItem(i);
            if (l.id == initVisibleId) {
                levelAdapter.setSelectPosition(i);
                break;
            }
        }
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Vertical drag only; the swipe flags are 0, so rows are never swiped and onSwiped
                // stays empty.
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = viewHolder1.getAdapterPosition();
                LayerLevel fromLevel = levelAdapter.getItem(fromPosition);
                LayerLevel toLevel = levelAdapter.getItem(toPosition);
                // When either end of the move is fixed, nothing is swapped and the listener is not
                // called.
                if (fromLevel.fix || toLevel.fix)
                    return true;
                LayerLevel item = levelAdapter.getItem(fromPosition);
                // Each onMove swaps neighbouring rows, so one long drag sends one onItemMoved per
                // step, each with the intermediate index.
                Collections.swap(levelAdapter.getData(), fromPosition, toPosition);
                if (listener != null)
                    listener.onItemMoved(item.id, toPosition);
                levelAdapter.notifyItemMoved(fromPosition, toPosition);
                levelAdapter.setSelectPosition(toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }
        };
        new ItemTouchHelper(callback).attachToRecyclerView(binding.listView);
        binding.closeButton.setOnClickListener(this::onCloseClicked);
        binding.deleteButton.setOnClickListener(this::onDeleteClicked);
        binding.upButton.setOnClickListener(this::onMoveToTopClicked);
        binding.downButton.setOnClickListener(this::onMoveDownClicked);
    }

    @Override
    public int getBgColor() {
        return Color.parseColor("#00000000");
    }

    @Override
    public void onDestroy() {
        // Runs for the close button and for any other dismissal alike.
        super.onDestroy();
        if (listener != null)
            listener.onComplete();
        listener = null;
    }
}
