/*
 * Runnable that copies the two asset paths to files through TLAPISegment.copyAssetToFile and
 * passes the resulting paths to SegmentSdk.init. It then signals completion, whatever init
 * returned.
 */
package com.brarilio.segment.box;

import android.content.Context;

final class SdkInitTask implements Runnable {
    private Context context;
    private String maskPath;
    private String colorPath;

    SdkInitTask(Context context, String path, String mpath) {
        this.context = context;
        this.colorPath = path;
        this.maskPath = mpath;
    }

    @Override
    public final void run() {
        String cp = TLAPISegment.copyAssetToFile(context, colorPath);
        String mp = TLAPISegment.copyAssetToFile(context, maskPath);

        SegmentSdk.init(context, cp, mp);
        TLAPISegment.notifyInitDone();
    }

}
