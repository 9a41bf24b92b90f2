/*
 * Describes the backend calls for sales models, picture and video material lists with their tags,
 * an OSS token, AI task submit, result and cancel, and local image config, all as Retrofit POSTs
 * to "/" returning RxJava Observables. Each method carries an @ApiMethod m/a pair.
 * DynamicPicInterface$$Gen has a method of the same name plus the $$enhance suffix for each one,
 * with the same arguments followed by m and a query strings. Replies are either wrapped in
 * ResultList or returned as a single bean.
 */
package com.syrira.dynamicpic.net;

import com.syrira.dynamicpic.entity.DyanamicPicFuncSalesModel;
import com.syrira.dynamicpic.entity.LocalImgConfig;
import com.syrira.dynamicpic.entity.Material;
import com.syrira.dynamicpic.entity.MaterialTag;
import com.syrira.dynamicpic.entity.OssBean;
import com.syrira.dynamicpic.entity.ResponseAiTask;
import com.brareto.network.annotation.ApiMethod;
import com.brareto.network.annotation.ApiService;
import com.brareto.network.config.ClientConfig;
import com.brareto.network.optional.RequestParams;
import com.brareto.network.template.result.MainBaseResult;
import com.brareto.network.template.result.ResultList;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

@ClientConfig(template = TemplateConfig.class)
@ApiService
public interface DynamicPicInterface {

    /**
     * getSalesModel and setFuncSave share m = "pay" and differ only in the a value and in whether
     * text is sent.
     */
    @ApiMethod(m = "pay", a = "funSalesModel")
    @POST("/")
    Observable<ResultList<DyanamicPicFuncSalesModel>> getSalesModel(@Query("id") int id, @Query("text") String text);

    @ApiMethod(m = "pay", a = "funSave")
    @POST("/")
    Observable<ResultList<MainBaseResult>> setFuncSave(@Query("id") int id);

    /**
     * getPicList and getVideoList take the same tag and page_index arguments and both yield
     * Material lists; only their a values differ.
     */
    @ApiMethod(m = "aestore", a = "dtzpList")
    @POST("/")
    Observable<ResultList<Material>> getPicList(@Query("tag") String tag, @Query("page_index") String page_index);

    @ApiMethod(m = "aestore", a = "dtzpTagList")
    @POST("/")
    Observable<ResultList<MaterialTag>> getPicTags();

    @ApiMethod(m = "aestore", a = "dtspList")
    @POST("/")
    Observable<ResultList<Material>> getVideoList(@Query("tag") String tag, @Query("page_index") String page_index);

    @ApiMethod(m = "aliyun", a = "ossToken")
    @POST("/")
    Observable<OssBean> getOssToken();


    /**
     * RequestParams is the only body argument in this interface; every other call sends its data
     * as query values.
     */
    @ApiMethod(m = "ai", a = "submitTask")
    @POST("/")
    Observable<ResponseAiTask> submitTask(@Body RequestParams body);

    @ApiMethod(m = "ai", a = "getResult")
    @POST("/")
    Observable<ResponseAiTask> getTaskResult(@Query("id") String id);

    @ApiMethod(m = "ai", a = "cancelTask")
    @POST("/")
    Observable<MainBaseResult> cancelTask(@Query("id") String id);

    @ApiMethod(m = "app", a = "localImgConfig")
    @POST("/")
    Observable<LocalImgConfig> getLocalImgConfig();

}
