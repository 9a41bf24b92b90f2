package com.brareto.wechat_moments.net;

import com.brareto.network.config.ClientConfig;
import com.brareto.network.template.result.ResultList;
import com.brareto.wechat_moments.bean.BgListBean;
import com.brareto.wechat_moments.bean.ThemeListBean;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The moments editor's lists on the app server; m and a pick the list.
 */
@ClientConfig
public interface MomentsApi {
    @POST("/")
    Observable<ResultList<BgListBean>> fetchBackgrounds(@Query("m") String m, @Query("a") String a);

    @POST("/")
    Observable<ResultList<ThemeListBean>> fetchThemes(@Query("m") String m, @Query("a") String a);
}
