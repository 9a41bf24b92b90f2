package com.lansosdk.videoeditor;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: the SDK's start. It puts the SDK's working folder ("box") under the
 * app's cache; the licence key named is not read, as no licensed work (rendering) is done here.
 */
public class LanSoEditor {
    public static void initSDK(Context context, String keyAssetName) {
        LanSongFileUtil.setBoxDir(new File(context.getCacheDir(), "lansongBox"));
    }

    /** Whether the phone has a HiSilicon Kirin chip, for which the SDK takes another path. */
    public static boolean isQiLinSoc() {
        return android.os.Build.HARDWARE != null && android.os.Build.HARDWARE.toLowerCase().startsWith("kirin");
    }
}
