/*
 * Routes filter UI events to two places. A filter choice or an intensity change goes to
 * FilterSupport and then posts a timeline preview refresh on the default EventBus. Brightness,
 * saturation, contrast, sharpen and vignette go straight to the AdjustColorHelper taken from that
 * FilterSupport in the constructor.
 */
package com.valtara.timeline.refactor.dialog;

import com.valtara.timeline.refactor.bean.event.EventTimelinePreviewRefresh;
import com.valtara.timeline.refactor.bean.response.ResponseFilterInfo;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.AdjustColorHelper;

import org.greenrobot.eventbus.EventBus;

public class RealFilterChangeListener implements FilterChangeListener, FilterColorChangeListener {
    private FilterSupport filterSupport;
    /**
     * Captured once in the constructor; this listener keeps using that same instance from then on.
     */
    private AdjustColorHelper adjustColorHelper;

    public RealFilterChangeListener(FilterSupport filterSupport) {
        this.filterSupport = filterSupport;
        this.adjustColorHelper = filterSupport.getAdjustColorHelper();
    }

    @Override
    public void changeFilterIntensity(int progress) {
        filterSupport.changeFilterIntensity(progress);
        // Only filter and intensity changes post the refresh event; colour adjustments do not.
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
    }

    @Override
    public void changeBrightness(int progress) {
        adjustColorHelper.setBrightness(progress);
    }

    @Override
    public void changeSaturation(int progress) {
        adjustColorHelper.setSaturation(progress);
    }

    @Override
    public void changeContrast(int progress) {
        adjustColorHelper.setContrast(progress);
    }

    @Override
    public void changeSharpen(int progress) {
        adjustColorHelper.setSharpen(progress);
    }

    @Override
    public void changeVignetting(int progress) {
        adjustColorHelper.setVignetteDegree(progress);
    }

    @Override
    public void changeFilter(ResponseFilterInfo filterInfo) {
        filterSupport.changeFilter(filterInfo);
        EventBus.getDefault().post(new EventTimelinePreviewRefresh());
    }

    /**
     * Sets brightness, contrast and saturation to 50 and vignette and sharpen to 0. No refresh
     * event is posted.
     */
    @Override
    public void reset() {
        adjustColorHelper.setBrightness(50);
        adjustColorHelper.setContrast(50);
        adjustColorHelper.setSaturation(50);
        adjustColorHelper.setVignetteDegree(0);
        adjustColorHelper.setSharpen(0);
    }
}
