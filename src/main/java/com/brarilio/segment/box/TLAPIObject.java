/*
 * Base class that holds an arbitrary tag and a list of queued log strings; on release or
 * finalization each string is passed once to TextUtils2.e.
 */
package com.brarilio.segment.box;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 基类
 */

public class TLAPIObject {
    private Object tag = null;
    private ArrayList<String> pendingLogs = new ArrayList<>();

    private void flushPendingLogs() {
        if (pendingLogs != null) {
            Iterator<String> iterator = pendingLogs.iterator();

            while (iterator.hasNext()) {
                String message = iterator.next();
                TextUtils2.e(message);
            }

            pendingLogs.clear();
            // Nulling the list makes a second flush, such as release followed by finalize, do
            // nothing.
            pendingLogs = null;
        }

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        flushPendingLogs();
    }

    public Object getTag() {
        return tag;
    }

    public void release() {
        flushPendingLogs();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
