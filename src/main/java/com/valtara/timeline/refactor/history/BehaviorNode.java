/*
 * One recorded difference in a commit, carrying what is needed to add, remove or step the element
 * again.
 */
package com.valtara.timeline.refactor.history;

import com.valtara.timeline.refactor.bean.draft.HistoryPropertyList;

public interface BehaviorNode<T> {
    int TYPE_ADD = 2;
    int TYPE_CHANGED = 1;
    int TYPE_REMOVE = 3;

    String getElementId();

    T getDraft();

    HistoryPropertyList<?> getHistory();

    int getType();

    String getPropertyId();
}
