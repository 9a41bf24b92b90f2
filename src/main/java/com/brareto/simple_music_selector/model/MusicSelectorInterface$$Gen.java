/*
 * Declares the same four POST endpoints as MusicSelectorInterface, each returning an RxJava
 * Observable of SecondResult wrapping a list. The music calls take query parameters, while the two
 * sound-effect calls take a single ready-built RequestBody.
 */
package com.brareto.simple_music_selector.model;

import com.brareto.network.annotation.ApiService;
import com.brareto.network.config.ClientConfig;
import com.brareto.network.template.result.SecondResult;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

@ApiService
@ClientConfig(template = NetConfigTemplate.class)
public interface MusicSelectorInterface$$Gen {
   @POST("vcore-timeline/music/getTags")
    Observable<SecondResult<List<ResponseMusicTag>>> getMusicTag();

   @POST("vcore-timeline/music/getMusicList")
    Observable<SecondResult<List<ResponseMusic>>> getMusicList(@Query("tag") String tag, @Query("pageNum") int pageNum, @Query("pageSize") int size);

   /**
    * The caller must encode the paging fields into the body itself, since no other argument is
    * sent.
    */
   @POST("vcore-timeline/soundEffect/getSoundEffectTags")
    Observable<SecondResult<List<ResponseSoundTag>>> getSoundTag$$enhance(@Body RequestBody body);

   @POST("vcore-timeline/soundEffect/getSoundEffectsByTagId")
    Observable<SecondResult<List<ResponseSound>>> getSoundEfffectList$$enhance(@Body RequestBody body);
}
