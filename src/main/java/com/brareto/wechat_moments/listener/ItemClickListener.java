/*
 * Reports a click with the clicked view and its position.
 */
package com.brareto.wechat_moments.listener;

import android.view.View;

/**
 * 条目点击接口
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
