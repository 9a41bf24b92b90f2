/*
 * Holds just the one id that a delete request points at.
 */
package com.syriRa.VCore.entity.req;

public class ReqDeleteVideo {
	/**
	 * id = "出镜id,素材库id"
	 */
	public String id;
}
