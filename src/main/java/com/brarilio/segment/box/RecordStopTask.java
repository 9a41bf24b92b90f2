/*
 * Runnable that ends a recording session. It waits for a pending segment, reports null when there
 * are no segments, and otherwise merges the segments. When an audio mixer exists, it muxes the
 * mixed WAV audio onto the merged video by passing command-line arguments to
 * AnimationLoader.execute. stopThread and stopRequested are reset on both branches.
 */
package com.brarilio.segment.box;

import com.brarilio.segment.anim.loader.AnimationLoader;

import java.util.ArrayList;
import java.util.List;

final class RecordStopTask implements Runnable {
    private TLAPICameraRunnable recorder;

    RecordStopTask(TLAPICameraRunnable recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        String videoPath = null;

        // Waits while a segment writer is still set or a stop is flagged; RecordFileAddTask calls
        // notifyFrame only after adding its file, so the last segment is in recordFiles before the
        // list is read.
        if ((this.recorder.recordWriteThread != null) || (this.recorder.stopRequested)) {
            this.recorder.waitForFrame();
        }
        if (this.recorder.recordFiles.isEmpty()) {
            videoPath = null;
            TLAPILog.w("stop record error.  no file.");
            this.recorder.sendRecordCompleted(videoPath);
        } else {
            PcmToWavWriter audioWriter = this.recorder.createAudioMixer();
            boolean hasAudio = audioWriter != null;

            videoPath = this.recorder.mergeRecordFiles(hasAudio);

            String mergedPath;
            if (audioWriter != null) {
                String audioPath = audioWriter.awaitWavPath();
                mergedPath = TextUtils2.createTempPath();
                // recordDurationUs is divided by 1,000,000 to give seconds for -t; 12,500,000
                // becomes 12.5.
                float durationSec = (float) this.recorder.recordDurationUs / 1000000.0F;

                List<String> params = new ArrayList<>();
                params.add("-i");
                params.add(videoPath);
                params.add("-t");
                params.add(String.valueOf(durationSec));

                params.add("-i");
                params.add(audioPath);
                // Video comes from the first input and audio from the second. Both streams are
                // copied without re-encoding, and -y overwrites mergedPath.
                params.add("-map");
                params.add("0:v");
                params.add("-map");
                params.add("1:a");
                params.add("-vcodec");
                params.add("copy");
                params.add("-acodec");
                params.add("copy");
                params.add("-absf");
                params.add("aac_adtstoasc");
                params.add("-y");
                params.add(mergedPath);

                String[] commands = new String[params.size()];
                for (int i = 0; i < params.size(); i++) {
                    commands[i] = params.get(i);
                }
                new AnimationLoader<>();
                AnimationLoader.execute(commands);
            } else {
                mergedPath = videoPath;
            }
            this.recorder.sendRecordProgress(0L, this.recorder.recordDurationUs);

            // If the muxed file was not written, the merged video without the mixed audio is
            // reported. Without a mixer both paths are the same file.
            if (TextUtils2.fileExists(mergedPath)) {
                this.recorder.sendRecordCompleted(mergedPath);
            } else {
                this.recorder.sendRecordCompleted(videoPath);
            }
        }
        this.recorder.stopThread = null;
        this.recorder.stopRequested = false;
    }
}
