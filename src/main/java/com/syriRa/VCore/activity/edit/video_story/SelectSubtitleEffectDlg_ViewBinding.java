/*
 * Connects the dialog's annotated view fields to the inflated layout and later detaches them. The
 * constructor looks up each id in the source view and assigns the cast result to the dialog.
 * unbind drops the dialog reference and sets every field back to null, which is why the dialog
 * null-checks its buttons.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.ScrollControlViewPager;

public class SelectSubtitleEffectDlg_ViewBinding implements Unbinder {
    private SelectSubtitleEffectDlg target;

    /**
     * Butter Knife's findRequiredViewAsType throws if an id is missing from the layout or has the
     * wrong type, so the layout must contain all eleven views.
     */
    public SelectSubtitleEffectDlg_ViewBinding(SelectSubtitleEffectDlg target, View source) {
        this.target = target;

        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.rgMenu = Utils.findRequiredViewAsType(source, R.id.rg_menu, "field 'rgMenu'", RadioGroup.class);
        target.rbKadian = Utils.findRequiredViewAsType(source, R.id.rb_kadian, "field 'rbKadian'", RadioButton.class);
        target.rbNote = Utils.findRequiredViewAsType(source, R.id.rb_note, "field 'rbNote'", RadioButton.class);
        target.rbAni = Utils.findRequiredViewAsType(source, R.id.rb_ani, "field 'rbAni'", RadioButton.class);
        target.rbParticle = Utils.findRequiredViewAsType(source, R.id.rb_particle, "field 'rbParticle'", RadioButton.class);
        target.rbKtv = Utils.findRequiredViewAsType(source, R.id.rb_ktv, "field 'rbKtv'", RadioButton.class);
        target.rbRepeatAni = Utils.findRequiredViewAsType(source, R.id.rb_repeat_ani, "field 'rbRepeatAni'", RadioButton.class);
        target.rbColorsTxt = Utils.findRequiredViewAsType(source, R.id.rb_colors_txt, "field 'rbColorsTxt'", RadioButton.class);
        target.rbWait = Utils.findRequiredViewAsType(source, R.id.rb_wait, "field 'rbWait'", RadioButton.class);
        target.vpSubtitleAni = Utils.findRequiredViewAsType(source, R.id.vp_subtitle_ani, "field 'vpSubtitleAni'", ScrollControlViewPager.class);
    }

    @Override
    public void unbind() {
        SelectSubtitleEffectDlg target = this.target;
        // Clearing the target reference makes a second call to unbind fail instead of silently
        // running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivClose = null;
        target.rgMenu = null;
        target.rbKadian = null;
        target.rbNote = null;
        target.rbAni = null;
        target.rbParticle = null;
        target.rbKtv = null;
        target.rbRepeatAni = null;
        target.rbColorsTxt = null;
        target.rbWait = null;
        target.vpSubtitleAni = null;
    }
}
