/*
 * A Retrofit service for storage tokens, AI task submission, result polling, cancellation and tag
 * lists. Each request posts to the root path and is selected by the m and a values in its
 * ApiMethod annotation. ClientConfig binds the service to TemplateConfig.
 */
package com.brareto.changeface.net;

import com.brareto.changeface.bean.FaceAttributeTagBean;
import com.brareto.changeface.bean.FaceInfosBean;
import com.brareto.changeface.bean.FaceOssBean;
import com.brareto.changeface.bean.FaceResponseAiTask;
import com.brareto.changeface.bean.FaceTagItemBean;
import com.brareto.network.annotation.ApiService;
import com.brareto.network.annotation.ApiMethod;
import com.brareto.network.config.ClientConfig;
import com.brareto.network.template.result.MainBaseResult;
import com.brareto.network.template.result.ResultList;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

@ApiService
@ClientConfig(environment = 1, template = TemplateConfig.class)
public interface FaceInterface {

    @ApiMethod(a = "ossToken", m = "aliyun")
    @POST("/")
    public Observable<FaceOssBean> getOssToken();

    @ApiMethod(a = "cancelTask", m = "ai")
    @POST("/")
    public Observable<MainBaseResult> cancelTask(@Query("id") String id);

    @ApiMethod(a = "getResult", m = "ai")
    @POST("/")
    public Observable<FaceInfosBean> getTaskResult(@Query("id") String id);

    /**
     * The action query parameter here is separate from the ApiMethod value submitTask that selects
     * this call.
     */
    @ApiMethod(a = "submitTask", m = "ai")
    @POST("/")
    public Observable<FaceResponseAiTask> getFaceInfoModel(@Query("platform") String platform,
                                                  @Query("action") String action,
                                                  @Query("url") String url);

    /**
     * 获取标签分组列表
     * 参数: 无
     */
    @ApiMethod(a = "rxTagList", m = "app")
    @POST("/")
    public Observable<ResultList<FaceAttributeTagBean>> getTagList();

    /**
     * TagFragment calls this with the tag id it received in newInstance.
     */
    @ApiMethod(a = "rxList", m = "app")
    @POST("/")
    public Observable<ResultList<FaceTagItemBean>> getBwList(@Query("tag") String tag);


}
