/*
 * Declares the same six POST calls to the service root as AiQueueInterface. Here each method takes
 * two trailing query parameters, m and a, which the caller must supply instead of having them come
 * from an annotation. All calls go to "/" and differ only in those values and their other
 * arguments.
 */
package com.brareto.aiqueue.net;

import com.brareto.aiqueue.bean.FuncSalesModel;
import com.brareto.aiqueue.bean.OssBean;
import com.brareto.aiqueue.bean.ResponseAiTask;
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
public interface AiQueueInterface$$Gen {
    @POST(value = "/")
    Observable<MainBaseResult> cancelTask$$enhance(@Query("id") String taskId, @Query("m") String method, @Query("a") String path);

    @POST(value = "/")
    Observable<OssBean> getOssToken$$enhance(@Query("m") String method, @Query("a") String path);

    @POST(value = "/")
    Observable<ResultList<FuncSalesModel>> getSalesModel$$enhance(@Query("id") int funcId, @Query("text") String text, @Query("m") String method, @Query("a") String path);

    @POST(value = "/")
    Observable<ResponseAiTask> getTaskResult$$enhance(@Query("id") String taskId, @Query("m") String method, @Query("a") String path);

    @POST(value = "/")
    Observable<ResultList<MainBaseResult>> setFuncSave$$enhance(@Query("id") int funcId, @Query("m") String method, @Query("a") String path);

    /**
     * The request params go in the body, while m and a still travel in the query string.
     */
    @POST(value = "/")
    Observable<ResponseAiTask> submitTask$$enhance(@Body RequestParams params, @Query("m") String method, @Query("a") String path);
}
