// Stand-in for ExoMedia's OnErrorListener (com.devbrackets.android.exomedia, not served): told when
// the video cannot be played; returns whether it handled the error.
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    boolean onError(Exception e);
}
