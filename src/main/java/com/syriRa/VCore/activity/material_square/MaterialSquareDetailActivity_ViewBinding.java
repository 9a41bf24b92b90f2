/*
 * Connects the material detail screen's views to fields of MaterialSquareDetailActivity by
 * resource id. It also sends clicks on four views (uploader row, more link, attention and jump
 * area, download frame) to the activity's single onViewClicked handler. The constructor does every
 * lookup, so it must finish before the activity uses those fields. unbind reverses that work: it
 * nulls the fields and detaches the listeners, and a second call throws. The four clicked views
 * are also kept here, so unbind can reach the download frame, which has no field on the activity.
 */
package com.syriRa.VCore.activity.material_square;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.video.DKNoProgressPlayer;

/**
 * 素材详情
 */
public class MaterialSquareDetailActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in. unbind sets this to null, and a null value is how a
     * repeated unbind is detected.
     */
    private MaterialSquareDetailActivity target;

    /**
     * References to the clicked views, kept so unbind can remove their listeners after the
     * activity's own fields are nulled.
     */
    private View llUploaderView;
    private View tvMoreMtView;
    private View clAttentionAndJumpView;
    private View flDownloadView;

    public MaterialSquareDetailActivity_ViewBinding(MaterialSquareDetailActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view is not of the
        // given class. The quoted text names the field in that error.
        target.flMaterial = Utils.findRequiredViewAsType(source, R.id.fl_material, "field 'flMaterial'", FrameLayout.class);
        target.ivMaterialImg = Utils.findRequiredViewAsType(source, R.id.iv_material_img, "field 'ivMaterialImg'", ImageView.class);
        target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", DKNoProgressPlayer.class);
        target.tvDownloadCount = Utils.findRequiredViewAsType(source, R.id.tv_download_count, "field 'tvDownloadCount'", TextView.class);
        target.ivUploaderAvatar = Utils.findRequiredViewAsType(source, R.id.iv_uploader_avatar, "field 'ivUploaderAvatar'", ImageView.class);
        target.tvUploaderName = Utils.findRequiredViewAsType(source, R.id.tv_uploader_name, "field 'tvUploaderName'", TextView.class);
        View view;
        // The view is looked up once and then cast, so the same instance becomes the activity
        // field, the listener holder and the reference kept for unbind.
        view = Utils.findRequiredView(source, R.id.ll_uploader, "field 'llUploader' and method 'onViewClicked'");
        target.llUploader = Utils.castView(view, R.id.ll_uploader, "field 'llUploader'", LinearLayout.class);
        llUploaderView = view;
        // The listener captures the constructor's target parameter rather than this.target. Clicks
        // therefore still reach the activity until unbind removes the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_more_mt, "field 'tvMoreMt' and method 'onViewClicked'");
        target.tvMoreMt = Utils.castView(view, R.id.tv_more_mt, "field 'tvMoreMt'", TextView.class);
        tvMoreMtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_attention_and_jump, "field 'clAttentionAndJump' and method 'onViewClicked'");
        target.clAttentionAndJump = Utils.castView(view, R.id.cl_attention_and_jump, "field 'clAttentionAndJump'", ConstraintLayout.class);
        clAttentionAndJumpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivAttentionLeft = Utils.findRequiredViewAsType(source, R.id.iv_attention_left, "field 'ivAttentionLeft'", ImageView.class);
        target.ivAttentionCenter = Utils.findRequiredViewAsType(source, R.id.iv_attention_center, "field 'ivAttentionCenter'", ImageView.class);
        target.ivAttentionAvatar = Utils.findRequiredViewAsType(source, R.id.iv_attention_avatar, "field 'ivAttentionAvatar'", ImageView.class);
        target.ivAttentionRight = Utils.findRequiredViewAsType(source, R.id.iv_attention_right, "field 'ivAttentionRight'", ImageView.class);
        target.tvMaterialTip = Utils.findRequiredViewAsType(source, R.id.tv_material_tip, "field 'tvMaterialTip'", TextView.class);
        // The download frame only has a click handler and no field on the activity, so this
        // binding holds the only reference used to clear it.
        view = Utils.findRequiredView(source, R.id.fl_download, "method 'onViewClicked'");
        flDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MaterialSquareDetailActivity target = this.target;
        // A repeated call fails loudly instead of doing nothing, because the field was cleared by
        // the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flMaterial = null;
        target.ivMaterialImg = null;
        target.player = null;
        target.tvDownloadCount = null;
        target.ivUploaderAvatar = null;
        target.tvUploaderName = null;
        target.llUploader = null;
        target.tvMoreMt = null;
        target.clAttentionAndJump = null;
        target.ivAttentionLeft = null;
        target.ivAttentionCenter = null;
        target.ivAttentionAvatar = null;
        target.ivAttentionRight = null;
        target.tvMaterialTip = null;

        // Removing each listener drops the views' hold on the anonymous listeners, which reference
        // the activity.
        llUploaderView.setOnClickListener(null);
        llUploaderView = null;
        tvMoreMtView.setOnClickListener(null);
        tvMoreMtView = null;
        clAttentionAndJumpView.setOnClickListener(null);
        clAttentionAndJumpView = null;
        flDownloadView.setOnClickListener(null);
        flDownloadView = null;
    }
}
