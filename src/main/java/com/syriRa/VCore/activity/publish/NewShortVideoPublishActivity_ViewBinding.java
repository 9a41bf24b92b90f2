/*
 * Connects a NewShortVideoPublishActivity to its inflated layout. The constructor looks up each
 * view by resource id, stores most of them in the activity's fields, and gives fourteen of them a
 * debouncing click listener that forwards to the activity's viewClick method. Each clickable view
 * is also kept in a field of this object, so unbind can later detach its listener. unbind may run
 * only once: it nulls the activity's fields and removes every listener, so the views stop holding
 * the activity. Every lookup is required, so the layout must already contain all of these ids when
 * the constructor runs.
 */
package com.syriRa.VCore.activity.publish;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.player.VideoPreviewPlayer;

public class NewShortVideoPublishActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind sets it to null, and that is how a second unbind call is
     * detected.
     */
    private NewShortVideoPublishActivity target;

    /**
     * This field and the View fields after it keep each view that got a click listener, so unbind
     * can call setOnClickListener(null) on it, including the last three views, which have no
     * matching activity field.
     */
    private View viewIvBack;
    private View viewTvSaveDraftTip;
    private View viewIvAddCover;
    private View viewIvSaveDraft;
    private View viewIvSaveVideo;
    private View viewIvPublishVideo;
    private View viewLlPublishVideo;
    private View viewLlPublishBind;
    private View viewTvShareWechat;
    private View viewTvShareQq;
    private View viewTvShareDouyin;
    private View viewTvCancelPublish;
    private View viewTvVideoEdit;
    private View viewTvAddSubtitle;

    public NewShortVideoPublishActivity_ViewBinding(NewShortVideoPublishActivity target, View source) {

        this.target = target;

        View view;
        // A plain field binding: the lookup and the type check happen in one step and no listener
        // is set, so unbind only has to null videoPlayer.
        target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", VideoPreviewPlayer.class);
        // The description string appears only in the exception message when the id is missing. It
        // names both the field and the click method that depend on this view.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'viewClick'");
        // castView checks the found view against ImageView before assigning it, so a layout that
        // uses another widget type for iv_back fails here rather than at some later cast.
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewIvBack = view;
        // The listener captures the constructor parameter target, not this.target, so it keeps the
        // activity reachable until unbind removes it. The debouncing base class drops clicks that
        // arrive in quick succession, so a double tap does not call viewClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every bound click goes to this one method, so viewClick must tell the sources
                // apart by the id of v.
                target.viewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save_draft_tip, "field 'tvSaveDraftTip' and method 'viewClick'");
        target.tvSaveDraftTip = Utils.castView(view, R.id.tv_save_draft_tip, "field 'tvSaveDraftTip'", TextView.class);
        viewTvSaveDraftTip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_add_cover, "field 'ivAddCover' and method 'viewClick'");
        target.ivAddCover = Utils.castView(view, R.id.iv_add_cover, "field 'ivAddCover'", ImageView.class);
        viewIvAddCover = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_save_draft, "field 'ivSaveDraft' and method 'viewClick'");
        target.ivSaveDraft = Utils.castView(view, R.id.iv_save_draft, "field 'ivSaveDraft'", ImageView.class);
        viewIvSaveDraft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_save_video, "field 'ivSaveVideo' and method 'viewClick'");
        target.ivSaveVideo = Utils.castView(view, R.id.iv_save_video, "field 'ivSaveVideo'", ImageView.class);
        viewIvSaveVideo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_publish_video, "field 'ivPublishVideo' and method 'viewClick'");
        target.ivPublishVideo = Utils.castView(view, R.id.iv_publish_video, "field 'ivPublishVideo'", ImageView.class);
        viewIvPublishVideo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share_wechat, "field 'tvShareWechat' and method 'viewClick'");
        target.tvShareWechat = Utils.castView(view, R.id.tv_share_wechat, "field 'tvShareWechat'", TextView.class);
        viewTvShareWechat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share_qq, "field 'tvShareQq' and method 'viewClick'");
        target.tvShareQq = Utils.castView(view, R.id.tv_share_qq, "field 'tvShareQq'", TextView.class);
        viewTvShareQq = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share_douyin, "field 'tvShareDouyin' and method 'viewClick'");
        target.tvShareDouyin = Utils.castView(view, R.id.tv_share_douyin, "field 'tvShareDouyin'", TextView.class);
        viewTvShareDouyin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        // llSaveAndShare and etDesc get fields but no click handler.
        target.llSaveAndShare = Utils.findRequiredViewAsType(source, R.id.ll_save_and_share, "field 'llSaveAndShare'", LinearLayout.class);
        target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'etDesc'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_cancel_publish, "field 'tvCancelPublish' and method 'viewClick'");
        target.tvCancelPublish = Utils.castView(view, R.id.tv_cancel_publish, "field 'tvCancelPublish'", TextView.class);
        viewTvCancelPublish = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_publish_video, "field 'llPublishVideo' and method 'viewClick'");
        target.llPublishVideo = Utils.castView(view, R.id.ll_publish_video, "field 'llPublishVideo'", LinearLayout.class);
        viewLlPublishVideo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        // The activity only reads or changes these four views; this binding makes none of them
        // clickable.
        target.llPublishView = Utils.findRequiredViewAsType(source, R.id.ll_publish_view, "field 'llPublishView'", LinearLayout.class);
        target.llContinueToEdit = Utils.findRequiredViewAsType(source, R.id.ll_continue_to_edit, "field 'llContinueToEdit'", LinearLayout.class);
        target.tvShareWork = Utils.findRequiredViewAsType(source, R.id.tv_share_work, "field 'tvShareWork'", TextView.class);
        target.shareTemplate = Utils.findRequiredViewAsType(source, R.id.shareTemplate, "field 'shareTemplate'", CheckBox.class);
        // From here on, views are bound only for clicks. The activity has no field for them, so
        // the field in this object is the only reference kept for unbind.
        view = Utils.findRequiredView(source, R.id.ll_publish_bind, "method 'viewClick'");
        viewLlPublishBind = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_video_edit, "method 'viewClick'");
        viewTvVideoEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_add_subtitle, "method 'viewClick'");
        viewTvAddSubtitle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
    }

    /**
     * Undoes the constructor in two parts. First it nulls the 18 activity fields, then it removes
     * the listener from each of the 14 stored clickable views and drops the view. A second call
     * throws, because this.target is already null.
     */
    @Override
    public void unbind() {
        NewShortVideoPublishActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // this.target is cleared before anything else, so an exception later in the method still
        // leaves the binding marked as cleared.
        this.target = null;

        target.videoPlayer = null;
        target.ivBack = null;
        target.tvSaveDraftTip = null;
        target.ivAddCover = null;
        target.ivSaveDraft = null;
        target.ivSaveVideo = null;
        target.ivPublishVideo = null;
        target.tvShareWechat = null;
        target.tvShareQq = null;
        target.tvShareDouyin = null;
        target.llSaveAndShare = null;
        target.etDesc = null;
        target.tvCancelPublish = null;
        target.llPublishVideo = null;
        target.llPublishView = null;
        target.llContinueToEdit = null;
        target.tvShareWork = null;
        target.shareTemplate = null;

        // Removing the listener breaks the link from the view to the activity that the anonymous
        // listeners created. Nulling the field alone would not break it.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvSaveDraftTip.setOnClickListener(null);
        viewTvSaveDraftTip = null;
        viewIvAddCover.setOnClickListener(null);
        viewIvAddCover = null;
        viewIvSaveDraft.setOnClickListener(null);
        viewIvSaveDraft = null;
        viewIvSaveVideo.setOnClickListener(null);
        viewIvSaveVideo = null;
        viewIvPublishVideo.setOnClickListener(null);
        viewIvPublishVideo = null;
        viewTvShareWechat.setOnClickListener(null);
        viewTvShareWechat = null;
        viewTvShareQq.setOnClickListener(null);
        viewTvShareQq = null;
        viewTvShareDouyin.setOnClickListener(null);
        viewTvShareDouyin = null;
        viewTvCancelPublish.setOnClickListener(null);
        viewTvCancelPublish = null;
        viewLlPublishVideo.setOnClickListener(null);
        viewLlPublishVideo = null;
        viewLlPublishBind.setOnClickListener(null);
        viewLlPublishBind = null;
        viewTvVideoEdit.setOnClickListener(null);
        viewTvVideoEdit = null;
        viewTvAddSubtitle.setOnClickListener(null);
        viewTvAddSubtitle = null;

    }
}
