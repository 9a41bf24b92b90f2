/*
 * Baseline BehaviorHistory keeps per element id: the property id compared on commit, plus the
 * draft and history for re-adding.
 */
package com.valtara.timeline.refactor.history;

import com.valtara.timeline.refactor.bean.draft.HistoryPropertyList;

public class Property<T> {
    public String id;
    public T draft;
    public HistoryPropertyList<?> history;

    public Property(String id, T draft, HistoryPropertyList<?> history) {
        this.id = id;
        this.draft = draft;
        this.history = history;
    }
}
