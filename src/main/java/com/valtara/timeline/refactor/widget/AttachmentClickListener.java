/*
 * Callbacks for delete, edit, horizontal flip and voice actions on an attachment.
 */
package com.valtara.timeline.refactor.widget;

import android.app.Activity;

public interface AttachmentClickListener {
    void onDeleteClicked();
    void onEditClicked(Activity mActivity);
    void onHorizontalFlipClicked();
    void onVoiceClicked();
}
