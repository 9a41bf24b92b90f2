/*
 * Looks up the local-music screen's list, empty-state layout and four buttons in a fragment's
 * inflated view, stores three of them on the fragment and routes every button click to the
 * fragment's onViewClicked. Each button's view is also kept in a field here so unbind can detach
 * its listener. unbind then clears the fragment's view fields so they stop pointing at the
 * discarded view hierarchy.
 */
package com.syriRa.VCore.activity.edit.select_music;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectLocalMusicFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value marks the binding as already
     * released.
     */
    private SelectLocalMusicFragment target;

    /**
     * Kept only so unbind can remove the click listener; the last three buttons have no field on
     * the fragment at all.
     */
    private View viewDownloadMusicByUrl;
    private View viewLocalMusicLocal;
    private View viewLocalMusicWxqq;
    private View viewLocalMusicManager;

    public SelectLocalMusicFragment_ViewBinding(final SelectLocalMusicFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing or has the wrong view type, naming the
        // field in the message, so a layout change fails at bind time rather than later.
        target.rvLocalMusic = Utils.findRequiredViewAsType(source, R.id.rv_local_music, "field 'rvLocalMusic'", RecyclerView.class);
        target.llNoMusic = Utils.findRequiredViewAsType(source, R.id.ll_no_music, "field 'llNoMusic'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_download_music_by_url, "field 'btnDownloadMusicByUrl' and method 'onViewClicked'");
        target.btnDownloadMusicByUrl = Utils.castView(view, R.id.btn_download_music_by_url, "field 'btnDownloadMusicByUrl'", Button.class);
        viewDownloadMusicByUrl = view;
        // The debouncing listener drops further clicks until the main thread has handled the
        // first, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_local_music_local, "method 'onViewClicked'");
        viewLocalMusicLocal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_local_music_wxqq, "method 'onViewClicked'");
        viewLocalMusicWxqq = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_local_music_manager, "method 'onViewClicked'");
        viewLocalMusicManager = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SelectLocalMusicFragment target = this.target;
        // Calling unbind a second time fails here, because the first call cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvLocalMusic = null;
        target.llNoMusic = null;
        target.btnDownloadMusicByUrl = null;

        viewDownloadMusicByUrl.setOnClickListener(null);
        viewDownloadMusicByUrl = null;
        viewLocalMusicLocal.setOnClickListener(null);
        viewLocalMusicLocal = null;
        viewLocalMusicWxqq.setOnClickListener(null);
        viewLocalMusicWxqq = null;
        viewLocalMusicManager.setOnClickListener(null);
        viewLocalMusicManager = null;
    }
}
