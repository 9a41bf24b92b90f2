/*
 * Lets an object export its state as a draft of type T.
 */
package com.brareto.animation_video.engine.draft;

public interface DraftSupport<T> {
    T outputDraft();
}
