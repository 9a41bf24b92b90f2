/*
 * Looks up 21 views of SetVideoCoverActivity's layout by id and stores them in the activity's
 * fields. Every lookup is required and typed, so a missing id or a view of another class fails
 * right away with a message naming the field. No listeners are attached here, so all event
 * handling stays inside the activity. unbind nulls each field and throws if the binding was
 * already released.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.view.textScene.TextStickerView;

public class SetVideoCoverActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled in unbind; a null value means the binding is already
     * released.
     */
    private SetVideoCoverActivity target;

    public SetVideoCoverActivity_ViewBinding(SetVideoCoverActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with the quoted field description when the id is missing or
        // the view is not of the requested class.
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.ivVideoCover = Utils.findRequiredViewAsType(source, R.id.iv_video_cover, "field 'ivVideoCover'", ImageView.class);
        target.tvCoverTime = Utils.findRequiredViewAsType(source, R.id.tv_cover_time, "field 'tvCoverTime'", TextView.class);
        target.btnBackgroundClose = Utils.findRequiredViewAsType(source, R.id.btn_background_close, "field 'btnBackgroundClose'", Button.class);
        target.tvLocalPhoto = Utils.findRequiredViewAsType(source, R.id.tv_local_photo, "field 'tvLocalPhoto'", TextView.class);
        target.tvPhotoScene = Utils.findRequiredViewAsType(source, R.id.tv_photo_scene, "field 'tvPhotoScene'", TextView.class);
        target.layoutBackground = Utils.findRequiredViewAsType(source, R.id.layout_background, "field 'layoutBackground'", RelativeLayout.class);
        target.llBottomBtns = Utils.findRequiredViewAsType(source, R.id.ll_bottom_btns, "field 'llBottomBtns'", LinearLayout.class);
        // The cover and end images are PhotoView instances, the zoomable ImageView from the
        // PhotoView library, rather than plain ImageViews.
        target.ivCoverImg = Utils.findRequiredViewAsType(source, R.id.iv_cover_img, "field 'ivCoverImg'", PhotoView.class);
        target.ivEndImg = Utils.findRequiredViewAsType(source, R.id.iv_end_img, "field 'ivEndImg'", PhotoView.class);
        target.tvPreview = Utils.findRequiredViewAsType(source, R.id.tv_preview, "field 'tvPreview'", TextView.class);
        target.sbTime = Utils.findRequiredViewAsType(source, R.id.sb_time, "field 'sbTime'", SeekBar.class);
        target.llCoverTime = Utils.findRequiredViewAsType(source, R.id.ll_cover_time, "field 'llCoverTime'", LinearLayout.class);
        target.btnCoverTimeConfirm = Utils.findRequiredViewAsType(source, R.id.btn_cover_time_confirm, "field 'btnCoverTimeConfirm'", Button.class);
        target.tvSelectTime = Utils.findRequiredViewAsType(source, R.id.tv_select_time, "field 'tvSelectTime'", TextView.class);
        // The two radio buttons and their group are bound as plain fields; reacting to their
        // changes is left to the activity.
        target.rbStart = Utils.findRequiredViewAsType(source, R.id.rb_start, "field 'rbStart'", RadioButton.class);
        target.rbEnd = Utils.findRequiredViewAsType(source, R.id.rb_end, "field 'rbEnd'", RadioButton.class);
        target.rgPositions = Utils.findRequiredViewAsType(source, R.id.rg_positions, "field 'rgPositions'", RadioGroup.class);
        target.tvPhotoFromVideo = Utils.findRequiredViewAsType(source, R.id.tv_photo_from_video, "field 'tvPhotoFromVideo'", TextView.class);
        // The field name and the view id differ: textStickerPanel is bound to
        // R.id.text_sticker_start_panel.
        target.textStickerPanel = Utils.findRequiredViewAsType(source, R.id.text_sticker_start_panel, "field 'textStickerPanel'", TextStickerView.class);
        target.ivEditText = Utils.findRequiredViewAsType(source, R.id.iv_edit_text, "field 'ivEditText'", ImageView.class);
    }

    @Override
    public void unbind() {
        SetVideoCoverActivity target = this.target;
        // Calling unbind a second time throws IllegalStateException instead of nulling fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to the views once the binding is
        // released.
        target.ivClose = null;
        target.ivVideoCover = null;
        target.tvCoverTime = null;
        target.btnBackgroundClose = null;
        target.tvLocalPhoto = null;
        target.tvPhotoScene = null;
        target.layoutBackground = null;
        target.llBottomBtns = null;
        target.ivCoverImg = null;
        target.ivEndImg = null;
        target.tvPreview = null;
        target.sbTime = null;
        target.llCoverTime = null;
        target.btnCoverTimeConfirm = null;
        target.tvSelectTime = null;
        target.rbStart = null;
        target.rbEnd = null;
        target.rgPositions = null;
        target.tvPhotoFromVideo = null;
        target.textStickerPanel = null;
        target.ivEditText = null;
    }
}
