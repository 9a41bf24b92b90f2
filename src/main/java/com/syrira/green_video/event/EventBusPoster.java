/*
 * Static helper that posts a message event on the default EventBus to its registered subscribers.
 */
package com.syrira.green_video.event;

import com.syrira.common.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * @Description: 事件发送方法
 */
public class EventBusPoster {

    public static void post(MessageEvent event) {
        EventBus.getDefault().post(event);
    }
}
