/*
 * Fills the three view fields of SetVideoMouthSubtitlePositionActivity from the inflated layout,
 * failing fast if any id is missing or has the wrong type, and clears them on unbind. No click
 * listeners are attached here.
 */
package com.syriRa.VCore.activity.edit.video_add_txt;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.SubtitleMouthSettingView;

public class SetVideoMouthSubtitlePositionActivity_ViewBinding implements Unbinder {
    private SetVideoMouthSubtitlePositionActivity target;

    public SetVideoMouthSubtitlePositionActivity_ViewBinding(SetVideoMouthSubtitlePositionActivity target, View source) {
        this.target = target;

        target.ivVideoCover = Utils.findRequiredViewAsType(source, R.id.iv_video_cover, "field 'ivVideoCover'", ImageView.class);
        target.clCenter = Utils.findRequiredViewAsType(source, R.id.cl_center, "field 'clCenter'", ConstraintLayout.class);
        target.mouthSettingView = Utils.findRequiredViewAsType(source, R.id.subtitle_mouth_setting, "field 'mouthSettingView'", SubtitleMouthSettingView.class);
    }

    /**
     * Clears its own target first, so a second unbind throws IllegalStateException instead of
     * clearing twice.
     */
    @Override
    public void unbind() {
        SetVideoMouthSubtitlePositionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivVideoCover = null;
        target.clCenter = null;
        target.mouthSettingView = null;
    }
}
