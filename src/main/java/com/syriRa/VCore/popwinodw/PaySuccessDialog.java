package com.syriRa.VCore.popwinodw;

import android.app.Dialog;

public class PaySuccessDialog extends Dialog {
}
