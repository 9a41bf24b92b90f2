/*
 * Binds NewLocalMusicActivity's list and its find-local-music label from the inflated source view.
 * It throws with the quoted field name if either id is missing or of the wrong type. unbind clears
 * both fields; because target is nulled first, a second call throws IllegalStateException.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class NewLocalMusicActivity_ViewBinding implements Unbinder {
    private NewLocalMusicActivity target;

    public NewLocalMusicActivity_ViewBinding(NewLocalMusicActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
        target.findLocalMusicTv = Utils.findRequiredViewAsType(source, R.id.findLocalMusicTv, "field 'findLocalMusicTv'", TextView.class);
    }

    @Override
    public void unbind() {
        NewLocalMusicActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;
        target.findLocalMusicTv = null;

    }
}
