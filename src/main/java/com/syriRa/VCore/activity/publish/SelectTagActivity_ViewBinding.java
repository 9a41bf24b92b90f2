/*
 * Fills the three view fields of a SelectTagActivity from its layout and nulls them again in
 * unbind. Each lookup is required and checked against its declared type.
 */
package com.syriRa.VCore.activity.publish;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.brareto.scribe_image_selector.FlowLayout;

public class SelectTagActivity_ViewBinding implements Unbinder {
    private SelectTagActivity target;

    public SelectTagActivity_ViewBinding(SelectTagActivity target, View source) {

        this.target = target;

        target.fl_tags = Utils.findRequiredViewAsType(source, R.id.fl_tags, "field 'fl_tags'", FlowLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
        target.tv_clear = Utils.findRequiredViewAsType(source, R.id.tv_clear, "field 'tv_clear'", TextView.class);
    }

    /**
     * May run only once. this.target is cleared first, so a second call throws.
     */
    @Override
    public void unbind() {
        SelectTagActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.fl_tags = null;
        target.listView = null;
        target.tv_clear = null;

    }
}
