package com.syrira.common.mvp.view;

/** MVP View层的顶层接口 */
public interface BaseView{
	/**
	 *用于限定范型的形参，所有View接口都应该继承于这个顶层接口
	 */
}
