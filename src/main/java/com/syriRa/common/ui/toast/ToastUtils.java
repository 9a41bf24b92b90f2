package com.syrira.common.ui.toast;

public class ToastUtils {
}
