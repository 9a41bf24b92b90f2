/*
 * Groups a shot, a theme style name and a text style, with no accessors.
 */
package com.android.anima.model;

public class AVAnimation {
	private ShotImage albumPhoto;
	private String AVThemeStyle;//AV样式
	private ShotImageTextStyle shotImageTextStyle;//照片或文字的样式
}
