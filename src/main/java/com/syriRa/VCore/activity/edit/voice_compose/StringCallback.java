/*
 * Callback that receives a single string result.
 */
package com.syriRa.VCore.activity.edit.voice_compose;

public interface StringCallback {
  void onResult(String result);
}
