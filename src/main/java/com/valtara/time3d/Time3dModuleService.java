/*
 * Turns media selection callbacks into CodeEvents on the default EventBus. Closing posts one code
 * event, and music selection posts another carrying the parameter, while background and video
 * selections do nothing.
 */
package com.valtara.time3d;

import com.brareto.magic_common.config.event.CodeEvent;
import com.brareto.route.bean.MainProviderParam;
import com.brareto.route.service.MediaSelectService;

import org.greenrobot.eventbus.EventBus;

public class Time3dModuleService implements MediaSelectService {

    public void onClose() {
        EventBus.getDefault().post(new CodeEvent(546));
    }

    public void onSelectBackground(MainProviderParam parma) {
    }

    @Override
    public void onSelectMusic(MainProviderParam parma) {
        CodeEvent event = new CodeEvent(21006);
        // Receivers must read the parameter back with this exact key.
        event.putSerializable("MainProviderParam",parma);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onSelectVideo(MainProviderParam parma) {
    }
}
