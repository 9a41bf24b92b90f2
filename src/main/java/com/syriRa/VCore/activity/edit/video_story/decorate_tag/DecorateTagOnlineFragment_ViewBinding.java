/*
 * Binding helper for DecorateTagOnlineFragment: it looks up the recycler view and refresh layout
 * in the inflated view, and unbind nulls both fields; a second unbind throws.
 */
package com.syriRa.VCore.activity.edit.video_story.decorate_tag;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DecorateTagOnlineFragment_ViewBinding implements Unbinder {
    private DecorateTagOnlineFragment target;

    public DecorateTagOnlineFragment_ViewBinding(DecorateTagOnlineFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        DecorateTagOnlineFragment target = this.target;
        // Binding can be cleared only once; later calls fail.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing this field is what makes the fragment's null check drop responses that arrive
        // after the view is destroyed.
        target.recyclerView = null;
        target.smartRefreshLayout = null;
    }
}
