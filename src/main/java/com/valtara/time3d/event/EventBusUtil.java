package com.valtara.time3d.event;

import com.brareto.magic_common.config.event.CodeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The 3D editor's access to the default EventBus: register/unRegister are safe to repeat, and a
 * bare code is posted as a CodeEvent.
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unRegister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void post(int code) {
        EventBus.getDefault().post(new CodeEvent(code));
    }
}
