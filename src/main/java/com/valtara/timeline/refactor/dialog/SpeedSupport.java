/*
 * Commit-capable target with a speed that can be read and set, and a duration reported in
 * milliseconds.
 */
package com.valtara.timeline.refactor.dialog;

public interface SpeedSupport extends CommitSupport {
    double getSpeed();

    long getDurationMs();

    void setSpeed(double speed);
}
