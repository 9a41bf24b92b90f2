/*
 * Fills the dialog's view fields from the inflated layout and routes taps on the close view to
 * close(); unbind reverses this, nulling each field and the click listener. Every lookup is a
 * required one, so a layout that lacks one of these ids fails at bind time.
 */
package com.syriRa.VCore.activity.edit.image_matting;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;

public class ImageMattingThemeDlg_ViewBinding implements Unbinder {
    private ImageMattingThemeDlg target;

    private View closeView;

    public ImageMattingThemeDlg_ViewBinding(final ImageMattingThemeDlg target, View source) {
        this.target = target;

        target.themeRecyclerView = Utils.findRequiredViewAsType(source, R.id.themeRecyclerView, "field 'themeRecyclerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.xTabLayout = Utils.findRequiredViewAsType(source, R.id.xTabLayout, "field 'xTabLayout'", XTabLayout.class);
        closeView = Utils.findRequiredView(source, R.id.close, "method 'close'");
        // DebouncingOnClickListener ignores a click that follows another too closely, so rapid
        // taps call close once.
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.close();
            }
        });
    }

    @Override
    public void unbind() {
        ImageMattingThemeDlg target = this.target;
        // A second unbind throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.themeRecyclerView = null;
        target.progressBar = null;
        target.xTabLayout = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}
