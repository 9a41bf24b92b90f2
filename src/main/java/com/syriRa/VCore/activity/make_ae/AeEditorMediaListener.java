/*
 * Bridges the media picker's callback to the AE editor. Picked items go straight to the editor's
 * applyPickedMediaPublic, and a pick that ends with nothing selected is reported to
 * MediaSelectUtils.onMediaSelected with this listener.
 */
package com.syriRa.VCore.activity.make_ae;

import android.app.Activity;

import com.syriRa.VCore.activity.edit.music_effect.MediaSelectUtils;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;

import java.util.List;

public final class AeEditorMediaListener implements SelectMediaActivity.MediaSelectCallback {

    public final AeEditorActivity editor;

    public AeEditorMediaListener(AeEditorActivity editor) {
        this.editor = editor;
    }

    @Override
    public final void getDataList(Activity activity, List list) {
        // The list is raw and unchecked, so the editor must be ready for whatever element type the
        // picker delivers.
        editor.applyPickedMediaPublic(activity, list);
    }

    @Override
    public void selectNothingAndFinishActivity() {
        MediaSelectUtils.onMediaSelected(this);
    }
}
