/*
 * Binds SongWordEditActivity's layout views to its fields and routes clicks to its handler
 * methods. The constructor looks up each required view by id, casts it, stores it on the activity
 * and attaches a debouncing listener where a method is bound. The click views are also kept here
 * so unbind can detach their listeners and clear every field it set, once only.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SongWordEditActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. It is set to null by unbind, and that null is what marks the
     * bindings as cleared.
     */
    private SongWordEditActivity target;

    /**
     * Only views with click handlers are kept, because unbind needs them to remove listeners.
     */
    private View viewIvBack;
    private View viewTvSure;
    private View viewIvMusicControl;
    private View viewTvKaLine;
    private View viewTvKaWord;

    public SongWordEditActivity_ViewBinding(final SongWordEditActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is missing from the layout. The text names the field
        // and method for that error message.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'clickView'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewIvBack = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so each forwarded click runs the
        // activity handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'clickView'");
        target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
        viewTvSure = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });
        // Views with no click handler are only looked up, cast and stored.
        target.rvSongWord = Utils.findRequiredViewAsType(source, R.id.rv_song_word, "field 'rvSongWord'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_music_control, "field 'ivMusicControl' and method 'clickMusicBtn'");
        target.ivMusicControl = Utils.castView(view, R.id.iv_music_control, "field 'ivMusicControl'", ImageView.class);
        viewIvMusicControl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMusicBtn(p0);
            }
        });
        target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgress'", SeekBar.class);
        target.tvMusicCurTime = Utils.findRequiredViewAsType(source, R.id.tv_music_cur_time, "field 'tvMusicCurTime'", TextView.class);
        target.tvMusicTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_music_total_time, "field 'tvMusicTotalTime'", TextView.class);
        // These two views exist only for their click handlers and are not stored on the activity.
        view = Utils.findRequiredView(source, R.id.tv_ka_line, "method 'clickTvKaLine'");
        viewTvKaLine = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickTvKaLine();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_ka_word, "method 'clickTvKaWord'");
        viewTvKaWord = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickTvKaWord();
            }
        });
    }

    @Override
    public void unbind() {
        SongWordEditActivity target = this.target;
        // A second unbind call throws instead of quietly repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvSure = null;
        target.rvSongWord = null;
        target.ivMusicControl = null;
        target.sbProgress = null;
        target.tvMusicCurTime = null;
        target.tvMusicTotalTime = null;

        // Listeners are removed before the references are dropped, so the views no longer hold
        // callbacks into the activity.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvSure.setOnClickListener(null);
        viewTvSure = null;
        viewIvMusicControl.setOnClickListener(null);
        viewIvMusicControl = null;
        viewTvKaLine.setOnClickListener(null);
        viewTvKaLine = null;
        viewTvKaWord.setOnClickListener(null);
        viewTvKaWord = null;
    }
}
