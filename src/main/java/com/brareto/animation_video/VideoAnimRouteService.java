/*
 * Serves AnimVideoSubscribeMain at a fixed route path. openFile wraps the given path in an
 * EventTextTransformVoice and posts it on the default EventBus, while init does nothing with its
 * context.
 */
package com.brareto.animation_video;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brareto.animation_video.model.event.EventTextTransformVoice;
import com.brareto.route.provider.anim_video.AnimVideoSubscribeMain;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/video_anim/videoAnimFromMain")
public class VideoAnimRouteService implements AnimVideoSubscribeMain {

    @Override
    public void init(Context context) {
    }

    @Override
    public void openFile(String filePath) {
        EventBus.getDefault().post(new EventTextTransformVoice(filePath));
    }
}
