/*
 * A callback that receives the width and height of an updated texture.
 */
package com.brarilio.segment.box;

public interface OnTextureAvailableListener {
	public void onTextureUpdate(int w, int h);
}
