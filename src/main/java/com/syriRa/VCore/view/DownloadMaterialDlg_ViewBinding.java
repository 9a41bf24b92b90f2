/*
 * Links a DownloadMaterialDlg to its inflated layout. The constructor looks up each view by id,
 * stores the typed ones in the dialog's fields, and sends clicks on five views to onViewClicked.
 * It keeps its own reference to every clickable view so unbind can remove their listeners later.
 * unbind then clears all of it, and calling it a second time is an error.
 */
package com.syriRa.VCore.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;

public class DownloadMaterialDlg_ViewBinding implements Unbinder {

    private DownloadMaterialDlg target;
    private View ivAvatarView;
    private View tvDownloadView;
    private View closeView;
    private View downloadAttentionView;
    private View getAttentionView;

    public DownloadMaterialDlg_ViewBinding(final DownloadMaterialDlg target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent from the layout or the view has the
        // wrong type, so layout and fields must stay in step.
        target.ivTopBg = Utils.findRequiredViewAsType(source, R.id.iv_top_bg, "field 'ivTopBg'", ImageView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'onViewClicked'");
        target.ivAvatar = Utils.castView(view, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        ivAvatarView = view;
        // The debouncing listener drops a further click that arrives before the main thread has
        // processed the previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);

        view = Utils.findRequiredView(source, R.id.tv_download, "field 'tvDownload' and method 'onViewClicked'");
        target.tvDownload = Utils.castView(view, R.id.tv_download, "field 'tvDownload'", TextView.class);
        tvDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // The close and the two attention views have no field on the dialog. They are kept here
        // only so unbind can detach their listeners.
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_download_attention, "method 'onViewClicked'");
        downloadAttentionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_get_attention, "method 'onViewClicked'");
        getAttentionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DownloadMaterialDlg target = this.target;
        // A second unbind fails loudly instead of hitting the null view references below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The dialog's view fields are cleared so the dialog no longer holds the old layout's
        // views.
        target.ivTopBg = null;
        target.ivAvatar = null;
        target.tvName = null;
        target.tvDownload = null;

        ivAvatarView.setOnClickListener(null);
        ivAvatarView = null;

        tvDownloadView.setOnClickListener(null);
        tvDownloadView = null;

        closeView.setOnClickListener(null);
        closeView = null;

        downloadAttentionView.setOnClickListener(null);
        downloadAttentionView = null;

        getAttentionView.setOnClickListener(null);
        getAttentionView = null;
    }
}
