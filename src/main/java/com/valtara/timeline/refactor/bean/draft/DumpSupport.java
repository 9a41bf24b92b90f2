/*
 * Interface for stepping backward and forward through states and for saving with a boolean result.
 */
package com.valtara.timeline.refactor.bean.draft;

public interface DumpSupport {

    void backwardStep();
    void forwardStep();
    boolean save();
}
