package com.brarilio.segment.box;

final class SampleAssetTask implements Runnable {
    private TLAPISegmentVideo video;

    SampleAssetTask(TLAPISegmentVideo video) {
        this.video = video;
    }

    @Override
    public final void run() {
        // The file is prepared before the video step runs.
        TextUtils2.prepareFile(TextUtils2.getFilePath("ten_line_segment.mp4"));
        video.run();
    }
}
