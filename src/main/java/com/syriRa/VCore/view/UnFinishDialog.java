package com.syriRa.VCore.view;

import android.app.Dialog;

public class UnFinishDialog extends Dialog {
}
