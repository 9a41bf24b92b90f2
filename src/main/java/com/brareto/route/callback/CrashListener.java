/*
 * Callback contract receiving a URL string together with the Throwable reported for it.
 */
package com.brareto.route.callback;

public interface CrashListener {
    void onCrash(String url, Throwable t);
}
