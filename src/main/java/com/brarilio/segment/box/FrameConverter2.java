/*
 * Marker interface with no methods; implementers gain no behaviour.
 */
package com.brarilio.segment.box;

public interface FrameConverter2 {
}
