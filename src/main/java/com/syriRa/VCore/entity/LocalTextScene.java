/*
 * Extends TextScene with int identifiers for four background images and one preview image, each 0
 * until set.
 */
package com.syriRa.VCore.entity;

public class LocalTextScene  extends TextScene{
	/**
	 * Fixed so serialized instances stay readable after compatible changes; changing it makes
	 * earlier serialized data fail to load.
	 */
	private static final long serialVersionUID = 1689629007920784514L;
	private int bg_img_9_16_id;
	private int bg_img_16_9_id;
	private int bg_img_1_1_id;
	private int bg_img_4_3_id;
	private int preview_img_id;
	 
	public int getBg_img_9_16_id() {
		return bg_img_9_16_id;
	}
	public int getBg_img_16_9_id() {
		return bg_img_16_9_id;
	}
	public int getBg_img_1_1_id() {
		return bg_img_1_1_id;
	}
	public int getBg_img_4_3_id() {
		return bg_img_4_3_id;
	}
	/**
	 * Both id accessors delegate to TextScene unchanged, so the id is still stored in the parent
	 * class.
	 */
	@Override
	public String getId() {
		return super.getId();
	}
	
	public int getPreview_img_id() {
		return preview_img_id;
	}
	public void setBg_img_9_16_id(int bg_img_9_16_id) {
		this.bg_img_9_16_id = bg_img_9_16_id;
	}
	public void setBg_img_16_9_id(int bg_img_16_9_id) {
		this.bg_img_16_9_id = bg_img_16_9_id;
	}
	public void setBg_img_1_1_id(int bg_img_1_1_id) {
		this.bg_img_1_1_id = bg_img_1_1_id;
	}
	public void setBg_img_4_3_id(int bg_img_4_3_id) {
		this.bg_img_4_3_id = bg_img_4_3_id;
	}
	@Override
	public void setId(String id) {
		super.setId(id);
	}
	public void setPreview_img_id(int preview_img_id) {
		this.preview_img_id = preview_img_id;
	}
}
