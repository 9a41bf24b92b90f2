/*
 * Declares the picture-selector requests, all POSTed to "/" with m "hd". The tag list uses action
 * elTagList, and both picture lists use elList with a page_index. They differ only in sending tag
 * or text, collected as map parameters, and each returns an Observable of ResultList.
 */
package com.brareto.scribe_image_selector.net;

import com.brareto.network.annotation.ApiMethod;
import com.brareto.network.annotation.ApiService;
import com.brareto.network.annotation.MapParams;
import com.brareto.network.annotation.Param;
import com.brareto.network.config.ClientConfig;
import com.brareto.network.template.result.ResultList;
import com.brareto.scribe_image_selector.model.ResponseScribePic;
import com.brareto.scribe_image_selector.model.ResponseScribeTag;

import io.reactivex.Observable;

import retrofit2.http.POST;

@ApiService
@ClientConfig(template = ConfigTemplate.class)
public interface ScribeImageInterface {
    @ApiMethod(a = "elTagList", m = "hd")
    @POST("/")
    Observable<ResultList<ResponseScribeTag>> getScribeTag();

    @ApiMethod(a = "elList", m = "hd")
    @POST("/")
    @MapParams
    Observable<ResultList<ResponseScribePic>> getScribePic(@Param("tag") String tag, @Param("page_index") int pageIndex);

    /**
     * Same action as getScribePic; only the parameter key changes from tag to text.
     */
    @ApiMethod(a = "elList", m = "hd")
    @POST("/")
    @MapParams
    Observable<ResultList<ResponseScribePic>> getScribePicBySearch(@Param("text") String search, @Param("page_index") int pageIndex);
}
