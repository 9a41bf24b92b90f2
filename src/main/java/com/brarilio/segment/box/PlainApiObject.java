/*
 * Concrete TLAPIObject whose release() does nothing.
 */
package com.brarilio.segment.box;

public final class PlainApiObject extends TLAPIObject {
    @Override
    public final void release() {
    }
}
