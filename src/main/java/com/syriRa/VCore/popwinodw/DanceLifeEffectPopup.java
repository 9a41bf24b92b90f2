/*
 * Wraps the dance-life use-effect layout in a content-sized popup with the scale animation and a
 * fully transparent background.
 */
package com.syriRa.VCore.popwinodw;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.syriRa.VCore.R;

public class DanceLifeEffectPopup extends PopupWindow {
	private final View contentView;

	public DanceLifeEffectPopup(Context context) {
		contentView = LayoutInflater.from(context).inflate(R.layout.dance_life_use_effect_popup_view, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.PopScaleAnimation);
		// Without focus or outside touch, the window below keeps key input and a tap outside
		// leaves the popup open.
		setFocusable(false);
		setOutsideTouchable(false);

		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
