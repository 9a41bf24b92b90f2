/*
 * Compatible-variant Oppo data-message receiver. It forwards each message to the base service
 * using the application context instead of the given context, then reads the content.
 */
package com.syriRa.VCore.push;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class OppoPushMessageService extends CompatibleDataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context.getApplicationContext(),dataMessage);
        String content = dataMessage.getContent();
    }
}
