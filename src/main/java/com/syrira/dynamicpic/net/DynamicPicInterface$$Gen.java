/*
 * Declares ten Retrofit POST endpoints, all sent to the root path "/", each returning an RxJava
 * Observable of the parsed reply. Every method takes the arguments of the method of the same name
 * in DynamicPicInterface, without the $$enhance suffix, followed by two extra strings sent as the
 * "m" and "a" query parameters. These names match the m and a keys of the @ApiMethod annotations
 * in DynamicPicInterface. Because every path is "/", the requests differ only in their query
 * values and, for submitTask, the body.
 */
package com.syrira.dynamicpic.net;

import com.syrira.dynamicpic.entity.DyanamicPicFuncSalesModel;
import com.syrira.dynamicpic.entity.LocalImgConfig;
import com.syrira.dynamicpic.entity.Material;
import com.syrira.dynamicpic.entity.MaterialTag;
import com.syrira.dynamicpic.entity.OssBean;
import com.syrira.dynamicpic.entity.ResponseAiTask;
import com.brareto.network.annotation.ApiService;
import com.brareto.network.config.ClientConfig;
import com.brareto.network.optional.RequestParams;
import com.brareto.network.template.result.MainBaseResult;
import com.brareto.network.template.result.ResultList;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Names the same TemplateConfig as DynamicPicInterface, whose getToken override reads the current
 * user's token.
 */
@ClientConfig(template = TemplateConfig.class)
@ApiService
public interface DynamicPicInterface$$Gen {

    /**
     * id is sent as an int query value and text as a string; Retrofit leaves out a query parameter
     * whose String argument is null.
     */
    @POST("/")
    Observable<ResultList<DyanamicPicFuncSalesModel>> getSalesModel$$enhance(@Query("id") int id, @Query("text") String text, @Query("m") java.lang.String m, @Query("a") java.lang.String a);

    @POST("/")
    Observable<ResultList<MainBaseResult>> setFuncSave$$enhance(@Query("id") int id, @Query("m") java.lang.String m, @Query("a") java.lang.String a);

    /**
     * page_index is typed as a string, so callers pass the page number as text; tag and page_index
     * go in the URL query even though the request is a POST.
     */
    @POST("/")
    Observable<ResultList<Material>> getPicList$$enhance(@Query("tag") String tag, @Query("page_index") String page_index, @Query("m") java.lang.String m, @Query("a") java.lang.String a);

    @POST("/")
    Observable<ResultList<MaterialTag>> getPicTags$$enhance(@Query("m") java.lang.String m, @Query("a") java.lang.String a);

    @POST("/")
    Observable<ResultList<Material>> getVideoList$$enhance(@Query("tag") String tag, @Query("page_index") String page_index, @Query("m") java.lang.String m, @Query("a") java.lang.String a);

    /**
     * OssBean is returned bare, not wrapped in ResultList, as are the AI task and local image
     * config replies.
     */
    @POST("/")
    Observable<OssBean> getOssToken$$enhance(@Query("m") java.lang.String m, @Query("a") java.lang.String a);

    /**
     * The only endpoint with a request body: RequestParams is written as the POST body by the
     * Retrofit converter, while m and a still go in the query string.
     */
    @POST("/")
    Observable<ResponseAiTask> submitTask$$enhance(@Body RequestParams body, @Query("m") java.lang.String m, @Query("a") java.lang.String a);

    /**
     * Task calls take the id as a string, unlike the int id of getSalesModel and setFuncSave.
     */
    @POST("/")
    Observable<ResponseAiTask> getTaskResult$$enhance(@Query("id") String id, @Query("m") java.lang.String m, @Query("a") java.lang.String a);

    @POST("/")
    Observable<MainBaseResult> cancelTask$$enhance(@Query("id") String id, @Query("m") java.lang.String m, @Query("a") java.lang.String a);

    @POST("/")
    Observable<LocalImgConfig> getLocalImgConfig$$enhance(@Query("m") java.lang.String m, @Query("a") java.lang.String a);

}
