/*
 * Binds VcRoleActivity's tab layout and view pager to views under a layout root, and nulls them on
 * unbind. Each lookup throws if the id is missing or has the wrong type, and unbind throws if it
 * is called a second time.
 */
package com.syriRa.VCore.activity.edit.voice_compose;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class VcRoleActivity_ViewBinding implements Unbinder {
    private VcRoleActivity target;

    public VcRoleActivity_ViewBinding(VcRoleActivity target, View source) {
        this.target = target;

        target.labelTablayout = Utils.findRequiredViewAsType(source, R.id.label_tablayout, "field 'labelTablayout'", XTabLayout.class);
        target.fragmentViewpager = Utils.findRequiredViewAsType(source, R.id.fragment_viewpager, "field 'fragmentViewpager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        VcRoleActivity target = this.target;
        // Because target is cleared on the next line, a repeated unbind fails here instead of
        // passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.labelTablayout = null;
        target.fragmentViewpager = null;
    }
}
