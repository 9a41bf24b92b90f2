/*
 * Generated ButterKnife binder that wires VipCompanyFragment's view fields and click handler to
 * the inflated layout. The constructor looks up each view in source, assigns the fragment's
 * fields, and attaches debouncing listeners that all forward to onViewClicked. The five clickable
 * views are kept in fields so that unbind can detach their listeners and clear every reference
 * again.
 */
package com.syriRa.VCore.activity.member;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class VipCompanyFragment_ViewBinding implements Unbinder {
    private VipCompanyFragment target;

    /**
     * Held only so unbind can remove the listeners; two of these views also back fragment fields.
     */
    private View viewVipPrivilege;
    private View viewCommentActivity;
    private View viewPayGoogle;
    private View viewOnlineCustomer;
    private View viewKefu;

    public VipCompanyFragment_ViewBinding(final VipCompanyFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView and its typed variant throw when the id is absent from the layout,
        // putting the quoted description in the message.
        target.tvPackDesc = Utils.findRequiredViewAsType(source, R.id.tv_pack_desc, "field 'tvPackDesc'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_vip_privilege, "field 'ivVipPrivilege' and method 'onViewClicked'");
        target.ivVipPrivilege = Utils.castView(view, R.id.iv_vip_privilege, "field 'ivVipPrivilege'", ImageView.class);
        viewVipPrivilege = view;
        // DebouncingOnClickListener drops a click that arrives right after another before
        // forwarding it to the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.recyclerViewPacks = Utils.findRequiredViewAsType(source, R.id.recyclerView_packs, "field 'recyclerViewPacks'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.rl_comment_activity, "field 'rlCommentActivity' and method 'onViewClicked'");
        target.rlCommentActivity = Utils.castView(view, R.id.rl_comment_activity, "field 'rlCommentActivity'", RelativeLayout.class);
        viewCommentActivity = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvActiivityInfo = Utils.findRequiredViewAsType(source, R.id.tv_activity_info, "field 'tvActiivityInfo'", TextView.class);
        // Views bound only for clicks have no fragment field, so this local reference is what lets
        // unbind reach them.
        view = Utils.findRequiredView(source, R.id.tv_pay_google, "method 'onViewClicked'");
        viewPayGoogle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_online_customer, "method 'onViewClicked'");
        viewOnlineCustomer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_kefu, "method 'onViewClicked'");
        viewKefu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        VipCompanyFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPackDesc = null;
        target.ivVipPrivilege = null;
        target.recyclerViewPacks = null;
        target.rlCommentActivity = null;
        target.tvActiivityInfo = null;

        // Removing the listeners stops clicks from reaching the fragment once it is unbound.
        viewVipPrivilege.setOnClickListener(null);
        viewVipPrivilege = null;
        viewCommentActivity.setOnClickListener(null);
        viewCommentActivity = null;
        viewPayGoogle.setOnClickListener(null);
        viewPayGoogle = null;
        viewOnlineCustomer.setOnClickListener(null);
        viewOnlineCustomer = null;
        viewKefu.setOnClickListener(null);
        viewKefu = null;
    }
}
