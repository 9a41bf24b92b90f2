/*
 * Click callback that receives the clicked view and its position.
 */
package com.brareto.backgroundselector.core.listener;

import android.view.View;

public interface OnItemClickListener2 {

	public void onItemClick(View v, int p);

}
