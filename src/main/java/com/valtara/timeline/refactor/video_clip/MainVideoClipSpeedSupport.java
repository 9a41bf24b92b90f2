/*
 * Adapts the main clip core to the speed dialog's SpeedSupport interface: reads and commit go
 * straight to the core, while setSpeed also resyncs the clip's background and posts NotifyEvent
 * 547.
 */
package com.valtara.timeline.refactor.video_clip;

import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.dialog.SpeedSupport;

import org.greenrobot.eventbus.EventBus;

public class MainVideoClipSpeedSupport implements SpeedSupport {


    private final MainVideoClipCore core;
    private final MainVideoClip videoClip;

    public MainVideoClipSpeedSupport(MainVideoClip videoClip, MainVideoClipCore main) {
        this.videoClip = videoClip;
        this.core = main;
    }

    @Override
    public boolean commit() {
        return core.commit();
    }

    @Override
    public long getDurationMs() {
        return core.getDuration()/1000;
    }

    @Override
    public double getSpeed() {
        return core.getSpeed();
    }

    @Override
    public void setSpeed(double speed) {
        core.setSpeed(speed);
        // Runs after the core applies the speed, so the background sync reads the updated draft
        // state.
        TimelineContext.getInstance().getBackgroundTrack().syncClip(videoClip, core.draft.getBackgroundInfo());
        EventBus.getDefault().post(new NotifyEvent(547));
    }
}
