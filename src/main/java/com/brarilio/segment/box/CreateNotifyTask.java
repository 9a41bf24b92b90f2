/*
 * Runnable that calls the layout's create listener and then TLAPIFrameLayout.notifyCreated when a
 * listener is set, and otherwise only logs an error.
 */
package com.brarilio.segment.box;

final class CreateNotifyTask implements Runnable {
    private TLAPIFrameLayout layout;

    CreateNotifyTask(TLAPIFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        if (this.layout.createListener != null) {
            this.layout.createListener.onCreate();
            TLAPIFrameLayout.notifyCreated(this.layout);
        } else {
            TLAPILog.e("onCreateListener is null. error.");
        }
    }
}
