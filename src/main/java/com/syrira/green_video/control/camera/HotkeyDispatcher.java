/*
 * Maps numeric keypad keys and a few others to CameraControlActions calls, and reports whether
 * each key was consumed. Digit keys act only when num lock is off; with num lock on they still
 * return true but do nothing. Delete, Tab, plus and minus act either way. It also keeps a zoom
 * level between 0 and 19 and passes it with each zoom command.
 */
package com.syrira.green_video.control.camera;

import android.view.KeyEvent;

public class HotkeyDispatcher {

    private final CameraControlActions actions;
    private int zoomLevel;

    public HotkeyDispatcher(CameraControlActions actions) {
        this.actions = actions;
    }

    /**
     * Only the key-down of numpad Enter is handled; every other event returns false.
     */
    public boolean onNumpadEnter(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            actions.toggleCameraSize();
            return true;
        }
        return false;
    }


    /**
     * Unlike onNumpadEnter, this does not check the event action, so it acts on every event the
     * caller passes in.
     */
    public boolean onNumpadKey(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_DEL:
                actions.togglePanel();
                break;
            case KeyEvent.KEYCODE_NUMPAD_0:
                if (!event.isNumLockOn()) {
                    actions.togglePause();
                }
                break;
            case KeyEvent.KEYCODE_NUMPAD_1:
                if (!event.isNumLockOn()) {
                    actions.moveCamera(1);
                }

                break;
            case KeyEvent.KEYCODE_NUMPAD_2:

                if (!event.isNumLockOn()) {
                    actions.volumeDown();
                }

                break;
            case KeyEvent.KEYCODE_NUMPAD_3:

                if (!event.isNumLockOn()) {
                    actions.moveCamera(2);
                }

                break;
            case KeyEvent.KEYCODE_NUMPAD_4:

                if (!event.isNumLockOn()) {
                    actions.switchPrevious();
                }

                break;
            case KeyEvent.KEYCODE_NUMPAD_6:

                if (!event.isNumLockOn()) {
                    actions.switchNext();
                }

                break;
            case KeyEvent.KEYCODE_NUMPAD_7:

                if (!event.isNumLockOn()) {
                    actions.moveCamera(3);
                }

                break;
            case KeyEvent.KEYCODE_NUMPAD_8:

                if (!event.isNumLockOn()) {
                    actions.volumeUp();
                }

                break;
            case KeyEvent.KEYCODE_NUMPAD_9:

                if (!event.isNumLockOn()) {
                    actions.moveCamera(4);
                }

                break;
            case KeyEvent.KEYCODE_NUMPAD_ADD:
                // Held between 0 and 19: at 19, another plus still calls zoomIn, again with 19.
                zoomLevel++;
                if (zoomLevel > 19) {
                    zoomLevel = 19;
                }
                actions.zoomIn(zoomLevel);

                break;
            case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:

                zoomLevel--;
                if (zoomLevel < 0) {
                    zoomLevel = 0;
                }
                actions.zoomOut(zoomLevel);

                break;
            case KeyEvent.KEYCODE_TAB:
                actions.onTabKey();
                break;

            // Keys not listed here, such as numpad 5, return false so the caller can handle them.
            default:
                return false;
        }
        return true;
    }


}
