/*
 * Callback that the message editor fires after inserting a message.
 */
package com.syriRa.VCore.activity.weChatMessageEdit;

public interface MessageRefreshListener {
     void notifyDataChanged();
}
