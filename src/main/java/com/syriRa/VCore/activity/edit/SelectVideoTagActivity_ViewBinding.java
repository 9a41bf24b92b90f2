/*
 * Wires the tag-selection screen's label and list views into its fields when created, and nulls
 * those fields on unbind so the screen keeps no view references afterwards.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectVideoTagActivity_ViewBinding implements Unbinder {
    private SelectVideoTagActivity target;

    public SelectVideoTagActivity_ViewBinding(SelectVideoTagActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, with the quoted
        // field name in the message.
        target.selectedTag = Utils.findRequiredViewAsType(source, R.id.tv_selected_tag, "field 'selectedTag'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
        SelectVideoTagActivity target = this.target;
        // A second unbind call fails here rather than silently clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.selectedTag = null;
        target.listView = null;
    }
}
