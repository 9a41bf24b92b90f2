/*
 * Declares the selector's remote calls: music tags, a paged music list for one tag, sound-effect
 * tags, and sound effects for one tag id. Each returns an RxJava Observable of a SecondResult
 * wrapping a list. Base URL, token header and logging come from NetConfigTemplate through
 * @ClientConfig.
 */
package com.brareto.simple_music_selector.model;

import com.brareto.network.annotation.ApiService;
import com.brareto.network.annotation.MapParams;
import com.brareto.network.annotation.Param;
import com.brareto.network.config.ClientConfig;
import com.brareto.network.template.result.SecondResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

@ApiService()
@ClientConfig(template = NetConfigTemplate.class)
public interface MusicSelectorInterface {
    @POST("vcore-timeline/music/getTags")
    Observable<SecondResult<List<ResponseMusicTag>>> getMusicTag();


    /**
     * Although this is a POST, tag, pageNum and pageSize travel as URL query parameters rather
     * than in a body.
     */
    @POST("vcore-timeline/music/getMusicList")
    Observable<SecondResult<List<ResponseMusic>>> getMusicList(@Query("tag") String tag, @Query("pageNum") int pageNum, @Query("pageSize") int size);


    @MapParams
    @POST("vcore-timeline/soundEffect/getSoundEffectTags")
    Observable<SecondResult<List<ResponseSoundTag>>> getSoundTag(@Param("pageNum") int pageNum, @Param("pageSize") int pageSize);

    @MapParams
    @POST("vcore-timeline/soundEffect/getSoundEffectsByTagId")
    Observable<SecondResult<List<ResponseSound>>> getSoundEfffectList(@Param("pageNum") int pageNum, @Param("pageSize") int pageSize, @Param("tagId") String tagId);
}
