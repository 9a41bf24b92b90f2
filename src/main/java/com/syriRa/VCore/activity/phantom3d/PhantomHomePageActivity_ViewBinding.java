/*
 * Looks up eleven views of the home page activity by id and stores each in a matching field,
 * casting it to the type given; it attaches no listeners. Every lookup is required, so a layout
 * missing any id throws during construction. unbind nulls the same eleven fields and throws if
 * called a second time.
 */
package com.syriRa.VCore.activity.phantom3d;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.phantom3d.widget.StickerOverlay;
import com.shixing.sxvideoengine.SXPlayerSurfaceView;

public class PhantomHomePageActivity_ViewBinding implements Unbinder {
    /**
     * Only the target is kept, since no listener needs detaching later.
     */
    private PhantomHomePageActivity target;

    public PhantomHomePageActivity_ViewBinding(PhantomHomePageActivity target, View source) {
        this.target = target;

        target.tvVideoPreview = Utils.findRequiredViewAsType(source, R.id.tv_video_preview, "field 'tvVideoPreview'", TextView.class);
        // tvBack is cast to ImageView, not TextView, so the layout's tv_back must be an ImageView.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", ImageView.class);
        target.tvReplaceBg = Utils.findRequiredViewAsType(source, R.id.tv_replace_bg, "field 'tvReplaceBg'", TextView.class);
        target.tvBgAnimation = Utils.findRequiredViewAsType(source, R.id.tv_bg_animation, "field 'tvBgAnimation'", TextView.class);
        target.tv3dAtom = Utils.findRequiredViewAsType(source, R.id.tv_3d_atom, "field 'tv3dAtom'", TextView.class);
        // The player surface and the sticker overlay are bound like plain views; this binding does
        // not set them up any further.
        target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.sxp_video_temp, "field 'mPlayerView'", SXPlayerSurfaceView.class);
        target.stickerMask = Utils.findRequiredViewAsType(source, R.id.sticker_mask, "field 'stickerMask'", StickerOverlay.class);
        target.cbPlay = Utils.findRequiredViewAsType(source, R.id.cb_play, "field 'cbPlay'", CheckBox.class);
        target.ivMusic = Utils.findRequiredViewAsType(source, R.id.iv_music, "field 'ivMusic'", ImageView.class);
        // The field flPlayerParent is bound from the id rl_video_container and must be a
        // FrameLayout.
        target.flPlayerParent = Utils.findRequiredViewAsType(source, R.id.rl_video_container, "field 'flPlayerParent'", FrameLayout.class);
        target.sbVideo = Utils.findRequiredViewAsType(source, R.id.sb_video, "field 'sbVideo'", SeekBar.class);
    }

    @Override
    public void unbind() {
        PhantomHomePageActivity target = this.target;
        // The target is read and nulled first, so a repeated unbind throws before touching any
        // field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to these views after unbind.
        target.tvVideoPreview = null;
        target.tvBack = null;
        target.tvReplaceBg = null;
        target.tvBgAnimation = null;
        target.tv3dAtom = null;
        target.mPlayerView = null;
        target.stickerMask = null;
        target.cbPlay = null;
        target.ivMusic = null;
        target.flPlayerParent = null;
        target.sbVideo = null;
    }
}
