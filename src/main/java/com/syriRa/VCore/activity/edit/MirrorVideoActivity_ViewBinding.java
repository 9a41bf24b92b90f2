/*
 * ButterKnife view binding for MirrorVideoActivity: the constructor finds each bound view by id
 * under the given root and assigns it to the matching field, and unbind nulls those fields. A
 * missing or wrongly typed view makes findRequiredViewAsType fail with the quoted field name, so
 * layout ids must match the @BindView annotations.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class MirrorVideoActivity_ViewBinding implements Unbinder {
    private MirrorVideoActivity target;

    public MirrorVideoActivity_ViewBinding(MirrorVideoActivity target, View source) {
        this.target = target;

        target.tvCreateVideo = Utils.findRequiredViewAsType(source, R.id.tv_create_video, "field 'tvCreateVideo'", TextView.class);
        target.ivVideoCover = Utils.findRequiredViewAsType(source, R.id.iv_video_cover, "field 'ivVideoCover'", ImageView.class);
        target.cbFlip = Utils.findRequiredViewAsType(source, R.id.cb_flip, "field 'cbFlip'", CheckBox.class);
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    }

    @Override
    public void unbind() {
        MirrorVideoActivity target = this.target;
        // Bindings can be cleared only once; a repeated unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCreateVideo = null;
        target.ivVideoCover = null;
        target.cbFlip = null;
        target.ivClose = null;
    }
}
