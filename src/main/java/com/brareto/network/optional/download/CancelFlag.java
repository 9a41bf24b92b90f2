/*
 * Mutable cancel flag; Downloader sets it once the transfer ends so ProgressPoller stops polling.
 */
package com.brareto.network.optional.download;

public class CancelFlag implements CancelSignal {

    private boolean cancelled;

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
