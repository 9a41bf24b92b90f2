package com.brareto.skychange.editor.skylist;

import com.brareto.skychange.bean.SkyListBean;

/** What the sky composer reports to the editor screen. */
public interface SkyListCallback {
    /** The export starts: the preview music stops. */
    void onStopMusic();

    /** This sky became the effect. */
    void onSkySelected(SkyListBean sky);
}
