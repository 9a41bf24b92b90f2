/*
 * Retrofit service for background, scene, role, sticker, caption, font and animation lists. Every
 * call POSTs to "/" and states its m and a values once in @ApiMethod, so callers pass only real
 * inputs such as a tag, a mid or paging. Methods marked @MapParams take @Param arguments instead
 * of Retrofit parameter annotations, and @FieldParams lists fixed names and values in alternating
 * order. AnimVideoInterface$$Gen declares the same calls with m and a as explicit String query
 * parameters, and with a RequestBody wherever this interface uses @MapParams. Responses are RxJava
 * Observables, with list results wrapped in ResultList.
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
import com.brareto.network.annotation.ApiMethod;
import com.brareto.network.annotation.ApiService;
import com.brareto.network.annotation.FieldParams;
import com.brareto.network.annotation.MapParams;
import com.brareto.network.annotation.Param;
import com.brareto.network.config.ClientConfig;
import com.brareto.network.template.result.ResultList;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * TemplateConfig is the client template, so the user token it provides and its debugMode of false
 * apply to every call here.
 */
@ApiService
@ClientConfig(template = TemplateConfig.class)
public interface AnimVideoInterface {

    /**
     * 获取oss相关token返回
     * @return Token
     */
    @ApiMethod(a = "ossToken", m = "aliyun")
    @POST("/")
    Observable<ResponseOssBean> getOssToken();

    // 分页获取背景
    @ApiMethod(a = "dhbgList", m = "aestore")
    @POST("/")
    Observable<ResultList<ResponseBackground>> getBackgroundList(@Query("page_index") int page_index, @Query("page_size") int page_size);

    // 根据标签获取场景
    @ApiMethod(a = "dhcgList", m = "aestore")
    @POST("/")
    Observable<ResultList<ResponseScene>> getScene(@Query("tag") String tag, @Query("page_index") int page_index, @Query("page_size") int page_size);

    // 根据标签获取角色
    @ApiMethod(a = "rwList", m = "aestore")
    @POST("/")
    Observable<ResultList<ResponseRole>> getRoleList(@Query("tag") String tag, @Query("page_index") int page_index, @Query("page_size") int page_size);

    // 根据mid获取动作
    @ApiMethod(a = "rwdzList", m = "aestore")
    @POST("/")
    Observable<ResultList<ResponseRoleMotion>> getRoleMotion(@Query("mid") String mid, @Query("page_index") int page_index, @Query("page_size") int page_size);

    // 根据标签获取贴纸
    @FieldParams({"tag", "sticker"})
    @MapParams
    @ApiMethod(a = "dhtzList", m = "aestore")
    @POST("/")
    Observable<ResultList<ResponseSticker>> getSticker(@Param("tag") String tag, @Param("page_index") int page_index, @Param("page_size") int page_size);

    // 抠图
    @MapParams
    @ApiMethod(a = "segment", m = "aliyun")
    @POST("/")
    Observable<ResponseAliYunCropDataBean> everythingCropPicture(@Param("Action") String action, @Param("ImageURL") String base64);

    @ApiMethod(a = "dhbgTagList", m = "aestore")
    @POST("/")
    Observable<ResultList<ResponseBackgroundTag>> getBackgroundTag();

    /**
     * Same shape as getBackgroundTag, for scene tags.
     */
    @ApiMethod(a = "dhcgTagList", m = "aestore")
    @POST("/")
    Observable<ResultList<ResponseSceneTag>> getSceneTag();

    /**
     * Read in pairs, the array gives page_index 1 and page_size 100, the same names that
     * AnimVideoInterface$$Gen.getStickerTag$$enhance takes as String queries. With no method
     * arguments, callers cannot ask for any other page.
     */
    @FieldParams({"page_index","1","page_size","100"})
    @ApiMethod(a = "dhtzTagList", m = "aestore")
    @POST("/")
    Observable<ResultList<ResponseStickerTag>> getStickerTag();

    /**
     * Same fixed pair as getStickerTag: page 1 with a page size of 100 role tags, and no way to
     * choose another page.
     */
    @FieldParams({"page_index","1","page_size","100"})
    @ApiMethod(a = "rwTagList", m = "aestore")
    @POST("/")
    Observable<ResultList<ResponseRoleTag>> getRoleTagList();

    // 获取字幕气泡
    @MapParams
    @ApiMethod(a = "zmqpList", m = "aestore")
    @POST("/")
    Observable<ResultList<ResponseFontBubble>> getCaptionBubble(@Param("tag") String tag);

    /**
     * 查询文字动画列表
     **/
    @MapParams
    @ApiMethod(a = "zmdhList", m = "aestore")
    @POST("/")
    Observable<ResultList<ResponseAnimation>> getCaptionAnimation(@Param("tag") String tag);

    /**
     * Tag list with no arguments; getCaptionAnimation then takes a single tag string.
     */
    @ApiMethod(a = "zmdhTagList", m = "aestore")
    @POST("/")
    Observable<ResultList<ResponseAnimationTag>> getCaptionAnimationTag();

    /**
     * 获取字体标签
     *
     * @return 请求
     */
    @ApiMethod(a = "fontTagList", m = "textscene")
    @POST("/")
    Observable<ResultList<ResponseBookDecorateTag>> getFontLibraryTagList();
    /**
     * 查询最新的开关配置
     * @return 请求
     */
    @MapParams
    @ApiMethod(a = "system", m = "update")
    @POST("/")
    Observable<ResponseSwitchConfig> getSwitchConfig(@Param("clientType") int clientType);

    /**
     * 获取标签下的字体信息
     * @param tag 字体Tag
     * @return FontDTO
     */
    @ApiMethod(a = "fontLibraryList", m = "textscene")
    @POST("/")
    Observable<ResultList<FontDTO>> getFontLibraryListByTag(@Query("tag") String tag);

    /**
     * 获取标签下的动画
     */
    @MapParams
    @ApiMethod(a = "tzdhList", m = "aestore")
    @POST("/")
    Observable<ResultList<ResponseAnimation>> getAnimation(@Param("tag") String tag);

    /**
     * 获取所有动画标签
     */
    @ApiMethod(a = "tzdhTagList", m = "aestore")
    @POST("/")
    Observable<ResultList<ResponseAnimationTag>>  getAnimationTag();
}
