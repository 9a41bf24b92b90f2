/*
 * Single-method callback interface whose onCancel takes no arguments and returns nothing.
 */
package com.syriRa.VCore.activity.edit.widget.videoTrimmerView;

public interface VideoCutCancelListener {
    void onCancel();
}
