/*
 * Mutable pair of float coordinates; the int constructor widens its values to float.
 */
package com.brarilio.segment.box;

public final class Vector2 {
	public float y;
	public float x;

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2(int x, int y) {
		this.x = x;
		this.y = y;
	}

}
