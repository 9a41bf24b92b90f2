/*
 * Runnable that, while holding recordLock, deletes the file of each recorded segment through
 * TextUtils2.deleteFile and then empties recordFiles.
 */
package com.brarilio.segment.box;

final class RecordFileClearTask implements Runnable {
    private TLAPICameraRunnable recorder;

    RecordFileClearTask(TLAPICameraRunnable recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        synchronized (this.recorder.recordLock) {
            for (int i = 0; i < this.recorder.recordFiles.size(); i++) {
                TLAPIRecordFile file = this.recorder.recordFiles.get(i);
                TextUtils2.deleteFile(file.path);
            }
            this.recorder.recordFiles.clear();
        }
    }
}
