package com.syriRa.VCore.view.popupWindow;

import android.widget.PopupWindow;

public class BubblePopupWindow extends PopupWindow {
}
