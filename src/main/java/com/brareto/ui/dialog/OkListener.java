package com.brareto.ui.dialog;

/** The ok button's listener of the common dialog. */
public interface OkListener extends CommonDialog2.OkListener {
}
