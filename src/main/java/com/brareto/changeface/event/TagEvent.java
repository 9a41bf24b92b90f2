/*
 * A separate event class for tag selections that adds nothing to BundleEvent.
 */
package com.brareto.changeface.event;

public class TagEvent extends BundleEvent{

    public TagEvent(int type) {
        super(type);
    }
}
