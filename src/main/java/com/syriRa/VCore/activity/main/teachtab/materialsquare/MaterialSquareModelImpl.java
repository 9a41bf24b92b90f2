/*
 * Supplies the two remote requests that the material square presenter combines: one for the tag
 * list and one for the banner list. Each is returned from ApiClient as an Observable of a
 * ListResult.
 */
package com.syriRa.VCore.activity.main.teachtab.materialsquare;

import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.NewBanner;
import com.syriRa.VCore.entity.material_square.MaterialSquareTagBaseBean;
import com.syriRa.VCore.net.ApiClient;
import com.syrira.common.mvp.model.Model;

import io.reactivex.Observable;

public class MaterialSquareModelImpl implements Model {

	public Observable<ListResult<MaterialSquareTagBaseBean>> loadTags() {
		return ApiClient.listVmTagsLv();
	}

	public Observable<ListResult<NewBanner>> loadBanners() {
		return ApiClient.listNewBannerList();
	}
}
