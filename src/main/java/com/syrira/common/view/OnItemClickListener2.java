package com.syrira.common.view;

/** Holds the common dialog's ok-button listener under the name its callers use. */
public interface OnItemClickListener2 {
    interface OkListener extends CommonDialog2.OkListener {
    }
}
