/*
 * Declares two Retrofit calls, both POSTs to the root path, so the query parameters are the only
 * thing that tells the requests apart. The server's reply is typed as MainResult, the wrapper
 * SimpleSubscriber unpacks. The client setup comes from ConfigTemplate through the ClientConfig
 * annotation.
 */
package com.brareto.video_text_extract.net;

import com.brareto.network.annotation.ApiService;
import com.brareto.network.config.ClientConfig;
import com.brareto.network.template.result.MainResult;
import com.brareto.video_text_extract.bean.ResponseFunSwitch;
import com.brareto.video_text_extract.bean.ResponseLink;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Variant of VideoTextExtractInterface that passes the m and a values as query parameters.
 */
@ApiService
@ClientConfig(template = ConfigTemplate.class)
public interface VideoTextExtractInterface$$Gen {

    @POST("/")
    Observable<MainResult<ResponseFunSwitch>> getSwitchConfig$$enhance(
            @Query("m") String value1,
            @Query("a") String value2
    );

    /**
     * The url value is sent as its own query parameter, ahead of the m and a values.
     */
    @POST("/")
    Observable<MainResult<ResponseLink>> parseUrl$$enhance(
            @Query("url") String value0,
            @Query("m") String value1,
            @Query("a") String value2
    );
}
