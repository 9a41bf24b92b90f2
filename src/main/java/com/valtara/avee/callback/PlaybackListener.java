/*
 * Callbacks a receiver implements for playback start, stop, pause and resume plus editor actions;
 * several carry an int element type, level or mode code.
 */
package com.valtara.avee.callback;

public interface PlaybackListener {

    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onReset();

    void onEnableChanged(int elementType, boolean enabled);

    void onRefresh();

    void onIndexSelected(int elementType);

    void onClear();

    void onLevelChanged(int levelCode);

    void onApply();

    void onModeChanged(int modeCode);

    void onSave();

    void onClose();

}
