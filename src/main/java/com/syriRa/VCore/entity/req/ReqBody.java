/*
 * Base for request bodies that can render themselves as JSON text.
 */
package com.syriRa.VCore.entity.req;

import com.google.gson.Gson;

public class ReqBody {

	/**
	 * Gson's toJson(this) uses the runtime class, so a subclass's own fields, private ones
	 * included, end up in the JSON.
	 */
	public String getRequest(){
		return new Gson().toJson(this);
	}
}
