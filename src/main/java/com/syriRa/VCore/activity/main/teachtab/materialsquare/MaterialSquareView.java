/*
 * Callbacks the material square presenter uses to update its screen: the banner list, the tag
 * list, and whether loading succeeded. On success the presenter calls showBanners and showTags
 * before showContent(true).
 */
package com.syriRa.VCore.activity.main.teachtab.materialsquare;

import com.syriRa.VCore.entity.NewBanner;
import com.syriRa.VCore.entity.material_square.MaterialSquareTagBaseBean;
import com.syrira.common.mvp.view.BaseView;

import java.util.List;

public interface MaterialSquareView extends BaseView {


	void showTags(List<MaterialSquareTagBaseBean> list);

	void showBanners(List<NewBanner> list);

	void showContent(boolean success);

}
