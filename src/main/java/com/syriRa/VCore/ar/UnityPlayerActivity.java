package com.syriRa.VCore.ar;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
