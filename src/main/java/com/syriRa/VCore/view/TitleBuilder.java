package com.syriRa.VCore.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syriRa.VCore.R;

/**
 * The type Title builder.
 */
public class TitleBuilder {

	private TextView tvLeft;
	private TextView tvRight;
	private TextView middleTv;
	private ImageView ivLeft;
	private ImageView ivRight;
	private final View rootView;
	private LinearLayout llLeft;
	private LinearLayout llRight;

	/**
	 * 通过Activity初始化TitleBuilder
	 */
	public TitleBuilder(Activity act) {
		// When the layout has no R.id.rl_titlebar, the builder keeps a null root and every child
		// field stays null, so build() returns null.
		rootView = act.findViewById(R.id.rl_titlebar);
		if(rootView == null){
			return;
		}
		ivLeft = (ImageView) rootView.findViewById(R.id.titlebar_iv_left);
		ivRight = (ImageView) rootView.findViewById(R.id.titlebar_iv_right);
		tvLeft = (TextView) rootView.findViewById(R.id.titlebar_tv_left);
		tvRight = (TextView) rootView.findViewById(R.id.titlebar_tv_right);
		llLeft  = (LinearLayout) rootView.findViewById(R.id.leftLl);
		llRight  = (LinearLayout) rootView.findViewById(R.id.rightLl);
		middleTv = (TextView) rootView.findViewById(R.id.middleTv);
		
		// Every part starts hidden, so only the parts a setter touches are shown.
		ivLeft.setVisibility(View.GONE);
		ivRight.setVisibility(View.GONE);
		tvLeft.setVisibility(View.GONE);
		tvRight.setVisibility(View.GONE);
		
		llLeft.setVisibility(View.GONE);
		llRight.setVisibility(View.GONE);
		
		middleTv.setVisibility(View.GONE);
	}

	/**
	 * 通过view构建TitleBuilder
	 */
	public TitleBuilder(View v) {
		rootView = v.findViewById(R.id.rl_titlebar);
		if(rootView == null){
			return;
		}
		ivLeft = (ImageView) rootView.findViewById(R.id.titlebar_iv_left);
		ivRight = (ImageView) rootView.findViewById(R.id.titlebar_iv_right);
		tvLeft = (TextView) rootView.findViewById(R.id.titlebar_tv_left);
		tvRight = (TextView) rootView.findViewById(R.id.titlebar_tv_right);
		llLeft  = (LinearLayout) rootView.findViewById(R.id.leftLl);
		llRight  = (LinearLayout) rootView.findViewById(R.id.rightLl);
		middleTv = (TextView) rootView.findViewById(R.id.middleTv);
		
		ivLeft.setVisibility(View.GONE);
		ivRight.setVisibility(View.GONE);
		tvLeft.setVisibility(View.GONE);
		tvRight.setVisibility(View.GONE);
		
		llLeft.setVisibility(View.GONE);
		llRight.setVisibility(View.GONE);
		
		middleTv.setVisibility(View.GONE);
	}
	
	/**
	 * 创建并返回View
	 */
	public View build() {
		// Returns the same view as getRootView().
		return rootView;
	}
	
	/**
	 * Gets iv left.
	 *
	 * @return the iv left
	 */
	public ImageView getIvLeft() {
		return ivLeft;
	}
	
	/**
	 * Gets iv right.
	 *
	 * @return the iv right
	 */
	public ImageView getIvRight() {
		return ivRight;
	}
	
	/**
	 * Gets right layout.
	 *
	 * @return the right layout
	 */
	public LinearLayout getRightLayout() {
		return llRight;
	}

	/**
	 * Gets root view.
	 *
	 * @return the root view
	 */
	public View getRootView() {
		return rootView;
	}
	
	/**
	 * Gets tv left.
	 *
	 * @return the tv left
	 */
	public TextView getTvLeft() {
		return tvLeft;
	}

	/**
	 * Gets tv right.
	 *
	 * @return the tv right
	 */
	public TextView getTvRight() {
		return tvRight;
	}
	
