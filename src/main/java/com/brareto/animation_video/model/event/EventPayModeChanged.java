/*
 * A marker type with no fields or methods, so an instance carries nothing but its class.
 */
package com.brareto.animation_video.model.event;

public class EventPayModeChanged {
}
