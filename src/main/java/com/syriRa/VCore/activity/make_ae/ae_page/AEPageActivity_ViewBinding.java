/*
 * Connects the activity's layout to its fields and click handlers. The constructor looks up each
 * required view under the root view, casts it to the field's type and assigns it to the activity,
 * then attaches click listeners that call the activity's methods. unbind reverses all of this
 * once: it clears the fields and listeners, and a second call throws.
 */
package com.syriRa.VCore.activity.make_ae.ae_page;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.syriRa.VCore.R;

public class AEPageActivity_ViewBinding implements Unbinder {
    private AEPageActivity target;

    /**
     * Views that carry listeners are kept here so unbind can detach them.
     */
    private View viewClose;
    private View viewAdd;
    private View viewImport;
    private View viewPreview;
    private View viewDelete;

    private View viewMusicSelect;
    private View viewMattingTheme;
    private View viewMattingBackground;

    /**
     * ButterKnife's findRequiredView family throws if an id is missing from the layout or a view
     * has the wrong type; the quoted text names the field or method in that error.
     */
    public AEPageActivity_ViewBinding(final AEPageActivity target, View source) {
        this.target = target;

        target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", PhotoView.class);
        target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", FrameLayout.class);

        target.flPreview = Utils.findRequiredViewAsType(source, R.id.fl_preview, "field 'flPreview'", FrameLayout.class);
        target.layoutItems = Utils.findRequiredViewAsType(source, R.id.layout_item, "field 'layoutItems'", AEPreContentLayout.class);

        target.rvMusicPaging = Utils.findRequiredViewAsType(source, R.id.rv_music_paging, "field 'rvMusicPaging'", RecyclerView.class);
        // One lookup serves both the field and the listener, so the field and the click target are
        // the same view.
        viewAdd = Utils.findRequiredView(source, R.id.ll_music_paging_add, "field 'llMusicPagingAdd' and method 'clickAdd'");
        target.llMusicPagingAdd = Utils.castView(viewAdd, R.id.ll_music_paging_add, "field 'llMusicPagingAdd'", LinearLayout.class);
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, so a double tap cannot add two pages.
        viewAdd.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAdd();
            }
        });

        viewImport = Utils.findRequiredView(source, R.id.btn_import, "field 'btn_import' and method 'clickImport'");
        target.btn_import = Utils.castView(viewImport, R.id.btn_import, "field 'btn_import'", Button.class);
        viewImport.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickImport();
            }
        });

        // These five views share onViewClicked, which tells them apart by view id.
        viewClose = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        viewClose.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        viewMusicSelect = Utils.findRequiredView(source, R.id.tv_music_select, "method 'onViewClicked'");
        viewMusicSelect.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        viewPreview = Utils.findRequiredView(source, R.id.btn_preview, "method 'onViewClicked'");
        viewPreview.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        viewMattingTheme = Utils.findRequiredView(source, R.id.tv_image_matting_theme, "method 'onViewClicked'");
        viewMattingTheme.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        viewMattingBackground = Utils.findRequiredView(source, R.id.tv_image_matting_background, "method 'onViewClicked'");
        viewMattingBackground.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        // The delete view has no field; it is only bound to clickDel.
        viewDelete = Utils.findRequiredView(source, R.id.tv_music_paging_delete, "method 'clickDel'");
        viewDelete.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.clickDel();
            }
        });
    }

    /**
     * The target is nulled first, so a repeated unbind fails fast instead of clearing twice.
     * Clearing the fields drops the activity's hold on its views, and removing the listeners drops
     * the views' hold on the activity.
     */
    @Override
    public void unbind() {
        AEPageActivity t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            t.ivBg = null;
            t.layoutContent = null;

            t.flPreview = null;
            t.layoutItems = null;

            t.rvMusicPaging = null;
            t.llMusicPagingAdd = null;
            t.btn_import = null;

            this.viewAdd.setOnClickListener(null);
            this.viewAdd = null;

            this.viewImport.setOnClickListener(null);
            this.viewImport = null;

            this.viewClose.setOnClickListener(null);
            this.viewClose = null;

            this.viewMusicSelect.setOnClickListener(null);
            this.viewMusicSelect = null;

            this.viewPreview.setOnClickListener(null);
            this.viewPreview = null;

            this.viewMattingTheme.setOnClickListener(null);
            this.viewMattingTheme = null;

            this.viewMattingBackground.setOnClickListener(null);
            this.viewMattingBackground = null;

            this.viewDelete.setOnClickListener(null);
            this.viewDelete = null;
        }
    }
}
