/*
 * A callback that receives an integer error code from the SDK.
 */
package com.brarilio.segment.box;

public interface OnErrorListener {
    void onLanSongSDKError(int errorCode);
}
