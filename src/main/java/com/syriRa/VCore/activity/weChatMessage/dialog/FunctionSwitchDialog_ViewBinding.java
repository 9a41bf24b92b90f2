/*
 * Butter Knife binder for FunctionSwitchDialog. The constructor finds each required view in the
 * inflated layout, checks its type and stores it in the dialog's fields. unbind clears those
 * fields and the stored target, so it can run only once per binder.
 */
package com.syriRa.VCore.activity.weChatMessage.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class FunctionSwitchDialog_ViewBinding implements Unbinder {
    private FunctionSwitchDialog target;

    /**
     * findRequiredViewAsType throws if an ID is missing from the layout or has the wrong widget
     * type; the quoted field name only labels that error.
     */
    public FunctionSwitchDialog_ViewBinding(FunctionSwitchDialog target, View source) {
        this.target = target;

        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvNameTop = Utils.findRequiredViewAsType(source, R.id.tv_name_top, "field 'tvNameTop'", TextView.class);
        target.tvSynthesis = Utils.findRequiredViewAsType(source, R.id.tv_synthesis, "field 'tvSynthesis'", TextView.class);
        target.tvReverse = Utils.findRequiredViewAsType(source, R.id.tv_reverse, "field 'tvReverse'", TextView.class);
        target.switchName = Utils.findRequiredViewAsType(source, R.id.switch_name, "field 'switchName'", Switch.class);
        target.switchNameTop = Utils.findRequiredViewAsType(source, R.id.switch_name_top, "field 'switchNameTop'", Switch.class);
        target.switchSynthesis = Utils.findRequiredViewAsType(source, R.id.switch_synthesis, "field 'switchSynthesis'", Switch.class);
        target.switchReverse = Utils.findRequiredViewAsType(source, R.id.switch_reverse, "field 'switchReverse'", Switch.class);
    }

    /**
     * A second call sees target already null and throws IllegalStateException instead of clearing
     * the fields again.
     */
    @Override
    public void unbind() {
        FunctionSwitchDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The target reference is cleared before the fields, so the binder stops holding on to the
        // dialog even if a later step fails.
        this.target = null;

        target.ivClose = null;
        target.tvName = null;
        target.tvNameTop = null;
        target.tvSynthesis = null;
        target.tvReverse = null;
        target.switchName = null;
        target.switchNameTop = null;
        target.switchSynthesis = null;
        target.switchReverse = null;
    }
}
