/*
 * Connects EmossSetFrag's view fields to the views of an inflated layout and clears them again,
 * implementing ButterKnife's Unbinder. The constructor looks up each id in source and stores the
 * typed view into the fragment's package-private field. findRequiredViewAsType puts the field name
 * in its error when a view is missing or has the wrong type. unbind nulls the same fields so the
 * fragment holds no views after teardown.
 */
package com.syriRa.VCore.activity.edit.edit_txt;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class EmossSetFrag_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; unbind uses null here to detect a second
     * call.
     */
    private EmossSetFrag target;

    public EmossSetFrag_ViewBinding(EmossSetFrag target, View source) {
        this.target = target;

        target.switch_name = Utils.findRequiredViewAsType(source, R.id.switch_name, "field 'switch_name'", Switch.class);
        target.tv_light_degree = Utils.findRequiredViewAsType(source, R.id.tv_light_degree, "field 'tv_light_degree'", TextView.class);
        target.sb_light_degree = Utils.findRequiredViewAsType(source, R.id.sb_light_degree, "field 'sb_light_degree'", SeekBar.class);
        target.tv_light_stength = Utils.findRequiredViewAsType(source, R.id.tv_light_stength, "field 'tv_light_stength'", TextView.class);
        target.sb_light_stength = Utils.findRequiredViewAsType(source, R.id.sb_light_stength, "field 'sb_light_stength'", SeekBar.class);
        target.tv__env_light = Utils.findRequiredViewAsType(source, R.id.tv__env_light, "field 'tv__env_light'", TextView.class);
        target.sb_env_light = Utils.findRequiredViewAsType(source, R.id.sb_env_light, "field 'sb_env_light'", SeekBar.class);
        target.tv_specular = Utils.findRequiredViewAsType(source, R.id.tv_specular, "field 'tv_specular'", TextView.class);
        target.sb_specular = Utils.findRequiredViewAsType(source, R.id.sb_specular, "field 'sb_specular'", SeekBar.class);
        target.tv_curve = Utils.findRequiredViewAsType(source, R.id.tv_curve, "field 'tv_curve'", TextView.class);
        target.sb_curve = Utils.findRequiredViewAsType(source, R.id.sb_curve, "field 'sb_curve'", SeekBar.class);
    }

    @Override
    public void unbind() {
        EmossSetFrag target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is cleared here, so adding a bound view means adding
        // a line in both places.
        target.switch_name = null;
        target.tv_light_degree = null;
        target.sb_light_degree = null;
        target.tv_light_stength = null;
        target.sb_light_stength = null;
        target.tv__env_light = null;
        target.sb_env_light = null;
        target.tv_specular = null;
        target.sb_specular = null;
        target.tv_curve = null;
        target.sb_curve = null;
    }
}
