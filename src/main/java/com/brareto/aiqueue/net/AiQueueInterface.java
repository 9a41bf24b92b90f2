/*
 * Declares the HTTP calls of the AI queue feature: loading a function's sales model, recording a
 * use, getting a storage upload token, and submitting, polling and cancelling an AI task. Every
 * call is a POST to "/", and the @ApiMethod pair names the server module and action. @ClientConfig
 * ties the service to TemplateConfig, which supplies its token.
 */
package com.brareto.aiqueue.net;

import com.brareto.aiqueue.bean.FuncSalesModel;
import com.brareto.aiqueue.bean.OssBean;
import com.brareto.aiqueue.bean.ResponseAiTask;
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

@ApiService
@ClientConfig(
        environment = 1,
        template = TemplateConfig.class
)
public interface AiQueueInterface {
    @ApiMethod(m = "pay", a = "funSalesModel")
    @POST(value = "/")
    Observable<ResultList<FuncSalesModel>> getSalesModel(@Query("id") int funcId, @Query("text") String text);

    @ApiMethod(m = "pay", a = "funSave")
    @POST(value = "/")
    Observable<ResultList<MainBaseResult>> setFuncSave(@Query("id") int funcId);

    @ApiMethod(m = "aliyun", a = "ossToken")
    @POST(value = "/")
    Observable<OssBean> getOssToken();

    /**
     * This is the only call that sends its parameters as a request body; the others use query
     * parameters alone.
     */
    @ApiMethod(m = "ai", a = "submitTask")
    @POST(value = "/")
    Observable<ResponseAiTask> submitTask(@Body RequestParams params);

    @ApiMethod(m = "ai", a = "getResult")
    @POST(value = "/")
    Observable<ResponseAiTask> getTaskResult(@Query("id") String taskId);

    @ApiMethod(m = "ai", a = "cancelTask")
    @POST(value = "/")
    Observable<MainBaseResult> cancelTask(@Query("id") String taskId);
}
