/*
 * A callback interface with one onCreate method that takes no arguments.
 */
package com.brarilio.segment.box;

public interface OnCreateListener{
	void onCreate();
}
