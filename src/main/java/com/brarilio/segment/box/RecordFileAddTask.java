/*
 * Runnable that closes the current recording segment. It releases the recording task to get its
 * file path, appends a TLAPIRecordFile with the elapsed time, adds that time to recordDurationUs
 * and reports the new total. It then clears segment state and calls notifyFrame, and it does
 * nothing when no task exists.
 */
package com.brarilio.segment.box;

final class RecordFileAddTask implements Runnable {
    private TLAPICameraRunnable recorder;

    RecordFileAddTask(TLAPICameraRunnable recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        if (this.recorder.recordingTask != null) {
            String path = this.recorder.recordingTask.release();
            TLAPIRecordFile recordFile = new TLAPIRecordFile(this.recorder.recordingTask.getElapsedTime(), path);

            this.recorder.recordFiles.add(recordFile);
            this.recorder.recordDurationUs += this.recorder.recordingTask.getElapsedTime();
            this.recorder.sendRecordProgress(0L, this.recorder.recordDurationUs);
            this.recorder.segmentDurationUs = 0;
            this.recorder.recordingTask = null;
            this.recorder.recordWriteThread = null;
            this.recorder.notifyFrame();
        }
    }
}
