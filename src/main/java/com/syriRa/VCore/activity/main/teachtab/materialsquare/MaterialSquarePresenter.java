/*
 * Loads banners and tags together and passes the result to a MaterialSquareView. loadData zips the
 * two model requests on an IO thread and copies their lists into local lists. On the main thread
 * it then shows either the content or the empty state. An error from either request shows a toast
 * and the empty state.
 */
package com.syriRa.VCore.activity.main.teachtab.materialsquare;

import android.annotation.SuppressLint;

import com.syriRa.VCore.entity.NewBanner;
import com.syriRa.VCore.entity.material_square.MaterialSquareTagBaseBean;
import com.syrira.common.mvp.presenter.BasePresenter;
import com.syrira.common.utils.util.ToastUtils2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MaterialSquarePresenter extends BasePresenter<MaterialSquareView, MaterialSquareModelImpl> {


	// The page only counts as loaded when at least one tag came back.
	private void handleResult(List<MaterialSquareTagBaseBean> tags, List<NewBanner> banners, String s) throws Exception {
		// Banners are shown only together with tags; when there are no tags, they are dropped.
		if (tags.isEmpty()) {
			view.showContent(false);
		} else {
			view.showBanners(banners);
			view.showTags(tags);
			view.showContent(true);
		}
	}

	private void handleError(Throwable throwable) throws Exception {
		throwable.printStackTrace();
		ToastUtils2.showShort("服务器连接失败，请检查网络后重试 ");
		view.showContent(false);
	}

	@SuppressLint("CheckResult")
	public void loadData() {
		List<MaterialSquareTagBaseBean> tags = new ArrayList<>();
		List<NewBanner> banners = new ArrayList<>();

		// zip emits once both requests have emitted and fails as soon as either fails; results are
		// observed on the main thread, so every view call runs on the UI thread.
		Observable.zip(model.loadBanners(),
				model.loadTags(),
				(bannerResult, tagResult) -> {
					banners.clear();
					// A null result or null list leaves the list empty, so it is treated as no
					// data.
					if (bannerResult != null && bannerResult.list != null && !bannerResult.list.isEmpty())
						banners.addAll(bannerResult.list);
					tags.clear();
					if (tagResult != null && tagResult.list != null && !tagResult.list.isEmpty())
						tags.addAll(tagResult.list);
					// The emitted string carries no data; handleResult reads the lists filled
					// above.
					return "";
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(s -> handleResult(tags, banners, s), throwable -> handleError(throwable));

	}

}
