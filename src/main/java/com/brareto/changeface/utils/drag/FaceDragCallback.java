/*
 * Supplies ItemTouchHelper with drag rules for a RecyclerView and reports interaction events to an
 * ItemTouchListener. Long-press starts a drag; grid layouts allow all four directions and other
 * layouts only left and right. Each accepted move is passed on as adapter positions, and the end
 * of an interaction reports a drag end.
 */
package com.brareto.changeface.utils.drag;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class FaceDragCallback extends ItemTouchHelper.Callback {

    private ItemTouchListener listener;

    public FaceDragCallback(final ItemTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {
        // Any state other than 0, the idle state, means a drag or swipe has begun, and that is
        // reported through onItemSwiped.
        if (0 != actionState) {
            listener.onItemSwiped();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Runs after super has reset the item view, once the user lets go.
        listener.onDragEnded();
    }

    @Override
    public int getMovementFlags(@NonNull final RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        final int dragFlag;

        if (recyclerView.getLayoutManager() instanceof GridLayoutManager
                || recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }

        // Swipe flags are 0, so no swipe direction is allowed even though swiping is enabled
        // below.
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlag, 0);
    }

    @Override
    public boolean onMove(
            RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder,
            RecyclerView.ViewHolder target) {
        // Items with different view types cannot trade places.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // The listener's boolean result is not used; the move always counts as accepted.
        listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }
}
