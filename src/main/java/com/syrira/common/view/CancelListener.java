package com.syrira.common.view;

/** The cancel button's listener of the common dialog. */
public interface CancelListener extends CommonDialog2.CancelListener {
}
