/*
 * Every call here POSTs to the same path "/", so the m and a query parameters are all that tell
 * the server which operation is meant, and every method takes them as String arguments. Listing
 * and paging calls send their inputs as query parameters. The sticker, crop, caption bubble,
 * caption animation, switch config and animation calls also carry a RequestBody that the caller
 * must build. Results come back as RxJava Observables: list responses are wrapped in ResultList,
 * and the token, crop and switch config calls return single beans. AnimVideoInterface declares the
 * same calls with fixed m and a values in @ApiMethod annotations.
 */
package com.brareto.animation_video.net;

import com.brareto.animation_video.model.FontDTO;
import com.brareto.animation_video.model.response.ResponseAliYunCropDataBean;
import com.brareto.animation_video.model.response.ResponseAnimation;
import com.brareto.animation_video.model.response.ResponseAnimationTag;
import com.brareto.animation_video.model.response.ResponseBackground;
import com.brareto.animation_video.model.response.ResponseBackgroundTag;
import com.brareto.animation_video.model.response.ResponseBookDecorateTag;
import com.brareto.animation_video.model.response.ResponseFontBubble;
import com.brareto.animation_video.model.response.ResponseOssBean;
import com.brareto.animation_video.model.response.ResponseRole;
import com.brareto.animation_video.model.response.ResponseRoleMotion;
import com.brareto.animation_video.model.response.ResponseRoleTag;
import com.brareto.animation_video.model.response.ResponseScene;
import com.brareto.animation_video.model.response.ResponseSceneTag;
import com.brareto.animation_video.model.response.ResponseSticker;
import com.brareto.animation_video.model.response.ResponseStickerTag;
import com.brareto.animation_video.model.response.ResponseSwitchConfig;
import com.brareto.network.annotation.ApiService;
import com.brareto.network.config.ClientConfig;
import com.brareto.network.template.result.ResultList;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The client template is TemplateConfig, which supplies the user token and returns false from
 * debugMode for every request builder.
 */
@ApiService
@ClientConfig(template = TemplateConfig.class)
public interface AnimVideoInterface$$Gen {

    /**
     * 获取oss相关token返回
     * @return Token
     */
    @POST(value = "/")
    Observable<ResponseOssBean> getOssToken$$enhance(@Query("m") String m, @Query("a") String a);

    // 分页获取背景
    @POST(value = "/")
    Observable<ResultList<ResponseBackground>> getBackgroundList$$enhance(@Query("page_index") int page_index, @Query("page_size") int page_size, @Query("m") String m, @Query("a") String a);

    // 根据标签获取场景
    @POST(value = "/")
    Observable<ResultList<ResponseScene>> getScene$$enhance(@Query("tag") String field, @Query("page_index") int page_index, @Query("page_size") int page_size, @Query("m") String m, @Query("a") String a);

    // 根据标签获取角色
    @POST(value = "/")
    Observable<ResultList<ResponseRole>> getRoleList$$enhance(@Query("tag") String field, @Query("page_index") int page_index, @Query("page_size") int page_size, @Query("m") String m, @Query("a") String a);

    // 根据mid获取动作
    @POST(value = "/")
    Observable<ResultList<ResponseRoleMotion>> getRoleMotion$$enhance(@Query("mid") String mid, @Query("page_index") int page_index, @Query("page_size") int page_size, @Query("m") String m, @Query("a") String a);

    // 根据标签获取贴纸
    @POST(value = "/")
    Observable<ResultList<ResponseSticker>> getSticker$$enhance(@Body RequestBody body, @Query("m")String m, @Query("a")String a, @Query("tag") String tag);

    // 抠图
    @POST(value = "/")
    Observable<ResponseAliYunCropDataBean> everythingCropPicture$$enhance(@Body RequestBody body, @Query("m") String m, @Query("a") String a);

    /**
     * Sends nothing but m and a, so this tag list takes no filter and no paging.
     */
    @POST(value = "/")
    Observable<ResultList<ResponseBackgroundTag>> getBackgroundTag$$enhance(@Query("m") String m, @Query("a") String a);

    /**
     * Same request shape as getBackgroundTag$$enhance, for scene tags.
     */
    @POST(value = "/")
    Observable<ResultList<ResponseSceneTag>> getSceneTag$$enhance(@Query("m") String m, @Query("a") String a);

    @POST(value = "/")
    Observable<ResultList<ResponseStickerTag>> getStickerTag$$enhance(@Query("m") String m, @Query("a") String a, @Query("page_index") String index, @Query("page_size") String size);

    @POST(value = "/")
    Observable<ResultList<ResponseRoleTag>> getRoleTagList$$enhance(@Query("m") String m, @Query("a") String a, @Query("page_index") String index, @Query("page_size") String size);

    // 获取字幕气泡
    @POST(value = "/")
    Observable<ResultList<ResponseFontBubble>> getCaptionBubble$$enhance(@Body RequestBody body, @Query("m") String m, @Query("a") String a);

    /**
     * 查询文字动画列表
     **/
    @POST(value = "/")
    Observable<ResultList<ResponseAnimation>> getCaptionAnimation$$enhance(@Body RequestBody body, @Query("m") String m, @Query("a") String a);

    /**
     * Sends only m and a; the matching list call, getCaptionAnimation$$enhance, takes a
     * RequestBody rather than a tag query.
     */
    @POST(value = "/")
    Observable<ResultList<ResponseAnimationTag>> getCaptionAnimationTag$$enhance(@Query("m") String m, @Query("a") String a);

    /**
     * 获取字体标签
     *
     * @return 请求
     */
    @POST(value = "/")
    Observable<ResultList<ResponseBookDecorateTag>> getFontLibraryTagList$$enhance(@Query("m") String m, @Query("a") String a);

    /**
     * 查询最新的开关配置
     * @return 请求
     */
    @POST(value = "/")
    Observable<ResponseSwitchConfig> getSwitchConfig$$enhance(@Body RequestBody body, @Query("m") String m, @Query("a") String a);

    /**
     * 获取标签下的字体信息
     * @param tag 字体Tag
     * @return FontDTO
     */
    @POST(value = "/")
    Observable<ResultList<FontDTO>> getFontLibraryListByTag$$enhance(@Query("tag") String tag, @Query("m") String m, @Query("a") String a);

    /**
     * Returns the same ResponseAnimation list type as getCaptionAnimation$$enhance and takes the
     * same body plus m and a, so the m and a values passed are all that tell the two calls apart.
     */
    @POST(value = "/")
    Observable<ResultList<ResponseAnimation>> getAnimation$$enhance(@Body RequestBody body, @Query("m") String m, @Query("a") String a);

    /**
     * Tag list for getAnimation$$enhance, typed ResponseAnimationTag like
     * getCaptionAnimationTag$$enhance.
     */
    @POST(value = "/")
    Observable<ResultList<ResponseAnimationTag>>  getAnimationTag$$enhance(@Query("m") String m, @Query("a") String a);
}
