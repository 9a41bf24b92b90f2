/*
 * Adapts responses from the MainBaseResult family to BaseObserver. It extracts the payload
 * according to the concrete result type, builds a SimpleStatus from the result's status and
 * message, and returns false from canBodyEmpty.
 */
package com.brareto.network.template.result;

import com.brareto.network.BaseObserver;
import com.brareto.network.BusinessStatus;
import com.brareto.network.SimpleStatus;

public abstract class MainSubscriber<R extends MainBaseResult, D> extends BaseObserver<R, D, BusinessStatus> {
    @Override
    protected D getBodyData(R r) {
        // Subtypes are tested before MainBaseResult. A ResultInfo yields its info, a ResultList
        // yields its list, and any other result is passed through whole, cast unchecked to D.
        if (r instanceof ResultInfo) {
            //noinspection unchecked
            return (D) ((ResultInfo) r).info;
        } else if (r instanceof ResultList) {
            //noinspection unchecked
            return (D) ((ResultList) r).list;
        } else if (r instanceof MainBaseResult) {
            //noinspection unchecked
            return (D) r;
        }
        // Reached only when r is null, since every non-null R is a MainBaseResult.
        return null;
    }

    @Override
    protected BusinessStatus getStatus(R r) {
        return new SimpleStatus(r.status, r.message);
    }

    @Override
    protected boolean canBodyEmpty() {
        return false;
    }
}
