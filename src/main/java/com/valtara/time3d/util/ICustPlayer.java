/*
 * Contract for a player kept in step with the editing timeline. SoundListManager forwards its bulk
 * calls to each registered instance.
 */
package com.valtara.time3d.util;

public interface ICustPlayer {
  void pause();
  
  void refreshTimeLineMills(int currentPosition);
  
  void release();
  
  void resume();
  
  void seekTo(int millisec);
  
  void setPlayTimeRange(int startMills, int endMills);
  
  void setTrimInTime(float currentPosition);
  
  void setVolume(float volume);
  
  boolean start();
  
  void stop();
}
