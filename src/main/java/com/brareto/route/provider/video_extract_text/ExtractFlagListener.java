/*
 * Single-method callback contract reporting one boolean success flag.
 */
package com.brareto.route.provider.video_extract_text;

public interface ExtractFlagListener {
    void onResult(boolean success);
}
