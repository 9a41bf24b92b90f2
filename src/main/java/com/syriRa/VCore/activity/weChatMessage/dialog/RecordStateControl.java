/*
 * Declares the queries and switches of a voice recorder: whether it is recording, playing, locked
 * or visible, and muted, canceled, paused or enabled setters.
 */
package com.syriRa.VCore.activity.weChatMessage.dialog;

public interface RecordStateControl {
    boolean isRecording();

    boolean isPlaying();

    void setMuted(boolean muted);

    void setCanceled(boolean canceled);

    void setPaused(boolean shouldPause);

    boolean isLocked();

    boolean isVisible();

    void setEnabled(boolean enabled);
}
