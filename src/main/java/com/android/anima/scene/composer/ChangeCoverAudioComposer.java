/*
 * Runs ChangeMusicComposer's music swap, and in its afterVideo step writes one frame of the input
 * video as a JPEG at quality 90. The cover is written before onFinish, and an exception while
 * writing it fails the whole job.
 */
package com.android.anima.scene.composer;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.android.anima.api.AudioConfig;
import com.android.anima.api.MovieGeneratorProgressCallback;

import java.io.FileOutputStream;

/**
 * Gives a video new music, as ChangeMusicComposer does, and saves the frame at the cover start
 * time as a JPEG cover.
 */
public class ChangeCoverAudioComposer extends ChangeMusicComposer {
    private final String outputCoverFile;
    /**
     * Defaults to 0, the start of the video.
     */
    private float coverStartTime;

    public ChangeCoverAudioComposer(String inputFileName, AudioConfig audioConfig, String outputFile,
                                    String outputCoverFile, MovieGeneratorProgressCallback callback) {
        super(inputFileName, audioConfig, outputFile, callback);
        this.outputCoverFile = outputCoverFile;
    }

    /**
     * Seconds into the video where the cover is taken.
     */
    public ChangeCoverAudioComposer setCoverStartTime(float coverStartTime) {
        this.coverStartTime = coverStartTime;
        return this;
    }

    /**
     * Seconds become microseconds, so 2.5 s gives 2500000. OPTION_CLOSEST_SYNC takes the nearest
     * sync frame, so the cover can sit a little off that time. If no frame comes back, no cover
     * file is written and the job still succeeds.
     */
    @Override
    protected void afterVideo() throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(inputFileName);
            Bitmap cover = retriever.getFrameAtTime((long) (coverStartTime * 1000000),
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (cover != null) {
                try (FileOutputStream out = new FileOutputStream(outputCoverFile)) {
                    cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
        } finally {
            retriever.release();
        }
    }
}
