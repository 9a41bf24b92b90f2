/*
 * Generic class over T that exposes a single boolean accessor, get.
 */
package com.syrira.common.base.generic;

public class Wrapper<T>{
	// 未实现：调用即抛出 NullPointerException
	public boolean get() {
		throw null;
	}
}
