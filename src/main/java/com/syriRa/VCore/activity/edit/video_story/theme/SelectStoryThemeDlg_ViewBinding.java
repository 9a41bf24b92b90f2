/*
 * Binds SelectStoryThemeDlg to its inflated layout. It fills the progress bar and recycler view
 * fields, and it routes clicks on the close and more views to the dialog's close and onViewClicked
 * methods. The dialog creates it through ButterKnife.bind and undoes all of it through unbind.
 */
package com.syriRa.VCore.activity.edit.video_story.theme;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class SelectStoryThemeDlg_ViewBinding implements Unbinder {

    private SelectStoryThemeDlg target;

    private View closeView;

    private View moreView;

    public SelectStoryThemeDlg_ViewBinding(SelectStoryThemeDlg target, View source) {
        this.target = target;

        // The findRequired helpers throw an exception naming the field or method when the layout
        // lacks the id.
        target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
        target.themeRecyclerView = Utils.findRequiredViewAsType(source, R.id.themeRecyclerView, "field 'themeRecyclerView'", RecyclerView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.close, "method 'close'");
        closeView = view;
        // DebouncingOnClickListener drops a click that follows another too closely, so a double
        // tap does not call close twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_story_theme_more, "method 'onViewClicked'");
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        SelectStoryThemeDlg target = this.target;
        // A second unbind throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields is why the dialog checks progress_bar before hiding it.
        target.progress_bar = null;
        target.themeRecyclerView = null;

        closeView.setOnClickListener(null);
        closeView = null;
        moreView.setOnClickListener(null);
        moreView = null;
    }
}
