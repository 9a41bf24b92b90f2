package com.brareto.ui.dialog;

/** The cancel button's listener of the common dialog. */
public interface CancelListener extends CommonDialog2.CancelListener {
}
