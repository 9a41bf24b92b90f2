/*
 * Receives Oppo push data messages, hands each to the base callback service, then reads the
 * message content string.
 */
package com.syriRa.VCore.push;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

public class OppoAppPushMessageService extends DataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context,dataMessage);
        String content = dataMessage.getContent();
    }
}
