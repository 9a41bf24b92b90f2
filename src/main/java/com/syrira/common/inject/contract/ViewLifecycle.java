/*
 * Hooks a view host implements: ViewInjector.Builder calls initView, then initData, then the click
 * hook.
 */
package com.syrira.common.inject.contract;

import android.view.View;

public interface ViewLifecycle {
	//初始化View
	void initView();
	//初始化Data
	void initData();
	//初始化监听器
	void initClickListener(View v);
}
