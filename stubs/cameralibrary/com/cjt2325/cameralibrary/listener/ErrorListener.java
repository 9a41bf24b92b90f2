// Stand-in for JCameraView's ErrorListener (com.cjt2325.cameralibrary, not served): told when the
// camera cannot be opened, or sound cannot be recorded.
package com.cjt2325.cameralibrary.listener;

public interface ErrorListener {
    void onError();

    void audioPermissionError();
}
