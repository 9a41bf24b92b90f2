/*
 * Assigns the fragment's empty-state label and result list by id from its view, and clears them on
 * unbind. A second unbind throws because the target reference is already null.
 */
package com.syriRa.VCore.activity.home_topic;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class HomeSearUserListFragment_ViewBinding implements Unbinder {
    private HomeSearUserListFragment target;

    public HomeSearUserListFragment_ViewBinding(HomeSearUserListFragment target, View view) {
        this.target = target;

        // Each lookup fails with the quoted field name if the id is missing or the view has
        // another type.
        target.emptyUser = Utils.findRequiredViewAsType(view, R.id.tv_empty_user, "field 'emptyUser'", TextView.class);
        target.rvComprehensive = Utils.findRequiredViewAsType(view, R.id.rv_comprehensive, "field 'rvComprehensive'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        HomeSearUserListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.emptyUser = null;
        target.rvComprehensive = null;
    }
}
