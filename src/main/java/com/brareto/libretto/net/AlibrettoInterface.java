/*
 * Retrofit service for the script copy library. Both calls POST to the root path, pick the server
 * action through the m and a values given in @ApiMethod, and wrap the reply in a ResultList.
 */
package com.brareto.libretto.net;

import com.brareto.libretto.bean.LibrettoCopyTagBean;
import com.brareto.libretto.bean.LibrettoCopyTextListBean;
import com.brareto.network.annotation.ApiMethod;
import com.brareto.network.annotation.ApiService;
import com.brareto.network.config.ClientConfig;
import com.brareto.network.template.result.ResultList;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

@ClientConfig(environment = 1, template = TemplateConfig.class)
@ApiService
public interface AlibrettoInterface {
    @POST("/")
    @ApiMethod(a = "tcwbTagList", m = "hd")
    Observable<ResultList<LibrettoCopyTagBean>> getCopyTagModel();
    
    
    /**
     * Returns the texts of one tag; id is the tag id, sent as a query parameter next to m and a.
     */
    @POST("/")
    @ApiMethod(a = "tcwbList", m = "hd")
    Observable<ResultList<LibrettoCopyTextListBean>> getTextContent(@Query("id") String id);
    
    
}
