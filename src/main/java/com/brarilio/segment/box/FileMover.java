package com.brarilio.segment.box;

import com.brarilio.segment.anim.loader.AnimationLoader;

/** Puts an audio track under a video, copying the picture and encoding the sound as AAC. */
public final class FileMover {
    private FileMover() {
    }

    public static boolean mergeAudioVideo(String videoPath, String audioPath, String outputPath) {
        int ret = AnimationLoader.execute(new String[]{"-i", videoPath, "-i", audioPath, "-map", "0:v", "-map", "1:a",
                "-c:v", "copy", "-c:a", "aac", "-shortest", "-y", outputPath});
        return ret == 0 && TextUtils2.fileExists(outputPath);
    }
}
