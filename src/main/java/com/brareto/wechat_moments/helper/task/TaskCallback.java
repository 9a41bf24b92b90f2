/*
 * Called by ProgressTask right after it asks the service to open the editor.
 */
package com.brareto.wechat_moments.helper.task;

public interface TaskCallback {
    void onComplete();
}
