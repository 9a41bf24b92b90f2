/*
 * Binds the tool fragment's tiles to its single click handler. The constructor finds each of the
 * tiles in the given root view, keeps a reference to it and gives it a debouncing listener. Every
 * listener forwards the clicked view to onViewClicked, which dispatches on the view's id. unbind
 * reverses this exactly once: it drops the fragment reference, clears every listener and nulls
 * every stored view. The stored references exist only so unbind can reach the same views again.
 */
package com.syriRa.VCore.activity.make_story_home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

/**
 * Implements Unbinder, so whoever calls the constructor owns the instance and must call unbind
 * once when the views go away.
 */
public class FragmentVideoTools_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind. A null value here means the bindings were already cleared.
     */
    private FragmentVideoTools target;

    /**
     * The first of the stored tile views. Each field is set once in the constructor and read only
     * by unbind to remove its listener.
     */
    private View view2131363860;

    private View view2131363861;

    private View view2131363862;

    private View view2131363856;

    private View view2131363859;

    private View view2131363863;

    private View view2131363864;

    private View view2131363841;

    private View view2131363855;

    private View view2131363853;

    private View view2131363777;

    private View view2131363842;

    private View view2131363733;

    private View view2131363888;

    private View view2131363857;

    private View view2131363851;

    private View view2131363843;

    private View view2131363849;

    private View view2131363847;

    private View view2131363846;

    private View view2131363845;

    private View view2131364017;

    /**
     * Must receive a root view that contains every tile id. Lookups run in a fixed order, so a
     * missing view stops the constructor at that tile and skips the bindings after it.
     */
    public FragmentVideoTools_ViewBinding(final FragmentVideoTools target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent. The description string is used in that
        // error to name the method needing the view.
        view = Utils.findRequiredView(source, R.id.ll_item_tools_cover, "method 'onViewClicked'");
        view2131363860 = view;
        // The debouncing listener drops a click that arrives while an earlier one is still being
        // handled, so a quick double tap does not start two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the tapped view through unchanged, because the handler branches on its
                // id.
                target.onViewClicked(p0);
            }
        });
        // Bound like the cover tile; its handler opens the picker and closes the host without
        // waiting for the pick.
        view = Utils.findRequiredView(source, R.id.ll_item_tools_delogo, "method 'onViewClicked'");
        view2131363861 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Forwards only the click. The handler may then start a network request and finish the
        // host before the reply arrives.
        view = Utils.findRequiredView(source, R.id.ll_item_tools_delogo_by_ai, "method 'onViewClicked'");
        view2131363862 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Its handler navigates without finishing, so this tile can be pressed again when the user
        // returns.
        view = Utils.findRequiredView(source, R.id.ll_item_sudoku, "method 'onViewClicked'");
        view2131363856 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_item_tools_accelerate, "method 'onViewClicked'");
        view2131363859 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_item_tools_mirror_video, "method 'onViewClicked'");
        view2131363863 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_item_tools_transcode, "method 'onViewClicked'");
        view2131363864 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_item_countdown, "method 'onViewClicked'");
        view2131363841 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_item_subtitlelist_video, "method 'onViewClicked'");
        view2131363855 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_item_speech_compose, "method 'onViewClicked'");
        view2131363853 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The voice-change tile shares the same forwarding listener; only the id reaching the
        // handler differs.
        view = Utils.findRequiredView(source, R.id.ll_change_of_voice, "method 'onViewClicked'");
        view2131363777 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_item_cutout_everything, "method 'onViewClicked'");
        view2131363842 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The handler may stop early on this tile while the update flag is set, but the binding
        // still forwards every click.
        view = Utils.findRequiredView(source, R.id.ll_3d_tool, "method 'onViewClicked'");
        view2131363733 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_material_square, "method 'onViewClicked'");
        view2131363888 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_item_super_video, "method 'onViewClicked'");
        view2131363857 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The handler for this tile adds a new-task flag when it starts its screen; the binding
        // does no extra work for it.
        view = Utils.findRequiredView(source, R.id.ll_item_screen_recording, "method 'onViewClicked'");
        view2131363851 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_item_emoji_video, "method 'onViewClicked'");
        view2131363843 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_item_particular_video, "method 'onViewClicked'");
        view2131363849 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_item_live_push, "method 'onViewClicked'");
        view2131363847 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_item_interpolate_video_frame, "method 'onViewClicked'");
        view2131363846 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_item_interpolate_libretto_frame, "method 'onViewClicked'");
        view2131363845 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The last of the 22 bindings in this constructor. It matches the last id in the
        // fragment's click annotation.
        view = Utils.findRequiredView(source, R.id.ll_video_extract_text, "method 'onViewClicked'");
        view2131364017 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Uses a local copy so the check and the clearing act on the fragment reference as it was on
     * entry.
     */
    @Override
    public void unbind() {
        FragmentVideoTools target = this.target;
        // A second call fails here instead of touching views whose references are already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the fragment first lets a repeated call be detected even if a later step
        // throws.
        this.target = null;

        // Clearing each listener breaks the link from the view to the fragment held by the
        // anonymous listener. Nulling the field then releases the view.
        view2131363860.setOnClickListener(null);
        view2131363860 = null;
        view2131363861.setOnClickListener(null);
        view2131363861 = null;
        view2131363862.setOnClickListener(null);
        view2131363862 = null;
        view2131363856.setOnClickListener(null);
        view2131363856 = null;
        view2131363859.setOnClickListener(null);
        view2131363859 = null;
        view2131363863.setOnClickListener(null);
        view2131363863 = null;
        view2131363864.setOnClickListener(null);
        view2131363864 = null;
        view2131363841.setOnClickListener(null);
        view2131363841 = null;
        view2131363855.setOnClickListener(null);
        view2131363855 = null;
        view2131363853.setOnClickListener(null);
        view2131363853 = null;
        view2131363777.setOnClickListener(null);
        view2131363777 = null;
        view2131363842.setOnClickListener(null);
        view2131363842 = null;
        view2131363733.setOnClickListener(null);
        view2131363733 = null;
        view2131363888.setOnClickListener(null);
        view2131363888 = null;
        view2131363857.setOnClickListener(null);
        view2131363857 = null;
        view2131363851.setOnClickListener(null);
        view2131363851 = null;
        view2131363843.setOnClickListener(null);
        view2131363843 = null;
        view2131363849.setOnClickListener(null);
        view2131363849 = null;
        view2131363847.setOnClickListener(null);
        view2131363847 = null;
        view2131363846.setOnClickListener(null);
        view2131363846 = null;
        view2131363845.setOnClickListener(null);
        view2131363845 = null;
        // The last of the 22 views; every field set in the constructor is cleared by the time
        // unbind returns.
        view2131364017.setOnClickListener(null);
        view2131364017 = null;
    }
}
