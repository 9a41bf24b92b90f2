/*
 * A callback interface with one onResume method that takes no arguments.
 */
package com.brarilio.segment.box;

public interface OnResumeListener {
	public void onResume();
}
