/*
 * Adapts NewSelectAndCutMusicDlg's callback to AIFaceProviderImpl. A chosen music goes to the
 * provider, which forwards it as JSON. The volume, dismiss and start-view events are passed to
 * MusicCallbackHelper along with this instance.
 */
package com.syriRa.VCore.provider;

import com.syriRa.VCore.activity.edit.dlg.MusicCallbackHelper;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.entity.ShortMusic;

public final class MusicSelectCallback implements NewSelectAndCutMusicDlg.MusicCutCallback {
    public final AIFaceProviderImpl provider;

    public MusicSelectCallback(AIFaceProviderImpl addressListProviderImpl) {
        provider = addressListProviderImpl;
    }

    @Override
    public final void onMusicChosen(ShortMusic previewMusic) {
        provider.onMusicSelected(previewMusic);
    }

    /**
     * The mapping is fixed: background volume goes to setStartFraction, original track 1 volume to
     * setEndFraction and music volume to setPlayheadFraction, each value unchanged.
     */
    @Override
    public void onVideoBgVolumeChange(float volume) {
        MusicCallbackHelper.setStartFraction(this, volume);
    }

    @Override
    public void onOrgVolume1Change(float volume) {
        MusicCallbackHelper.setEndFraction(this, volume);
    }

    @Override
    public void onDismiss() {
        MusicCallbackHelper.resetRange(this);
    }

    @Override
    public void onMusicVolumeChange(float volume) {
        MusicCallbackHelper.setPlayheadFraction(this, volume);
    }

    @Override
    public void onStartView() {
        MusicCallbackHelper.confirmRange(this);
    }

}
