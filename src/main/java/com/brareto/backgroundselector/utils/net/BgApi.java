/*
 * Retrofit calls for the selector's background tags and background lists. Both POST to the server
 * root and pass their arguments as query parameters.
 */
package com.brareto.backgroundselector.utils.net;

import com.brareto.backgroundselector.bean.MusicTag;
import com.brareto.backgroundselector.bean.ScribeBg;
import com.brareto.network.config.ClientConfig;
import com.brareto.network.template.result.ResultList;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The background selector's lists on the app server; m and a pick the list.
 */
@ClientConfig
public interface BgApi {
    @POST("/")
    Observable<ResultList<MusicTag>> getTagList(@Query("m") String m, @Query("a") String a);

    /**
     * The tag id goes in tag, and the page number is sent as a string in page_index.
     */
    @POST("/")
    Observable<ResultList<ScribeBg>> getBgList(@Query("m") String m, @Query("a") String a, @Query("tag") String tag,
                                              @Query("page_index") String page);
}
