/*
 * Immutable record of one difference that BehaviorHistory builds in commit; the constructor takes
 * the type first, then the element id, property id, draft and history.
 */
package com.valtara.timeline.refactor.history;

import com.valtara.timeline.refactor.bean.draft.HistoryPropertyList;

public class BehaviorNodeImpl<T> implements BehaviorNode<T> {
    private String elementId;
    private T draft;
    private HistoryPropertyList<?> history;
    private int type;
    private String propertyId;

    public BehaviorNodeImpl(int type, String elementId, String propertyId, T draft, HistoryPropertyList<?> history) {
        this.type = type;
        this.elementId = elementId;
        this.propertyId = propertyId;
        this.draft = draft;
        this.history = history;
    }

    @Override
    public String getElementId() {
        return elementId;
    }

    @Override
    public T getDraft() {
        return draft;
    }

    /**
     * The draft is the only field that can change after construction; whatever is set here is what
     * a later re-add passes to the mover.
     */
    public void setDraft(T draft) {
        this.draft = draft;
    }

    @Override
    public HistoryPropertyList<?> getHistory() {
        return history;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getPropertyId() {
        return propertyId;
    }
}
