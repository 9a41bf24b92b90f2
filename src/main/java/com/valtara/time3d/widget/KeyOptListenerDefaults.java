package com.valtara.time3d.widget;

/**
 * The default body of KeyOptView.IKeyOptListener.onThumbScoll, for listeners that keep it: a
 * listener with nothing to follow on the time line does nothing.
 */
public class KeyOptListenerDefaults {
    public static void $default$onThumbScoll(KeyOptView.IKeyOptListener listener) {
    }
}
