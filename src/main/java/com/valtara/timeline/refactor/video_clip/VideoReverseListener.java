/*
 * Callback that receives the output file after a video reverse succeeds.
 */
package com.valtara.timeline.refactor.video_clip;

import java.io.File;

public interface VideoReverseListener {
    void onReverseSuccess(File targetFile);
}
