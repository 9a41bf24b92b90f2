/*
 * Empty event class with no fields or methods, so only its type can carry meaning.
 */
package com.valtara.timeline.refactor.bean.event;

public class EventRefreshFootFrame {
}
