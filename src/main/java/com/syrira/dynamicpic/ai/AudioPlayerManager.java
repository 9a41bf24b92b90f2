/*
 * Holds one process-wide pair of MediaPlayer instances behind a lazily created singleton and
 * drives them as a unit. prepare builds a fresh main player from a URL, applies the stored looping
 * flag and volume, and starts asynchronous preparation. pauseAll, resumeAll and releasePlayer act
 * on the secondary player first and then on the main one. Looping and volume are read only inside
 * prepare, so setLooping must be called before prepare to affect the next track.
 */
package com.syrira.dynamicpic.ai;

import android.media.MediaPlayer;

public class AudioPlayerManager {
  private static AudioPlayerManager instance;
  private MediaPlayer player;
  /**
   * Applied to both channels in prepare; nothing in this class changes it from 1.
   */
  float volume = 1f;
  boolean looping;
  private MediaPlayer secondaryPlayer;

  /**
   * Synchronized so that two threads calling at once cannot each create an instance.
   */
  public static synchronized AudioPlayerManager getInstance(){
    if(instance == null){
      instance = new AudioPlayerManager();
    }
    return instance;
  }

  private void releaseSecondary() {
    if (secondaryPlayer != null) {
      if (secondaryPlayer.isPlaying()) {
        secondaryPlayer.stop();
      }
      secondaryPlayer.release();
      secondaryPlayer = null;
    }
  }

  public boolean isPlaying() {
    return player != null ? player.isPlaying() : false;
  }

  public void pauseAll(){
    if (secondaryPlayer != null && secondaryPlayer.isPlaying()) {
      try {
        secondaryPlayer.pause();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    if (player != null && player.isPlaying()) {
      try {
        player.pause();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Returns true whenever the main player exists and was not playing, even if start then throws.
   * Returns false when there is no main player or it is already playing.
   */
  public boolean resumeAll(){
    if (secondaryPlayer != null && !secondaryPlayer.isPlaying()) {
      try {
        secondaryPlayer.start();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    if (player != null && !player.isPlaying()) {
      try {
        player.start();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return true;
    }else{
      return false;
    }
  }

  public void releasePlayer() {
    releaseSecondary();
    if (player != null) {
      if (player.isPlaying()) {
        player.stop();
      }
      player.release();
      player = null;
    }
  }

  /**
   * Any earlier pair of players is released first, so only one main player exists at a time.
   * prepareAsync returns at once, and nothing here starts playback.
   */
  public void prepare(String musicUrl) {
    if (player != null) {
      releasePlayer();
    }
    try {
      player = new MediaPlayer();
      player.reset();
      player.setLooping(looping);
      // 设置音量
      player.setVolume(volume, volume);
      player.setDataSource(musicUrl);
      player.prepareAsync();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void setLooping(boolean looping) {
    this.looping = looping;
  }
}
