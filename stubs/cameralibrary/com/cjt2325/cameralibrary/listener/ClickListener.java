// Stand-in for JCameraView's ClickListener (com.cjt2325.cameralibrary, not served): a tap on one of
// the side buttons.
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}
