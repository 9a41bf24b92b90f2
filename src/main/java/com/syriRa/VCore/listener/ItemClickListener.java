/*
 * Callback reporting a clicked item view and its position.
 */
package com.syriRa.VCore.listener;

import android.view.View;

public interface ItemClickListener {
    //实现子项的单击事件
    void onItemClick(View v, int pos);
}
