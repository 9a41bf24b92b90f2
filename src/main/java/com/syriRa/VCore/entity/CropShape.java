/*
 * Local crop-frame model with a name, a shape image URL and a preview URL. The static converter
 * maps server ResponseCropShape entries onto it one by one.
 */
package com.syriRa.VCore.entity;

import java.util.ArrayList;
import java.util.List;

public class CropShape
{
	public String name;
	public String shapeUrl;
	public String previewUrl;

	/**
	 * 从网络获取的裁剪框数据列表，转成本地裁剪框列表数据类型
	 * @param responseCropShapeList
	 * @return 本地裁剪框数据列表
	 */
	public static List<CropShape> convertFromResponseCropShape(List<ResponseCropShape> responseCropShapeList)
	{
		List<CropShape> cropShapeList = new ArrayList<>();

		// A null list yields an empty list, never null.
		if (responseCropShapeList == null)
			return cropShapeList;

		// Output order matches input order, with title, image and preview copied to name, shapeUrl
		// and previewUrl.
		for (ResponseCropShape responseCropShape : responseCropShapeList)
		{
			CropShape tipticket = new CropShape();

			tipticket.name = responseCropShape.title;
			tipticket.shapeUrl = responseCropShape.image;
			tipticket.previewUrl = responseCropShape.preview;

			cropShapeList.add(tipticket);
		}

		return cropShapeList;
	}

}
