/*
 * A hook that runs an array of command strings and returns an int result.
 */
package com.brarilio.segment.box;

public interface OnSegmentVideoEditorListener {
	public int execute(String[] cmds);
}
