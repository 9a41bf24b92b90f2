/*
 * Binds a TimeNewFragment's view fields and click handlers from an inflated view tree, and clears
 * them again in unbind. The constructor finds each required view by id, casts it into the matching
 * field of the target, and gives sixteen views a debouncing click listener that forwards to
 * target.onViewClicked. Those sixteen views are kept in this class's own fields so unbind can
 * later detach their listeners. unbind can run once: it nulls target first, clears every field and
 * listener, and a second call throws IllegalStateException.
 */
package com.syriRa.VCore.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.RoundCornerImageView;
import com.syriRa.VCore.view.CircleImageView;
import com.syriRa.VCore.view.SimpleArcView;

public class TimeNewFragment_ViewBinding implements Unbinder {
    /**
     * Non-null between the constructor and unbind; null means the bindings are already cleared.
     */
    private TimeNewFragment target;
    /**
     * Each click-view field holds a view that received a listener, kept only so unbind can remove
     * it.
     */
    private View portraitClickView;
    private View enterVipClickView;
    private View groupClickView;
    private View userClickView;
    private View copyClickView;
    private View myWorksClickView;
    private View myFollowsClickView;
    private View myFansClickView;
    private View myMsgClickView;
    private View myCoinsClickView;
    private View myDraftsClickView;
    private View vipCenterClickView;
    private View onlineServiceClickView;
    private View feedbackClickView;
    private View watermarkClickView;
    private View bindAccountClickView;

