/*
 * Binds AeFavoriteListActivity's RecyclerView and SmartRefreshLayout into its fields and sends
 * clicks on the title-bar left icon to onViewClicked(View), which finishes the activity. unbind()
 * works once: it nulls target and both fields, then removes the icon's listener, and a second call
 * throws IllegalStateException.
 */
package com.syriRa.VCore.activity.make_ae;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AeFavoriteListActivity_ViewBinding implements Unbinder {
    private AeFavoriteListActivity target;
    private View viewTitlebarIvLeft;

    public AeFavoriteListActivity_ViewBinding(AeFavoriteListActivity target, View source) {
        this.target = target;
        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
        // The back icon has no field in the activity; its view is kept only so unbind() can detach
        // the listener.
        View view = Utils.findRequiredView(source, R.id.titlebar_iv_left, "method 'onViewClicked'");
        this.viewTitlebarIvLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        AeFavoriteListActivity aeFavoriteListActivity = this.target;
        if (aeFavoriteListActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            aeFavoriteListActivity.rvContent = null;
            aeFavoriteListActivity.swipeRefreshLayout = null;
            this.viewTitlebarIvLeft.setOnClickListener(null);
            this.viewTitlebarIvLeft = null;
        }
    }
}
