/*
 * Reports a list as empty when it is null or its size is zero, so callers need no separate null
 * check.
 */
package com.syriRa.VCore.view.textScene.util;

import java.util.List;

/**
 * 
 * List有关方法的工具类
 * 
 */
public class ListUtil {
	@SuppressWarnings("rawtypes")
	public static boolean isEmpty(List list) {
		if (list == null) {
			return true;
		}
		return list.size() == 0;
	}
}
