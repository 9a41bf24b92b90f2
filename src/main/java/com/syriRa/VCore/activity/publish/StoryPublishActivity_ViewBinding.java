/*
 * Fills twelve view fields of a StoryPublishActivity from its layout and sets no listeners, so
 * unbind only has to null the fields. root, viewSave, view_publish and h_line are bound as plain
 * View. The others are checked against ImageView, EditText, TextView, LinearLayout or FlowLayout,
 * so a layout using another widget type fails at binding time. Every id is required, and any
 * missing one makes the constructor throw.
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
import com.brareto.scribe_image_selector.FlowLayout;

public class StoryPublishActivity_ViewBinding implements Unbinder {
    private StoryPublishActivity target;

    public StoryPublishActivity_ViewBinding(StoryPublishActivity target, View source) {

        this.target = target;

        // The description string is used only in the exception message if root is missing from
        // source.
        target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
        target.bg_iv = Utils.findRequiredViewAsType(source, R.id.bg_iv, "field 'bg_iv'", ImageView.class);
        target.fl_tags = Utils.findRequiredViewAsType(source, R.id.fl_tags, "field 'fl_tags'", FlowLayout.class);
        target.et_title = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'et_title'", EditText.class);
        target.iv_video_cover = Utils.findRequiredViewAsType(source, R.id.iv_video_cover, "field 'iv_video_cover'", ImageView.class);
        target.et_desc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'et_desc'", EditText.class);
        target.tv_save = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tv_save'", TextView.class);
        target.viewSave = Utils.findRequiredView(source, R.id.view_save, "field 'viewSave'");
        target.tv_public = Utils.findRequiredViewAsType(source, R.id.tv_public, "field 'tv_public'", TextView.class);
        target.view_publish = Utils.findRequiredView(source, R.id.view_publish, "field 'view_publish'");
        target.h_line = Utils.findRequiredView(source, R.id.h_line, "field 'h_line'");
        target.view_set_cover = Utils.findRequiredViewAsType(source, R.id.view_set_cover, "field 'view_set_cover'", LinearLayout.class);
    }

    /**
     * May run only once. Because this.target is nulled before the fields, a second call throws,
     * even if an earlier call did not finish.
     */
    @Override
    public void unbind() {
        StoryPublishActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.root = null;
        target.bg_iv = null;
        target.fl_tags = null;
        target.et_title = null;
        target.iv_video_cover = null;
        target.et_desc = null;
        target.tv_save = null;
        target.viewSave = null;
        target.tv_public = null;
        target.view_publish = null;
        target.h_line = null;
        target.view_set_cover = null;

    }
}
