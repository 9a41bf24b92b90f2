/*
 * Declares the video-link parsing and switch-config calls as root-path POSTs that use
 * ConfigTemplate for client setup; the ApiMethod annotations attach the a and m values that name
 * each operation.
 */
package com.brareto.video_text_extract.net;

import com.brareto.network.annotation.ApiMethod;
import com.brareto.network.annotation.ApiService;
import com.brareto.network.config.ClientConfig;
import com.brareto.network.template.result.MainResult;
import com.brareto.video_text_extract.bean.ResponseFunSwitch;
import com.brareto.video_text_extract.bean.ResponseLink;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

@ApiService
@ClientConfig(template = ConfigTemplate.class)
public interface VideoTextExtractInterface {

    /**
     * The link passed in as pin goes out as the url query parameter, with a set to getUrl and m
     * set to video.
     */
    @ApiMethod(a = "getUrl", m = "video")
    @POST("/")
    Observable<MainResult<ResponseLink>> parseUrl(@Query("url") String pin);

    /**
     * Takes no arguments; the operation is named only by the annotation values getConfig and
     * video.
     */
    @ApiMethod(a = "getConfig", m = "video")
    @POST("/")
    Observable<MainResult<ResponseFunSwitch>> getSwitchConfig();
}
