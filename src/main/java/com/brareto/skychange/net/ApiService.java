/*
 * Declares a Retrofit interface whose four calls all POST to the root path and pick the backend
 * operation through the m and a query parameters, each returning an RxJava Observable of a parsed
 * bean or bean list. The ClientConfig annotation names ConfigTemplate as its client configuration,
 * whose interceptor adds a User-Token header to every request.
 */
package com.brareto.skychange.net;

import com.brareto.network.config.ClientConfig;
import com.brareto.network.template.result.ResultList;
import com.brareto.skychange.bean.AliYunCropDataBean;
import com.brareto.skychange.bean.OssBean;
import com.brareto.skychange.bean.SkyListBean;
import com.brareto.skychange.bean.SkyTagListBean;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

@ClientConfig(template = ConfigTemplate.class)
public interface ApiService {
    @POST("/")
    Observable<OssBean> getOssConfig(@Query("m") String m, @Query("a") String a);

    /**
     * Action and ImageURL travel as extra query parameters next to m and a, not in a request body.
     */
    @POST("/")
    Observable<AliYunCropDataBean> getAliYunCropData(@Query("m") String m,
                                            @Query("a") String a,
                                            @Query("Action") String Action,
                                            @Query("ImageURL") String ImageURL);

    /**
     * page_index is a String, so callers format the page number themselves before calling.
     */
    @POST("/")
    Observable<ResultList<SkyListBean>> getSkyList(@Query("m") String m,
                                          @Query("a") String a,
                                          @Query("tag") String tag,
                                          @Query("page_index") String page_index);

    @POST("/")
    Observable<ResultList<SkyTagListBean>> getSkyTagList(@Query("m") String m, @Query("a") String a);
}
