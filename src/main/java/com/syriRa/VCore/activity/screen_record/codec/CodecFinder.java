/*
 * Scans the regular codec list for encoders whose supported types match the MIME type, ignoring
 * case. It hands them to the callback synchronously on the calling thread; an empty array means
 * none was found.
 */
package com.syriRa.VCore.activity.screen_record.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the device's encoders for a MIME type.
 */
public class CodecFinder {

    public interface Callback {
        void onFound(MediaCodecInfo[] codecs);
    }

    public static void findCodecs(String mimeType, Callback callback) {
        List<MediaCodecInfo> found = new ArrayList<>();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    found.add(info);
                    // Stops at the first match so one codec listing the type twice is added once.
                    break;
                }
            }
        }
        callback.onFound(found.toArray(new MediaCodecInfo[0]));
    }
}
