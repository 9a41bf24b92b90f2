/*
 * Wraps the auto-save-draft-for-publish layout in a content-sized popup with the scale animation
 * and a transparent background.
 */
package com.syriRa.VCore.popwinodw;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.syriRa.VCore.R;

public class AutoSaveDraftPublishPopup extends PopupWindow {
	private final View contentView;

	public AutoSaveDraftPublishPopup(Context context) {
		contentView = LayoutInflater.from(context).inflate(R.layout.auto_save_draft_for_publish_popup_view, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.PopScaleAnimation);
		// Focusable plus outside-touchable, with a background drawable set, lets the back key or a
		// tap outside dismiss the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
