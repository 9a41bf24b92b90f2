package com.syriRa.VCore.net;

import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.NewBanner;

import io.reactivex.Observable;

/**
 * Calls of the app server made before the main screen, through ApiClient.
 */
public class Api {

    public static Observable<ListResult<NewBanner>> getBannerList(int type, int page, String ageLevel) {
        return ApiClient.listNewBannersByTag(type, page, ageLevel);
    }
}
