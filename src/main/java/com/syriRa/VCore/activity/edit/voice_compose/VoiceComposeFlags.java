/*
 * A single shared instance holds a map of named boolean flags. The map is null until setFlags is
 * called, and getFlags returns that same map.
 */
package com.syriRa.VCore.activity.edit.voice_compose;

import java.util.HashMap;

public class VoiceComposeFlags {
  private static final VoiceComposeFlags INSTANCE = new VoiceComposeFlags();

  private HashMap<String, Boolean> flags;

  public static VoiceComposeFlags getInstance() {
    return INSTANCE;
  }

  public HashMap<String, Boolean> getFlags() {
    return flags;
  }

  public void setFlags(HashMap<String, Boolean> flags) {
    this.flags = flags;
  }
}
