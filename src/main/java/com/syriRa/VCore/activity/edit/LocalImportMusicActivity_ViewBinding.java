/*
 * ButterKnife view binding for LocalImportMusicActivity: the constructor looks up each bound view
 * by id under the given root and assigns it to the matching activity field, and unbind sets those
 * fields back to null. Utils.findRequiredViewAsType fails, naming the quoted field, when a view is
 * absent or has the wrong type, so the layout ids and field types must stay in step with the
 * @BindView annotations.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class LocalImportMusicActivity_ViewBinding implements Unbinder {
    private LocalImportMusicActivity target;

    public LocalImportMusicActivity_ViewBinding(LocalImportMusicActivity target, View source) {
        this.target = target;

        target.tvLocalMusic = Utils.findRequiredViewAsType(source, R.id.tv_local_music, "field 'tvLocalMusic'", TextView.class);
        target.tvImportMusic = Utils.findRequiredViewAsType(source, R.id.tv_import_music, "field 'tvImportMusic'", TextView.class);
        target.noMusic = Utils.findRequiredViewAsType(source, R.id.no_music, "field 'noMusic'", ImageView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
        target.findLocalMusicTv = Utils.findRequiredViewAsType(source, R.id.findLocalMusicTv, "field 'findLocalMusicTv'", TextView.class);
    }

    @Override
    public void unbind() {
        LocalImportMusicActivity target = this.target;
        // unbind works once; target is cleared on the first call, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvLocalMusic = null;
        target.tvImportMusic = null;
        target.noMusic = null;
        target.recyclerView = null;
        target.findLocalMusicTv = null;
    }
}
