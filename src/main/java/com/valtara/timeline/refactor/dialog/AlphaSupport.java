/*
 * Contract for an element whose alpha can be read and set, on top of what CommitSupport requires.
 */
package com.valtara.timeline.refactor.dialog;

public interface AlphaSupport extends CommitSupport {
    float getAlpha();
    void setAlpha(float alpha);
}
