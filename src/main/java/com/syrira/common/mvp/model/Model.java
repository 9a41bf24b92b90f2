package com.syrira.common.mvp.model;

/** MVP MODEL层的顶层接口 */
public interface Model{
	/**
	 * 用于限定范型的形参
	 */
}
