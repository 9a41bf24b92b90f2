package com.brareto.simple_music_selector.model;

import com.brareto.network.annotation.ApiService;
import com.brareto.network.config.ClientConfig;
import com.brareto.network.template.result.SecondResult;

import io.reactivex.o;

import java.util.List;

import okhttp3.c0;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

@ApiService
@ClientConfig(template = NetConfigTemplate.class)
public interface MusicSelectorInterface$$Gen {
   @POST("vcore-timeline/music/getTags")
    o<SecondResult<List<ResponseMusicTag>>> getMusicTag();

   /**
    * Unchanged from MusicSelectorInterface, so it still uses query parameters.
    */
   @POST("vcore-timeline/music/getMusicList")
    o<SecondResult<List<ResponseMusic>>> getMusicList(@Query("tag") String tag, @Query("pageNum") int pageNum, @Query("pageSize") int size);

   @POST("vcore-timeline/soundEffect/getSoundEffectTags")
    o<SecondResult<List<ResponseSoundTag>>> getSoundTag$$enhance(@Body c0 body);

   @POST("vcore-timeline/soundEffect/getSoundEffectsByTagId")
    o<SecondResult<List<ResponseSound>>> getSoundEfffectList$$enhance(@Body c0 body);
}
