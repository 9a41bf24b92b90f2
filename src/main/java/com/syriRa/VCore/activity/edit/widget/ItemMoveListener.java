/*
 * Callbacks for a drag-to-reorder move and a swipe, both given by adapter position.
 */
package com.syriRa.VCore.activity.edit.widget;

public interface ItemMoveListener {
	boolean onItemMove(int fromPosition, int toPosition);

	void onItemSwiped(int pos);
}
