/*
 * Unpacks MainResult responses for the base observer, taking the payload from its data field and
 * building the business status from its status code and message.
 */
package com.brareto.video_text_extract.net;

import com.brareto.network.BaseObserver;
import com.brareto.network.BusinessStatus;
import com.brareto.network.SimpleStatus;
import com.brareto.network.template.result.MainResult;

public abstract class SimpleSubscriber<T> extends BaseObserver<MainResult<T>, T, BusinessStatus> {

    @Override
    protected T getBodyData(MainResult<T> t) {
        return t.data;
    }

    @Override
    protected BusinessStatus getStatus(MainResult<T> t) {
        return new SimpleStatus(t.status, t.message);
    }

    @Override
    protected boolean canBodyEmpty() {
        // Returns false to the base observer's check on whether a response may arrive without a
        // body.
        return false;
    }
}
