/*
 * Binds the fragment's grid and tip text to their layout views by id, throwing if either is
 * missing or of the wrong type. unbind nulls both fields and throws IllegalStateException if it is
 * called a second time.
 */
package com.syriRa.VCore.activity.edit.music_effect.latest;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class MusicEffectThemeLatestFragment_ViewBinding implements Unbinder {
    private MusicEffectThemeLatestFragment target;

    public MusicEffectThemeLatestFragment_ViewBinding(MusicEffectThemeLatestFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    }

    @Override
    public void unbind() {
        MusicEffectThemeLatestFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;
        target.tvTip = null;
    }
}
