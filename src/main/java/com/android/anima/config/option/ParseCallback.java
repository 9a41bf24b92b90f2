/*
 * Receives the start and end of a loader's background scene parse.
 */
package com.android.anima.config.option;

public interface ParseCallback {
    public void onParseStart();

    public void onParseEnd();
}
