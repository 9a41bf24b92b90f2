/*
 * Binds the preview fragment's layout to the fragment's fields and sends clicks on four views to
 * fragment methods. The constructor looks up each view by id in the source view, assigns or casts
 * it onto the target, and attaches a DebouncingOnClickListener where a method is bound. Each
 * clicked view is also kept in a field of this class so that unbind can later detach its listener.
 * unbind may run only once: it clears the target reference first, so a second call throws.
 */
package com.syriRa.VCore.activity.edit.video_scribe;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.lansosdk.videoeditor.DrawPadView;

public class PreviewScribeFragment_ViewBinding implements Unbinder {
    private PreviewScribeFragment target;

    private View layoutContentView;
    private View waterPrintView;
    private View btnCreateView;
    private View ivCloseView;

    /**
     * Every lookup uses the "required" helpers, which raise an error naming the field or method
     * when the id is absent from source, so the layout must contain all of these ids.
     */
    public PreviewScribeFragment_ViewBinding(final PreviewScribeFragment target, View source) {
        this.target = target;

        View view;
        target.drawPadView = Utils.findRequiredViewAsType(source, R.id.id_video_comp_composition_view, "field 'drawPadView'", DrawPadView.class);
        // layout_content serves as both a field and a click target, so it is looked up once as a
        // plain View, cast for the field, and kept in layoutContentView for unbind.
        view = Utils.findRequiredView(source, R.id.layout_content, "field 'layout_content' and method 'clickPlayPause'");
        target.layout_content = Utils.castView(view, R.id.layout_content, "field 'layout_content'", FrameLayout.class);
        layoutContentView = view;
        // Each listener captures target, and target is the final parameter here, so the listeners
        // keep working even after this.target is cleared.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPlayPause();
            }
        });
        view = Utils.findRequiredView(source, R.id.water_print, "field 'water_print' and method 'water_print'");
        target.water_print = Utils.castView(view, R.id.water_print, "field 'water_print'", FrameLayout.class);
        waterPrintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.water_print();
            }
        });
        target.iv_play = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'iv_play'", ImageView.class);
        target.sb_progress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sb_progress'", SeekBar.class);
        target.tv_time_end = Utils.findRequiredViewAsType(source, R.id.tv_time_end, "field 'tv_time_end'", TextView.class);
        target.tv_time_start = Utils.findRequiredViewAsType(source, R.id.tv_time_start, "field 'tv_time_start'", TextView.class);
        // btn_create and iv_close are bound only to click methods and never assigned to a fragment
        // field; the views are held here only so unbind can remove their listeners.
        view = Utils.findRequiredView(source, R.id.btn_create, "method 'onClickCreate'");
        btnCreateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCreate(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        ivCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PreviewScribeFragment target = this.target;
        // this.target doubles as the "still bound" flag, so a second unbind fails here instead of
        // touching nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.drawPadView = null;
        target.layout_content = null;
        target.water_print = null;
        target.iv_play = null;
        target.sb_progress = null;
        target.tv_time_end = null;
        target.tv_time_start = null;

        // Removing the listeners drops the anonymous classes that hold the fragment, so the views
        // no longer reference it once unbound.
        layoutContentView.setOnClickListener(null);
        layoutContentView = null;
        waterPrintView.setOnClickListener(null);
        waterPrintView = null;
        btnCreateView.setOnClickListener(null);
        btnCreateView = null;
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
    }
}
