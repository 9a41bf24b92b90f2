/*
 * ButterKnife binding that fills the fragment's tab layout and pager fields from the given root
 * view and clears them on unbind.
 */
package com.syriRa.VCore.activity.edit.dlg.green_video_sticker;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class NewSelectTagStickerFragment_ViewBinding implements Unbinder {
    private NewSelectTagStickerFragment target;

    public NewSelectTagStickerFragment_ViewBinding(NewSelectTagStickerFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the quoted field, if the id is missing or the view
        // is of another type.
        target.labelTablayout = Utils.findRequiredViewAsType(source, R.id.label_tablayout, "field 'labelTablayout'", XTabLayout.class);
        target.fragmentViewpager = Utils.findRequiredViewAsType(source, R.id.fragment_viewpager, "field 'fragmentViewpager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        NewSelectTagStickerFragment target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.labelTablayout = null;
        target.fragmentViewpager = null;
    }
}
