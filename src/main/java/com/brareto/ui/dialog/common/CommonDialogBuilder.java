package com.brareto.ui.dialog.common;

public class CommonDialogBuilder {
}
