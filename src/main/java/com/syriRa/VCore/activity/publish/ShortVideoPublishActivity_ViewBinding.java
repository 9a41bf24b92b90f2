/*
 * Fills eight view fields of a ShortVideoPublishActivity from its layout and attaches no
 * listeners, so unbind only has to null the fields. root and view_publish are bound as plain View
 * without a type check. The others are checked against their declared widget types, and any
 * missing id makes the constructor throw.
 */
package com.syriRa.VCore.activity.publish;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.player.VideoPreviewPlayer;

public class ShortVideoPublishActivity_ViewBinding implements Unbinder {
    private ShortVideoPublishActivity target;

    public ShortVideoPublishActivity_ViewBinding(ShortVideoPublishActivity target, View source) {

        this.target = target;

        // The description string is used only in the exception message if the id is absent from
        // source.
        target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
        target.et_desc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'et_desc'", EditText.class);
        target.tv_save = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tv_save'", TextView.class);
        target.view_publish = Utils.findRequiredView(source, R.id.view_publish, "field 'view_publish'");
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.viewSave = Utils.findRequiredViewAsType(source, R.id.view_save, "field 'viewSave'", LinearLayout.class);
        target.ivAddCover = Utils.findRequiredViewAsType(source, R.id.iv_addCover, "field 'ivAddCover'", ImageView.class);
        target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", VideoPreviewPlayer.class);
    }

    /**
     * May run only once: this.target is nulled first, so a second call throws "Bindings already
     * cleared."
     */
    @Override
    public void unbind() {
        ShortVideoPublishActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.root = null;
        target.et_desc = null;
        target.tv_save = null;
        target.view_publish = null;
        target.ivClose = null;
        target.viewSave = null;
        target.ivAddCover = null;
        target.videoPlayer = null;

    }
}
