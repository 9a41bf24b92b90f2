/*
 * Shows a screen-sized, dimmed popup with a report area, a back-to-main button and an optional
 * back-to-edit button, and routes their taps to a BackPopupCallback. The two back buttons dismiss
 * the popup and notify the callback only once setListener has supplied one, while a tap on the
 * report area or any other clicked view just dismisses it.
 */
package com.syriRa.VCore.popwinodw;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.syriRa.VCore.R;

public class BackPopupWindow extends PopupWindow implements View.OnClickListener {

	private BackPopupCallback listener;

	public BackPopupWindow(Context context) {
		this(context, true);
	}

	/**
	 * Passing false hides the back-to-edit button; the one-argument constructor passes true, so it
	 * shows the button.
	 */
	public BackPopupWindow(Context context, boolean isShowEdit) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.back_popup_view, null);
		initViews(contentView, isShowEdit);

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.PopScaleAnimation);
		setFocusable(true);
		// 0xb0000000 is a partly transparent black, which dims the screen behind the MATCH_PARENT
		// popup.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	private void initViews(View contentView, boolean isShowEdit) {
		RelativeLayout accuseLl = contentView.findViewById(R.id.accuse_rv);
		ImageView backMainTv = contentView.findViewById(R.id.iv_back_main);
		ImageView backEditTv = contentView.findViewById(R.id.iv_back_edit);
		accuseLl.setOnClickListener(this);
		backMainTv.setOnClickListener(this);
		backEditTv.setOnClickListener(this);

		backEditTv.setVisibility(isShowEdit ? View.VISIBLE : View.GONE);
	}

	public void setListener(BackPopupCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Dismisses before notifying, so the callback runs with the popup already closed.
			case R.id.iv_back_edit:
				if (listener != null) {
					dismiss();
					listener.onBackEdit();
				}
				break;
			case R.id.iv_back_main:
				if (listener != null) {
					dismiss();
					listener.onBackMain();
				}
				break;
			default:
				dismiss();
				break;
		}
	}

	public interface BackPopupCallback {
		void onBackMain();
		void onBackEdit();
	}
}
