/*
 * A base class for FFmpeg run events with empty handlers, so subclasses override only the events
 * they need.
 */
package com.syriRa.VCore.activity.edit;

public class FfmpegProgressListener {

    public void onStart() {

    }

    public void onFinish(String message) {
    }

    public void onProgress(String message) {
    }

    public void onFail(String message) {
    }

}
