/*
 * Lets the user reorder RecyclerView items with a long-press drag through ItemTouchHelper. Each
 * accepted move, and each swipe, is forwarded to an ItemMoveListener by adapter position. Drags
 * only pass between items of the same view type. Holders that implement SelectableViewHolder are
 * told when a gesture picks them up and when their view is cleared. During a swipe the item fades
 * as it slides, and clearView restores full alpha.
 */
package com.syriRa.VCore.activity.edit.widget;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ItemDragCallback extends ItemTouchHelper.Callback {
	private final ItemMoveListener listener;

	public ItemDragCallback(ItemMoveListener listener) {
		this.listener = listener;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// Grid and staggered grid layouts get all four drag directions; other layout managers,
		// such as a linear list, get left and right only. The second argument, 0, gives no swipe
		// directions.
		if (recyclerView.getLayoutManager() instanceof GridLayoutManager ||
			recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
			return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
		} else {
			return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
		}
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return true;
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
		// Returning false refuses the move, so items of different view types never swap and the
		// listener is not called.
		if (source.getItemViewType() != target.getItemViewType()) {
			return false;
		}

		// true is returned whatever the listener's result, telling ItemTouchHelper the move took
		// place.
		listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
		return true;
	}

	private boolean swipeEnabled = true;

	public void setSwipeEnabled(boolean swipeEnabled) {
		this.swipeEnabled = swipeEnabled;
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return swipeEnabled;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		listener.onItemSwiped(viewHolder.getAdapterPosition());
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		// IDLE means the gesture has ended; that case is handled in clearView instead.
		if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
			if (viewHolder instanceof SelectableViewHolder) {
				((SelectableViewHolder) viewHolder).onItemSelected();
			}
		}
		super.onSelectedChanged(viewHolder, actionState);
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		// Restores the alpha that onChildDraw lowered during a swipe, so a recycled view does not
		// stay faded.
		viewHolder.itemView.setAlpha(1.0f);

		if (viewHolder instanceof SelectableViewHolder) {
			((SelectableViewHolder) viewHolder).onItemClear();
		}
	}

	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
		if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
			// Alpha falls with distance: on a 400 px wide item, dX of -100 gives 1 - 100/400 =
			// 0.75, and a full-width slide gives 0.
			float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
			viewHolder.itemView.setAlpha(alpha);
			viewHolder.itemView.setTranslationX(dX);
		} else {
			super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		}
	}
}
