/*
 * Wires the layout into MusicPapeThemeDlg. The constructor looks up four required views into the
 * dialog's fields and routes clicks on the close view to close(), and unbind clears them again.
 * The dialog keeps this Unbinder and calls unbind from onDestroyView.
 */
package com.syriRa.VCore.activity.edit.music_page;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class MusicPapeThemeDlg_ViewBinding implements Unbinder {
    private MusicPapeThemeDlg target;

    private View closeView;

    public MusicPapeThemeDlg_ViewBinding(final MusicPapeThemeDlg target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with the quoted description if the layout lacks the id or the view has
        // another type.
        target.themeRecyclerView = Utils.findRequiredViewAsType(source, R.id.themeRecyclerView, "field 'themeRecyclerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.xTabLayout = Utils.findRequiredViewAsType(source, R.id.xTabLayout, "field 'xTabLayout'", XTabLayout.class);
        target.tvDialogTheme = Utils.findRequiredViewAsType(source, R.id.tv_dialog_theme, "field 'tvDialogTheme'", TextView.class);
        view = Utils.findRequiredView(source, R.id.close, "method 'close'");
        closeView = view;
        // The debouncing listener drops clicks that arrive in quick succession, so one burst does
        // not call close() twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
    }

    @Override
    public void unbind() {
        MusicPapeThemeDlg target = this.target;
        // A second unbind is an error, since the target reference was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.themeRecyclerView = null;
        target.progressBar = null;
        target.xTabLayout = null;
        target.tvDialogTheme = null;

        // Detaching the listener drops its reference to the dialog.
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
