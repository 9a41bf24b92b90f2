package com.brareto.skychange.net;

import com.brareto.network.config.ClientConfig;
import com.brareto.network.template.result.ResultList;
import com.brareto.skychange.bean.AliYunCropDataBean;
import com.brareto.skychange.bean.OssBean;
import com.brareto.skychange.bean.SkyListBean;
import com.brareto.skychange.bean.SkyTagListBean;

import io.reactivex.o;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every call posts to the root path and picks the action through the m and a query parameters. All
 * values go in the query string, not the body.
 */
@ClientConfig(template = ConfigTemplate.class)
public interface ApiService {
    @POST("/")
    o<OssBean> getOssConfig(@Query("m") String m, @Query("a") String a);

    @POST("/")
    o<AliYunCropDataBean> getAliYunCropData(@Query("m") String m,
                                            @Query("a") String a,
                                            @Query("Action") String Action,
                                            @Query("ImageURL") String ImageURL);

    /**
     * The page index is sent as text, exactly as the caller passes it.
     */
    @POST("/")
    o<ResultList<SkyListBean>> getSkyList(@Query("m") String m,
                                          @Query("a") String a,
                                          @Query("tag") String tag,
                                          @Query("page_index") String page_index);

    @POST("/")
    o<ResultList<SkyTagListBean>> getSkyTagList(@Query("m") String m, @Query("a") String a);
}
