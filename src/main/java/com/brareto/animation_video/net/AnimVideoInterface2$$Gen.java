/*
 * Retrofit service for the timeline server that resolves relative paths against the base URL in
 * @ClientConfig and registers HttpLogInterceptorWrapper as its network interceptor. Paging calls
 * send pageNum and pageSize as form fields, and every response is a SecondResult holding a List.
 */
package com.brareto.animation_video.net;

import com.brareto.animation_video.model.response.ResponseFilterInfo;
import com.brareto.animation_video.model.response.ResponseRichWord;
import com.brareto.animation_video.model.response.ResponseSpecialEffect;
import com.brareto.animation_video.model.response.ResponseSpecialEffectTag;
import com.brareto.animation_video.model.response.ResponseTextAnimationsEntity;
import com.brareto.animation_video.model.response.ResponseTransition;
import com.brareto.network.annotation.ApiService;
import com.brareto.network.config.ClientConfig;
import com.brareto.network.template.result.SecondResult;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * description:
 * 获取特效
 */
@ApiService
@ClientConfig(baseUrl = "https://www.app-server.example/vcore-timeline/", networkInterceptors = HttpLogInterceptorWrapper.class)
public interface AnimVideoInterface2$$Gen {

    @FormUrlEncoded
    @POST("https://www.app-server.example/vcore-timeline/textAnimation/getTextAnimations")
    Observable<SecondResult<List<ResponseTextAnimationsEntity>>> getTextAnimationList(@Field("pageNum") int page_index, @Field("pageSize") int page_size);

    /**
     * The path has no leading slash, so it is appended to the base URL's path; this POST carries
     * no parameters.
     */
    @POST("specialEffect/getSpecialEffectTags")
    Observable<SecondResult<List<ResponseSpecialEffectTag>>> getSpecialEffectTag();

    /**
     * The caller builds the RequestBody; AnimVideoInterface2.getSpecialEffect takes tagId, pageNum
     * and pageSize in its place.
     */
    @POST(value = "specialEffect/getSpecialEffectsByTagId")
    Observable<SecondResult<List<ResponseSpecialEffect>>> getSpecialEffect$$enhance(@Body RequestBody body);

    @FormUrlEncoded
    @POST("https://www.app-server.example/vcore-timeline/ponceyFont/getPonceyFonts")
    Observable<SecondResult<List<ResponseRichWord>>> getRichWordList(@Field("pageNum") int page_index, @Field("pageSize") int page_size);

    /**
     * pageNum and pageSize travel in the form body, not in the query string.
     */
    @FormUrlEncoded
    @POST("filter/getFilters")
    Observable<SecondResult<List<ResponseFilterInfo>>> getFilter(@Field("pageNum") int page_index, @Field("pageSize") int page_size);

    @FormUrlEncoded
    @POST("transition/getTransitions")
    Observable<SecondResult<List<ResponseTransition>>> getTransition(@Field("pageNum") int page_index, @Field("pageSize") int page_size);
}
