/*
 * Receives the broadcast carrying a saved video's file path and opens ConvertVideoActivity with
 * that path under the key videoPath.
 */
package com.syriRa.VCore.ar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;


public class ARMusicReceiver extends BroadcastReceiver {
    public static final String ACTION = "ar_music";
    public static final String ARG_STR_FILE_PATH = "filePath";

    public static ARMusicReceiver register(Context context){
        ARMusicReceiver receiver = new ARMusicReceiver();
        // From API 33 a receiver registered at runtime must state whether it is exported; not
        // exported means broadcasts from other apps are not delivered to it.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(ACTION));
        }
        // The receiver is returned so the caller can unregister it later.
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(ACTION.equals(intent.getAction())){
            Intent target = new Intent(context,ConvertVideoActivity.class);
            // A missing extra gives null, which is passed on unchanged.
            String videPath = intent.getStringExtra(ARG_STR_FILE_PATH);
            target.putExtra("videoPath",videPath);
            context.startActivity(target);
        }

    }
}
