/*
 * Contract for a component that holds text styles: it sets them as a list or by index, and exposes
 * its TextSetParams2 and current style.
 */
package com.valtara.timeline.common;

import java.util.ArrayList;

public interface TextStyleHolder
{
	public void setTextStyles(ArrayList<ShotImageTextStyle2> srcTvs, int viewIndex);
	
	public void setStyleByIndex(ShotImageTextStyle2 style, int index);
	
	public TextSetParams2 getTextSetParams();
	
	public ShotImageTextStyle2 getTextStyle();
}
