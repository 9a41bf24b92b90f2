/*
 * Connects the views of EditPicStoryActivity's layout to its fields and click handlers, and undoes
 * that in unbind. The constructor looks up two RecyclerViews, a ViewPager and the confirm button,
 * and attaches debounced click listeners to the confirm button and the add-scene container. The
 * two clickable views are kept in fields so unbind can detach their listeners. unbind works once
 * per binding: it clears target first, so a second call throws.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class EditPicStoryActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind; null here marks the binding as already
     * released.
     */
    private EditPicStoryActivity target;

    private View viewEditConfirm;

    private View viewAddScene;

    public EditPicStoryActivity_ViewBinding(final EditPicStoryActivity target, View source) {
        this.target = target;

        View view;
        target.selecet_recylerview = Utils.findRequiredViewAsType(source, R.id.selecet_recylerview, "field 'selecet_recylerview'", RecyclerView.class);
        target.image_viewpager = Utils.findRequiredViewAsType(source, R.id.image_viewpager, "field 'image_viewpager'", ViewPager.class);
        target.menu_recylerview = Utils.findRequiredViewAsType(source, R.id.menu_recylerview, "field 'menu_recylerview'", RecyclerView.class);
        // The confirm button is both a field and a click target, so it is looked up once and then
        // cast, rather than found twice.
        view = Utils.findRequiredView(source, R.id.btn_edit_confirm, "field 'btnEditConfirm' and method 'onConfirmClick'");
        target.btnEditConfirm = Utils.castView(view, R.id.btn_edit_confirm, "field 'btnEditConfirm'", Button.class);
        viewEditConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmClick(p0);
            }
        });
        // The add-scene container has a click handler but no field on the activity, so only
        // viewAddScene keeps a reference to it.
        view = Utils.findRequiredView(source, R.id.fl_add_scene, "method 'clickSceneParent'");
        viewAddScene = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSceneParent(p0);
            }
        });
    }

    @Override
    public void unbind() {
        EditPicStoryActivity target = this.target;
        // Guards against a double unbind, because the fields below would already be null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.selecet_recylerview = null;
        target.image_viewpager = null;
        target.menu_recylerview = null;
        target.btnEditConfirm = null;

        // Listeners are removed before the references are dropped, so the views no longer hold
        // anonymous classes that point back at the activity.
        viewEditConfirm.setOnClickListener(null);
        viewEditConfirm = null;
        viewAddScene.setOnClickListener(null);
        viewAddScene = null;
    }
}
