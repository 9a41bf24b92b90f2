/*
 * Callback contract for editing a list of chat messages: each method reports one kind of change by
 * list position, with two-position forms for merges and swaps and a count for range changes, while
 * currentMessage lets the implementer return the message being edited.
 */
package com.syriRa.VCore.activity.callback;

import com.syriRa.VCore.activity.weChatMessage.bean.WeChatMessageBean;

public interface WeChatEditListener {
    void onItemSelected(int position);
    void onItemMoved(int fromPosition);
    void onItemInserted(int position);
    void onItemUpdated(int position);
    void onItemSplit(int position);
    void onItemDuplicated(int position);
    void onItemMerged(int fromPosition, int toPosition);
    void onItemHidden(int position);
    void onItemRemoved(int position);
    void onItemTrimmed(int position);
    void onItemStretched(int position);
    void onItemCleared(int position);
    void onItemShifted(int position);
    void onItemFaded(int position);
    void onItemLocked(int position);
    void onItemRangeChanged(int startPosition, int endPosition, int count);
    void onItemsSwapped(int fromPosition, int toPosition);
    WeChatMessageBean currentMessage();
}
