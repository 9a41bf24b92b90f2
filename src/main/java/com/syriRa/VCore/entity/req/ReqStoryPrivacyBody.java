/*
 * Holds a material id and its visibility flag, where "0" means only the owner sees it and "1"
 * means everyone does. With the no-argument constructor both fields stay null until the setters
 * run. Through ReqBody's getRequest these private fields still end up in the JSON.
 */
package com.syriRa.VCore.entity.req;

public class ReqStoryPrivacyBody extends ReqBody {
	/**
	 * id: 素材id
	 is_public: 仅自己可见/全部可见 0-仅自己可见 1-全部可见
	 */
	private String id;
	private String is_public;

	public ReqStoryPrivacyBody() {
	}

	public String getId() {
		return id;
	}

	public String getIs_public() {
		return is_public;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIs_public(String is_public) {
		this.is_public = is_public;
	}

	public ReqStoryPrivacyBody(String id , String is_public) {
		this.id = id;
		this.is_public = is_public;
	}
}
