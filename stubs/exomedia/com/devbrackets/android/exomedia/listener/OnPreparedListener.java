// Stand-in for ExoMedia's OnPreparedListener (com.devbrackets.android.exomedia, not served): told when
// the video is ready to play.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
