/*
 * Declares a single no-argument callback, setAnimateAfter, for implementers to provide.
 */
package com.valtara.timeline.refactor.fragment.font;

public interface AnimImpactListener {
    void setAnimateAfter();
}
