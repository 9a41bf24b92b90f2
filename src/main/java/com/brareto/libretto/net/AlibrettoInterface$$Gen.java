/*
 * Declares the same two POST requests to the root path as AlibrettoInterface, but the caller
 * passes the m and a selectors itself as query parameters instead of taking them from @ApiMethod
 * values.
 */
package com.brareto.libretto.net;

import com.brareto.libretto.bean.LibrettoCopyTagBean;
import com.brareto.libretto.bean.LibrettoCopyTextListBean;
import com.brareto.network.annotation.ApiService;
import com.brareto.network.config.ClientConfig;
import com.brareto.network.template.result.ResultList;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

@ClientConfig(environment = 1, template = TemplateConfig.class)
@ApiService
public interface AlibrettoInterface$$Gen {
    /**
     * Callers supply the selectors themselves, for example m "hd" and a "tcwbTagList" to match the
     * tag list call in AlibrettoInterface.
     */
    @POST("/")
    Observable<ResultList<LibrettoCopyTagBean>> getCopyTagModel$$enhance(@Query("m") String m, @Query("a") String a);


    @POST("/")
    Observable<ResultList<LibrettoCopyTextListBean>> getTextContent$$enhance(@Query("id") String id, @Query("m") String m, @Query("a") String a);


}
