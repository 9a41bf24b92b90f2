/*
 * Snapshot handed to BehaviorHistory.commit: element id, current property id, draft and history.
 */
package com.valtara.timeline.refactor.history;

import com.valtara.timeline.refactor.bean.draft.HistoryPropertyList;

public interface BehaviorElement<T> {
    String getId();

    String getPropertyId();

    T getDraft();

    HistoryPropertyList<?> getHistory();
}
