/*
 * Retrofit declarations matching ScribeImageInterface's three calls. Each one posts to "/" with
 * module and action sent as the m and a query parameters. The two picture calls also take a
 * RequestBody, and all three use ConfigTemplate through ClientConfig.
 */
package com.brareto.scribe_image_selector.net;

import com.brareto.network.annotation.ApiService;
import com.brareto.network.config.ClientConfig;
import com.brareto.network.template.result.ResultList;
import com.brareto.scribe_image_selector.model.ResponseScribePic;
import com.brareto.scribe_image_selector.model.ResponseScribeTag;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

@ApiService
@ClientConfig(template = ConfigTemplate.class)
public interface ScribeImageInterface$$Gen {
    @POST("/")
    Observable<ResultList<ResponseScribeTag>> getScribeTag$$enhance(@Query("m") String module, @Query("a") String action);

    @POST("/")
    Observable<ResultList<ResponseScribePic>> getScribePic$$enhance(@Body RequestBody body, @Query("m") String module, @Query("a") String action);

    @POST("/")
    Observable<ResultList<ResponseScribePic>> getScribePicBySearch$$enhance(@Body RequestBody body, @Query("m") String module, @Query("a") String action);
}
