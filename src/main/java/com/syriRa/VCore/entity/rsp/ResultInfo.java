package com.syriRa.VCore.entity.rsp;

import com.syriRa.VCore.net.Result;

/**
 * Adds a single typed payload, info, to the fields inherited from Result.
 */
public class ResultInfo<T> extends Result {
	public T info;
}
