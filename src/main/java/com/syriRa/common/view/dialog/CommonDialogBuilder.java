package com.syrira.common.view.dialog;

public class CommonDialogBuilder {
}
