/*
 * Base draft for timeline elements, holding an id, an index and in and out points. readFromDraft
 * applies the id and points to an element, and writeToDraft captures them. Subclasses call these
 * and then handle their own fields.
 */
package com.valtara.timeline.refactor.bean.draft;

import com.valtara.timeline.refactor.fx_element.fx.FxElement;

public abstract class FxElementDraft<T extends FxElement<?, ?>> implements Cloneable {
    public long id;
    public int index;
    public long inPoint;
    public long outPoint;

    public void readFromDraft(T element) {
        // An id of zero or less counts as unassigned, so the element keeps its own id.
        if (id > 0) {
            element.setId(id);

        }
        element.moveInOutPoint(inPoint, outPoint, true);
    }

    /**
     * index is neither read nor written here.
     */
    public void writeToDraft(T element) {
        id = element.getId();
        inPoint = element.getInPoint();
        outPoint = element.getOutPoint();
    }

    @Override
    public FxElementDraft<T> clone() throws CloneNotSupportedException {
        // Unchecked cast of a shallow copy.
        return (FxElementDraft<T>) super.clone();
    }
}
