/*
 * Holds one eagerly built instance that wraps a Retrofit service made by RetrofitClient. Every
 * endpoint posts to the same path. The "m" and "a" query values set by params pick the server
 * action, and each call adds any extra values it needs. Each request runs on the io scheduler and
 * delivers on the Android main thread.
 */
package com.syrira.green_video.net;

import com.syrira.common.network.RetrofitClient;
import com.syrira.green_video.bean.GreenVideoBackgroundTag;
import com.syrira.green_video.bean.GreenVideoBackgroundTheme;
import com.syrira.green_video.bean.LoginInfoResult;
import com.syrira.green_video.bean.TimeListResult;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The studio's calls to the app server: the signed-in user, the background tags and each tag's
 * themes. Results arrive on the main thread.
 */
public class LoginRepository {
    private static final LoginRepository instance = new LoginRepository();
    private final GreenVideoApi api = RetrofitClient.createService(GreenVideoApi.class);

    private LoginRepository() {
    }

    public static LoginRepository getInstance() {
        return instance;
    }

    public interface GreenVideoApi {
        @POST("/mobiapi.php?v=6&env=prod")
        Observable<LoginInfoResult> loginInfo(@QueryMap Map<String, String> params);

        @POST("/mobiapi.php?v=6&env=prod")
        Observable<TimeListResult<GreenVideoBackgroundTag>> backgroundTags(@QueryMap Map<String, String> params);

        @POST("/mobiapi.php?v=6&env=prod")
        Observable<TimeListResult<GreenVideoBackgroundTheme>> themeList(@QueryMap Map<String, String> params);
    }

    /**
     * Builds a fresh mutable map each time, so callers may add their own keys.
     */
    private static Map<String, String> params(String m, String a) {
        Map<String, String> params = new HashMap<>();
        params.put("m", m);
        params.put("a", a);
        return params;
    }

    /** The signed-in user (the server knows them by the request's token). */
    public void fetchLoginInfo(Observer<LoginInfoResult> observer) {
        // Subscribes at once, so the request starts now and its result or error goes to observer.
        api.loginInfo(params("user", "info")).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public Observable<TimeListResult<GreenVideoBackgroundTag>> getBackgroundTags() {
        // Returns the chain without subscribing. Retrofit's Observable sends no request until
        // something subscribes, and it sends one again for each subscriber.
        return api.backgroundTags(params("aestore", "lmbjTagList")).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<TimeListResult<GreenVideoBackgroundTheme>> getThemeList(String tagId) {
        Map<String, String> params = params("aestore", "lmbjList");
        // A null tagId is sent as an empty "tag" value. page_size 100 asks for up to 100 themes in
        // this one request, since no page number is sent.
        params.put("tag", tagId == null ? "" : tagId);
        params.put("page_size", "100");
        return api.themeList(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
