/*
 * Presenter base holding a view and a model in public fields set through setPresenter. The
 * one-argument form leaves the model unchanged.
 */
package com.syrira.common.mvp.presenter;

import com.syrira.common.mvp.model.Model;
import com.syrira.common.mvp.view.BaseView;

/** MVP Presenter层的顶层基类 */
public class BasePresenter <V extends BaseView,M extends Model>{
	public V view;
	public M model;

	public BasePresenter() {
	}

	public void setPresenter(V view, M model){
			this.view = view;
			this.model = model;
	}

	public void setPresenter(V view){
		this.view = view;
	}
}
