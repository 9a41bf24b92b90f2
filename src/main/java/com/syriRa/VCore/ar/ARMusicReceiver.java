package com.syriRa.VCore.ar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

public class ARMusicReceiver extends BroadcastReceiver {
    public static final String ACTION = "ar_music";
    public static final String ARG_STR_FILE_PATH = "filePath";

    /**
     * Not exported, so only broadcasts from this app arrive. The caller keeps the returned
     * receiver to unregister it.
     */
    public static ARMusicReceiver register(Context context){
        ARMusicReceiver receiver = new ARMusicReceiver();
        ContextCompat.registerReceiver(context, receiver, new IntentFilter(ACTION),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(ACTION.equals(intent.getAction())){
            Intent target = new Intent(context,ConvertVideoActivity.class);
            String videPath = intent.getStringExtra(ARG_STR_FILE_PATH);
            // The key "videoPath" must match what ConvertVideoActivity reads in onCreate.
            target.putExtra("videoPath",videPath);
            context.startActivity(target);
        }

    }
}
