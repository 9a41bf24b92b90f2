/*
 * Connects EditPicVideoActivity's menu views to its fields and click handlers, and releases them
 * in unbind. The constructor fills the filter list, the music panel, the radio group and its
 * buttons, and the edit menu item. It attaches debounced click listeners to the edit item and the
 * music-select text and keeps both views so unbind can detach them. unbind clears target first, so
 * calling it twice throws IllegalStateException.
 */
package com.syriRa.VCore.activity.edit;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class EditPicVideoActivity_ViewBinding implements Unbinder {
    private EditPicVideoActivity target;

    private View viewMenuEdit;
    private View viewMusicSelect;

    public EditPicVideoActivity_ViewBinding(final EditPicVideoActivity target, View source) {
        this.target = target;

        View view;
        target.rv_filter = Utils.findRequiredViewAsType(source, R.id.rv_filter, "field 'rv_filter'", RecyclerView.class);
        // The music panel is declared as a plain View, so no cast is needed and findRequiredView
        // is used directly.
        target.rl_background_music = Utils.findRequiredView(source, R.id.rl_background_music, "field 'rl_background_music'");
        target.rg_menu = Utils.findRequiredViewAsType(source, R.id.rg_menu, "field 'rg_menu'", RadioGroup.class);
        target.menu_theme = Utils.findRequiredViewAsType(source, R.id.menu_theme, "field 'menu_theme'", RadioButton.class);
        target.menu_music = Utils.findRequiredViewAsType(source, R.id.menu_music, "field 'menu_music'", RadioButton.class);
        // menu_edit is both a field and a click target, so one lookup supplies the TextView field
        // and the view that gets the listener.
        view = Utils.findRequiredView(source, R.id.menu_edit, "field 'menu_edit' and method 'onMenuItemClick'");
        target.menu_edit = Utils.castView(view, R.id.menu_edit, "field 'menu_edit'", TextView.class);
        viewMenuEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMenuItemClick(p0);
            }
        });
        target.menu_filter = Utils.findRequiredViewAsType(source, R.id.menu_filter, "field 'menu_filter'", RadioButton.class);
        // The music-select view only has a handler, so it is held in viewMusicSelect alone and not
        // stored on the activity.
        view = Utils.findRequiredView(source, R.id.music_select_tv, "method 'onMusicSelectClick'");
        viewMusicSelect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMusicSelectClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        EditPicVideoActivity target = this.target;
        // Fails on a second call, because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_filter = null;
        target.rl_background_music = null;
        target.rg_menu = null;
        target.menu_theme = null;
        target.menu_music = null;
        target.menu_edit = null;
        target.menu_filter = null;

        // Detaching the listeners drops the anonymous classes that hold the activity, before the
        // view references are cleared.
        viewMenuEdit.setOnClickListener(null);
        viewMenuEdit = null;
        viewMusicSelect.setOnClickListener(null);
        viewMusicSelect = null;
    }
}
