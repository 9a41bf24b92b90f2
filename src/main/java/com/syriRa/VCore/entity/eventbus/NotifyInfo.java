/*
 * Adds a typed payload to a NotifyEvent; setModel returns the event so it chains after
 * construction.
 */
package com.syriRa.VCore.entity.eventbus;

public class NotifyInfo<T> extends NotifyEvent {
    public NotifyInfo(int msgId) {
        super(msgId);
    }

    public T model;

    public T getModel() {
        return model;
    }

    public NotifyInfo setModel(T model) {
        this.model = model;
        return this;
    }

}
