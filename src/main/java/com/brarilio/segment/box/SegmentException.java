/*
 * Checked exception that carries only a message, with no cause.
 */
package com.brarilio.segment.box;

public final class SegmentException extends Exception {
	public SegmentException(String message) {
		super(message);
	}
}
