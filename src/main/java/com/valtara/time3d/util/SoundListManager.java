/*
 * Keeps players keyed by string and passes each control call on to all of them, in HashMap
 * iteration order. isPlaying gates only timeline refreshes: pause clears it, resumme and autoPlay
 * set it. Adding under an existing key replaces the old player without releasing it.
 */
package com.valtara.time3d.util;

import java.util.HashMap;

public class SoundListManager {
  HashMap<String, ICustPlayer> customArray = new HashMap<String, ICustPlayer>();
  
  /**
   * Starts true, so timeline refreshes reach the players before any pause.
   */
  boolean isPlaying = true;
  
  public void addPlayer(String key, ICustPlayer player) {
    this.customArray.put(key, player);
  }
  
  /**
   * Only re-enables timeline refreshes; unlike resumme, it does not call resume on the players.
   */
  public void autoPlay() {
    this.isPlaying = true;
  }
  
  public ICustPlayer getCustPlayer(String key) {
    return this.customArray.get(key);
  }
  
  public void pause() {
    this.isPlaying = false;
    for (ICustPlayer player : this.customArray.values())
      player.pause(); 
  }
  
  public void refreshTimeLineMills(int mills) {
    if (!this.isPlaying)
      return; 
    for (ICustPlayer player : this.customArray.values())
      player.refreshTimeLineMills(mills); 
  }
  
  public void release() {
    for (ICustPlayer player : this.customArray.values())
      player.release(); 
    this.customArray.clear();
  }
  
  /**
   * With remove set to false, the player is released but stays registered, so later bulk calls
   * still reach it.
   */
  public void release(String key, boolean remove) {
    ICustPlayer player = getCustPlayer(key);
    if (player != null) {
      player.release();
      if (remove)
        this.customArray.remove(key); 
    } 
  }
  
  public void resumme() {
    this.isPlaying = true;
    for (ICustPlayer player : this.customArray.values())
      player.resume(); 
  }
  
  /**
   * Seeking and stopping ignore isPlaying and always reach every registered player.
   */
  public void seekToMills(int mills) {
    for (ICustPlayer player : this.customArray.values())
      player.seekTo(mills); 
  }
  
  public void stop() {
    for (ICustPlayer player : this.customArray.values())
      player.stop(); 
  }
}