	/**
	 * 设置显示左上角图标
	 * @param imgId
	 *            The resource identifier of the drawable.
	 * @return TitleBuilder
	 */
	public TitleBuilder setLeftImage(int imgId) {
		// An id of 0 or below hides the icon but is still passed to setImageResource.
		ivLeft.setVisibility(imgId > 0 ? View.VISIBLE : View.GONE);
		ivLeft.setImageResource(imgId);
		// The left container is shown even when imgId <= 0 hides the icon, so its click area stays
		// on screen.
		llLeft.setVisibility(View.VISIBLE);
		return this;
	}
	
	/**
	 * 设置 Left点击监听
	 * @param listener
	 *            The callback that will run
	 * @return TitleBuilder
	 */
	public TitleBuilder setLeftOnClickListener(View.OnClickListener listener) {
		// The listener goes on the whole left container, not on the icon or text alone.
		llLeft.setOnClickListener(listener);
		return this;
	}
	
	/**
	 * 设置显示左上角文字
	 * @param listener
	 *            The callback that will run
	 * @return TitleBuilder
	 */
	public TitleBuilder setLeftText(String txt, View.OnClickListener listener) {
		// Null or empty text hides the label but still shows the left container.
		tvLeft.setVisibility(TextUtils.isEmpty(txt) ? View.GONE : View.VISIBLE);
		tvLeft.setText(txt);
		// A null listener keeps whatever listener tvLeft already had. This one is set on tvLeft,
		// unlike setLeftOnClickListener, which uses llLeft.
		if (listener != null) {
			tvLeft.setOnClickListener(listener);
		}
		llLeft.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Sets the
	 * color of the text
	 * @param context 上下文
	 * @param id id
	 * @return TitleBuilder
	 */
	public TitleBuilder setLeftTextColor(Context context, int id) {
		// id is a color resource id, resolved here, not a packed color value.
		tvLeft.setTextColor(context.getResources().getColor(id));
		return this;
	}
	
	/**
	 * 设置显示中间文字
	 * @param txt
	 *            The text to set
	 * @return TitleBuilder
	 */
	public TitleBuilder setMiddleText(String txt){
		// The middle title has no container; empty or null text hides it.
		middleTv.setVisibility(TextUtils.isEmpty(txt)? View.GONE:View.VISIBLE);
		middleTv.setText(txt);
		return this;
	}
	
	/**
	 * 设置显示右上角图标
	 * @param imgId
	 *            The resource identifier of the drawable.
	 * @return TitleBuilder
	 */
	public TitleBuilder setRightImage(int imgId) {
		ivRight.setVisibility(imgId > 0 ? View.VISIBLE : View.GONE);
		ivRight.setImageResource(imgId);
		llRight.setVisibility(View.VISIBLE);
		return this;
	}
	
	/**
	 * 设置 Right点击监听
	 * @param listener
	 *            The callback that will run
	 * @return TitleBuilder
	 */
	public TitleBuilder setRightOnClickListener(View.OnClickListener listener) {
		llRight.setOnClickListener(listener);
		return this;
	}

	/**
	 * 设置显示右上角文字
	 * @param txt
	 *            The text to set
	 * @return TitleBuilder
	 */
	public TitleBuilder setRightText(String txt) {
		tvRight.setVisibility(TextUtils.isEmpty(txt) ? View.GONE : View.VISIBLE);
		tvRight.setText(txt);
		llRight.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Sets the
	 * color of the text
	 * @param id id
	 * @return TitleBuilder
	 */
	public TitleBuilder setRightTextColor(Context context, int id) {
		tvRight.setTextColor(context.getResources().getColor(id));
		return this;
	}

	/**
	 * 设置背景颜色
	 * @return TitleBuilder
	 */
	public TitleBuilder setTitleBgColor(int color) {
		// color is a packed ARGB value; use setTitleBgRes for a resource id.
		rootView.setBackgroundColor(color);
		return this;
	}

	/**
	 * 设置标题栏背景
	 * @return TitleBuilder
	 */
	public TitleBuilder setTitleBgRes(int resid) {
		rootView.setBackgroundResource(resid);
		return this;
	}
	
}
