/*
 * Callback BehaviorHistory uses during undo and redo: find an element's DumpSupport, remove by id,
 * or re-add it from a draft and history.
 */
package com.valtara.timeline.refactor.history;

import com.valtara.timeline.refactor.bean.draft.DumpSupport;
import com.valtara.timeline.refactor.bean.draft.HistoryPropertyList;

public interface BehaviorMover<T> {
    DumpSupport getDumpElement(String elementId);

    void removeElement(String id);

    void addElement(T draft, HistoryPropertyList<?> history);
}
