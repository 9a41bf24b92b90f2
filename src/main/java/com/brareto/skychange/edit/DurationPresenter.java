package com.brareto.skychange.edit;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.brareto.skychange.view.dialog.BgSelectDialog;

/**
 * Opens the sky effects dialog, with the sky in use (label) marked and its tab shown.
 */
public class DurationPresenter {
    private final Context context;
    private final Activity activity;
    private final BgSelectDialog.SelectListener listener;
    private String label = "";
    private int tabPosition;

    public DurationPresenter(Context context, Activity activity, BgSelectDialog.SelectListener listener) {
        this.context = context;
        this.activity = activity;
        this.listener = listener;
    }

    /** The id of the sky in use. */
    public void setLabel(String id) {
        label = id == null ? "" : id;
    }

    public void showDialog() {
        BgSelectDialog dialog = BgSelectDialog.newInstance(label, tabPosition);
        dialog.setSelectListener(listener);
        dialog.setDismissListener(() -> {
            label = dialog.getPicBgId();
            tabPosition = dialog.getTabPosition();
        });
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "BgSelectDialog");
    }
}
