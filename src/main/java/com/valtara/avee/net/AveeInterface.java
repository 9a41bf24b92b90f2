package com.valtara.avee.net;

import com.brareto.network.config.ClientConfig;
import com.valtara.avee.bean.AveeThemeBean;
import com.valtara.avee.bean.ListResult;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The audio visualizer's call of the app server: the themes for this app version.
 */
@ClientConfig
public interface AveeInterface {
    @POST("mobiapi.php?m=app&a=aveeThemeList")
    Observable<ListResult<AveeThemeBean>> queryAveeThemeList(@Query("version") String versionName);
}
