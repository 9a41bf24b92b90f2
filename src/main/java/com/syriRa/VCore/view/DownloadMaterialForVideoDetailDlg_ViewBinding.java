/*
 * Links a DownloadMaterialForVideoDetailDlg to its inflated layout. The constructor stores the
 * image view and the player in the dialog's fields, and sends clicks on the close button and the
 * two download cards to onViewClicked. unbind later clears those fields and listeners, and it may
 * run only once.
 */
package com.syriRa.VCore.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syriRa.VCore.R;
import com.syriRa.VCore.view.video.DKVcorePlayer;

public class DownloadMaterialForVideoDetailDlg_ViewBinding implements Unbinder {

    private DownloadMaterialForVideoDetailDlg target;
    private View closeView;
    private View cvDownloadAndMakeView;
    private View cvDownloadView;

    public DownloadMaterialForVideoDetailDlg_ViewBinding(final DownloadMaterialForVideoDetailDlg target, View source) {
        this.target = target;

        // The required lookups throw if an id is missing or the view's type does not match the
        // field.
        target.ivImgContent = Utils.findRequiredViewAsType(source, R.id.iv_img_content, "field 'ivImgContent'", ImageView.class);

        target.dkPlayerMaterial = Utils.findRequiredViewAsType(source, R.id.dk_player_material, "field 'dkPlayerMaterial'", DKVcorePlayer.class);

        View view;
        // The close button and the cards have no field on the dialog. They are kept here only so
        // unbind can detach their listeners.
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.cv_download_and_make, "method 'onViewClicked'");
        cvDownloadAndMakeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.cv_download, "method 'onViewClicked'");
        cvDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DownloadMaterialForVideoDetailDlg target = this.target;
        // A second unbind throws. After the first, the dialog's image and player fields are null,
        // which is why the dialog checks the player for null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivImgContent = null;
        target.dkPlayerMaterial = null;

        closeView.setOnClickListener(null);
        closeView = null;

        cvDownloadAndMakeView.setOnClickListener(null);
        cvDownloadAndMakeView = null;

        cvDownloadView.setOnClickListener(null);
        cvDownloadView = null;
    }
}
