/*
 * Read-only cancel check that ProgressPoller tests before each progress report.
 */
package com.brareto.network.optional.download;

public interface CancelSignal {
    boolean isCancelled();
}
