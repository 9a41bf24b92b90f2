/*
 * Puts the preview activity's container and import icon into its fields, and sends taps on the
 * import, back and done views to the activity's click methods through debouncing listeners. The
 * binding keeps each clicked view so that unbind can detach its listener, and unbind may run only
 * once.
 */
package com.syriRa.VCore.activity.phantom3d;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class Phantom3DElementPreviewActivity_ViewBinding implements Unbinder {
    private Phantom3DElementPreviewActivity target;
    /**
     * These three views are kept only so unbind can remove their listeners, since the activity
     * holds no field for the back and done views.
     */
    private View viewIvImport;
    private View viewIvBack;
    private View viewBtnDone;

    public Phantom3DElementPreviewActivity_ViewBinding(final Phantom3DElementPreviewActivity target, View source) {
        this.target = target;

        View view;
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.edit_view_container, "field 'mContainer'", FrameLayout.class);
        // findRequiredView throws if source lacks the id, so the layout must contain every id
        // bound here.
        view = Utils.findRequiredView(source, R.id.iv_import, "field 'iv_import' and method 'clickMultiImport'");
        // The same found view becomes both the iv_import field and a click source, so the id is
        // looked up once.
        target.iv_import = Utils.castView(view, R.id.iv_import, "field 'iv_import'", ImageView.class);
        viewIvImport = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMultiImport(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_done, "method 'clickDone'");
        viewBtnDone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickDone(v);
            }
        });
    }

    @Override
    public void unbind() {
        Phantom3DElementPreviewActivity target = this.target;
        // A second unbind fails at once, before it can dereference the views that were already
        // nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContainer = null;
        target.iv_import = null;

        // Each listener captures target, so clearing it stops these views from keeping the
        // activity reachable.
        viewIvImport.setOnClickListener(null);
        viewIvImport = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewBtnDone.setOnClickListener(null);
        viewBtnDone = null;
    }
}
