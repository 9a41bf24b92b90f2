/*
 * Callbacks for settings actions: reset, mode choice, per-element toggles and index selection.
 */
package com.valtara.avee.callback;

public interface SettingsListener {

    void onReset();

    void onModeSelected(String mode);

    void onToggle(int elementType, boolean enabled);

    void onIndexSelected(int elementType);

}
