/*
 * Builds the two calls of an effect task on a Retrofit service. submitEffectTask sends the action
 * and source url and returns a task id, while getEffectResult looks up a result by id. Both post
 * to the same path and are told apart only by the "m" and "a" query values. One eagerly created
 * instance holds the service, and both returned Observables already subscribe on io and deliver on
 * the main thread.
 */
package com.syriRa.VCore.net;

import com.syriRa.VCore.entity.ve.VeEffectResult;
import com.syriRa.VCore.entity.ve.VeEffectTaskId;
import com.syrira.common.network.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public class VeEffectRepository {

    private VeEffectApi getApiService() {
        return apiService;
    }

    /**
     * Built once, when class loading creates the single instance.
     */
    VeEffectApi apiService = RetrofitClient.createService(VeEffectApi.class);

    private VeEffectRepository() {}

    public static VeEffectRepository getInstance() {
        return instance;
    }

    private static final VeEffectRepository instance = new VeEffectRepository();

    public interface VeEffectApi {

        /**
         * 提交特效任务
         */
        @POST("/mobiapi.php?v=6&env=prod")
        Observable<VeEffectTaskId> submitEffectTask(@QueryMap Map<String, String> params);

        /**
         * 查询特效结果
         */
        @POST("/mobiapi.php?v=6&env=prod")
        Observable<VeEffectResult> queryEffectResult(@QueryMap Map<String, String> params);
    }

    /**
     * Here "a" is "result", which selects the lookup; id names the task to look up.
     */
    public Observable<VeEffectResult> getEffectResult(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("m", "ef");
        params.put("a", "result");
        params.put("id", id);
        return getApiService().queryEffectResult(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Retrofit rejects a null value in a QueryMap, so a null argument makes the call fail when the
     * request is built.
     */
    public Observable<VeEffectTaskId> submitEffectTask(String actionType, String actionParam, String url) {
        Map<String, String> params = new HashMap<>();
        params.put("m", "ef");
        params.put("a", "submit");
        params.put("url", url);
        params.put("actionType", actionType);
        params.put("actionParam", actionParam);
        return getApiService().submitEffectTask(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
