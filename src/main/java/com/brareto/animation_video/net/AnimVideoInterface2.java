/*
 * Retrofit service that fetches text animation, special effect, rich word, filter and transition
 * lists from the timeline server, with its base URL and HttpLogInterceptorWrapper set in
 * @ClientConfig. Page-based calls pass pageNum and pageSize as form fields, except
 * getSpecialEffect, which uses @MapParams with @Param values. Every call returns an Observable of
 * SecondResult holding a List.
 */
package com.brareto.animation_video.net;

import com.brareto.animation_video.model.response.ResponseFilterInfo;
import com.brareto.animation_video.model.response.ResponseRichWord;
import com.brareto.animation_video.model.response.ResponseSpecialEffect;
import com.brareto.animation_video.model.response.ResponseSpecialEffectTag;
import com.brareto.animation_video.model.response.ResponseTextAnimationsEntity;
import com.brareto.animation_video.model.response.ResponseTransition;
import com.brareto.network.annotation.ApiService;
import com.brareto.network.annotation.MapParams;
import com.brareto.network.annotation.Param;
import com.brareto.network.config.ClientConfig;
import com.brareto.network.template.result.SecondResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * description:
 * 获取特效
 */
@ApiService
@ClientConfig(baseUrl = "https://www.app-server.example/vcore-timeline/", networkInterceptors = HttpLogInterceptorWrapper.class)
public interface AnimVideoInterface2 {

    @FormUrlEncoded
    @POST("https://www.app-server.example/vcore-timeline/textAnimation/getTextAnimations")
    Observable<SecondResult<List<ResponseTextAnimationsEntity>>> getTextAnimationList(@Field("pageNum") int page_index, @Field("pageSize") int page_size);

    /**
     * No arguments and no body; the relative path resolves against the base URL's path because it
     * has no leading slash.
     */
    @POST("specialEffect/getSpecialEffectTags")
    Observable<SecondResult<List<ResponseSpecialEffectTag>>> getSpecialEffectTag();

    @MapParams
    @POST("specialEffect/getSpecialEffectsByTagId")
    Observable<SecondResult<List<ResponseSpecialEffect>>> getSpecialEffect(@Param("tagId") String tagId, @Param("pageNum") int page_index,@Param("pageSize") int page_size);

    @FormUrlEncoded
    @POST("https://www.app-server.example/vcore-timeline/ponceyFont/getPonceyFonts")
    Observable<SecondResult<List<ResponseRichWord>>> getRichWordList(@Field("pageNum") int page_index, @Field("pageSize") int page_size);

    @FormUrlEncoded
    @POST("filter/getFilters")
    Observable<SecondResult<List<ResponseFilterInfo>>> getFilter(@Field("pageNum") int page_index, @Field("pageSize") int page_size);

    /**
     * Same form-field paging as getFilter.
     */
    @FormUrlEncoded
    @POST("transition/getTransitions")
    Observable<SecondResult<List<ResponseTransition>>> getTransition(@Field("pageNum") int page_index, @Field("pageSize") int page_size);
}