    /**
     * source is the root searched for every id; Butterknife's findRequiredView throws when an id
     * is absent, using the description string in its message.
     */
    public TimeNewFragment_ViewBinding(final TimeNewFragment target, View source) {
        this.target = target;

        // Reused for every lookup that needs both a field and a listener, or a listener alone.
        View view;
        // Found as a plain View first so the same reference can be cast into the field and also
        // given a listener.
        view = Utils.findRequiredView(source, R.id.iv_time_portrait, "field 'ivPortrait' and method 'onViewClicked'");
        target.ivPortrait = Utils.castView(view, R.id.iv_time_portrait, "field 'ivPortrait'", CircleImageView.class);
        portraitClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All sixteen listeners call the same onViewClicked with the clicked view, so that
                // method has to tell the sources apart from the view it receives.
                target.onViewClicked(v);
            }
        });
        // Views without a click handler are found and cast in one step and need no stored
        // reference.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_time_name, "field 'tvName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_time_enter_vip, "field 'ivEnterVip' and method 'onViewClicked'");
        target.ivEnterVip = Utils.castView(view, R.id.iv_time_enter_vip, "field 'ivEnterVip'", ImageView.class);
        enterVipClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_time_id, "field 'tvId'", TextView.class);
        target.tvMyWorks = Utils.findRequiredViewAsType(source, R.id.tv_time_my_works, "field 'tvMyWorks'", TextView.class);
        target.tvMyFollows = Utils.findRequiredViewAsType(source, R.id.tv_time_my_follows, "field 'tvMyFollows'", TextView.class);
        target.tvMyFans = Utils.findRequiredViewAsType(source, R.id.tv_time_my_fans, "field 'tvMyFans'", TextView.class);
        target.tvDraftCount = Utils.findRequiredViewAsType(source, R.id.tv_time_draft_count, "field 'tvDraftCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_time_group, "field 'ivTimeGroup' and method 'onViewClicked'");
        target.ivTimeGroup = Utils.castView(view, R.id.iv_time_group, "field 'ivTimeGroup'", RoundCornerImageView.class);
        groupClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTimeGroupId = Utils.findRequiredViewAsType(source, R.id.tv_time_group_id, "field 'tvTimeGroupId'", TextView.class);
        target.arcProgress = Utils.findRequiredViewAsType(source, R.id.arc_time_progress, "field 'arcProgress'", SimpleArcView.class);
        target.tvTimeWorks = Utils.findRequiredViewAsType(source, R.id.tv_time_works, "field 'tvTimeWorks'", TextView.class);
        target.viewMyMsg = Utils.findRequiredViewAsType(source, R.id.view_time_my_msg, "field 'viewMyMsg'", TextView.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.llButtons = Utils.findRequiredViewAsType(source, R.id.ll_buttons, "field 'llButtons'", LinearLayout.class);
        target.rlRecommend = Utils.findRequiredViewAsType(source, R.id.rl_recommend, "field 'rlRecommend'", RelativeLayout.class);
        target.ivRecommend = Utils.findRequiredViewAsType(source, R.id.iv_recommend, "field 'ivRecommend'", ImageView.class);
        target.tvRecommend = Utils.findRequiredViewAsType(source, R.id.tv_recommend, "field 'tvRecommend'", TextView.class);
        target.bannerPersonCenter = Utils.findRequiredViewAsType(source, R.id.banner_person_center, "field 'bannerPersonCenter'", ConvenientBanner.class);
        target.localGroup = Utils.findRequiredViewAsType(source, R.id.rl_local_group, "field 'localGroup'", RelativeLayout.class);
        // Views bound only for clicks have no field on the target; the stored reference is the
        // only handle unbind has for them.
        view = Utils.findRequiredView(source, R.id.rl_time_user, "method 'onViewClicked'");
        userClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_time_copy, "method 'onViewClicked'");
        copyClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_time_my_works, "method 'onViewClicked'");
        myWorksClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_time_my_follows, "method 'onViewClicked'");
        myFollowsClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_time_my_fans, "method 'onViewClicked'");
        myFansClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_time_my_msg, "method 'onViewClicked'");
        myMsgClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_time_my_coins, "method 'onViewClicked'");
        myCoinsClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_time_my_drafts, "method 'onViewClicked'");
        myDraftsClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_time_vip_center, "method 'onViewClicked'");
        vipCenterClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_time_online_service, "method 'onViewClicked'");
        onlineServiceClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_time_feedback, "method 'onViewClicked'");
        feedbackClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_time_watermark, "method 'onViewClicked'");
        watermarkClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_bind_account, "method 'onViewClicked'");
        bindAccountClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local and nulled before the clearing, so a repeat call sees null and throws
        // instead of running twice.
        TimeNewFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every injected field so the fragment no longer holds views after unbind.
        target.ivPortrait = null;
        target.tvName = null;
        target.ivEnterVip = null;
        target.tvId = null;
        target.tvMyWorks = null;
        target.tvMyFollows = null;
        target.tvMyFans = null;
        target.tvDraftCount = null;
        target.ivTimeGroup = null;
        target.tvTimeGroupId = null;
        target.arcProgress = null;
        target.tvTimeWorks = null;
        target.viewMyMsg = null;
        target.llContent = null;
        target.llButtons = null;
        target.rlRecommend = null;
        target.ivRecommend = null;
        target.tvRecommend = null;
        target.bannerPersonCenter = null;
        target.localGroup = null;

        // Each anonymous listener captures target, so leaving them attached would keep the
        // fragment reachable from its old views.
        portraitClickView.setOnClickListener(null);
        portraitClickView = null;
        enterVipClickView.setOnClickListener(null);
        enterVipClickView = null;
        groupClickView.setOnClickListener(null);
        groupClickView = null;
        userClickView.setOnClickListener(null);
        userClickView = null;
        copyClickView.setOnClickListener(null);
        copyClickView = null;
        myWorksClickView.setOnClickListener(null);
        myWorksClickView = null;
        myFollowsClickView.setOnClickListener(null);
        myFollowsClickView = null;
        myFansClickView.setOnClickListener(null);
        myFansClickView = null;
        myMsgClickView.setOnClickListener(null);
        myMsgClickView = null;
        myCoinsClickView.setOnClickListener(null);
        myCoinsClickView = null;
        myDraftsClickView.setOnClickListener(null);
        myDraftsClickView = null;
        vipCenterClickView.setOnClickListener(null);
        vipCenterClickView = null;
        onlineServiceClickView.setOnClickListener(null);
        onlineServiceClickView = null;
        feedbackClickView.setOnClickListener(null);
        feedbackClickView = null;
        watermarkClickView.setOnClickListener(null);
        watermarkClickView = null;
        bindAccountClickView.setOnClickListener(null);
        bindAccountClickView = null;
    }
}
