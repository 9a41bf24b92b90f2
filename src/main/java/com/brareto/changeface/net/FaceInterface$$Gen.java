/*
 * A Retrofit service declaring the same six POST requests as FaceInterface, but taking the call
 * selectors as explicit m and a query parameters. Every request goes to the root path and returns
 * an RxJava Observable of its response bean.
 */
package com.brareto.changeface.net;

import com.brareto.changeface.bean.FaceAttributeTagBean;
import com.brareto.changeface.bean.FaceInfosBean;
import com.brareto.changeface.bean.FaceOssBean;
import com.brareto.changeface.bean.FaceResponseAiTask;
import com.brareto.changeface.bean.FaceTagItemBean;
import com.brareto.network.annotation.ApiService;
import com.brareto.network.config.ClientConfig;
import com.brareto.network.template.result.MainBaseResult;
import com.brareto.network.template.result.ResultList;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

@ApiService
@ClientConfig(environment = 1, template = TemplateConfig.class)
public interface FaceInterface$$Gen {
  @POST("/")
  Observable<FaceOssBean> getOssToken$$enhance(@Query("m") String test, @Query("a") String action);

  @POST("/")
  Observable<MainBaseResult> cancelTask$$enhance(@Query("id") String id, @Query("m") String test, @Query("a") String action);

  @POST("/")
  Observable<FaceInfosBean> getTaskResult$$enhance(@Query("id") String id, @Query("m") String test, @Query("a") String action);

  /**
   * action2 fills the separate action query parameter, which is distinct from the a parameter that
   * selects the call.
   */
  @POST("/")
  Observable<FaceResponseAiTask> getFaceInfoModel$$enhance(@Query("platform") String platform, @Query("action") String action2, @Query("url") String url, @Query("m") String test, @Query("a") String action);

  @POST("/")
  Observable<ResultList<FaceAttributeTagBean>> getTagList$$enhance(@Query("m") String test, @Query("a") String action);

  @POST("/")
  Observable<ResultList<FaceTagItemBean>> getBwList$$enhance(@Query("tag") String tag, @Query("m") String test, @Query("a") String action);
}
