/*
 * A Handler whose dispatchMessage swallows any Exception thrown while a message or callback runs,
 * so that message is dropped silently.
 */
package com.syriRa.VCore.dialog;

import android.os.Handler;
import android.os.Message;

public class SafeHandler extends Handler {

    @Override
    public void dispatchMessage(Message msg) {
        try{
            super.dispatchMessage(msg);
        }catch (Exception e){
            return;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        Message message =  obtainMessage();
        super.handleMessage(msg);
    }
}
