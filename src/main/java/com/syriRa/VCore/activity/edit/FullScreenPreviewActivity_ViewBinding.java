/*
 * Binds FullScreenPreviewActivity's menu container and its four menu buttons from the given root
 * view; any missing id or wrong type throws at once. Only the edit button gets a listener, a
 * debouncing one that calls onMenuItemClick. unbind() nulls the five fields and detaches that
 * listener, and a second call throws.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class FullScreenPreviewActivity_ViewBinding implements Unbinder {
    private FullScreenPreviewActivity target;

    private View viewMenuEdit;

    public FullScreenPreviewActivity_ViewBinding(final FullScreenPreviewActivity target, View source) {
        this.target = target;

        View view;
        target.rg_menu = Utils.findRequiredViewAsType(source, R.id.rg_menu, "field 'rg_menu'", LinearLayout.class);
        target.menu_theme = Utils.findRequiredViewAsType(source, R.id.menu_theme, "field 'menu_theme'", RadioButton.class);
        target.menu_music = Utils.findRequiredViewAsType(source, R.id.menu_music, "field 'menu_music'", RadioButton.class);
        // menu_edit is both stored and kept in viewMenuEdit, so unbind() can remove its click
        // listener. The other buttons get their click handlers from the activity itself.
        view = Utils.findRequiredView(source, R.id.menu_edit, "field 'menu_edit' and method 'onMenuItemClick'");
        target.menu_edit = Utils.castView(view, R.id.menu_edit, "field 'menu_edit'", RadioButton.class);
        viewMenuEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMenuItemClick(v);
            }
        });
        target.menu_filter = Utils.findRequiredViewAsType(source, R.id.menu_filter, "field 'menu_filter'", RadioButton.class);

    }

    @Override
    public void unbind() {
        FullScreenPreviewActivity target = this.target;
        // A null target shows that unbind() has already run once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rg_menu = null;
        target.menu_theme = null;
        target.menu_music = null;
        target.menu_edit = null;
        target.menu_filter = null;

        viewMenuEdit.setOnClickListener(null);
        viewMenuEdit = null;
    }
}
