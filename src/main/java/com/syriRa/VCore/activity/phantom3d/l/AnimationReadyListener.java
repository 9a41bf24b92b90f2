/*
 * Receives an unzipped animation folder, its source URL and two flags.
 */
package com.syriRa.VCore.activity.phantom3d.l;

public interface AnimationReadyListener {
     void onAnimationReady(String filePath, String thumbUrl, boolean isForeAni, boolean previewable);

}
