/*
 * Captures an fx element's id as a string, its history status, its draft and its history list at
 * construction, and exposes them read-only as a history behaviour record. Later changes to the
 * element are not reflected here.
 */
package com.valtara.timeline.refactor.fx_element.fx;

import com.valtara.timeline.refactor.bean.draft.FxElementDraft;
import com.valtara.timeline.refactor.bean.draft.HistoryPropertyList;
import com.valtara.timeline.refactor.history.BehaviorElement;

public class BehaviorElementFx implements BehaviorElement<FxElementDraft<?>> {
    private String id;
    private String propertyId;
    private FxElementDraft<?> draft;
    private HistoryPropertyList<?> history;

    public BehaviorElementFx(FxElement<?, ?> element) {
        this.id = String.valueOf(element.getId());
        this.propertyId = element.getHistoryStatus();
        // Passes true to getDraft and stores the returned draft as is.
        this.draft = element.getDraft(true);
        this.history = element.getHistory();
    }


    @Override
    public HistoryPropertyList<?> getHistory() {
        return history;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getPropertyId() {
        return propertyId;
    }

    @Override
    public FxElementDraft<?> getDraft() {
        return draft;
    }

}
