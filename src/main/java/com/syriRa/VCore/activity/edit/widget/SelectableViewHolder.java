/*
 * Hooks a view holder uses to react when picked up and released.
 */
package com.syriRa.VCore.activity.edit.widget;

public interface SelectableViewHolder {
	void onItemSelected();

	void onItemClear();
}
