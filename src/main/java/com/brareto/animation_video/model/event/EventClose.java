/*
 * A marker type with no fields or methods, so an instance carries no data beyond its own class.
 */
package com.brareto.animation_video.model.event;

public class EventClose {
}
