/*
 * Callback pair: one method delivers an int level, the other signals an error with no payload.
 */
package com.brareto.route.callback;

public interface LevelListener {
    void onLevelCallback(int level);
    void onLevelError();
}
